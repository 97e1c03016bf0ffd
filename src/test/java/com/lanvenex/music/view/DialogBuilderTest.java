package com.lanvenex.music.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvenex.music1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The download's progress dialog, built as the video installer builds it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogBuilderTest {

	@Test
	public void progressDialogShowsTitleAndStyledBarAndHandsOnKeys() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View view = LayoutInflater.from(activity).inflate(R.layout.progress_view, null);
		NumberProgressBar bar = (NumberProgressBar) view.findViewById(R.id.progressbar);
		assertEquals(0xFF2DB865, bar.getReachedBarColor());
		assertFalse(bar.getReachedBarHeight() == bar.getUnreachedBarHeight());
		final int[] key = { 0 };
		AutoDismissDialog dialog = new DialogBuilder(activity).setTitle(activity.getString(R.string.video_not_installed))
				.setCustomView(view).setOnKeyListener((d, keyCode, event) -> (key[0] = keyCode) < 0).create();
		dialog.show();
		assertEquals(activity.getString(R.string.video_not_installed),
				((TextView) dialog.findViewById(R.id.title)).getText().toString());
		assertSame(view.getParent(), dialog.findViewById(R.id.dialog_msg_area));
		assertEquals(View.GONE, dialog.findViewById(R.id.positiveButton).getVisibility());
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(KeyEvent.KEYCODE_BACK, key[0]);
	}
}
