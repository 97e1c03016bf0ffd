/*
 * Shows and controls playback of one song list on a TV screen. It reads a source code, category
 * name and id from the intent or saved state, loads the list into the shared PlayerManager
 * playlist, and drives the music service through MusicPlayerHelper. Most follow-up work is posted
 * to mStatusHandler as numbered messages, such as delayed play, lyric and album retries, and
 * loading more songs. Runnables handed to ThreadPoolUtils fetch lyrics, album art and next-song
 * info, and each is replaced when a newer request arrives. currentSong is the shared state the
 * album and next-song lookups compare against, and a Timer task updates progress while the
 * activity is in the foreground.
 */
package com.lanvenex.music;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenex.music.helper.ActivityChangeHelper;
import com.lanvenex.music.helper.AppInfo;
import com.lanvenex.music.helper.BitmapUtil;
import com.lanvenex.music.helper.FavHelper;
import com.lanvenex.music.helper.FavListener;
import com.lanvenex.music.helper.ResultCodes;
import com.lanvenex.music.helper.SongInfoHelper;
import com.lanvenex.music.helper.ToastHelper;
import com.lanvenex.music.helper.UpdatePlayBarUtils;
import com.lanvenex.music.open.OpenActions;
import com.lanvenex.music.player.ControlBarView;
import com.lanvenex.music.player.LyricView;
import com.lanvenex.music.player.MarqueeTextView;
import com.lanvenex.music.player.MusicPlayerHelper;
import com.lanvenex.music.player.PlayerManager;
import com.lanvenex.music.player.SongItem;
import com.lanvenex.music.player.SongListAdapter;
import com.lanvenex.music.player.SongListCallback;
import com.lanvenex.music.player.SongListLoader;
import com.lanvenex.music.player.SongListView;
import com.lanvenex.music.player.service.MusicPlayerService;
import com.lanvenex.music.player.service.PlayStateBroadcaster;
import com.lanvenex.music.report.ReportHelper;
import com.lanvenex.music1.R;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.thread.ThreadPoolUtils;
import com.tencent.miniqqmusic.basic.audio.QQMusicServiceUtils;
import com.tencent.miniqqmusic.basic.audio.QQPlayerService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONObject;

/**
 * Implements FavListener so onAddFinish and onDelFinish receive the outcome of favorite changes;
 * the activity registers itself with FavHelper in onCreate and clears that registration in
 * onDestroy.
 */
public class KTMusicTvPlayer extends Activity implements FavListener {

    /**
     * Stored as reportPlayType after autoPlayNext switches songs; manual previous and next store 3
     * and 4 instead.
     */
    public static final int ACTION_TYPE_AUTO = 2;
    /**
     * Equals the starting value of reportPlayType.
     */
    public static final int ACTION_TYPE_USER = 1;
    public static final int PLAYER_SEEK = 11001;
    /**
     * Set once in onCreate and passed to every ReportHelper call made by this activity.
     */
    public static long reportStartTime;
    /**
     * Static, so the last value set by any instance is what the next report uses; changed only
     * through setReportPlayType here.
     */
    public static int reportPlayType = 1;
    /**
     * Parsed from the "from" extra; the ResultCodes checks on it choose the title prefix, the
     * report list name, the list visibility and the empty-list toast.
     */
    long startFrom;
    private Context context;
    View playerMain;
    ImageButton playButton;
    ImageView albumPic;
    TextView songListEmptyText;
    /**
     * At most one load-more task is tracked; startQueryThread cancels and removes the old one
     * before creating the next.
     */
    private LoadMoreSongsThread queryThread;
    ControlBarView controlBar;
    LyricView lyricView;
    MarqueeTextView categoryPrefix;
    SongListView songList;
    String categoryId;
    /**
     * Created lazily by startUpdateTimer and cancelled only in onDestroy; endUpdateTimer stops the
     * task but keeps the Timer.
     */
    private Timer updateTimer;
    /**
     * True from onCreate until playSongByIndex runs; while true, the play button starts the
     * current song instead of toggling pause.
     */
    boolean needsInitialPlay;
    /**
     * Focus target restored when the list is toggled and when DOWN is pressed while the control
     * bar has focus.
     */
    View prevFocusView;
    private ImageButton nextButton;
    ImageView roundPic;
    private MarqueeTextView songName;
    String categoryName;
    View controlBarLayout;
    private ImageButton prevButton;
    private MarqueeTextView songDesc;
    private View preparingProgressBar;
    ImageButton listButton;
    View errorLayout;
    private ImageButton modeButton;
    private ImageButton favoriteButton;
    private ImageButton videoPlayButton;
    private boolean isPlaying;
    /**
     * Only the value "1" turns on random play in initData; it is also written into the saved
     * instance state.
     */
    private String isRandom = "0";
    /**
     * Raw list handed to PlayerManager.setPlaylist; loadMusicList fills it, or replaces it with
     * the playlist PlayerManager already holds.
     */
    ArrayList songs = null;
    /**
     * Cache from song id to album picture URL, filled by queryAlbumPic for both the current song
     * and prefetched songs, so a repeat lookup skips the native query.
     */
    private HashMap imgUrlMap = new HashMap<>();
    SongListAdapter songListAdapter = null;
    private final int timerPeriod;
    Bitmap albumBitmap;
    Bitmap roundBitmap;
    /**
     * Built once by startRotate and bound to the first ImageView passed in; onDestroy cancels and
     * drops it.
     */
    private ObjectAnimator rotateAnimator;
    private ObjectAnimator slideOutAnimator;
    private ObjectAnimator slideInAnimator;
    /**
     * Tracks whether the song list is meant to be shown; toggleListAnimation reads it to pick the
     * slide direction.
     */
    boolean isListShown;
    boolean isStopped;
    /**
     * Starts true, cleared in onStop and set again in onResume; gates toasts, progress-timer
     * restarts and the stale-play check.
     */
    private boolean isForeground;
    int lastFirstVisible;
    /**
     * Guards loadMusicList against a second concurrent run; cleared on both of its paths.
     */
    boolean isLoadingList;
    SongItem currentSong;
    /**
     * -1 lets the first click pass the 100 ms throttle at once.
     */
    private long lastClickTime;
    byte[] lock;
    int emptyPageCount;
    /**
     * Duration in milliseconds of both list slide animators.
     */
    private int slideTime;
    /**
     * Plain Handler used for loadPicTask; onDestroy removes that runnable from it.
     */
    Handler handler;
    /**
     * Receives the numbered messages this activity posts; the control bar is given this handler in
     * initViews.
     */
    public PlayerMessageHandler mStatusHandler;
    /**
     * Latest delayed-play runnable, replaced by playDelayed and cancelled by cancelDelayedPlay.
     */
    private PlayDelayProcessThread delayedPlayTask;
    LoadPicThread loadPicTask;
    private QueryLyricThread queryLyricTask;
    private QueryAlbumPicThread querySongAlbumTask;
    private ReadyNextSongThread nextSongTask;
    private int playMode;
    boolean isListLoaded;
    /**
     * Set true after a fresh list load and false when an existing playlist from the same source is
     * reused.
     */
    boolean isListSynced;
    /**
     * Set from the "israndom" extra; makes isRandomOrRadio true and getRandomFlag return "1".
     */
    private boolean isRandomPlay;
    long lastSongSwitchTime;
    /**
     * retryQuery schedules a retry while this is at most 5, so up to six retries run before
     * playSongByIndex resets it.
     */
    private int retryCount;
    private BroadcastReceiver connectivityReceiver;
    private BroadcastReceiver eventReceiver;
    private BroadcastReceiver playerReceiver;
    /**
     * Non-null only while a progress task is scheduled, which keeps startUpdateTimer from stacking
     * tasks.
     */
    ProgressUpdateTask updateTask;
    boolean isDestroyed;
    public View.OnFocusChangeListener focusChange;
    private AdapterView.OnItemClickListener songItemClickListener;
    private SongListCallback songListKeyListener;
    private View.OnClickListener buttonClickListener;
    /**
     * Holds 10000, a delay in milliseconds.
     */
    int autoHideDelay;
    private AbsListView.OnScrollListener songScrollListener;

