/*
 * Playback progress bar. It stores the position and duration pushed in through setPlaybackPosition
 * and redraws the bar width and time text from refreshProgress, no more than once per 500 ms. Left
 * and right D-pad keys seek locally in 10 s steps and post a delayed PLAYER_SEEK message to the
 * Handler given by setHandler; without a handler, keys pass through. While a seek is pending,
 * reported positions that are far from the local one are ignored so the bar does not snap back.
 */
package com.lanvenex.music.player;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvenex.music.KTMusicTvPlayer;
import com.lanvenex.music1.R;

public class ControlBarView extends RelativeLayout {

	private View progressPosView;
	private View progressView;

	private TextView currentTimeView;

	private TextView totalTimeView;

	/**
	 * Time of the last position change, seek-time report or zero-duration refresh; isUpdateStale
	 * measures from it.
	 */
	private long lastUpdateTime = -1;
	/**
	 * Time of the last redraw through refreshProgress, used for the 500 ms throttle.
	 */
	private long lastRefreshTime = -1;

	private long duration;

	private long position;

	private boolean playing = false;

	private int iconLeftPadding = 0;

	private boolean seeking = false;

	private Context context;
	private int timeoutMs = 5000;

	private Handler handler = null;

	public ControlBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ControlBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initView(context);
	}

	/**
	 * Scales the track width by pos/duration; the multiply happens in long before the divide.
	 * Example: a 600 px track, pos 30000 and duration 120000 give 150 px. Callers only call this
	 * when duration > 0.
	 */
	private int calcProgressWidth(long pos, long duration) {
		return (int) (progressView.getWidth() * pos / duration);
	}

	private String formatTotalTime(String time) {
		return " / " + time;
	}

	private void setProgressWidth(int progressWidth) {
		ViewGroup.LayoutParams layoutParams = progressPosView
				.getLayoutParams();
		layoutParams.width = progressWidth;
		progressPosView.setLayoutParams(layoutParams);
	}

	/**
	 * Times are in milliseconds and are cut to whole seconds for the formatter; a duration of 0 or
	 * less shows 0:00 for both.
	 */
	private void updateTimeText(long position, long duration) {
		if (duration > 0) {
			currentTimeView.setText(TimeFormatter
					.formatTime((int) (position / 1000)));
			totalTimeView
					.setText(formatTotalTime(TimeFormatter
							.formatTime((int) (duration / 1000))));
		} else {
			currentTimeView.setText("0:00");
			totalTimeView.setText(formatTotalTime("0:00"));
		}
	}

	private void initView(Context context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_control_bar, this, true);

		progressView = findViewById(R.id.player_progress);
		progressPosView = findViewById(R.id.player_progress_pos);
		currentTimeView = (TextView) findViewById(R.id.song_time);
		totalTimeView = (TextView) findViewById(R.id.song_time_total);

		iconLeftPadding = getResources().getDimensionPixelSize(
				R.dimen.musicplayer_time_control_time_icon_leftpadding);

		currentTimeView.setText("0:00");
		totalTimeView.setText(formatTotalTime("0:00"));
	}

	private void updateProgress(long position, long duration) {
		// The views come from the inflated layout; if they are missing, nothing is drawn.
		if (progressPosView == null || progressView == null)
			return;
		if (duration > 0) {
			setProgressWidth(calcProgressWidth(position, duration));
		} else {
			setProgressWidth(0);
		}
		updateTimeText(position, duration);
	}

	public long getDuration() {
		return duration;
	}

	public long getProgress() {
		return position;
	}

	/**
	 * True from a seek key until the player has been sent the new position.
	 */
	public boolean isSeeking() {
		return seeking && handler != null && handler.hasMessages(KTMusicTvPlayer.PLAYER_SEEK);
	}

	public void refreshProgress() {
		if (isProgressActive() && duration == 0) {
			lastUpdateTime = System.currentTimeMillis();
			updateTimeText(position, duration);
			setProgressWidth(0);
			return;
		}

		// Redraws are skipped within 500 ms of the last one, but only while duration > 0; with no
		// duration the bar resets on every call.
		if ((System.currentTimeMillis() - lastRefreshTime) < 500
				&& duration > 0) {
			return;
		}

		lastRefreshTime = System.currentTimeMillis();
		updateProgress(position, duration);
	}

	/**
	 * Stores the position but does not redraw; refreshProgress shows it. With force, the seek
	 * guard is skipped and the position is always taken.
	 */
	public void setPlaybackPosition(long pos, long duration, boolean force) {
		if (this.seeking && !force) {
			this.lastUpdateTime = System.currentTimeMillis();
			// During an unforced seek, a report more than 4000 ms away from the local position is
			// dropped. Example: a local 70000 after seeking, with the player still reporting
			// 40000, is a difference of 30000, so it is ignored.
			if (Math.abs(this.position - pos) > 4000) {
				return;
			}
		}

		if (this.position != pos) {
			this.lastUpdateTime = System.currentTimeMillis();
		}

		// Any report that gets past the guard ends the seek, including one within 4 s of the
		// target.
		this.seeking = false;

		this.duration = duration;
		this.position = pos;

	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public boolean isFocused() {
		return false;
	}

	/**
	 * Left and right move the position by 10 s at once and send it to the player 500 ms after the
	 * last press.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int key = event.getKeyCode();
		if (event.getAction() == KeyEvent.ACTION_DOWN && duration > 0 && handler != null
				&& (key == KeyEvent.KEYCODE_DPAD_LEFT || key == KeyEvent.KEYCODE_DPAD_RIGHT)) {
			seeking = true;
			// Clamped to the range 0 to duration. Example: position 5000 with left gives -5000,
			// which becomes 0.
			position = Math.max(0, Math.min(duration, position + (key == KeyEvent.KEYCODE_DPAD_LEFT ? -10000 : 10000)));
			updateProgress(position, duration);
			// Removing the pending message first means only the last press within 500 ms reaches
			// the player. The target position goes in arg1 as int milliseconds.
			handler.removeMessages(KTMusicTvPlayer.PLAYER_SEEK);
			handler.sendMessageDelayed(handler.obtainMessage(KTMusicTvPlayer.PLAYER_SEEK, (int) position, 0), 500);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	public boolean isProgressActive() {
		return playing && duration > 0;
	}

	/**
	 * True when more than 60 s have passed without an update; it is also true before the first
	 * update, because lastUpdateTime starts at -1.
	 */
	public boolean isUpdateStale() {
		return (System.currentTimeMillis() - lastUpdateTime) > 60 * 1000;
	}

}
