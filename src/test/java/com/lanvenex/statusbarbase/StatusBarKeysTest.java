/*
 * Robolectric tests that drive the status bar's row with key events and storage and network
 * changes, then read back which items it shows and which one holds the focus. The Bar helper
 * starts the bar, sends keys and broadcasts, and lists the shown items by name, with "_focus"
 * added to the focused one. The search item is not in that list, so searchFocused reads its focus
 * from its icon. After each focus or broadcast, idle runs the main looper on so the redraw lands
 * before the next assertion.
 */
package com.lanvenex.statusbarbase;

import static com.lanvenex.testing.Wait.await;
import static com.lanvenex.testing.Wait.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenex.music1.R;
import com.lanvenex.statusbarbase.server.control.StatusbarParamUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatusBarKeysTest {

	/**
	 * The search item has no entry in shown(), so its focus is read from the resource its icon was
	 * created from: the hover icon means focused.
	 */
	private static boolean searchFocused(Bar bar) {
		return shadowOf(((ImageView) bar.view(R.id.statusbar_search_image)).getDrawable()).getCreatedFromResId()
				== R.drawable.statusbar_icon_search_hover;
	}

	@Test
	public void focusEntersMovesAndLeavesTheBarAndEnterRunsTheFocusedItem() throws Exception {
		// With the music params and a message count of 0, the row starts as logo, time and
		// message, and nothing in it can take focus.
		Bar bar = new Bar().messageCenter(0).start(StatusbarParamUtils.getMusicParam());
		List<String> rest = Arrays.asList("logo", "time", "message");
		assertEquals(rest, bar.shown());
		assertFalse(bar.focusable());

		// The focus request lands on the search first, and idle lets it apply before focusable()
		// is read.
		assertTrue(bar.proxy.focusStatusBar(bar.pkg, ""));
		idle(50);
		assertTrue(bar.focusable());
		assertTrue(searchFocused(bar));
		// RIGHT moves from the search onto the message, and LEFT moves back.
		bar.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(Arrays.asList("logo", "time", "message_focus"), bar.shown());
		assertFalse(searchFocused(bar));
		bar.key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(rest, bar.shown());
		assertTrue(searchFocused(bar));
		// BACK gives up the focus, and the search icon drops its hover state.
		bar.key(KeyEvent.KEYCODE_BACK);
		assertFalse(bar.focusable());
		assertFalse(searchFocused(bar));

		bar.proxy.focusStatusBar(bar.pkg, "");
		idle(50);
		// DOWN also leaves the bar.
		bar.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertFalse(bar.focusable());

		bar.proxy.focusStatusBar(bar.pkg, "");
		idle(50);
		bar.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		// ENTER on the message starts the message centre's activity, and 200 ms later the bar has
		// hidden itself.
		bar.key(KeyEvent.KEYCODE_ENTER);
		assertEquals("com.konka.android.SystemMessage.MAIN", shadowOf(bar.app).getNextStartedActivity().getAction());
		idle(200);
		assertFalse(bar.visible());
	}

	/**
	 * Resets the shadow's volume list, adds one mounted USB volume only when mounted, then sends
	 * the matching media broadcast with that path's file URI.
	 */
	private static void disk(Bar bar, boolean mounted) {
		StorageManager storage = (StorageManager) bar.app.getSystemService(Context.STORAGE_SERVICE);
		File path = new File("/mnt/usb/sda1");
		shadowOf(storage).resetStorageVolumeList();
		if (mounted) {
			shadowOf(storage).addStorageVolume(new StorageVolume("sda1", path, path, "sda1", false, true, false, true, false, 0,
					Process.myUserHandle(), null, "sda1", Environment.MEDIA_MOUNTED));
		}
		bar.send(new Intent(mounted ? Intent.ACTION_MEDIA_MOUNTED : Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(path)));
		idle(50); // the row's redraw
	}

	@Test
	public void enterRunsTheItemMovedToAlsoWhenAnotherItemLeavesTheRowMeanwhile() throws Exception {
		// The city id is set before the start so that the launcher row can show the weather. The
		// await then waits until the temperature text reads "23".
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), "weather_city_id", "101010100");
		Bar bar = new Bar().messageCenter(0).start(StatusbarParamUtils.getLauncherParam());
		TextView temperature = bar.view(R.id.temperatureText);
		await(50, () -> "23".equals(temperature.getText().toString()));
		bar.proxy.focusStatusBar(bar.pkg, "");
		idle(50);
		// Here the focus arrives on the message rather than the search.
		assertTrue(bar.shown().contains("message_focus"));
		disk(bar, true);
		// In shown()'s order, RIGHT moves the focus one entry toward the front: from message onto
		// the disk mounted just before it.
		bar.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(Arrays.asList("logo", "time", "weather", "wifi", "disk_focus", "message"), bar.shown());
		disk(bar, false); // the focused item leaves: the one beside it takes the focus
		assertEquals(Arrays.asList("logo", "time", "weather", "wifi_focus", "message"), bar.shown());
		// RIGHT moves from wifi onto weather before the disk comes and goes again.
		bar.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		disk(bar, true);
		disk(bar, false); // an item after the focused one leaves: the focus stays
		assertEquals(Arrays.asList("logo", "time", "weather_focus", "wifi", "message"), bar.shown());
		bar.key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(Arrays.asList("logo", "time", "weather", "wifi_focus", "message"), bar.shown());

		// the network goes: the weather leaves the row
		shadowOf((ConnectivityManager) bar.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// With no active network, the show request makes the bar rebuild its row, and the weather
		// is dropped.
		bar.proxy.showStatusBar(bar.pkg, "");
		await(50, () -> !bar.shown().contains("weather"));
		idle(50); // the row's redraw after the removal
		assertTrue(bar.shown().contains("wifi_focus"));
		// ENTER still runs wifi, the item the focus was moved to, even though weather left the row
		// after the move.
		bar.key(KeyEvent.KEYCODE_ENTER);
		assertEquals("tencent_setting_network_configure", shadowOf(bar.app).getNextStartedActivity().getAction());
	}
}
