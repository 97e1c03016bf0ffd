/*
 * Bootstraps the music TV app when its process starts. onCreate stores the application context in
 * the static mContext, sets up daily logging and a default crash handler, then configures domains,
 * reporting and the TV app layer. It clears caches after a version change and starts audio-focus
 * and auto-close management. Remaining setup runs on a separate thread through KTMusicInitTask.
 * onTerminate closes the main screen when allowed and stops the player service.
 */
package com.lanvenex.music;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.music.helper.CacheCleaner;
import com.lanvenex.music.helper.DebugModeChecker;
import com.lanvenex.music.helper.DomainUtil;
import com.lanvenex.music.helper.PrefsManager;
import com.lanvenex.music.open.OpenActions;
import com.lanvenex.music.player.MusicPlayerHelper;
import com.lanvenex.music.player.service.MusicPlayerService;
import com.lanvenex.music.report.ReportHelper;
import com.lanvenex.tvapp.device.TvAppInitializer;
import com.lanvenex.tvapp.logging.DailyLogPaths;
import com.lanvenex.tvapp.manager.AudioFocusManager;
import com.lanvenex.tvapp.manager.AutoCloseManager;
import com.lanvenex.utils.exception.ExceptionHandler;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.upgrade2.UpgradeRequestUrl;
import com.lanvenex.utils.upgrade2.UpgradeRequestUrl.SERVER_ENV;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.miniqqmusic.MiniQQMusic;
import com.tencent.miniqqmusic.basic.audio.UrlPlayerType;
import com.tencent.miniqqmusic.basic.controller.MiniQQMusicConfig;
import com.tencent.stat.StatService;

import org.cocos2dx.lib.Cocos2dxHelper;

public class KTMusicApplication extends Application {
    /**
     * Stays null until onCreate sets it, so initLog and initDomain, which read it, must run after
     * that assignment.
     */
    public static Context mContext = null;
    static String logTag = "KTMusicApplication";
    /**
     * Stays -1 until onCreate runs, so a getDuration call made earlier returns the current epoch
     * time plus one rather than an elapsed time.
     */
    public static long startTime=-1;


    private void initLog() {

        // Logs go to a per-day path, and the debug flag is read from config.
        TVCommonLog.initLog(DailyLogPaths.getDailyLogPath(mContext), "QQMusic", DebugModeChecker.isDebugFromConfig(mContext));
    }

    private void initTvApp(Context context) {

        TvAppInitializer.initWithContext(context);
    }

    private void initDomain() {
        TVCommonLog.i(logTag, "initDomain.");
        DomainUtil.init(mContext);
        // The server environment is fixed to the release ordinal before the upgrade domain is set.
        UpgradeRequestUrl.mSverEnv = SERVER_ENV.SERVER_ENV_RELEASE.ordinal();
        ReportHelper.initMtaReport(mContext);
        // Reads the common host, so DomainUtil.init above must come first.
        UpgradeRequestUrl.setDomain(DomainUtil.getCommonHost());
        TVCommonLog.d(logTag, "UpgradeRequestUrl ." + UpgradeRequestUrl.getDomain());
    }


    final void initCrashReport() {

        StatService.trackCustomEvent(mContext, "onCreate", "");
		/*初始化*/
        CrashReport.setLogAble(true, false);
        CrashReport.setServerURL(DomainUtil.getMonitorUrl());
        CrashReport.initCrashReport(mContext);
        // The private "tomb" directory is passed to the native crash reporter as its output
        // folder.
        String dir = mContext.getDir("tomb", Context.MODE_PRIVATE).getAbsolutePath();
        CrashReport.initNativeCrashReport(mContext, dir, true);
    }

    final void initMiniQQMusic() {

        String host = DomainUtil.getProxyHost();
        // An empty or null host keeps the library's default vkey host.
        if (!TextUtils.isEmpty(host)) {
            TVCommonLog.d(logTag, "iniMiniQQMusic.host=" + host);
            MiniQQMusicConfig.setVKeyHost(host);
        }

        // Only the exact value "CH" turns the proxy off; any other value turns it on.
        if (Cocos2dxHelper.getPt().equals("CH")) {
            MiniQQMusicConfig.USE_PROXY = false;
        } else {
            MiniQQMusicConfig.USE_PROXY = true;
        }

        TVCommonLog.i(logTag, "iniMiniQQMusic. USE_PROXY : " + MiniQQMusicConfig.USE_PROXY);

        // 启动后台服务
        startService(new Intent(getApplicationContext(), MusicPlayerService.class));
        // 初始化MiniQQMusic
        MiniQQMusic.getMiniQQMusic().setIsRequestAudioFocus(false);

        MiniQQMusic.getMiniQQMusic().onAppStart(getApplicationContext());
        MiniQQMusic.setSongInfoUrlRate(2, 0);
        // 设置播放器的类型
        MiniQQMusic.getMiniQQMusic().setUrlPlayerType(UrlPlayerType.USE_URL_PLAYER);
        MiniQQMusic.addLogInterface(new MiniMusicLogger(this));
    }

    /**
     * Gives elapsed milliseconds since onCreate began; for example, a start of 1000 and a current
     * time of 1350 give 350.
     */
    public static long getDuration() {
        return System.currentTimeMillis()-startTime;
    }

    /**
     * 初始化其他
     */
    public void initOther(){
    }
    @Override
    public void onCreate() {
        // Recorded before super.onCreate, so the timing logged at the end covers the whole method.
        startTime=System.currentTimeMillis();
        super.onCreate();

        mContext = getApplicationContext();
        Cocos2dxHelper.setContext(mContext);
        initLog();
        // Installed after initLog, so crash output shares the same daily log path.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(mContext, DailyLogPaths.getDailyLogPath(mContext), "QQMusic"));
        initDomain();
        initTvApp(mContext);
        // Saving the version first means the cache is cleared once per version change, not on
        // every launch.
        if (!PrefsManager.getInstance().isVersionCurrent()) {// 缓存清理，版本更新后清除历史缓存
            PrefsManager.getInstance().saveVersionCode();
            CacheCleaner.clearCache();
        }
        AudioFocusManager.getInstance().init(mContext);
        AudioFocusManager.getInstance().start();
        AutoCloseManager.getInstance().init(this);
        //这个地方将初始化的任务放到不同的线程里面去执行。
        new Thread(new KTMusicInitTask(this)).start();
        TVCommonLog.i(logTag, " KTMusicApplication "+" COUNT_TIME init onCreate "+ getDuration());
    }

    @Override
    public void onTerminate() {
        TVCommonLog.i(logTag, "onTerminate");
        try {
            // The main screen is finished only if it exists, the app is not already terminating
            // and no video was launched.
            if (MusicTV.getInstance() != null) {
                if (!MusicTV.hasTerminateApp) {
                    if (!OpenActions.videoLaunched) {
                        MusicTV.getInstance().finish();
                    }
                }
            }
            // Both stop calls sit inside the try, so a failure is logged and super.onTerminate
            // still runs.
            MusicPlayerHelper.stopService();
            stopService(new Intent(getApplicationContext(), MusicPlayerService.class));
        } catch (Exception e) {
            TVCommonLog.e(logTag, "onTerminate error :" + e.getMessage());
        }
        super.onTerminate();
    }

}
