/*
 * Tests of the broadcasts that connect the message centre to the status bar: the count badge, the
 * scrolling marquee, its removal, and ENTER on it. marquee builds the JSON extra that a marquee
 * broadcast carries, and remove builds the matching removal. Every test checks the view's
 * visibility or the intents that the shadow application recorded.
 */
package com.lanvenex.statusbarbase;

import static com.lanvenex.testing.Wait.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvenex.music1.R;
import com.lanvenex.statusbarbase.server.control.StatusbarParamUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatusBarMessageTest {

	/** A marquee whose jump opens its page, or with an action, sends that broadcast. */
	private static Intent marquee(int times, String text, int rowId, String action) throws Exception {
		JSONObject data = new JSONObject().put("show_times", times).put("content_text", text).put("type", action == null ? 2 : 4)
				.put("scope", "music").put("app_path", "msgcenter://detail?row=" + rowId).put("message_id", "m" + rowId)
				.put("db_row_id", rowId).put("action_name", action);
		return new Intent("com.lanvenex.message.center.STATUS_BAR_MARQUEE_MSG").putExtra("status_bar_data", data.toString());
	}

	private static Intent remove(String id, int rowId) {
		// The removal must match both the id and the row: ("m8", 9) and ("m7", 8) leave marquee 8
		// up, and only ("m8", 8) hides it.
		return new Intent("com.lanvenex.message.center.REMOVE_MESSAGE").putExtra("message_id", id).putExtra("db_row_id", rowId);
	}

	@Test
	public void theCountBroadcastSetsTheBadgeFromTheMessageCentre() throws Exception {
		// The count of 3 is set up, but the badge stays invisible until the refresh broadcast asks
		// for it.
		Bar bar = new Bar().messageCenter(3).start(StatusbarParamUtils.getMusicParam());
		assertEquals(View.INVISIBLE, bar.view(R.id.messageCount).getVisibility());
		bar.send(new Intent("com.lanvenex.message.center.REFRESH_MSG_CNT"));
		assertEquals("3", ((TextView) bar.view(R.id.messageCount)).getText().toString());
		assertEquals(View.VISIBLE, bar.view(R.id.messageCount).getVisibility());
	}

	@Test
	public void aMarqueeScrollsItsTimesThenHidesAndARemoveForItDropsIt() throws Exception {
		Bar bar = new Bar().start(StatusbarParamUtils.getMusicParam());
		View show = bar.view(R.id.statusbar_msgshow);
		View text = bar.view(R.id.statusbar_msgshow_view);
		bar.send(marquee(3, "New songs this week", 7, null));
		assertEquals(View.VISIBLE, show.getVisibility());
		// Each time scrollX drops below its last value, the text has wrapped back to its start,
		// which counts one pass. The cap of 10000 turns stops the loop if the marquee never hides.
		int loops = 0;
		for (int last = text.getScrollX(), i = 0; show.getVisibility() == View.VISIBLE && i < 10000; i++) {
			idle(30);
			loops += text.getScrollX() < last ? 1 : 0;
			last = text.getScrollX();
		}
		// show_times 3 gives three passes, and then the marquee hides itself.
		assertEquals(3, loops);
		assertEquals(View.INVISIBLE, show.getVisibility());

		// 100 passes keep this marquee up while the removals are checked.
		bar.send(marquee(100, "Hot list updated", 8, null));
		bar.send(remove("m8", 9));
		bar.send(remove("m7", 8));
		assertEquals(View.VISIBLE, show.getVisibility());
		bar.send(remove("m8", 8));
		assertEquals(View.INVISIBLE, show.getVisibility());

		bar.send(marquee(100, "Top ten", 9, null));
		assertTrue(bar.proxy.focusStatusBar(bar.pkg, "")); // onto the search
		idle(50);
		bar.key(KeyEvent.KEYCODE_DPAD_RIGHT); // onto the marquee beside it
		bar.key(KeyEvent.KEYCODE_ENTER);
		// ENTER on the marquee starts the activity at its app_path.
		assertEquals("msgcenter://detail?row=9", shadowOf(bar.app).getNextStartedActivity().getDataString());
	}

	@Test
	public void enterOnTheMessageJumpsToItThroughTheMessageCentre() throws Exception {
		Bar bar = new Bar().start(StatusbarParamUtils.getLauncherParam());
		// With the launcher params, the focus goes straight onto the marquee, so ENTER right after
		// the focus runs it.
		bar.send(marquee(100, "A gift for you", 5, null));
		assertTrue(bar.proxy.focusStatusBar(bar.pkg, ""));
		idle(50);
		bar.key(KeyEvent.KEYCODE_ENTER);
		Intent jump = shadowOf(bar.app).getNextStartedActivity();
		assertEquals("msgcenter://detail?row=5", jump.getDataString());
		assertEquals("music", jump.getStringExtra("scpoe"));
		// The scan keeps the last broadcast with the red-dot action, and that broadcast carries
		// the jumped message's row id, 5.
		Intent redDot = null;
		for (Intent sent : shadowOf(bar.app).getBroadcastIntents()) {
			redDot = "com.lanvenex.message.center.permission.CHANGE_RED_DOT_STATE".equals(sent.getAction()) ? sent : redDot;
		}
		assertEquals(5, redDot.getIntExtra("db_row_id", -1));
		assertEquals(View.INVISIBLE, bar.view(R.id.statusbar_msgshow).getVisibility());

		// The show request brings the bar back after the jump hid it.
		bar.proxy.showStatusBar(bar.pkg, "");
		bar.send(marquee(100, "Claim your gift", 6, "com.example.GIFT"));
		bar.proxy.focusStatusBar(bar.pkg, "");
		idle(50);
		bar.key(KeyEvent.KEYCODE_DPAD_LEFT); // from the item focused last onto the marquee
		bar.key(KeyEvent.KEYCODE_ENTER);
		// The second ENTER runs after the marquee has gone, so it cannot send the action again.
		bar.key(KeyEvent.KEYCODE_ENTER);
		assertEquals(1, shadowOf(bar.app).getBroadcastIntents().stream()
				.filter(i -> "com.example.GIFT".equals(i.getAction())).count()); // sent once: the marquee went with it
		assertEquals(View.INVISIBLE, bar.view(R.id.statusbar_msgshow).getVisibility());
	}
}
