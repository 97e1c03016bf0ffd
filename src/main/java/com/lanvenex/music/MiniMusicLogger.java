/*
 * Passes debug, error and info logs from the LogInterface to TVCommonLog under the single tag
 * MiniMusic, with the caller's tag put in front of the message.
 */
package com.lanvenex.music;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.miniqqmusic.basic.log.LogInterface;

class MiniMusicLogger implements LogInterface {
    final KTMusicApplication application;

    MiniMusicLogger(KTMusicApplication application) {
        this.application = application;
    }

    @Override
    public void d(String tag, String message) {
        // Tag "Player" with message "start" is logged as "Player:start".
        TVCommonLog.d("MiniMusic", tag + ":" + message);
    }

    @Override
    public void e(String tag, String msg) {
        TVCommonLog.e("MiniMusic", tag + ":" + msg);
    }

    @Override
    public void i(String tag, String msg) {
        TVCommonLog.i("MiniMusic", tag + ":" + msg);
    }
}