    /**
     * Fields get their starting values here; every listener, receiver and runnable created below
     * is handed this activity.
     */
    public KTMusicTvPlayer() {
        timerPeriod = 44;
        albumBitmap = null;
        roundBitmap = null;
        rotateAnimator = null;
        slideOutAnimator = null;
        slideInAnimator = null;
        isListShown = false;
        isStopped = false;
        isForeground = true;
        lastFirstVisible = 0;
        isLoadingList = false;
        currentSong = null;
        lastClickTime = -1L;
        lock = new byte[1];
        emptyPageCount = 0;
        slideTime = 300;
        // A no-argument Handler binds to the looper of the thread creating the activity.
        handler = new Handler();
        mStatusHandler = new PlayerMessageHandler(this);
        delayedPlayTask = null;
        loadPicTask = new LoadPicThread(this);
        queryLyricTask = null;
        querySongAlbumTask = null;
        nextSongTask = null;
        playMode = 1;
        isListLoaded = false;
        isListSynced = false;
        isRandomPlay = false;
        lastSongSwitchTime = -1L;
        retryCount = 0;
        connectivityReceiver = new NetworkChangeReceiver(this);
        eventReceiver = new SearchKeyReceiver(this);
        playerReceiver = new PlayerServiceStatusReceiver(this);
        updateTask = null;
        isDestroyed = false;
        focusChange = new PlayerFocusListener(this);
        songItemClickListener = new PlayerItemClickListener(this);
        songListKeyListener = new PlayerViewCallbackImpl(this);
        buttonClickListener = new PlayerButtonClickListener(this);
        autoHideDelay = 10000;
        songScrollListener = new PlayerScrollListener(this);
    }

    /**
     * isClickAllowed runs first, so even a call rejected for a playlist of one song or none still
     * takes the 100 ms slot. The outgoing song is reported with false before the switch, while
     * getCurrentSongId still returns it, and the new song is reported with true after report type
     * 3 is set.
     */
    final void playPreviousSong() {
        if (!isClickAllowed() || PlayerManager.getInstance().getPlaylist().size() <= 1)
            return;
        ReportHelper.reportPlayerAction(KTMusicApplication.mContext, KTMusicTvPlayer.reportStartTime, getCurrentSongId(), false, KTMusicTvPlayer.reportPlayType, PlayerManager.getInstance().getTabKey());
        SongItem preSong = PlayerManager.getInstance().getPreSong();
        // Play mode 1 is passed, the same value playNextSong uses.
        setCurrentSong(preSong, 1);
        setReportPlayType(3);
        ReportHelper.reportPlayerAction(KTMusicApplication.mContext, KTMusicTvPlayer.reportStartTime, getCurrentSongId(), true, KTMusicTvPlayer.reportPlayType, PlayerManager.getInstance().getTabKey());
    }

    /**
     * Logs the elapsed time around the native history write; nothing is written when currentSong
     * is null.
     */
    final void savePlayHistory() {
        TimeLogger.logElapsed("savePlayHistory songId: " + getCurrentSongId());
        if(currentSong != null)
            MusicTV.nativeAddToHistList(currentSong.toJsonString());
        TimeLogger.logElapsed("savePlayHistory songId: " + getCurrentSongId());
    }

    /**
     * Shows the lyric loading state and cancels the progress task; the Timer itself stays alive
     * for resumeUpdates.
     */
    final void suspendUpdates() {
        isStopped = true;
        lyricView.showLoading();
        endUpdateTimer();
    }

    final void resumeUpdates() {
        isStopped = false;
        startUpdateTimer();
    }

    final int getPlayMode() {
        return playMode;
    }

    // Search ids starting with 200/201 give type 1, with 300/301/302 type 2, anything else 0.
    private int getSearchType(String searchId) {
        int result;
        TVCommonLog.i("KTMusicTvPlayer", "getSearchType : " + searchId);
        // The pipe sits in a character class because a bare | is regex alternation. An empty id
        // still splits into one empty part, so the result there is 0.
        String parts[] = searchId.split("[|]");
        result = 0;
        if (parts.length > 0) {
            if (parts[0].equals("200") || parts[0].equals("201")) {
                result = 1;
            } else if (parts[0].equals("300") || parts[0].equals("301") || parts[0].equals("302")) {
                result = 2;
            }
        }
        return result;
    }

    /**
     * -1 is the no-song value; querySongInfo skips queries for it, and queryAlbumPic treats a
     * non-positive song id as a request for the current song.
     */
    final long getCurrentSongId() {
        long songId = -1L;
        SongItem song = currentSong;
        if (song != null)
            songId = song.songId;
        return songId;
    }

    final String getRandomFlag() {
        String flag = "0";
        if (isRandomPlay)
            flag = "1";
        return flag;
    }

    private void clearPlayList() {
    }

    /**
     * Runs StatusPostRunnable on the pool with the given subType, so the list load stays off the
     * caller's thread.
     */
    void loadMusicListAsync(int subType) {
        ThreadPoolUtils.execute(new StatusPostRunnable(this, subType));
    }

    /**
     * Posts message 897 after 2 seconds with the query type in arg1 and the play mode in arg2;
     * parseLyric passes type 1 and queryAlbumPic type 2. Once retryCount passes 5, calls do
     * nothing until it is reset.
     */
    void retryQuery(int type, int playMode) {
        if (retryCount <= 5) {
            retryCount++;
            TVCommonLog.i("KTMusicTvPlayer", "retryQueryThread type :" + type + ", retryCount:" + retryCount);
            Message msg = mStatusHandler.obtainMessage(897);
            msg.arg1 = type;
            msg.arg2 = playMode;
            mStatusHandler.sendMessageDelayed(msg, 2000L);
        }
    }

    /**
     * Starts the lyric and album lookups for one song in parallel; -1 starts neither.
     */
    void querySongInfo(long songId, int playMode) {
        if (songId != -1L) {
            queryLyric(songId, playMode);
            querySongAlbum(songId, playMode);
        }
    }

    /**
     * When PlayerManager already holds a playlist from the same source and category, that list is
     * reused; for the isCode1004Sub10001 source (reported as my_favor) page 1 is reloaded first.
     * Otherwise playback pauses, the shared playlist is reset and page 1 is loaded from scratch,
     * with an empty result reported through messages and toasts.
     */
    void loadMusicList(int subType) {
        if(isLoadingList) {
            TVCommonLog.i("KTMusicTvPlayer", " getMusicList isLoadingList and return ");
        } else {
            // Set before any loading so a second call returns at once; an exception from the
            // loader would leave it set.
            isLoadingList = true;
            if(songs == null) {
                songs = new ArrayList();
            }

            TVCommonLog.i("KTMusicTvPlayer", "getMusicList start_from=" + startFrom + ",category_name=" + categoryName + ",str_category_id=" + categoryId + ",isRandom=" + isRandom);
            if(PlayerManager.getInstance().isSource(startFrom, categoryId) && PlayerManager.getInstance().hasPlaylist()) {
                if(ResultCodes.isCode1004Sub10001(startFrom, categoryId)) {
                    TVCommonLog.i("KTMusicTvPlayer", " is lastList and isFromFavorite  " );

                    // The current song is captured before setPlaylist and restored after it, so
                    // reloading the list keeps the same song current.
                    currentSong = PlayerManager.getInstance().getCurrentSong();

                    int size = 0;
                    // Cleared first because loadPage appends page 1 into this list.
                    songs.clear();
                    SongListLoader loader = new SongListLoader(startFrom, categoryId, categoryName, subType);
                    size = loader.loadPage(songs, 1);
                    PlayerManager.getInstance().setPlaylist(songs, 0, size);

                    PlayerManager.getInstance().setCurrentSong(currentSong);
                } else {
                    // Takes PlayerManager's own list object, so both share one list from here on.
                    songs = PlayerManager.getInstance().getPlaylist();
                }
                isLoadingList = false;
                isListSynced = false;
            } else  {
                isListLoaded = false;

                // The shared playlist is pointed at songs before loading, so the playlist and this
                // activity work on the same list.
                clearPlayList();
                PlayerManager.getInstance().setPlaylist(songs, 0, songs.size());
                // Play bar state 2 is sent with no song while the list is replaced.
                UpdatePlayBarUtils.updateSongPlay(2, null);

                MusicPlayerHelper.pauseMusic();

                int size = 0;
                SongListLoader loader = new SongListLoader(startFrom, categoryId, categoryName, subType);
                // loadPage fills songs with page 1 and returns its size, which becomes the
                // playlist range 0 to size.
                size = loader.loadPage(songs, 1);

                PlayerManager.getInstance().setPlaylist(songs, 0, size);

                // An empty first page posts message 800; if the loader reports more pages, message
                // 983 with arg1 2 follows, otherwise a toast code is chosen by source: 2001 for
                // isCode1004, 2005 for isCode1006, 2002 for any other source.
                if(songs.size() == 0) {
                    TVCommonLog.i("KTMusicTvPlayer", "getMusicList request list size 0 ");
                    mStatusHandler.sendEmptyMessage(800);
                    if(loader.isHasMore()) {
                        Message msg = mStatusHandler.obtainMessage(983);
                        msg.arg1 = 2;
                        mStatusHandler.sendMessage(msg);
                    } else if (ResultCodes.isCode1004(startFrom)) {
                        showToast(2001);
                    } else if (ResultCodes.isCode1006(startFrom)) {
                        showToast(2005);
                    } else {
                        showToast(2002);
                    }
                }

                isListSynced = true;
                isLoadingList = false;
            }
        }
    }

