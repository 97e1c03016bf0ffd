/*
 * Stores each view that gains focus in the player's prevFocusView; losing focus leaves it
 * unchanged.
 */
package com.lanvenex.music;

import android.view.View;

class PlayerFocusListener implements View.OnFocusChangeListener {
    final KTMusicTvPlayer player;

    PlayerFocusListener(KTMusicTvPlayer player) {
        this.player = player;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            player.prevFocusView = view;
        }
    }
}
