/*
 * Draws one line of text after an optional icon and moves it left by scrolling the view's content.
 * A main-thread handler runs scroll every DELAY ms, and each run adds STEP pixels to offset. Once
 * the text has passed the left edge, offset jumps back to minus the width, so the text comes in
 * again from the right, and the callback gets the pass count. startMarquee resets the count and
 * the position; stopMarquee and resumeMarquee only stop or restart the ticks.
 */
package com.lanvenex.statusbarbase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A message with its icon that scrolls in from the right and out to the left, over and over until
 * stopped.
 */
public class MsgMarqueeView extends View {
	private static final int STEP = 3;
	private static final int DELAY = 30;
	private static final int GAP = 6;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String text = "";
	private Drawable icon = null;
	private MarqueeCallback callback;
	private boolean running = false;
	private int times = 0;
	private int offset = 0;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			scroll();
		}
	};

	public MsgMarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	public void startMarquee(String text, int iconRes, MarqueeCallback callback) {
		stopMarquee();
		this.callback = callback;
		times = 0;
		// Starting at minus the width puts the content just past the right edge.
		offset = -getWidth();
		icon = iconRes == 0 ? null : getContext().getDrawable(iconRes);
		requestLayout();
		setText(text);
		resumeMarquee();
	}

	public boolean isRunning() {
		return running;
	}

	public void resumeMarquee() {
		running = true;
		// Removing the tick first keeps only one pending, so repeated resumes don't make the
		// scroll faster.
		handler.removeCallbacks(tick);
		handler.postDelayed(tick, DELAY);
	}

	public void stopMarquee() {
		running = false;
		handler.removeCallbacks(tick);
	}

	private int iconWidth() {
		return icon == null ? 0 : icon.getIntrinsicWidth() + GAP;
	}

	private void scroll() {
		offset += STEP;
		// Example: with padding 0, a 24-px icon (30 with GAP) and 200-px text, the pass ends once
		// offset exceeds 230.
		boolean through = offset > getPaddingLeft() + iconWidth() + paint.measureText(text);
		if (through) {
			offset = -getWidth();
			times++;
		}
		scrollTo(offset, 0);
		// The callback runs after the reset scroll, so it sees the view already back at the right.
		if (through && callback != null) {
			callback.onTimes(times);
		}
		if (running) {
			handler.postDelayed(tick, DELAY);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) Math.ceil(paint.getFontSpacing());
		if (icon != null) {
			height = Math.max(height, icon.getIntrinsicHeight());
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int x = getPaddingLeft();
		if (icon != null) {
			int top = (getHeight() - icon.getIntrinsicHeight()) / 2;
			icon.setBounds(x, top, x + icon.getIntrinsicWidth(), top + icon.getIntrinsicHeight());
			icon.draw(canvas);
		}
		canvas.drawText(text, x + iconWidth(), (getHeight() - paint.ascent() - paint.descent()) / 2, paint);
	}
}