    /**
     * A lookup still queued for an earlier song is removed from ThreadPoolUtils before the new one
     * is submitted.
     */
    final void querySongAlbum(long songId, int playMode) {
        if (querySongAlbumTask != null) {
            ThreadPoolUtils.remove(querySongAlbumTask);
        }
        TVCommonLog.i("KTMusicTvPlayer", " querySongAblum songid:" + songId);
        querySongAlbumTask = new QueryAlbumPicThread(this, songId, playMode);
        ThreadPoolUtils.execute(querySongAlbumTask);
    }

    /**
     * With songId greater than 0 it prefetches the picture for that other song while mSongId is
     * current; otherwise it loads the picture for mSongId itself. The current id is checked again
     * after each slow step, so a result for a song no longer playing is dropped. Example: mSongId
     * 10 and songId 11 look up 11 and cache its URL under 11; mSongId 10 and songId -1 look up 10
     * and show it.
     */
    final void queryAlbumPic(long mSongId, long songId, int playMode) {
        if (mSongId == getCurrentSongId()) {
            long songId1;
            if (songId > 0L) {
                songId1 = songId;
            } else {
                songId1 = mSongId;
            }
            TimeLogger.logElapsed("queryAlbumPic");
            // A cached URL skips the native query below.
            String albumPicUrl = (String) imgUrlMap.get(songId1);
            if (mSongId != getCurrentSongId()) {
                TVCommonLog.i("KTMusicTvPlayer", "queryAlbumPic start run, mSongId change and return mSongId: " + mSongId);
                return;
            }

            if (TextUtils.isEmpty(albumPicUrl)) {
                try {
                    // The native reply is JSON with a "ret" code and, when ret is 0, an
                    // "album_pic" URL.
                    String info = MusicTV.nativeQueryMusicInfo(songId1, playMode);
                    if (mSongId != getCurrentSongId()) {
                        TVCommonLog.i("KTMusicTvPlayer", "queryAlbumPic nativeQueryMusicInfo, mSongId change and return mSongId: " + mSongId);
                        return;
                    }
                    TVCommonLog.d("KTMusicTvPlayer", "queryAlbumPic.id=" + songId1 + ",info=" + info);
                    JSONObject object = new JSONObject(info);
                    int ret = object.getInt("ret");
                    if (ret == 0) {
                        albumPicUrl = object.getString("album_pic");
                        // Turns the HTML entity &#47; back into a slash so the URL can be loaded.
                        albumPicUrl = albumPicUrl.replaceAll("&#47;", "/");
                    } else if (songId == -1 && SongInfoHelper.isUnknownCode(ret)){
                        Message msg = mStatusHandler.obtainMessage(983);
                        msg.arg1 = 1;
                        mStatusHandler.sendMessage(msg);
                        return;
                    }
                } catch (Exception e) {
                    // Any native or JSON failure ends the lookup without a retry.
                    TVCommonLog.e("KTMusicTvPlayer", "queryAlbumPic  error : " + e.getMessage());
                    return;
                }
            }
            TimeLogger.logElapsed("queryAlbumPic");

            if (mSongId == getCurrentSongId()) {
                if (songId > 0L) {
                    TVCommonLog.i("KTMusicTvPlayer", "queryAlbumPic pre get next nextSongId");
                    // A prefetch loads with no callback and caches the URL under the other song's
                    // id, so that song's later lookup skips the native query.
                    BitmapUtil.loadBitmap(null, albumPicUrl);
                    imgUrlMap.put(songId, albumPicUrl);
                } else if (TextUtils.isEmpty(albumPicUrl)) {
                    TVCommonLog.i("KTMusicTvPlayer", "queryAlbumPic albumPicUrl is empty , retry");
                    // An empty URL for the current song schedules retry type 2, which counts
                    // against the shared retry limit.
                    retryQuery(2, 2);
                } else {
                    TVCommonLog.i("KTMusicTvPlayer", "queryAlbumPic albumPicUrl is success ,start load");
                    imgUrlMap.put(mSongId, albumPicUrl);
                    BitmapUtil.loadBitmap(new BitmapLoadCallback(this, mSongId), albumPicUrl);
                }
            }
        }
    }

    /**
     * Resets the retry budget and records the play mode before pausing and then playing the song
     * by id. Clearing needsInitialPlay means later play-button presses toggle pause instead of
     * starting playback.
     */
    final void playSongByIndex(long songId, int playMode) {
        TVCommonLog.i("KTMusicTvPlayer", "keyplay doPlayByIndex songId :" + songId);

        resetRetryCount();
        setPlayMode(playMode);

        MusicPlayerHelper.pauseMusic();

        MusicPlayerHelper.playSong(songId);

        needsInitialPlay = false;
        UpdatePlayBarUtils.updateSongPlay(0, currentSong);
    }

    /**
     * Only one lyric lookup is tracked; a queued earlier one is removed before the new one is
     * submitted.
     */
    final void queryLyric(long songId, int playMode) {
        if (queryLyricTask != null) {
            ThreadPoolUtils.remove(queryLyricTask);
        }

        TVCommonLog.i("KTMusicTvPlayer", " querySong songid:" + songId);
        queryLyricTask = new QueryLyricThread(this, songId, playMode);
        ThreadPoolUtils.execute(queryLyricTask);
    }


    /**
     * Ignored when the given id is no longer current, so a late request for an earlier song does
     * not start a lookup; otherwise any queued next-song task is replaced.
     */
    final void readyNextSongInfo(long currentSongId, int playMode) {
        TVCommonLog.d("KTMusicTvPlayer", "readyNextSongInfo.currentsongid=" + currentSongId);

        if (currentSongId == getCurrentSongId()) {
            if ( nextSongTask != null) {
                ThreadPoolUtils.remove(nextSongTask);
                nextSongTask = null;
            }
            nextSongTask = new ReadyNextSongThread(this, currentSongId, playMode);
            ThreadPoolUtils.execute(nextSongTask);
        }
    }

    /**
     * Drops any pending message 1 so a queued delayed play cannot override this choice. The same
     * song is restarted at once; a different song goes through the delayed refresh in
     * playCurrentSong.
     */
    synchronized void setCurrentSong(SongItem song, int playMode) {
        mStatusHandler.removeMessages(1);

        // A null song goes to the else branch, where playCurrentSong does nothing because
        // currentSong becomes null.
        if (song != null && song.songId == getCurrentSongId()) {
            currentSong = song;
            playSongByIndex(currentSong.songId, playMode);
        } else {
            currentSong = song;
            playCurrentSong(playMode);
        }
    }

