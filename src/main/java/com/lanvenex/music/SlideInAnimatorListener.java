package com.lanvenex.music;

import android.animation.Animator;
import android.view.View;

/**
 * The song list slides in over the lyrics: the list shows and the lyrics hide from the start, and
 * stay so at the end.
 */
class SlideInAnimatorListener implements Animator.AnimatorListener {
    final KTMusicTvPlayer player;

    SlideInAnimatorListener(KTMusicTvPlayer player) {
        this.player = player;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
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
