package com.lanvenex.music;

import android.os.Message;

class StatusPostRunnable implements Runnable {
    final KTMusicTvPlayer player;
    final int statusCode;

    StatusPostRunnable(KTMusicTvPlayer ktMusicTvPlayer, int status) {
        player = ktMusicTvPlayer;
        statusCode = status;
    }

    @Override
    public void run() {
        // The list is loaded first, then a bare 999 message with no arguments goes to the status
        // handler.
        player.loadMusicList(statusCode);
        Message mVar = player.mStatusHandler.obtainMessage();
        mVar.what = 999;
        player.mStatusHandler.sendMessage(mVar);
    }
}