    /**
     * Only one message 991 is pending at a time. A long delay waits 3600000 ms (one hour) with
     * arg1 2; the short one waits 1000 ms with arg1 1. Nothing is posted when PlayerManager
     * reports no more songs.
     */
    void queryMoreSongs(boolean longDelay) {
        if (!PlayerManager.getInstance().canLoadMore()) {
            TVCommonLog.i("KTMusicTvPlayer", " getMoreSongList no more song return start_from :" + startFrom + ",id + " + categoryId + " name:" + categoryName);
        } else {
            TVCommonLog.i("KTMusicTvPlayer", "getMoreSongList call start_from :" + startFrom + ",id + " + categoryId + " name:" + categoryName);
            mStatusHandler.removeMessages(991);
            Message msg = mStatusHandler.obtainMessage(991);
            if (longDelay) {
                msg.arg1 = 2;
                mStatusHandler.sendMessageDelayed(msg, 3600000L);
            } else {
                msg.arg1 = 1;
                mStatusHandler.sendMessageDelayed(msg, 1000L);
            }
        }
    }

    /**
     * The needAnimation argument works the opposite way to its name: true swaps song list and
     * lyric visibility at once, and false runs the slide animation through toggleListAnimation.
     * For random or radio sources with true, showing is refused and the state is reset to hidden.
     */
    private void setListVisible(boolean newState, boolean needAnimation) {
        isListShown = newState;
        // Focus returns to the saved view before the list changes.
        if (prevFocusView != null)
            prevFocusView.requestFocus();
        if (newState) {
            listButton.setBackgroundResource(R.drawable.music_player_list_selected_bg);
            if (isRandomOrRadio() && needAnimation) {
                isListShown = false;
                songList.setVisibility(View.INVISIBLE);
                lyricView.setVisibility(View.VISIBLE);
                return;
            }
            if (needAnimation) {
                lyricView.setVisibility(View.INVISIBLE);
                songList.setVisibility(View.VISIBLE);
            } else {
                // toggleListAnimation reads isListShown, which was already set to newState above.
                toggleListAnimation();
            }
        } else {
            listButton.setBackgroundResource(R.drawable.music_player_list_bg);
            if (needAnimation) {
                songList.setVisibility(View.INVISIBLE);
                lyricView.setVisibility(View.VISIBLE);
            } else {
                toggleListAnimation();
                return;
            }
        }
    }

    /**
     * True for sources isCode1001 (reported as radio_list) and isCode1002 (reported as rank_list),
     * and for random play; these hide the song list and mode controls.
     */
    final boolean isRandomOrRadio() {
        boolean result = true;
        if (ResultCodes.isCode1001(startFrom) || ResultCodes.isCode1002(startFrom) || isRandomPlay) {

        } else {
            result = false;
        }
        return result;
    }

