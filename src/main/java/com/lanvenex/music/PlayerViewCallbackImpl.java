package com.lanvenex.music;

import com.lanvenex.music.player.SongListCallback;

class PlayerViewCallbackImpl implements SongListCallback {
    final KTMusicTvPlayer player;

    PlayerViewCallbackImpl(KTMusicTvPlayer player) {
        this.player = player;
    }

    @Override
    public void onRightKey() {
    }

    @Override
    public void onLeftKey() {
        // The left key moves focus to the list button. The right key does nothing.
        player.listButton.requestFocus();
    }
}
