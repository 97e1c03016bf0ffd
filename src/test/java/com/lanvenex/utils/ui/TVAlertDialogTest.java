/*
 * Checks the TV alert dialog's builder under Robolectric. Texts set on the builder must appear in
 * the title, message and button views, and button clicks must reach a shared listener with that
 * button's constant. Parts left without text must be hidden. The dialog must close either by
 * itself after its timeout or, with dismiss-self set, on a click. The text helper also asserts
 * that each view it reads is visible.
 */
package com.lanvenex.utils.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.lanvenex.music1.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TVAlertDialogTest {

	/**
	 * JUnit makes a fresh instance for each test, so each test gets its own set-up activity and an
	 * empty click log.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<Integer> clicks = new ArrayList<Integer>();
	/**
	 * Records only the which value, so a test can compare the order of button constants it
	 * received.
	 */
	private final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			clicks.add(which);
		}
	};

	@Test
	public void dialogShowsItsTextsAnswersClicksAndDismissesAfterItsDelay() {
		// Read before the dialog is built, so the first idle below ends 4900 ms after this moment,
		// however long building and showing took.
		long created = SystemClock.uptimeMillis();
		TVAlertDialog dialog = new TVAlertDialog.Builder(activity).setTitle("Update").setMessage("A new version")
				.setPositiveButton("Install", listener).setNegativeButton("Later", listener)
				.setDismissTimeOut(5000).create();
		dialog.show();

		assertEquals("Update", text(dialog, R.id.title));
		assertEquals("A new version", text(dialog, R.id.message));
		assertEquals("Install", text(dialog, R.id.positiveButton));
		assertEquals("Later", text(dialog, R.id.negativeButton));
		dialog.findViewById(R.id.positiveButton).performClick();
		dialog.findViewById(R.id.negativeButton).performClick();
		assertEquals(List.of(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE), clicks);
		// Without dismiss-self, clicks leave the dialog open, so in this test only the timeout can
		// close it.
		assertTrue(dialog.isShowing());

		// Runs the main looper up to 4900 ms after creation; if 30 ms had already passed, it idles
		// 4870 ms. The dialog must still be up, and the next 100 ms reach the 5000 ms timeout.
		ShadowLooper.idleMainLooper(created + 4900 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
		assertTrue(dialog.isShowing());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void partsWithoutTextAreHiddenAndDismissSelfClosesOnAClick() {
		TVAlertDialog.Builder builder = new TVAlertDialog.Builder(activity).setMessage("Saved")
				.setPositiveButton("OK", listener);
		// With dismiss-self on, a click both notifies the listener and closes the dialog.
		builder.setDismissSelf(true);
		TVAlertDialog dialog = builder.create();
		dialog.show();

		// Neither a title nor a negative button was set, so both views are GONE rather than shown
		// empty.
		assertEquals(View.GONE, dialog.findViewById(R.id.title).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.negativeButton).getVisibility());
		dialog.findViewById(R.id.positiveButton).performClick();
		assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), clicks);
		assertFalse(dialog.isShowing());

		// a content view with only a confirm button, no listener on either button
		TextView content = new TextView(activity);
		// A null listener checks that the click still closes the dialog when there is nothing to
		// notify.
		builder = new TVAlertDialog.Builder(activity).setContentView(content).setPositiveButton("OK", null);
		builder.setDismissSelf(true);
		dialog = builder.create();
		dialog.show();
		// isShown is true only if the view and all its parents are visible, so this proves the
		// custom content view sits in the showing dialog.
		assertTrue(content.isShown());
		dialog.findViewById(R.id.positiveButton).performClick();
		assertFalse(dialog.isShowing());
		// Without dismiss-self a click leaves the dialog open even with no listener. A null
		// listener adds nothing to the log, which still holds only the earlier positive click.
		dialog = new TVAlertDialog.Builder(activity).setMessage("Saved").setNegativeButton("Close", null).create();
		dialog.show();
		dialog.findViewById(R.id.negativeButton).performClick();
		assertTrue(dialog.isShowing());
		assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), clicks);
	}

	/**
	 * Fails the test if the view is hidden, so every text check is also a visibility check.
	 */
	private static String text(TVAlertDialog dialog, int id) {
		TextView view = (TextView) dialog.findViewById(id);
		assertEquals(View.VISIBLE, view.getVisibility());
		return view.getText().toString();
	}
}