    /**
     * Returns true only when ret is 0 and the decoded lyric text was passed to SongInfoHelper. A
     * non-zero ret clears the lyric and schedules retry type 1; a parse failure clears it without
     * a retry. The songId argument is not read.
     */
    boolean parseLyric(String jsonStr, long songId) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            int ret = json.getInt("ret");
            if (ret == 0) {
                String lyricStr = json.getString("song_lyric");
                lyricStr = MusicTV.nativeJsonDecodeUtf(lyricStr);
                SongInfoHelper.parseLyric(lyricStr, lyricView);
                return true;
            } else {
                lyricView.clearLyric();
                retryQuery(1, 2);
            }

        } catch (Exception e) {
            TVCommonLog.e("KTMusicTvPlayer", "parseLyricJson  e:" + e.getMessage());
            lyricView.clearLyric();
        }

        return false;
    }

    /**
     * Null or empty on either side gives false, so two missing ids never count as the same
     * category.
     */
    boolean isCurrentCategory(String categoryId1, String categoryId2) {
        TVCommonLog.i("KTMusicTvPlayer", "isCurrentCategory cId1 :" + categoryId1 + ", cId2:" + categoryId2);
        boolean same = false;
        if (!TextUtils.isEmpty(categoryId1) && !TextUtils.isEmpty(categoryId2))
            same = categoryId1.equals(categoryId2);
        return same;
    }

    private int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The first matching check wins and an unmatched source gives an empty name; the two
     * isCode1004 checks also look at categoryId to split favorites from history.
     */
    private String getReportListName() {
        String listName = "";
        if (ResultCodes.isCode1001(startFrom)) {
            listName = "radio_list";
        } else if (ResultCodes.isCode1002(startFrom)) {
            listName = "rank_list";
        } else if (ResultCodes.isCode1003(startFrom)) {
            listName = "singer_list";
        } else if (ResultCodes.isCode1004Sub10001(startFrom, categoryId)) {
            listName = "my_favor";
        } else if (ResultCodes.isCode1004Sub10002(startFrom, categoryId)) {
            listName = "my_history";
        } else if (ResultCodes.isCode1006(startFrom)) {
            listName = "search_result";
        } else if (ResultCodes.isCode1010(startFrom)) {
            listName = "rank_list_new";
        } else if (ResultCodes.isCode1009(startFrom)) {
            listName = "hot_recommend";
        } else if (ResultCodes.isCode1008(startFrom)) {
            listName = "movie_sound";
        }
        return listName;
    }

    final void onKeyHookEmpty() {
    }

    final void onEnterHookEmpty() {
    }

    final void onPlayHookEmpty() {
    }

    private void setPlayMode(int mode) {
        this.playMode = mode;
    }

    /**
     * Skips null and already recycled bitmaps, so calling it twice on the same bitmap is harmless.
     */
    void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled())
        {
            bitmap.recycle();
        }
    }

    /** 初始化界面view***/
    private void initViews() {

        // Must run after setContentView, because every lookup here needs the inflated layout.
        categoryPrefix = (MarqueeTextView) findViewById(R.id.category_prefix);

        songName = (MarqueeTextView) findViewById(R.id.song_name);
        songDesc = (MarqueeTextView) findViewById(R.id.song_desc);

        songListEmptyText = (TextView) findViewById(R.id.songListEmptyText);
        errorLayout = findViewById(R.id.player_error_layout);
        controlBarLayout = findViewById(R.id.player_controlbar);

        songList = (SongListView) findViewById(R.id.player_songlist);
        lyricView = (LyricView) findViewById(R.id.player_lyric);
        controlBar = (ControlBarView) findViewById(R.id.player_control_bar);
        // The control bar gets the message handler here, and onDestroy sets it back to null.
        controlBar.setHandler(mStatusHandler);
        listButton = (ImageButton) findViewById(R.id.player_btn_list);
        playButton = (ImageButton) findViewById(R.id.player_btn_play);
        nextButton = (ImageButton) findViewById(R.id.player_btn_next);
        prevButton = (ImageButton) findViewById(R.id.player_btn_pre);
        favoriteButton = (ImageButton) findViewById(R.id.player_btn_favorite);
        modeButton = (ImageButton) findViewById(R.id.player_btn_mode);
        videoPlayButton = (ImageButton) findViewById(R.id.player_btn_video_play);

        playerMain = findViewById(R.id.player_main);
        listButton.setOnClickListener(buttonClickListener);
        playButton.setOnClickListener(buttonClickListener);
        nextButton.setOnClickListener(buttonClickListener);
        prevButton.setOnClickListener(buttonClickListener);
        favoriteButton.setOnClickListener(buttonClickListener);
        modeButton.setOnClickListener(buttonClickListener);
        videoPlayButton.setOnClickListener(buttonClickListener);

        listButton.setOnFocusChangeListener(focusChange);
        playButton.setOnFocusChangeListener(focusChange);
        nextButton.setOnFocusChangeListener(focusChange);
        prevButton.setOnFocusChangeListener(focusChange);
        favoriteButton.setOnFocusChangeListener(focusChange);
        modeButton.setOnFocusChangeListener(focusChange);
        videoPlayButton.setOnFocusChangeListener(focusChange);

        albumPic = (ImageView) findViewById(R.id.album_pic);
        roundPic = (ImageView) findViewById(R.id.roundPic);

        albumPic.setImageResource(R.drawable.image_music_player_default_cover);
        playerMain.setBackgroundResource(R.drawable.image_music_player_default_bg);
        songListAdapter = new SongListAdapter(this);
        songList.setAdapter(songListAdapter);
        songList.setItemClickListener(songItemClickListener);

        songList.setScrollListener(songScrollListener);
        preparingProgressBar = findViewById(R.id.base_preparing_progress_bar);
        songList.setKeyListener(songListKeyListener);
        // Play gets the first focus; updatePlayModeIcon reads the mode controller as it stands
        // before initData runs.
        playButton.requestFocus();
        updatePlayModeIcon();
        // The controls stay hidden until initData finds all required extras and shows them.
        controlBarLayout.setVisibility(View.INVISIBLE);

    }

    /**
     * The animator is built once for the first view passed; later calls reuse it and ignore the
     * argument. One full turn takes 5000 ms, linear and repeating forever. On KitKat and later a
     * paused animator resumes from its current angle; older versions can only start it when it is
     * not running. The song list's auto scroll is turned on as well.
     */
    void startRotate(ImageView imageView) {
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 0, 359).setDuration(5000L);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        }
        if (getSdkVersion() >= Build.VERSION_CODES.KITKAT) {
            if (rotateAnimator.isPaused())
                rotateAnimator.resume();
            else
                rotateAnimator.start();
        } else if (!rotateAnimator.isRunning()) {
            rotateAnimator.start();
        }
        songList.setAutoScroll(true);
    }

    /**
     * On KitKat and later pausing keeps the current angle for startRotate to resume; older
     * versions cancel it. Auto scroll is turned off either way.
     */
    void stopRotate(ImageView imageView) {
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            if (getSdkVersion() >= Build.VERSION_CODES.KITKAT) {
                rotateAnimator.pause();
            } else {
                rotateAnimator.cancel();
            }
        }
        songList.setAutoScroll(false);
    }

    /**
     * The delayed form keeps a single message 1 pending, 5000 ms out; the immediate form does not
     * clear an already pending one.
     */
    private void sendPlaySongMessage(boolean delayed) {
        if (delayed) {
            mStatusHandler.removeMessages(1);
            mStatusHandler.sendEmptyMessageDelayed(1, 5000L);
        } else {
            mStatusHandler.sendEmptyMessage(1);
        }
    }

    // Drops clicks that come within 100 ms of the previous accepted one.
    private boolean isClickAllowed() {
        boolean allowed;
        // Example: a click at 1000 ms passes, one at 1080 ms fails because 80 is not above 100,
        // and one at 1101 ms passes; rejected clicks do not move lastClickTime.
        if (System.currentTimeMillis() - lastClickTime > 100L) {
            lastClickTime = System.currentTimeMillis();
            allowed = true;
        } else {
            allowed = false;
        }
        return allowed;
    }

    /**
     * The new task captures the current categoryId and refresh mode; any earlier one is cancelled
     * and removed first.
     */
    void startQueryThread(int refreshMode) {
        if (queryThread == null) {
            queryThread = new LoadMoreSongsThread(this, refreshMode, categoryId);
        } else {
            queryThread.cancel();
            ThreadPoolUtils.remove(queryThread);
            queryThread = new LoadMoreSongsThread(this, refreshMode, categoryId);
        }
        ThreadPoolUtils.execute(queryThread);
    }

    /**
     * The progress timer restarts before the seek. The service receives the requested position
     * plus 100, and nothing is sent when MusicPlayerHelper reports the service disabled.
     */
    void doSeekTo(int position) {
        startUpdateTimer();
        if (MusicPlayerHelper.isServiceEnabled()) {
            try {
                QQMusicServiceUtils.sService.seek(position + 100);
            } catch (RemoteException e) {
                TVCommonLog.e("KTMusicTvPlayer", " doSeekto error e : " + e.getMessage());
            }
        }
    }

    /**
     * Every message is removed before it is sent again, so fast song changes leave one of each
     * queued for the latest song. Message 997 goes at once, 996 only when the control bar already
     * has a duration, then 995 and 899 after 300 ms, with 899 carrying the mode in arg1. Any
     * running delayed play is cancelled in between.
     */
    private void playCurrentSong(int mMode) {
        if (currentSong != null) {
            TVCommonLog.i("KTMusicTvPlayer", " doPlayCurrentAndRefresh id: " + getCurrentSongId());
            mStatusHandler.removeMessages(997);
            mStatusHandler.sendEmptyMessage(997);
            if (controlBar.getDuration() > 0L)
                mStatusHandler.sendEmptyMessage(996);
            mStatusHandler.removeMessages(995);
            mStatusHandler.sendEmptyMessageDelayed(995, 300L);
            cancelDelayedPlay();
            mStatusHandler.removeMessages(899);
            Message msg = mStatusHandler.obtainMessage(899);
            msg.arg1 = mMode;
            mStatusHandler.sendMessageDelayed(msg, 300L);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TVCommonLog.i("KTMusicTvPlayer", "keyplay init ");
        // The screen stays on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Sets the shared start time every later report in this activity uses.
        KTMusicTvPlayer.reportStartTime = System.currentTimeMillis();
        // currentSong is still null here, so this passes -1; onDestroy makes the matching call
        // with false.
        MusicPlayerService.setRandomPlayStop(true, getCurrentSongId());

        context = this;
        setContentView(R.layout.layout_music_player);
        // Views come before initData, which sets texts, visibility and focus on them.
        initViews();
        needsInitialPlay = true;
        // needsInitialPlay is set before initData. The list load and receiver registration below
        // still run when initData returns early or finishes the activity.
        initData(savedInstanceState);

        loadMusicListAsync(1);

        registerReceivers();
        FavHelper.getInstance().setListener(this);
    }

    /**
     * The intent wins over saved state. With neither, the activity finishes. from, name and id
     * must all be present and non-empty or setup stops here, and from must parse as a decimal
     * long.
     */
    private void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String startFromStr = "";
        if (intent != null) {
            startFromStr = intent.getStringExtra("from");
            categoryName = intent.getStringExtra("name");
            categoryId = intent.getStringExtra("id");
            // With an intent present the saved bundle is ignored even if it exists.
            isRandom = intent.getStringExtra("israndom");
        } else {
            if (savedInstanceState == null) {
                this.finish();
                return;
            } else {
                startFromStr = savedInstanceState.getString("from");
                categoryName = savedInstanceState.getString("name");
                categoryId = savedInstanceState.getString("id");
                isRandom = savedInstanceState.getString("israndom");
            }
        }

        // Leaves startFrom at its earlier value, and on first creation the control bar stays
        // hidden.
        if (TextUtils.isEmpty(startFromStr) || TextUtils.isEmpty(categoryName) || TextUtils.isEmpty(categoryId)) {
            return;
        }

        // A non-numeric "from" throws NumberFormatException from here.
        startFrom = Long.parseLong(startFromStr);
        TVCommonLog.i("KTMusicTvPlayer", "initData from=" + startFrom + " name=" + categoryName + " id=" + categoryId + ", isRandom :" + isRandom);
        songs = new ArrayList();
        // The name is decoded through the native layer before it is shown.
        categoryName = MusicTV.nativeJsonDecodeUtf(categoryName);
        // An unmatched source keeps only the separator as its title.
        String prefix = " · ";
        if (ResultCodes.isCode1001(startFrom)) {
            prefix = "电台" + " · " + categoryName;
            songList.setVisibility(View.INVISIBLE);
        } else if (ResultCodes.isCode1002(startFrom)) {
            prefix = "排行榜" + " · " + categoryName;
            songListAdapter.setDisplayModeSinger();
        } else if (ResultCodes.isCode1003(startFrom)) {
            prefix = "歌手" + " · " + categoryName;
        } else if (ResultCodes.isCode1005(startFrom)) {
            prefix = "搜索" + " · " + categoryName;
        } else if (ResultCodes.isCode1006(startFrom)) {
            prefix = "搜索" + " · " + categoryName;
            if (getSearchType(categoryId) == 0) {
                songListAdapter.setDisplayModeSinger();
            }
        } else if (ResultCodes.isCode1004(startFrom)) {
            prefix = categoryName;
        } else if (ResultCodes.isCode1010(startFrom)) {
            prefix = "排行榜" + " · " + categoryName;
        } else if (ResultCodes.isCode1008(startFrom)) {
            prefix = "电影原声" + " · " + categoryName;
        } else if (ResultCodes.isCode1009(startFrom)) {
            prefix = "热门推荐" + " · " + categoryName;
        }
        // Random play replaces any source prefix and is recorded for isRandomOrRadio, which the
        // calls below rely on.
        if (!TextUtils.isEmpty(isRandom) && isRandom.equals("1")) {
            prefix = "随便听听";
            isRandomPlay = true;
        } else {
            isRandomPlay = false;
        }
        updateControlVisibility();
        categoryPrefix.setText(prefix);
        categoryPrefix.startMarquee();
        controlBarLayout.setVisibility(View.VISIBLE);
        playButton.requestFocus();
        // Random and radio sources force mode 1 in the mode controller; other sources load the
        // saved mode and refresh the icon.
        if(isRandomOrRadio()) {
            PlayerManager.getInstance().getModeController().setPlayMode(1);
        } else {
            PlayerManager.getInstance().getModeController().loadPlayMode();
            updatePlayModeIcon();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        TVCommonLog.i("KTMusicTvPlayer", "onStart");
        // Paired with releaseCount in onStop.
        ActivityChangeHelper.addCount();
    }

    /**
     * The song id is narrowed to int for the native favorites check.
     */
    private boolean isFavorite() {
        return MusicTV.nativeCheckInFavList((int) getCurrentSongId());
    }

    /**
     * The isCode1003 source (reported as singer_list) shows the album on the second line; every
     * other source shows the singer. Both texts are wrapped in full-width spaces before their
     * marquees start. Message 898 is then queued 300 ms out, replacing any pending one.
     */
    final void updateTrackInfo() {
        if (currentSong == null) {
            TVCommonLog.i("KTMusicTvPlayer", "updateTrackInfo currentPlaySong is null");
        } else {
            TimeLogger.logElapsed("updateTrackInfo");
            songName.setText("　" + currentSong.songName + "　");
            if (ResultCodes.isCode1003(startFrom)) {
                songDesc.setText("　" + currentSong.album + "　");
            } else {
                songDesc.setText("　" + currentSong.singer + "　");
            }
            songDesc.startMarquee();
            songName.startMarquee();
            TimeLogger.logElapsed("updateTrackInfo");
            mStatusHandler.removeMessages(898);
            mStatusHandler.sendEmptyMessageDelayed(898, 300L);
        }
    }

    /**
     * Clears titles, shows the play icon and the plain favorite icon, then posts message 996 with
     * arg1 1; playCurrentSong posts 996 with arg1 left at 0.
     */
    final void clearPlayInfo() {
        TimeLogger.logElapsed("cleanPlayInfo");
        songName.setText("");
        songDesc.setText("");
        updatePlayButton(false);
        updateFavoriteButton(true);
        Message msg = mStatusHandler.obtainMessage();
        msg.what = 996;
        msg.arg1 = 1;
        mStatusHandler.sendMessage(msg);
    }

    /**
     * The Timer is made on first use. A task is scheduled only when none is running, so repeated
     * calls do not stack tasks; it fires after 44 ms and then every 44 ms on the Timer's own
     * thread.
     */
    private void startUpdateTimer() {
        TVCommonLog.i("KTMusicTvPlayer", " startUpdateTimer songId :" + getCurrentSongId());
        if (updateTimer == null) {
            updateTimer = new Timer();
        }
        if (updateTask == null && updateTimer != null) {
            updateTask = new ProgressUpdateTask(this);
            updateTimer.schedule(updateTask, 44L, 44L);
        }
    }

    /**
     * Only the task is cancelled; the Timer is kept for the next startUpdateTimer.
     */
    private void endUpdateTimer() {
        TVCommonLog.i("KTMusicTvPlayer", " endUpdateTimer songId :" + getCurrentSongId());
        if (updateTask != null) {
            updateTask.cancel();
            updateTask = null;
        }
    }

    /**
     * Pauses only when both the service and the local isPlaying flag say playing, and resumes only
     * when the local flag is false. When the service is not playing but the flag is true, neither
     * branch runs. Nothing happens while the service is disabled.
     */
    private void playOrPause() {
        if (MusicPlayerHelper.isServiceEnabled()) {
            if (MusicPlayerHelper.isPlaying() && isPlaying) {
                MusicPlayerHelper.pauseMusic();
                UpdatePlayBarUtils.updateSongPlay(1, currentSong);
                updatePlayButton(false);
                TVCommonLog.i("KTMusicTvPlayer", "play and pause btn clicked for pause");
            } else if (!isPlaying) {
                MusicPlayerHelper.resumeMusic();
                updatePlayButton(true);
                UpdatePlayBarUtils.updateSongPlay(0, currentSong);
                TVCommonLog.i("KTMusicTvPlayer", "play and pause btn clicked for resume");
            }
        }
    }

    /**
     * The first press after the activity opens starts the current song in mode 1; later presses
     * toggle pause.
     */
    final void onPlayButtonClick() {
        if (needsInitialPlay) {
            playCurrentSong(1);
        } else {
            playOrPause();
        }
    }

    @Override
    protected void onResume() {
        TVCommonLog.i("KTMusicTvPlayer", "onResume()");

        OpenActions.setCurrentActivity("com.lanvenex.music.KTMusicTvPlayer");
        AppInfo.getInstance().updateCurrentPage("music_player");
        ReportHelper.reportPlayAction(KTMusicApplication.mContext, KTMusicTvPlayer.reportStartTime, getReportListName(), true);
        // Restarts progress updates only when returning from onStop, which is what clears
        // isForeground.
        if (!isForeground)
            startUpdateTimer();
        isForeground = true;
        super.onResume();
        // Broadcasts the play start action with 0 each time the activity resumes.
        PlayStateBroadcaster.sendPlayBroadcast("com.tencent.musictv.play_start", 0);
    }

    /**
     * Only the player-service registration sits in the try block; the search and connectivity
     * registrations run after it either way. The built filter is copied into a new IntentFilter
     * before registering.
     */
    private void registerReceivers() {
        try {
            IntentFilter filter =  new IntentFilter();
            filter.addAction(QQPlayerService.PLAYSTATE_CHANGED);
            filter.addAction(QQPlayerService.META_CHANGED);
            filter.addAction(QQPlayerService.PLAYBACK_COMPLETE);
            filter.addAction(QQPlayerService.SERVICE_PLAYSTART);
            filter.addAction(QQPlayerService.SERVICE_PLAY_ERROR);
            filter.addAction(QQPlayerService.SERVICE_PLAYERROR);
            filter.addAction(QQPlayerService.CONN_ERROR);
            registerReceiver(playerReceiver, new IntentFilter(filter));
        }catch (Exception e) {
            TVCommonLog.e("KTMusicTvPlayer", "iinitPlayer exception.e=" + e.getMessage());
        }

        OpenActions openAction = new OpenActions();
        IntentFilter mFilter = openAction.createSearchFilter();
        registerReceiver(eventReceiver, mFilter);
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Random and radio sources hide the list and the list and mode buttons, and point the favorite
     * button's left focus at itself so LEFT stays on it. The video button is hidden for any source
     * other than isCode1008 (reported as movie_sound) and is never made visible here.
     */
    final void updateControlVisibility() {
        if (isRandomOrRadio()) {
            songList.setVisibility(View.INVISIBLE);
            listButton.setVisibility(View.INVISIBLE);
            modeButton.setVisibility(View.INVISIBLE);
            favoriteButton.setNextFocusLeftId(R.id.player_btn_favorite);
        } else {
            songList.setVisibility(View.VISIBLE);
            listButton.setVisibility(View.VISIBLE);
            modeButton.setVisibility(View.VISIBLE);
            favoriteButton.setNextFocusLeftId(R.id.player_btn_mode);
        }
        if (!ResultCodes.isCode1008(startFrom)) {
            videoPlayButton.setVisibility(View.INVISIBLE);
        }
    }

    private void resetRetryCount() {
        retryCount = 0;
    }

    /**
     * Reschedules itself as message 981 every 60000 ms; the stale-progress branch only logs.
     */
    final void checkPlayStatus() {
        TVCommonLog.i("KTMusicTvPlayer", "checkPlayStatus ");
        if (MusicPlayerHelper.isPlaying() && controlBar.isUpdateStale() && isForeground) {
            TVCommonLog.i("KTMusicTvPlayer", "checkPlayStatus long pause autoPlayNext ");
        }
        mStatusHandler.sendEmptyMessageDelayed(981, 60000L);
    }

    /**
     * 更新播放按钮
     */
    void updatePlayButton(boolean play) {
        if (play) {
            playButton.setBackgroundResource(R.drawable.music_player_pause_bg);
        } else {
            playButton.setBackgroundResource(R.drawable.music_player_play_bg);
        }
        // This flag, not the service state, decides the resume branch in playOrPause.
        isPlaying = play;
    }

    /**
     * Both animators are built once from the list's x and width at the first call. Example: x 800
     * and width 600 slide out from 800 to 1500 and back in from 1500 to 800. A later change in
     * layout is not picked up.
     */
    private void initAnimators() {
        final float x = songList.getX();
        if(slideOutAnimator == null) {
            slideOutAnimator = ObjectAnimator.ofFloat(songList, "x", x, songList.getWidth() + x + 100).setDuration(slideTime);
            slideOutAnimator.setInterpolator(new LinearInterpolator());
            slideOutAnimator.addListener(new PlayerAnimatorListener(this));
        }
        if(slideInAnimator == null) {
            slideInAnimator = ObjectAnimator.ofFloat(songList, "x", songList.getWidth()+ x + 100, x).setDuration(slideTime);
            slideInAnimator.setInterpolator(new LinearInterpolator());
            slideInAnimator.addListener(new SlideInAnimatorListener(this));
        }
    }

    /**
     * A running slide-in is cancelled first so two animators do not drive x at once.
     */
    private void animateListHide(){
        initAnimators();
        if(slideInAnimator != null && slideInAnimator.isRunning()) {
            slideInAnimator.cancel();
        }
        slideOutAnimator.start();
    }

    /**
     * A running slide-out is cancelled first for the same reason.
     */
    private void animateListShow() {
        initAnimators();
        if(slideOutAnimator != null && slideOutAnimator.isRunning()) {
            slideOutAnimator.cancel();
        }
        slideInAnimator.start();
    }

    /**
     * Reads the already updated flag: false slides the list out, true slides it back in.
     */
    private void toggleListAnimation(){
        if(!isListShown) {
            animateListHide();
        } else {
            animateListShow();
        }
    }

    /**
     * Uses the same report sequence as manual switching, with report type 2 stored between the two
     * reports. Any exception is only logged with the song id current at that point.
     */
    final void autoPlayNext(int playMode) {
        try {
            ReportHelper.reportPlayerAction(KTMusicApplication.mContext, KTMusicTvPlayer.reportStartTime, getCurrentSongId(), false, KTMusicTvPlayer.reportPlayType, PlayerManager.getInstance().getTabKey());
            SongItem nextSong = PlayerManager.getInstance().getAutoNextSong();
            setCurrentSong(nextSong, playMode);
            setReportPlayType(ACTION_TYPE_AUTO);
            ReportHelper.reportPlayerAction(KTMusicApplication.mContext, KTMusicTvPlayer.reportStartTime, getCurrentSongId(), true, KTMusicTvPlayer.reportPlayType, PlayerManager.getInstance().getTabKey());
        } catch (Exception e) {
            TVCommonLog.e("KTMusicTvPlayer", " autoPlayNext error songId:" + getCurrentSongId());
        }
    }

    /**
     * Toasts are dropped while the activity is stopped.
     */
    final void showToast(int code) {
        if (isForeground) {
            MusicTV.showToast(ToastHelper.makeToastInfo(code));
        }
    }

    /**
     * Works from the state before a change: toggleFavorite passes isSaved, so removing a saved
     * song (true) shows the plain icon and adding one (false) shows the selected icon.
     */
    void updateFavoriteButton(boolean currentFavoriteState) {
        if (currentFavoriteState) {
            favoriteButton.setBackgroundResource(R.drawable.music_player_favorite_bg);
        } else {
            favoriteButton.setBackgroundResource(R.drawable.music_player_favorite_selected_bg);
        }
    }

    /**
     * Runs from onStop; for the isCode1004Sub10001 source with no favorites left, the play bar is
     * cleared to state 2 and the service is stopped.
     */
    private void refreshFavoriteList() {
        if(ResultCodes.isCode1004Sub10001(startFrom, categoryId) &&
                MusicTV.nativeGetFavListRecordNum()== 0) {
            UpdatePlayBarUtils.updateSongPlay(2, null);
            MusicPlayerHelper.stopService();
        }
    }

    /**
     * Passes false, which in setListVisible runs the slide animation.
     */
    final void refreshListVisibility() {
        if(isListShown || PlayerManager.getInstance().hasPlaylist()) {
            toggleList(false);
        }
    }
    /**
     * Does nothing while the list is hidden and PlayerManager holds no playlist.
     */
    void toggleList(boolean animation) {
        if(isListShown || PlayerManager.getInstance().hasPlaylist()) {
            setListVisible(!isListShown, animation);
        }
    }

    /**
     * Only for a song already in favorites: a missing duration is filled from the service value
     * divided by 1000, and the record is written again.
     */
    final void updateFavoriteInfo() {
        if (currentSong != null && isFavorite()) {
            if (currentSong.duration <= 0L && MusicPlayerHelper.isServiceEnabled()) {
                currentSong.duration = MusicPlayerHelper.getDuration() / 1000L;
            }
            MusicTV.nativeAddToFavList(currentSong.toJsonString());
        }
    }

    /**
     * The report gets !isSaved, the state after this toggle; the duration is filled only before
     * adding, as in updateFavoriteInfo.
     */
    final void toggleFavorite() {
        if (currentSong != null) {
            boolean isSaved = isFavorite();
            ReportHelper.reportMyFavor(KTMusicApplication.mContext, KTMusicTvPlayer.reportStartTime, getReportListName(), getCurrentSongId(), !isSaved);
            TimeLogger.logElapsed("doFavorite");
            TVCommonLog.i("KTMusicTvPlayer", " doFavorite isSave =" + isSaved + " name=" + categoryName + " id=" + categoryId);
            if (isSaved) {
                FavHelper.getInstance().removeFavorite(currentSong);
                updateFavoriteButton(isSaved);
            } else {
                if (currentSong.duration <= 0L && MusicPlayerHelper.isServiceEnabled()) {
                    currentSong.duration = MusicPlayerHelper.getDuration() / 1000L;
                }
                FavHelper.getInstance().addFavorite(currentSong);
                updateFavoriteButton(isSaved);
            }
            TimeLogger.logElapsed("doFavorite");
        }
    }

    final void onKeyDispatched() {
    }

    final void onCenterKeyPressed() {
    }

    /**
     * Same throttle and playlist-size rule as playPreviousSong; the new song is reported with
     * report type 4.
     */
    final void playNextSong() {
        if (isClickAllowed() && PlayerManager.getInstance().getPlaylist().size() > 1) {
            ReportHelper.reportPlayerAction(KTMusicApplication.mContext, KTMusicTvPlayer.reportStartTime, getCurrentSongId(), false, KTMusicTvPlayer.reportPlayType, PlayerManager.getInstance().getTabKey());
            setCurrentSong(PlayerManager.getInstance().getNextSong(), 1);
            setReportPlayType(4);
            ReportHelper.reportPlayerAction(KTMusicApplication.mContext, KTMusicTvPlayer.reportStartTime, getCurrentSongId(), true, KTMusicTvPlayer.reportPlayType, PlayerManager.getInstance().getTabKey());
        }
    }

    /**
     * Only key-down events are inspected, and every event still goes to super at the end except
     * center or enter while the control bar is hidden, which is consumed. LEFT and RIGHT switch
     * songs only while the control bar is hidden.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;
        onKeyDispatched();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // The list is hidden at once with no animation before the activity finishes.
                    isListShown = false;
                    songList.clearAnimation();
                    songList.setVisibility(View.INVISIBLE);
                    finish();
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Focus returns to the saved view, or to play when none was saved.
                    if (controlBar.hasFocus()) {
                        if (prevFocusView != null) {
                            prevFocusView.requestFocus();
                            break;
                        }
                        playButton.requestFocus();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (controlBarLayout.getVisibility() != View.VISIBLE) {
                        playPreviousSong();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (controlBarLayout.getVisibility() != View.VISIBLE) {
                        playNextSong();
                        break;
                    }
                    // With the list visible and focus on the list button, RIGHT moves focus into
                    // the list.
                    if (songList.getVisibility() == View.VISIBLE && getCurrentFocus() == listButton) {
                        songList.focusPreferredItem();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if (controlBarLayout.getVisibility() != View.VISIBLE) {
                        onCenterKeyPressed();
                        onPlayButtonClick();
                        playButton.requestFocus();
                        return handled;
                    }
                    break;
                case KeyEvent.KEYCODE_MENU:
                    if (!isRandomOrRadio()) {
                        if (isListShown) {
                            handled = false;
                        }
                        // handled holds the negation of isListShown here, so this toggles the list
                        // with the slide animation; super's result replaces handled afterwards.
                        setListVisible(handled, false);
                    }
                    break;
                default:
                    break;
            }
        }
        handled = super.dispatchKeyEvent(event);
        return handled;
    }

    @Override
    public void finish() {
        TimeLogger.logElapsed("finish use");
        super.finish();
    }

    @Override
    public void onAddFinish(int result,SongItem songInfo) {
        TVCommonLog.i("KTMusicTvPlayer", "onAddFinish, result=" + result);
        // Results 1 and 4 are ignored; any other result for the current song posts message 1001
        // with the result in arg1.
        if(currentSong.songId == songInfo.songId && result != 1 && result != 4) {
            mStatusHandler.sendMessage(mStatusHandler.obtainMessage(1001, result, 0));
        }
    }

    @Override
    public void onDelFinish(boolean result, SongItem songInfo) {
        TVCommonLog.i("KTMusicTvPlayer", "onDelFinish, result=" + result);
        // Only a failed removal of the current song posts message 1002.
        if(currentSong.songId == songInfo.songId && !result) {
            mStatusHandler.sendEmptyMessage(1002);
        }
    }

    @Override
    protected void onDestroy() {
        TVCommonLog.i("KTMusicTvPlayer", "onDestroy");
        TimeLogger.logElapsed("onDestroy use");
        // Mirrors the setRandomPlayStop call in onCreate with false.
        MusicPlayerService.setRandomPlayStop(false, getCurrentSongId());
        super.onDestroy();
        FavHelper.getInstance().setListener(null);
        isDestroyed = true;
        unregisterReceiver(playerReceiver);
        unregisterReceiver(eventReceiver);
        unregisterReceiver(connectivityReceiver);
        // Cleanup runs inside one try, so the first exception skips every step after it and is
        // only logged.
        try {
            // Also shows the lyric loading state and cancels the progress task before the Timer
            // itself is cancelled.
            suspendUpdates();
            if (updateTimer != null) {
                updateTimer.cancel();
                updateTimer = null;
            }
            if (queryLyricTask != null) {
                ThreadPoolUtils.remove(queryLyricTask);
                queryLyricTask = null;
            }
            if (querySongAlbumTask != null) {
                ThreadPoolUtils.remove(querySongAlbumTask);
                querySongAlbumTask = null;
            }
            if (nextSongTask != null) {
                ThreadPoolUtils.remove(nextSongTask);
                nextSongTask = null;
            }
            handler.removeCallbacks(loadPicTask);
            if (queryThread != null) {
                queryThread.cancel();
                ThreadPoolUtils.remove(queryThread);
            }
            loadPicTask = null;
            queryThread = null;
            // Clearing the handler stops the control bar from posting to this activity after
            // destruction.
            controlBar.setHandler(null);
            if (albumBitmap != null) {
                albumBitmap.recycle();
                albumBitmap = null;
            }
            cancelDelayedPlay();
            roundPic.clearAnimation();
            rotateAnimator.cancel();
            rotateAnimator = null;
        } catch (Exception e) {
            TVCommonLog.e("KTMusicTvPlayer", "onDestroy exception : " + e.getMessage());
        }
        TimeLogger.logElapsed("onDestroy use");
    }

    @Override
    protected void onPause() {
        TimeLogger.logElapsed("onPause use");
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Uses the keys initData reads back, with startFrom written as a decimal string.
        outState.putString("from", "" + startFrom);
        outState.putString("name", categoryName);
        outState.putString("id", categoryId);
        outState.putString("israndom",  isRandom);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent != null) {
            TVCommonLog.i("KTMusicTvPlayer", "onNewIntent");
            setIntent(intent);
            // Passing null makes initData read only the new intent.
            initData(null);
            // The same source reloads the list; a different one resets the activity pause state
            // and posts message 997 with arg1 1.
            if(PlayerManager.getInstance().isSource(startFrom, categoryId)) {
                loadMusicListAsync(1);
            } else {
                MusicPlayerHelper.resetActivityPause();
                Message msg = mStatusHandler.obtainMessage();
                msg.what = 997;
                msg.arg1 = 1;
                mStatusHandler.sendMessage(msg);

            }
        }

    }

    @Override
    protected void onStop() {
        TVCommonLog.i("KTMusicTvPlayer", "onStop");
        TimeLogger.logElapsed("onStop use");
        super.onStop();

        refreshFavoriteList();

        // Moves the shared last action time 3000 ms earlier.
        MusicTV.lastActionTime -= 3000L;
        ReportHelper.reportPlayAction(KTMusicApplication.mContext, KTMusicTvPlayer.reportStartTime, getReportListName(), false);
        endUpdateTimer();
        isForeground = false;
        // Finishes when ActivityChangeHelper reports blocked, then releases the count taken in
        // onStart.
        if(ActivityChangeHelper.isBlocked()) {
            finish();
        }
        ActivityChangeHelper.releaseCount();
    }

    /**
     * Static, so it changes the play type used by reports from every instance.
     */
    public static void setReportPlayType(int reportPlayType) {
        KTMusicTvPlayer.reportPlayType = reportPlayType;
    }

    final void updatePlayModeIcon() {
        modeButton.setBackgroundResource(PlayerManager.getInstance().getModeController().getModeIcon());
    }

    /**
     * Only a task that exists and has not stopped is cancelled and removed; a stopped task's
     * reference stays until playDelayed replaces it.
     */
    private void cancelDelayedPlay() {
        if (delayedPlayTask != null && !delayedPlayTask.isStopped()) {
            delayedPlayTask.cancel();
            ThreadPoolUtils.remove(delayedPlayTask);
            delayedPlayTask = null;
        }
    }

    /**
     * The new task captures the song id current at this moment, after any earlier one is
     * cancelled.
     */
    final void playDelayed(int modeType) {
        TVCommonLog.i("KTMusicTvPlayer", " doPlayDelayProcess songid: " + getCurrentSongId());
        cancelDelayedPlay();
        delayedPlayTask = new PlayDelayProcessThread(this, getCurrentSongId(), modeType);
        ThreadPoolUtils.execute(delayedPlayTask);
    }
}
