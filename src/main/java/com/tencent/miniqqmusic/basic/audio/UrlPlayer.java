/*
 * Plays a song streamed over HTTP through Android's MediaPlayer, building the stream URL from a
 * key held by the key manager and moving to backup hosts on I/O errors. The constructor picks a
 * network-dependent URL and the first host. onPrepare then either prepares asynchronously at once
 * or, while no key is ready and the song's mid does not validate, registers for the key and arms a
 * timeout, and prepares again once the key arrives. State lives in the inherited mPlayState code
 * and changes are reported through notifyEvent; the static VKeyIsNeed flag is shared by every
 * instance and decides whether a key-free URL is used. The two onStop methods unregister the key
 * listener, cancel the timer and release the player on a background thread.
 */
package com.tencent.miniqqmusic.basic.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import com.tencent.miniqqmusic.basic.controller.MiniQQMusicConfig;
import com.tencent.miniqqmusic.basic.log.MusicLog;
import com.tencent.miniqqmusic.basic.net.ApnManager;
import com.tencent.miniqqmusic.basic.pojo.SongInfo;
import com.tencent.miniqqmusic.basic.proxy.MiniQQMusicMediaServer;
import com.tencent.miniqqmusic.basic.proxy.ProxyDownloaderListener;
import com.tencent.miniqqmusic.basic.util.Util;
import com.tencent.miniqqmusic.basic.vkey.UpdateVKeyInterface;
import com.tencent.miniqqmusic.basic.vkey.VKeyManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UrlPlayer extends APlayer
{
  public static final String TAG = "UrlPlayer";

  private static final String[] WHITE_LIST = { "samsung SM-N9002", "samsung SM-N9006", "samsung SM-N9009", "samsung SM-N9008", "samsung SM-N9005", "HTC T528w", "Xiaomi MI 3", "samsung GT-I9508V", "samsung SM-G7108V", "samsung SM-N7508V", "samsung SM-G3858", "samsung GT-I9308I", "samsung SM-G9008V", "samsung SM-G7108U", "samsung GT-I9508V", "samsung SM-G3588V", "samsung SM-T2558", "samsung SM-N9009V" };
  private static final String BUFFER_NAME = "QQPlayerbuffer";

  private String mPlayName;
  private String mPlayUri;
  private String mTempFilePath;
  protected static final int ADJUST_TIME = 3000;

  private long mDurationTime;
  private long mCurrTime;
  private long mTotalLength;
  private int bufferPercent;

  public volatile boolean NeedDoPrepare = true;
  private boolean mBufferLackPause = false;
  private boolean mNeedReplay = false;
  private boolean mLowBitRateUrl = false;
  private boolean isWifiUrl;

  private String mType = "";

  public static boolean VKeyIsNeed = true;

  protected long beforePrepare = 0L;

  /**
   * Queue of hosts still to try, consumed from the front: the constructor takes one as host and
   * each retried I/O error takes the next, so with no extra servers there is exactly one retry
   * left.
   */
  private ArrayList<String> mBackupHost = new ArrayList<String>() {
    {
      add("http://ws.stream.qqmusic.qq.com/");

      add("http://cc.stream.qqmusic.qq.com/");
    }
  };

  /**
   * Prefix that getDownloadUrl puts before the song's file name; replaced whenever a backup host
   * is taken.
   */
  private String host = "http://ws.stream.qqmusic.qq.com/";
  private long VKEY_CHECK_TIME = 10000L;
  private Timer timer = new Timer();

  /**
   * Runs on the timer thread, so it posts to the main-thread handler rather than calling
   * notifyEvent directly; it reports a connection error only if the key is still not ready when
   * the delay ends.
   */
  private TimerTask mVKeyCheckTimerTask = new TimerTask() {
    @Override
    public void run() {
      MusicLog.d("UrlPlayer", "Vkey check.");
      if (VKeyManager.sharedInstance().isVKeyReady())
        return;
      MusicLog.e("UrlPlayer", "Vkey timeout!");

      mMainThreadHandler.sendEmptyMessage(MSG_SEND_CONN_ERROR_BROADCAST);
    }
  };
  private static final int MSG_SEND_CONN_ERROR_BROADCAST = 99;
  /**
   * Bound to the main looper so the timeout's error event reaches the listener on the UI thread.
   */
  private Handler mMainThreadHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
      case MSG_SEND_CONN_ERROR_BROADCAST:
        notifyEvent(7, -101);
      }
    }
  };
  private UpdateVKeyInterface mUpdateVKeyListener;
  private MediaPlayer.OnErrorListener mErrorListenerForUrlPlayer;

  public UrlPlayer(Context context, SongInfo song, PlayerListener listener) {
    super(context, song, listener);

    this.mUpdateVKeyListener = new UpdateVKeyInterface() {
	      // On success the listener stays registered; only onStop removes it.
	      public void updateVKeyFinished(int ret, String vkey) {
	        if (ret == 0)
	        {
	          // Server lists are appended only when they hold more than two entries, as in the
	          // constructor, but here without a duplicate check.
	          if ((!MiniQQMusicConfig.USE_PROXY) && (VKeyManager.sharedInstance().mExpressInfo != null)) {
	            ArrayList<String> servers = VKeyManager.sharedInstance().mExpressInfo.mServers;
	            if ((servers != null) && (servers.size() > 2)) {
	              for (String server : servers) {
	                MusicLog.i("QMSDK", "When initiate urlplayer mBackupHost add :" + server);
	                UrlPlayer.this.mBackupHost.add(server);
	              }
	            }
	          }

	          UrlPlayer.VKeyIsNeed = true;
	          // The key is now ready, so this call takes the immediate prepare path instead of
	          // waiting again.
	          UrlPlayer.this.onPrepare();
	        } else {
	          // A failed key fetch ends this attempt with event 7 and detaches the listener so
	          // later key updates do not restart playback.
	          UrlPlayer.this.notifyEvent(7, -105);

	          VKeyManager.sharedInstance().removeUpdateVKeyListener(this);

	          // A null key clears the shared flag, so a later prepare of a song whose mid
	          // validates uses the key-free URL.
	          if (vkey == null)
	            UrlPlayer.VKeyIsNeed = false;
	        }
	      }
	    };

    this.mErrorListenerForUrlPlayer = new MediaPlayer.OnErrorListener() {
	      public boolean onError(MediaPlayer mediaplayer, int what, int extra) {
	        // State 6 marks the error; a successful retry below overwrites it through onPrepare.
	        UrlPlayer.this.mPlayState = 6;
	        MusicLog.e("UrlPlayer:onError::", "APlayer onError. what : " + what + " ; extra : " + extra);
	        switch (what) {
	        case MediaPlayer.MEDIA_ERROR_UNKNOWN:
	          // Only these two I/O-level extras switch host.
	          // Type 8 songs and proxy mode never retry, because neither builds its URL from host.
	          if ((extra == -1005) || (extra == MediaPlayer.MEDIA_ERROR_IO)) {
	            if ((UrlPlayer.this.mBackupHost.size() > 0) && (UrlPlayer.this.mSongInfo.getType() != 8) && (!MiniQQMusicConfig.USE_PROXY))
	            {
	              UrlPlayer.this.host = UrlPlayer.this.mBackupHost.remove(0);

	              // Stopping first keeps the old stream from playing while onPrepare resets the
	              // same player.
	              if (UrlPlayer.this.mPlayer.isPlaying()) {
	                UrlPlayer.this.mPlayer.stop();
	              }
	              UrlPlayer.this.onPrepare();
	              // Returning false makes MediaPlayer call the completion listener afterwards;
	              // onPrepare has already set state 7 by then, so that listener does nothing and
	              // the retry is not reported as the song ending.
	              return false;
	            } else {
	              UrlPlayer.this.notifyEvent(7, -101);
	              return false;
	            }
	          }
	          break;
	        // A play error like any other.
	        case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
	          break;
	        }
	        // Every other error, including server-died and unknown errors with other extras, is
	        // reported as a play error with event 2.
	        UrlPlayer.this.notifyEvent(2, -1);
	        return false;
	      }
	    };

    // The network type is read once here, so a network change during playback does not switch
    // between the Wi-Fi and low-rate URL.
    this.isWifiUrl = ApnManager.isWifiNetWork(context);

    String dlUrl = null;

    if (this.isWifiUrl) {
      this.mLowBitRateUrl = false;
      dlUrl = song.getWifiUrl();
    }
    else
    {
      this.mLowBitRateUrl = true;
      dlUrl = song.getWapLowRateUrl();
    }

    this.mPlayName = Util.getDownloadSongName(song.getId());

    // For a URL ending in song.m4a?x=1, the substring from the last dot is .m4a?x=1 and the query
    // cut leaves .m4a; with no dot the type stays empty.
    int sign = dlUrl.lastIndexOf(".");
    if (sign > 0) {
      this.mType = dlUrl.substring(sign);
      int t = this.mType.indexOf("?");
      if (t > 1) {
        this.mType = this.mType.substring(0, t);
      }
    }
    this.mPlayUri = dlUrl;

    if (!MiniQQMusicConfig.USE_PROXY) {
      if (VKeyManager.sharedInstance().mExpressInfo != null) {
        ArrayList<String> servers = VKeyManager.sharedInstance().mExpressInfo.mServers;
        if ((servers != null) && (servers.size() > 2)) {
          for (String server : servers) {
            if (!this.mBackupHost.contains(server)) {
              MusicLog.i("QMSDK", "When vkey prepared urlplayer mBackupHost add :" + server);
              this.mBackupHost.add(server);
            }

          }

        }

      }

      // In proxy mode host is left at its initial value, since the proxy supplies the URL.
      this.host = this.mBackupHost.remove(0);
    }
  }

  @SuppressLint({"NewApi"})
  public boolean onPrepare()
  {
    MusicLog.i("MINIQQMUSIC_TIMESTAMP", "onPrepare: " + MiniQQMusicConfig.getTimeElapse());

    MiniQQMusicMediaServer.getInstance().setDownloaderListener(this.mProxyDownloaderListener);
    MusicLog.i("QMSDK", "player onPrepare");

    // A validating mid allows playback without a key; the flag is then cleared so the URL is
    // rebuilt without one below.
    if ((VKeyManager.sharedInstance().isVKeyReady()) || (this.mSongInfo.isMidValidate())) {
      MusicLog.i("MINIQQMUSIC_TIMESTAMP", "vkey is ready: " + MiniQQMusicConfig.getTimeElapse());
      if ((this.mSongInfo.isMidValidate()) && (!VKeyManager.sharedInstance().isVKeyReady())) {
        VKeyIsNeed = false;
      }

      boolean ret = true;
      MediaPlayer tmpPlayer = this.mPlayer;
      this.mPlayState = 4;
      // State 4 plus an event tells the listener that preparation is under way; onPrepared reports
      // again when playback starts.
      notifyEvent(4, -1);
      if (tmpPlayer != null)
        try {
          this.beforePrepare = System.currentTimeMillis();
          tmpPlayer.reset();
          MusicLog.i("UrlPlayer", "UrlPlayer get play url:" + this.mPlayUri);
          // The referer comes from the URL as it stands before rewriting, so after a host switch
          // it names the previous host.
          String refererHost = Util.getHost(this.mPlayUri);
          String referer;
          if (refererHost.startsWith("http://"))
            referer = refererHost;
          else {
            referer = "http://" + refererHost;
          }

          Map headers = new HashMap();
          headers.put("Cookie", "qqmusic_fromtag=2");
          headers.put("Referer", referer);

          // Type 8 songs keep their given URL; all others are rebuilt on the current host with the
          // key and guid, which is also how a retry moves to the next host.
          if (this.mSongInfo.getType() != 8) {
            this.mPlayUri = getDownloadUrl(this.mPlayUri, VKeyManager.sharedInstance().getVKey(), VKeyManager.sharedInstance().getGuid());
          }

          if ((!VKeyIsNeed) && (this.mSongInfo.isMidValidate())) {
            this.mPlayUri = getFreeVKeyDownloadUrl(this.mPlayUri);
          }

          // If the proxy returns null the direct URL is kept.
          if (MiniQQMusicConfig.USE_PROXY) {
            String url = MiniQQMusicMediaServer.getInstance().getProxyUrl(this.mPlayUri, this.mSongInfo.getType());
            if (url != null) {
              this.mPlayUri = url;
            }

          }

          MusicLog.i("UrlPlayer", "UrlPlayer get play url:" + this.mPlayUri);
          try {
            // The header-taking overload is public from API 14; older versions reach it by
            // reflection and fall back to the plain URL, which sends no cookie or referer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
              tmpPlayer.setDataSource(this.mContext, Uri.parse(this.mPlayUri), headers);
            else
              try {
                Method setDataSourceMethod = tmpPlayer.getClass().getMethod("setDataSource", new Class[] { Context.class, Uri.class, Map.class });

                setDataSourceMethod.invoke(tmpPlayer, new Object[] { this.mContext, Uri.parse(this.mPlayUri), headers });
              } catch (Exception e) {
                e.printStackTrace();

                tmpPlayer.setDataSource(this.mPlayUri);
              }
          }
          catch (Throwable ex) {
            MusicLog.e("UrlPlayer", "setDataSource(): " + ex);
          }

          tmpPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
          // A start failure is only logged, yet the player is still marked initialized and in
          // state 0.
          tmpPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
	            public void onPrepared(MediaPlayer mp) {
	              if (mp != null) {
	                try {
	                  MusicLog.i("MINIQQMUSIC_TIMESTAMP", "start: " + MiniQQMusicConfig.getTimeElapse());
	                  mp.start();
	                }
	                catch (IllegalStateException e) {
	                  MusicLog.e("UrlPlayer", e.getMessage());
	                }
	                UrlPlayer.this.mIsInitialized = true;
	                UrlPlayer.this.mPlayState = 0;
	                UrlPlayer.this.notifyEvent(4, -1);
	              }
	            }
	          });
          tmpPlayer.setOnCompletionListener(this.mCompletionListener);
          // The last reported percentage is kept for getBufferPercent.
          tmpPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
	            public void onBufferingUpdate(MediaPlayer mediaplayer, int percent) {
	              UrlPlayer.this.bufferPercent = percent;
	            }
	          });
          tmpPlayer.setOnErrorListener(this.mErrorListenerForUrlPlayer);

          // PARTIAL_WAKE_LOCK needs the WAKE_LOCK permission.
          tmpPlayer.setWakeMode(this.mContext, PowerManager.PARTIAL_WAKE_LOCK);
          tmpPlayer.prepareAsync();
          // State 7 lasts until onPrepared sets 0; while it holds, completion callbacks are
          // ignored.
          this.mPlayState = 7;
        } catch (Throwable e) {
          MusicLog.e("onPrepare(): ", e);
          ret = false;
        }
      // False only when a step above threw; the waiting path below always returns true.
      return ret;
    }

    MusicLog.i("MINIQQMUSIC_TIMESTAMP", "vkey is not ready: " + MiniQQMusicConfig.getTimeElapse());
    // Registering here means updateVKeyFinished calls onPrepare again when the key arrives.
    VKeyManager.sharedInstance().addUpdateVKeyListener(this.mUpdateVKeyListener);
    this.mPlayState = 4;
    notifyEvent(4, -1);
    // A TimerTask can be scheduled only once, so each wait gets a new one that runs the check, on a
    // new timer in place of the last (a stop cancels it).
    this.timer.cancel();
    this.timer = new Timer();
    this.timer.schedule(new TimerTask() {
      public void run() {
        mVKeyCheckTimerTask.run();
      }
    }, this.VKEY_CHECK_TIME);
    return true;
  }

  /**
   * Keeps only the last path segment without its query and puts it on the current host. Example:
   * a/b.m4a?x=1 has its last slash at 1 and its question mark at 7, so the name is b.m4a and the
   * result is host + b.m4a?vkey=K&guid=G&fromtag=2.
   */
  private String getDownloadUrl(String originUrl, String vkey, String guid)
  {
    StringBuffer finalUrl = new StringBuffer();
    finalUrl.append(this.host);

    String songName = "";
    // When a slash sits after the question mark, the whole tail after the last slash is used
    // instead.
    if ((originUrl.contains("?")) && (originUrl.lastIndexOf("/") + 1 < originUrl.indexOf("?"))) {
      songName = originUrl.substring(originUrl.lastIndexOf("/") + 1, originUrl.indexOf("?"));
    }
    else songName = originUrl.substring(originUrl.lastIndexOf("/") + 1);

    finalUrl.append(songName);
    finalUrl.append("?vkey=");
    finalUrl.append(vkey);
    finalUrl.append("&guid=");
    finalUrl.append(guid);
    finalUrl.append("&fromtag=2");

    return finalUrl.toString();
  }

  /**
   * The URL is built from the song's mid alone on a fixed host; originUrl is returned only if
   * building it throws.
   */
  private String getFreeVKeyDownloadUrl(String originUrl)
  {
    try
    {
      StringBuffer finalUrl = new StringBuffer();

      finalUrl.append("http://ws.stream.qqmusic.qq.com/");
      String songName = getFileNameByMid(this.mSongInfo.getMid(), 0);
      finalUrl.append(songName);
      finalUrl.append("?fromtag=2");
      return finalUrl.toString();
    } catch (Throwable t) {
      MusicLog.e("UrlPlayer", t);
    }return originUrl;
  }

  /**
   * Only type 0 is requested here, giving C100 + mid + .m4a; an unlisted type gives the bare mid
   * followed by a dot.
   */
  private static String getFileNameByMid(String mid, int songType)
  {
    StringBuffer sbFilename = new StringBuffer();
    String tempMid = mid;
    String fileExt = "";
    switch (songType) {
    case 0:
      tempMid = "C100" + tempMid;
      fileExt = "m4a";
      break;
    case 1:
      tempMid = "C200" + tempMid;
      fileExt = "m4a";
      break;
    case 2:
      tempMid = "C400" + tempMid;
      fileExt = "m4a";
      break;
    case 3:
      tempMid = "M500" + tempMid;
      fileExt = "mp3";
      break;
    case 4:
      tempMid = "O600" + tempMid;
      fileExt = "ogg";
      break;
    case 5:
      tempMid = "C600" + tempMid;
      fileExt = "m4a";
    }

    sbFilename.append(tempMid);
    sbFilename.append(".");
    sbFilename.append(fileExt);
    return sbFilename.toString();
  }

  /**
   * Returns the requested position whenever a player exists, even when the seek failed and
   * playback was restarted from the beginning; returns 0 with no player.
   */
  public long seek(int pos) {
    long ret = 0L;
    if (this.mPlayer != null) {
      try {
        this.mPlayer.seekTo(pos);
      } catch (Throwable t) {
        t.printStackTrace();
        onStop();
        onPrepare();
      }
      ret = pos;
    }
    return ret;
  }

  /**
   * Releases the player on a new thread but keeps the reference, unlike onStop(boolean), which
   * also clears it.
   */
  protected void onStop() {
    VKeyManager.sharedInstance().removeUpdateVKeyListener(this.mUpdateVKeyListener);
    this.timer.cancel();
    this.mPlayState = 2;
    if (this.mPlayer != null) {
      try {
        this.mPlayer.stop();
      } catch (Exception e) {
        MusicLog.e("UrlPlayer", e);
      }
      finally {
        try {
          new Thread(new Runnable() {
            public void run() {
              MusicLog.i("UrlPlayer", "try player release: " + Thread.currentThread().getName());
              if (UrlPlayer.this.mPlayer != null)
                try
                {
                  UrlPlayer.this.mPlayer.release();
                } catch (Exception e) {
                  MusicLog.e("UrlPlayer", e);
                }
            }
          }).start();
        } catch (Exception e2) {
          MusicLog.e("UrlPlayer", e2);
        }
      }
    }
  }

  /**
   * A fixed value of 100 regardless of how much has been buffered.
   */
  public long getBufferLen()
  {
    return 100L;
  }

  /**
   * Resuming before preparation finishes cannot start the player; state 5 records the request, and
   * isPlaying counts it as playing.
   */
  public void onResume() {
    if (this.mPlayer != null) {
      if (this.mIsInitialized) {
        this.mPlayer.start();
        this.mPlayState = 0;
      }
      else {
        this.mPlayState = 5;
      }
      notifyEvent(4, -1);
    }
  }

  public void onPlay() {
    if ((this.mPlayer != null) && (this.mIsInitialized)) {
      this.mPlayer.start();
      this.mPlayState = 0;
      notifyEvent(4, -1);
    }
  }

  /**
   * The event is sent even when the player is not yet initialized and the state is unchanged.
   */
  public void onPause() {
    if (this.mPlayer != null) {
      if (this.mIsInitialized) {
        this.mPlayer.pause();
        this.mPlayState = 1;
      }
      notifyEvent(4, -1);
    }
  }

	/**
	 * Stops only if playing, then releases and clears the player, timing fields and context on a
	 * background thread, so right after return mPlayer may still be non-null.
	 */
	public void onStop(boolean complete) {
		VKeyManager.sharedInstance().removeUpdateVKeyListener(this.mUpdateVKeyListener);
		this.timer.cancel();
		this.mPlayState = 2;
		if (this.mPlayer != null) {
			try {
				if (this.mPlayer.isPlaying()) {
					this.mPlayer.stop();
				}
			} catch (Throwable e) {
				MusicLog.e("UrlPlayer", e);
			}

			try {
				new Thread(new Runnable() {

					public void run() {

						MusicLog.i("UrlPlayer", "try player release: " + Thread.currentThread().getName());
						if (mPlayer != null) {
							try {
								mPlayer.release();
							} catch (Exception e) {
								MusicLog.e("UrlPlayer", e);
							}
						}
						mPlayer = null;
						mIsInitialized = false;
						mDurationTime = 0;
						mCurrTime = 0;
						mTotalLength = 0;
						mContext = null;
					}
				}).start();
			} catch (Throwable e) {
				MusicLog.e("UrlPlayer", e);
			}
		} else {
			MusicLog.e("UrlPlayer", "mPlayer is null!!!");
		}

		// The completion path passes true and sends its own event 1, so only a user stop reports
		// event 4 here.
		if (!complete)
			notifyEvent(4, -1);
	}

  /**
   * MediaPlayer does not allow duration or position queries in every state, so both return 0
   * unless the player is initialized and in state 0 or 1.
   */
  public long getDuration()
  {
    return (this.mIsInitialized) && (this.mPlayer != null) && (isStateLegal()) ? this.mPlayer.getDuration() : 0L;
  }

  public long getCurrTime()
  {
    return (this.mIsInitialized) && (this.mPlayer != null) && (isStateLegal()) ? this.mPlayer.getCurrentPosition() : 0L;
  }

  public long getTotalLen()
  {
    return getDuration();
  }

  /**
   * Preparing (4) and pending-resume (5) states count as playing, while state 7 after prepareAsync
   * does not.
   */
  public boolean isPlaying()
  {
    return (this.mPlayState == 0) || (this.mPlayState == 4) || (this.mPlayState == 5); 
  }

  public boolean isLowBitRateSong()
  {
    return this.mLowBitRateUrl;
  }

  /**
   * Gives 0% until the first buffering update, and 42% after an update of 42.
   */
  public String getBufferPercent() {
    return this.bufferPercent + "%";
  }
  public boolean isStateLegal() {
    return (this.mPlayState == 0) || (this.mPlayState == 1);
  }

  /**
   * onPrepare installs this on the shared media server, so callbacks go to whichever player
   * prepared last; the URL checks below ignore events for other streams.
   */
  public ProxyDownloaderListener mProxyDownloaderListener = new ProxyDownloaderListener() {
	      public void onProxyDownloaderStart(String url, String md5) {
	      }

	      public void onProxyDownloaderFailed(String url, String cachedFilePath)
	      {
	      }

	      // The file is cached only when the download matches the current play URL and the file
	      // exists.
	      public void onProxyDownloaderSucceed(String url, String cachedFilePath)
	      {
	        MusicLog.i("MINIQQMUSIC_TIMESTAMP", "download callback begin: " + MiniQQMusicConfig.getTimeElapse());

	        if ((url != null) && (url.equals(UrlPlayer.this.mPlayUri)) && 
	          (new File(cachedFilePath)).exists()) {
	          CacheSongManager.getInstance().save(new File(cachedFilePath), UrlPlayer.this.mSongInfo);
	        }
	        MusicLog.i("MINIQQMUSIC_TIMESTAMP", "download callback end: " + MiniQQMusicConfig.getTimeElapse());
	      }

	      public void onProxyDownloaderEnd(String url, String md5)
	      {
	      }

	      public void onSDcardError(String url)
	      {
	        // A storage error is reported as play error -107 only for the stream this player is
	        // using.
	        if ((url != null) && (url.equals(UrlPlayer.this.mPlayUri))) {
	          UrlPlayer.this.notifyEvent(2, -107);
	          MusicLog.i("QMSDK", "player error :-107");
	        }
	      }

	      // After a 403 the shared flag is cleared, so the next prepare of a song whose mid
	      // validates uses the key-free URL.
	      public void onMeet403() {
	        UrlPlayer.VKeyIsNeed = false;
	      }
    };

	private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer player) {
			// State 7 means a new preparation is in progress, as after an error retry, so that
			// completion is not treated as the end of the song.
			if (mPlayState != 7) {
				MusicLog.i("QMSDK", "onCompletion");
				UrlPlayer.this.onStop(true);
				UrlPlayer.this.notifyEvent(1, -1);
			}
		}
	};
}
