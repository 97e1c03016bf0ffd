package com.lanvenex.music;

import com.lanvenex.music.player.SongListCallback;

class PlayerViewCallbackImpl implements SongListCallback {
    final KTMusicTvPlayer player;

    PlayerViewCallbackImpl(KTMusicTvPlayer player) {
        this.player = player;
    }

    @Override
    public void onPlayStart() {
    }

    @Override
    public void onPlayStop() {
        // When playback stops, focus moves to the list button. Start does nothing.
        player.listButton.requestFocus();
    }
}
