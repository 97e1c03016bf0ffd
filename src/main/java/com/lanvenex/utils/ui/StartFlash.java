/*
 * Inflates a layout into a cover view group and places it on a FrameLayout in one of three ways.
 * showBg adds a loading image spinning steadily, showGif returns an image view for the caller to
 * drive, and showSplash runs a bouncing three-dot splash. The dot splash drives itself: each 50 ms
 * scale animation's end listener calls startFlash again, and mRepeatCount picks the dot and the
 * phase of each step. The chain stops once closeSplash removes the cover and nulls mCoverView. The
 * constructor must match the show method; showSplash reads all three dot views, so it needs the
 * five-id constructor. mUIHandler is created during construction on the constructing thread's
 * looper.
 */
package com.lanvenex.utils.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class StartFlash {

	private ViewGroup mCoverView;
	private ImageView mLoadingImageGreen, mLoadingImageBlue,
			mLoadingImageYellow, mLoading;
	/**
	 * Counts scale steps and is never reset. Modulo 12 picks the dot and the margin tweak; modulo
	 * 4 picks the grow or shrink phase.
	 */
	int mRepeatCount = 0;
	Activity mactivity;

	public StartFlash(Activity activity, int layoutId) {
		this.mactivity = activity;
		mCoverView = (ViewGroup) View.inflate(this.mactivity, layoutId, null);
	}

	public StartFlash(Activity activity, int layoutId, int loadingId) {
		this.mactivity = activity;
		mCoverView = (ViewGroup) View.inflate(this.mactivity, layoutId, null);
		mLoading = (ImageView) mCoverView.findViewById(loadingId);
	}

	public StartFlash(Activity activity, int layoutId, int greenId,
			int blueId, int yellowId) {
		this.mactivity = activity;
		mCoverView = (ViewGroup) View.inflate(this.mactivity, layoutId, null);
		mLoadingImageGreen = (ImageView) mCoverView.findViewById(greenId);
		mLoadingImageBlue = (ImageView) mCoverView.findViewById(blueId);
		mLoadingImageYellow = (ImageView) mCoverView.findViewById(yellowId);
	}

	/**
	 * Turns a full circle about the view's centre every 720 ms at constant speed, repeating
	 * forever. Nothing happens if no loading view was given.
	 */
	private void startLoadingFlash() {
		RotateAnimation rotateAnimation = new RotateAnimation(0, 359,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(720);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		if (mLoading != null) {
			mLoading.startAnimation(rotateAnimation);
		}
	}

	/**
	 * Once the field is null, the next startFlash call does nothing, which ends the dot chain.
	 * closeSplash's delayed task then skips removal too.
	 */
	public void clearViewGroup(){
		this.mCoverView = null;
	}
	// 关闭开机动画
	public void closeSplash(final FrameLayout layout) {
		// The cover is removed after 1600 ms; the activity it covers stays. Nulling mCoverView
		// also makes the next startFlash call stop the dot chain.
		mUIHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The null check makes a second closeSplash call harmless: only the first delayed
				// run removes the cover.
				if (getViewGroup() != null) {
					layout.removeView(getViewGroup());
					clearViewGroup();
				}
			}
		}, 1600);
	}

	public ViewGroup getViewGroup() {
		return mCoverView;
	}

	public void showBg(FrameLayout layout) {
		layout.addView(getViewGroup());
		startLoadingFlash();
	}

	/**
	 * Returns the view found by gifId inside the cover. No animation is started here.
	 */
	public ImageView showGif(FrameLayout layout, int gifId) {
		layout.addView(getViewGroup());
		return (ImageView) mCoverView.findViewById(gifId);
	}

	/**
	 * Starts the dot chain from the current mRepeatCount, so a reused instance resumes mid-cycle.
	 */
	public void showSplash(FrameLayout layout) {
		layout.addView(getViewGroup());
		startFlash();
	}

	// 开机画面
	@SuppressLint("HandlerLeak")
	public Handler mUIHandler = new Handler();

	/**
	 * Each call performs one step. It adjusts a dot's margin, starts one scale animation on one
	 * dot, and advances the counter.
	 */
	public void startFlash() {
		if (mCoverView != null) {
			// 位置调整这里调整指的是放大之前的位置调整 每个DOT分配的动画次数 4*3
			switch (mRepeatCount % (4 * 3)) {
			// Step 1 follows the yellow dot's first grow and raises it with a bottom margin of 30%
			// of its height; for a height of 40 px that is 12 px. Step 3 resets it. Green uses
			// steps 5/7 and blue uses 9/11.
			case 1:
				LinearLayout.LayoutParams yl = (LinearLayout.LayoutParams) mLoadingImageYellow.getLayoutParams();
				float yly = mLoadingImageYellow.getHeight() * 0.3f;
				yl.bottomMargin = (int) yly;
				mLoadingImageYellow.setLayoutParams(yl);
				break;
			case 3:
				LinearLayout.LayoutParams yl2 = (LinearLayout.LayoutParams) mLoadingImageYellow.getLayoutParams();
				yl2.bottomMargin = 0;
				mLoadingImageYellow.setLayoutParams(yl2);
				break;
			case 5:
				LinearLayout.LayoutParams gl = (LinearLayout.LayoutParams) mLoadingImageGreen.getLayoutParams();
				float gly = mLoadingImageGreen.getHeight() * 0.3f;
				gl.bottomMargin = (int) gly;
				mLoadingImageGreen.setLayoutParams(gl);
				break;
			case 7:
				LinearLayout.LayoutParams gl2 = (LinearLayout.LayoutParams) mLoadingImageGreen.getLayoutParams();
				gl2.bottomMargin = 0;
				mLoadingImageGreen.setLayoutParams(gl2);
				break;
			case 9:
				LinearLayout.LayoutParams bl = (LinearLayout.LayoutParams) mLoadingImageBlue.getLayoutParams();
				float bly = mLoadingImageBlue.getHeight() * 0.3f;
				bl.bottomMargin = (int) bly;
				mLoadingImageBlue.setLayoutParams(bl);
				break;
			case 11:
				LinearLayout.LayoutParams bl2 = (LinearLayout.LayoutParams) mLoadingImageBlue.getLayoutParams();
				bl2.bottomMargin = 0;
				mLoadingImageBlue.setLayoutParams(bl2);
				break;
			default:
				break;
			}
			// Every remainder of the modulo 4 switch assigns it, so it is never null when used
			// below.
			ScaleAnimation mScaleAnimation = null;
			// 第一个点变大4次。。。。。。变小4次 第二个点变大4次为第一个点的第一轮 第一个点的第二轮和第二个点的第二轮时间正好吻合 所以第二个点的第一轮也调整为
			// 第一个点的第一轮，正好吻合第二轮的时间开销；所以总共用12 %4 来循环变大变小
			int x = 2, y = 1, mpz = 1;
			// Phase 0 grows the height anchored at the bottom, so the dot stretches upward. Phase
			// 1 shrinks it anchored at the top. Phase 2 grows it anchored at the top. Phase 3
			// shrinks it anchored at the bottom.
			switch (mRepeatCount % (4)) {
			case 0:// 放大
				mScaleAnimation = new ScaleAnimation(1, 1, 1, 1 + (mpz * 0.3f),
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, x - 1.0f);

				break;
			case 1:// 缩小
				mScaleAnimation = new ScaleAnimation(1, 1, 1 + (mpz * 0.3f), 1,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, y - 1.0f);
				break;
			case 2:// 放大
				mScaleAnimation = new ScaleAnimation(1, 1, 1, 1 + (mpz * 0.3f),
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, y - 1.0f);
				break;
			case 3:// 缩小
				mScaleAnimation = new ScaleAnimation(1, 1, 1 + (mpz * 0.3f), 1,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, x - 1.0f);
				break;

			default:
				break;
			}
			// 动画不回去
			mScaleAnimation.setFillEnabled(true);
			// fillAfter keeps the final scale after the animation ends, so the dot holds its shape
			// until its next step replaces the animation.
			mScaleAnimation.setFillAfter(true);
			// Each dot gets four steps of 50 ms, or 200 ms, and a full round of three dots takes
			// 600 ms.
			mScaleAnimation.setDuration(50);// 剩余200 flash 总时间除以一个flash的总次数
			mScaleAnimation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Recursion through the listener keeps the chain going. It ends only when
					// mCoverView becomes null.
					startFlash();
				}
			});
			// Steps 0-3 animate yellow, 4-7 green and 8-11 blue. For example, with a count of 17,
			// 17 % 12 = 5 gives green with its raised margin, and 17 % 4 = 1 gives a shrink
			// anchored at the top.
			switch (mRepeatCount % (4 * 3)) {
			case 0:
			case 1:
			case 2:
			case 3:
				mLoadingImageYellow.startAnimation(mScaleAnimation);
				break;
			case 4:
			case 5:
			case 6:
			case 7:
				mLoadingImageGreen.startAnimation(mScaleAnimation);
				break;
			case 8:
			case 9:
			case 10:
			case 11:
				mLoadingImageBlue.startAnimation(mScaleAnimation);
				break;
			default:
				break;
			}
			// The counter advances after the animation starts, so the next end callback performs
			// the following step.
			mRepeatCount++;
		}
	}

}
