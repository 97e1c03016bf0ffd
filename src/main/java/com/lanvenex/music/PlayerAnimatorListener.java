/*
 * Swaps the player's lyric view and song list around an animation. The list shows and the lyrics
 * hide while it runs, and the reverse holds when it ends; cancel and repeat do nothing.
 */
package com.lanvenex.music;

import android.animation.Animator;
import android.view.View;

class PlayerAnimatorListener implements Animator.AnimatorListener {
    final KTMusicTvPlayer player;

    PlayerAnimatorListener(KTMusicTvPlayer player) {
        this.player = player;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        player.lyricView.setVisibility(View.VISIBLE);
        player.songList.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
        player.lyricView.setVisibility(View.INVISIBLE);
        player.songList.setVisibility(View.VISIBLE);
    }
}
