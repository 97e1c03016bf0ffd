package com.lanvenex.statusbarbase.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A message with its icon that scrolls from right to left, over and over until stopped.
 */
public class MsgMarqueeView extends TextView {
	private static final int STEP = 3;
	private static final int DELAY = 30;

	private final Handler handler = new Handler(Looper.getMainLooper());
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
		setSingleLine(true);
	}

	public void startMarquee(String text, int iconRes, MarqueeCallback callback) {
		stopMarquee();
		this.callback = callback;
		times = 0;
		offset = -getWidth();
		setText(text);
		setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
		resumeMarquee();
	}

	public boolean isRunning() {
		return running;
	}

	public void resumeMarquee() {
		running = true;
		handler.removeCallbacks(tick);
		handler.postDelayed(tick, DELAY);
	}

	public void stopMarquee() {
		running = false;
		handler.removeCallbacks(tick);
	}

	private void scroll() {
		offset += STEP;
		boolean through = offset > getCompoundPaddingLeft() + getPaint().measureText(getText().toString());
		if (through) {
			offset = -getWidth();
			times++;
		}
		scrollTo(offset, 0);
		if (through && callback != null) {
			callback.onTimes(times);
		}
		if (running) {
			handler.postDelayed(tick, DELAY);
		}
	}
}
