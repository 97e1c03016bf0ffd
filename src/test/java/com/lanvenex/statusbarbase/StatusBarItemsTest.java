/*
 * Robolectric tests of what the status bar's row shows. Each starts a Bar with the launcher or
 * music params, then changes one system input: the weather city setting, the connectivity state,
 * mounted storage volumes, loading calls or a close-system-dialogs broadcast. It then checks the
 * row's visible view names or the drawable resource an icon was made from.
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
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenex.music1.R;
import com.lanvenex.statusbarbase.server.control.StatusbarParamUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatusBarItemsTest {

	/**
	 * An ImageView with a drawable is read by that drawable, any other view by its background;
	 * getCreatedFromResId gives the resource id to compare with R.drawable.
	 */
	private static int shownRes(View view) {
		return shadowOf(view instanceof ImageView && ((ImageView) view).getDrawable() != null
				? ((ImageView) view).getDrawable() : view.getBackground()).getCreatedFromResId();
	}

	/**
	 * Set before start, so the bar finds the city when it first asks for weather.
	 */
	private static void city(Bar bar, String id) {
		Settings.System.putString(bar.app.getContentResolver(), "weather_city_id", id);
	}

	@Test
	public void weatherComesFromTheService() throws Exception {
		Bar bar = new Bar();
		city(bar, "101010100");
		bar.start(StatusbarParamUtils.getLauncherParam());
		TextView temperature = bar.view(R.id.temperatureText);
		// Weather arrives asynchronously, so this polls until the weather item is in the row and
		// the temperature reads 23.
		await(50, () -> bar.shown().contains("weather") && "23".equals(temperature.getText().toString()));
		assertEquals(R.drawable.icon_statusbar_weather_cloudy, shownRes(bar.view(R.id.weatherImage)));
	}

	@Test
	public void theNetworkIconFollowsWifiLevelAndTheWireOnAConnectivityBroadcast() throws Exception {
		Bar bar = new Bar().start(StatusbarParamUtils.getLauncherParam());
		ConnectivityManager connectivity = (ConnectivityManager) bar.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Signal levels 1 and 0 map to wifi_four and wifi_one; each change only shows after a
		// CONNECTIVITY_ACTION broadcast.
		ShadowWifiManager.setSignalLevelInPercent(1f);
		bar.send(change);
		assertEquals(R.drawable.wifi_four, shownRes(bar.view(R.id.wifiImage)));
		ShadowWifiManager.setSignalLevelInPercent(0f);
		bar.send(change);
		assertEquals(R.drawable.wifi_one, shownRes(bar.view(R.id.wifiImage)));

		// Ethernet shows the wired-connected icon, and no active network shows the
		// wired-disconnected one rather than a wifi icon.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
		bar.send(change);
		assertEquals(R.drawable.wired_network_connected, shownRes(bar.view(R.id.wifiImage)));
		shadowOf(connectivity).setActiveNetworkInfo(null);
		bar.send(change);
		assertEquals(R.drawable.wired_network_disconnectd, shownRes(bar.view(R.id.wifiImage)));
	}

	@Test
	public void mountAndUnmountBroadcastsChangeTheDiskCount() throws Exception {
		Bar bar = new Bar().start(StatusbarParamUtils.getLauncherParam());
		StorageManager storage = (StorageManager) bar.app.getSystemService(Context.STORAGE_SERVICE);
		assertFalse(bar.shown().contains("disk"));
		// Each volume is added, then announced by a mount broadcast, so the count reaches "2".
		for (String disk : new String[] { "sda1", "sdb1" }) {
			File path = new File("/mnt/usb/" + disk);
			shadowOf(storage).addStorageVolume(new StorageVolume(disk, path, path, disk, false, true, false, true, false, 0,
					Process.myUserHandle(), null, disk, Environment.MEDIA_MOUNTED));
			bar.send(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(path)));
		}
		assertTrue(bar.shown().contains("disk"));
		assertEquals("2", ((TextView) bar.view(R.id.diskCount)).getText().toString());

		// The item hides though only sda1 is unmounted, so the count is read from the now empty
		// volume list, not decreased by one.
		shadowOf(storage).resetStorageVolumeList();
		bar.send(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(new File("/mnt/usb/sda1"))));
		assertFalse(bar.shown().contains("disk"));
	}

	@Test
	public void loadingShowsAndHidesForTheAppsPackageAndTheHomeKeyHidesTheBar() throws Exception {
		Bar bar = new Bar().start(StatusbarParamUtils.getMusicParam());
		// Loading for another package leaves the row unchanged; only the bar's own package shows
		// it.
		bar.proxy.showLoading("com.other.app", 3000);
		idle(100);
		assertFalse(bar.shown().contains("loading"));
		bar.proxy.showLoading(bar.pkg, 3000);
		idle(100);
		assertTrue(bar.shown().contains("loading"));
		assertEquals(View.VISIBLE, bar.view(R.id.loadingImage).getVisibility());
		bar.proxy.hideLoading(bar.pkg);
		idle(100);
		assertFalse(bar.shown().contains("loading"));

		assertTrue(bar.visible());
		// ACTION_CLOSE_SYSTEM_DIALOGS, the broadcast the home key sends, hides the whole bar.
		bar.send(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		assertFalse(bar.visible());
	}
}
