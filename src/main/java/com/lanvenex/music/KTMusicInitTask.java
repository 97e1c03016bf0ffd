/*
 * Runnable that performs two initialization calls on the application object, first the crash
 * report and then the music setup, and then logs the elapsed start-up time.
 */
package com.lanvenex.music;

import com.lanvenex.utils.log.TVCommonLog;

class KTMusicInitTask implements Runnable {
    final KTMusicApplication app;
    
    KTMusicInitTask(KTMusicApplication application) {
        app = application;
    }
    
    @Override
    public void run() {
        app.initCrashReport();
        app.initMiniQQMusic();
        TVCommonLog.i(KTMusicApplication.logTag,  " KTMusicApplication COUNT_TIME init thread " + KTMusicApplication.getDuration());
    }
}
