/*
 * Service that drives random playback. onStartCommand starts a MusicListFetchThread for the
 * requested source and stops any earlier one. That thread, PlayerStatusReceiver and
 * DelayedStartRunnable all call reportPlayedSong, which reports and plays a song. Static flags
 * shared with those classes control random play. setRandomPlayStop can turn it off and stop the
 * fetch, and while it is off reportPlayedSong and the receiver do nothing. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.lanvenex.music.player.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.lanvenex.music.KTMusicApplication;
import com.lanvenex.music.KTMusicTvPlayer;
import com.lanvenex.music.MusicTV;
import com.lanvenex.music.helper.UpdatePlayBarUtils;
import com.lanvenex.music.player.MusicPlayerHelper;
import com.lanvenex.music.player.PlayerManager;
import com.lanvenex.music.player.SongItem;
import com.lanvenex.music.report.ReportHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.network.NetworkUtils;
import com.tencent.miniqqmusic.basic.audio.QQPlayerService;

public class MusicPlayerService extends Service
{
  static String TAG = "MusicPlayerService";

  /**
   * Read by PlayerStatusReceiver as well as here, and written only by setRandomPlayStop.
   */
  static boolean stopRandomPlay = false;

  /**
   * While this is -1, a null next song ends nothing; once a start time is set, a null song stops
   * the service.
   */
  private static long playStartTime = -1;

  private BroadcastReceiver statusReceiver;

  /**
   * Static so that the static setRandomPlayStop can reach the thread of the running instance.
   */
  private static MusicListFetchThread randomPlayThread = null;

  private final String connectivityAction = ConnectivityManager.CONNECTIVITY_ACTION;

  /**
   * True for the span of one reportPlayedSong call. Both that method and startDelayedPlay check it
   * to avoid a second start during a report.
   */
  private boolean isReporting = false;

  public MusicPlayerService()
  {
    statusReceiver = new PlayerStatusReceiver(this);
  }

  /**
   * 网络异常或真实播放异常时使用
   */
  final void startDelayedPlay()
  {
    // The flag is checked only when scheduling. After five seconds the runnable still goes through
    // reportPlayedSong's own checks.
    if (!isReporting)
    {
      new Thread(new DelayedStartRunnable(this)).start();
    }
  }

  final void reportPlayedSong(SongItem currentSong)
  {
    // isReporting 避免重复进入
    if (!isReporting && !stopRandomPlay && NetworkUtils.isConnect(KTMusicApplication.mContext))
    {
      if (currentSong == null)
      {
        // 没有可播放的歌曲，更新播放条并停止
        if (playStartTime != -1)
        {
          UpdatePlayBarUtils.updateSongPlay(2, currentSong);
          MusicPlayerHelper.stopService();
        }
      }
      else
      {
        isReporting = true;
        try
        {
          // The earlier play is reported with flag false before the new song starts. The new song
          // is then reported with flag true.
          ReportHelper.reportPlayerAction(getApplicationContext(),
              KTMusicTvPlayer.reportStartTime,
              playStartTime, false, 2,
              PlayerManager.getInstance().getTabKey());
          MusicPlayerHelper.playSong(currentSong.songId);
          // 上报播放歌曲
          ReportHelper.reportPlayerAction(getApplicationContext(),
              KTMusicTvPlayer.reportStartTime,
              currentSong.songId, true, 2,
              PlayerManager.getInstance().getTabKey());

          // The song is added to native history as JSON, then the play bar is updated with state
          // 0.
          MusicTV.nativeAddToHistList(currentSong.toJsonString());
          UpdatePlayBarUtils.updateSongPlay(0, currentSong);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        // The flag is cleared after the try, so a failing play or report does not block later
        // calls.
        isReporting = false;
      }
    }
  }

  /**
   * Stopping random play also asks the fetch thread to stop and drops it. Passing false only
   * stores the flag and time and leaves any thread running.
   */
  public static void setRandomPlayStop(boolean stopRandom, long playstarttime)
  {
    stopRandomPlay = stopRandom;
    playStartTime = playstarttime;
    if (stopRandomPlay && randomPlayThread != null)
    {
      randomPlayThread.requestStop();
      randomPlayThread = null;
    }
  }

  /**
   * Registration errors are logged rather than thrown, so onCreate still completes.
   */
  private void registerStatusReceiver()
  {
    // 注册播放监听
    try
    {
      IntentFilter filter = new IntentFilter();
      filter.addAction(QQPlayerService.PLAYSTATE_CHANGED);
      filter.addAction(QQPlayerService.META_CHANGED);
      filter.addAction(QQPlayerService.PLAYBACK_COMPLETE);
      filter.addAction(QQPlayerService.SERVICE_PLAYSTART);
      filter.addAction(QQPlayerService.SERVICE_PLAY_ERROR);
      filter.addAction(QQPlayerService.SERVICE_PLAYERROR);
      filter.addAction(QQPlayerService.CONN_ERROR);
      filter.addAction(connectivityAction);
      registerReceiver(statusReceiver, new IntentFilter(filter));

    }
    catch (Exception e)
    {
      TVCommonLog.e(TAG, "iinitPlayer exception.e=" + e.getMessage());
    }
  }

  @Override
  public IBinder onBind(Intent intent)
  {
    // A new MusicPlayerBinder is built for each bind call.
    return new MusicPlayerBinder(this);
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    registerStatusReceiver();
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    unregisterReceiver(statusReceiver);
    // The fetch thread is stopped here only when stopRandomPlay is already set.
    if (stopRandomPlay && randomPlayThread != null)
    {
      randomPlayThread.requestStop();
      randomPlayThread = null;
    }
  }

  /**
   * 收到随机播放请求时启动列表获取线程
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    try
    {
      if (intent != null)
      {
        String sourceFromStr = intent.getStringExtra("from");
        String categoryName = intent.getStringExtra("name");
        String categoryId = intent.getStringExtra("id");
        String isRandomPlay = intent.getStringExtra("israndom");
        // Only an israndom extra equal to "1" starts a fetch; anything else is logged and ignored.
        if (!TextUtils.isEmpty(isRandomPlay) && isRandomPlay.equals("1"))
        {
          // A missing or non-numeric from extra throws here, and the catch below logs it without
          // starting anything.
          long sourceFrom = Long.parseLong(sourceFromStr);
          // A fetch still running for an earlier start is stopped, so only one fills the list.
          if (randomPlayThread != null)
          {
            randomPlayThread.requestStop();
          }
          // Random play always uses source type 1, which becomes the loader's sub type.
          randomPlayThread = new MusicListFetchThread(this, 1, sourceFrom,
              categoryId,
              categoryName);
          randomPlayThread.start();
        }
        else
        {
          TVCommonLog.i(TAG, " onStartCommand not random play ,return! random + "
              + isRandomPlay + ", str_category_id :" + categoryId +
              ", category_name:" + categoryName);
        }
      }
      else
      {

        TVCommonLog.i(TAG, " onStartCommand  random play intent is null ");
      }
    }
    catch (Exception e)
    {
      TVCommonLog.e(TAG, " onStartCommand error : " + e.getMessage());
    }
    // START_STICKY lets the system restart the service after it is killed, possibly with a null
    // intent, which the null branch above logs.
    return START_STICKY;
  }
}
