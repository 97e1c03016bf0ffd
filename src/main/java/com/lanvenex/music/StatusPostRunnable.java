package com.lanvenex.music;

import android.os.Message;

class StatusPostRunnable implements Runnable {
    final KTMusicTvPlayer player;
    final int subType;

    StatusPostRunnable(KTMusicTvPlayer ktMusicTvPlayer, int subType) {
        player = ktMusicTvPlayer;
        this.subType = subType;
    }

    @Override
    public void run() {
        // The list is loaded first, then a bare 999 message with no arguments goes to the status
        // handler.
        player.loadMusicList(subType);
        Message msg = player.mStatusHandler.obtainMessage();
        msg.what = 999;
        player.mStatusHandler.sendMessage(msg);
    }
}
