/*
 * Starts the bar through the app's own start, then drives it from the engine side. Engine
 * readiness shows the bar, the focus and page calls change the row, ENTER on search sends a call
 * back to the engine, and the activity lifecycle hides the bar and shows it again. A second test
 * follows the logo from its resource icon to the downloaded one as the looper clock moves on.
 */
package com.lanvenex.statusbarbase;

import static com.lanvenex.testing.Wait.await;
import static com.lanvenex.testing.Wait.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.TextView;

import com.lanvenex.music1.R;
import com.lanvenex.tvapp.easyndk.TvCommonSyncHelper;
import com.lanvenex.tvapp.logging.DailyLogPaths;
import com.lanvenex.utils.icon.IconDownloadMng;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bar as MusicTV's start sets it up (its params, adapters and receiver) and the engine then drives it. */
@RunWith(RobolectricTestRunner.class)
public class StatusBarStartTest {

	@Test
	public void theBarFollowsTheEnginesPagesAndEnterOnSearchOpensTheEnginesSearch() throws Exception {
		Bar bar = Bar.startMusicTV();
		// The time is formatted before and after the read, so a minute that rolls over in between
		// still passes. The format keeps the leading space the view shows.
		String before = new SimpleDateFormat(" HH:mm").format(new Date());
		assertFalse(bar.visible());
		Bar.engineReady();
		assertTrue(bar.visible());
		assertEquals(Arrays.asList("logo", "time"), bar.shown());
		String time = ((TextView) bar.view(R.id.timeText)).getText().toString();
		assertTrue(time, time.equals(before) || time.equals(new SimpleDateFormat(" HH:mm").format(new Date())));

		// The focus turned on from the engine side puts it on the search, and ENTER there leaves
		// "callSearchFrame()" as the engine's last message.
		TvCommonSyncHelper.setStatusbarFocusState(true);
		idle(50);
		bar.key(KeyEvent.KEYCODE_ENTER);
		List<String> engine = Cocos2dxEngine.received();
		assertEquals("callSearchFrame()", engine.get(engine.size() - 1));

		// On the search page only the time is shown, and after stop and restart the bar keeps that
		// row.
		TvCommonSyncHelper.setStatusBarPage("searchpage");
		idle(600);
		assertEquals(Arrays.asList("time"), bar.shown());
		bar.tv.pause().stop();
		idle(100);
		assertFalse(bar.visible());
		bar.tv.restart().start().resume();
		idle(600);
		assertTrue(bar.visible());
		assertEquals(Arrays.asList("time"), bar.shown());

		// The manager's start writes its line into a .log file in the daily log folder.
		File[] logs = new File(DailyLogPaths.getDailyLogPath(bar.app)).listFiles((dir, name) -> name.endsWith(".log"));
		assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("StatusBarView: StatusbarViewManager"));
	}

	private static int logo(Bar bar) {
		// Gives the resource id the background was created from, or -1 once the background is a
		// drawable not made from a resource, such as the downloaded icon.
		return shadowOf(bar.view(R.id.logoImage).getBackground()).getCreatedFromResId();
	}

	@Test
	public void theLogoTurnsToTheIconTheStartDownloads() throws Exception {
		Bar bar = Bar.startMusicTV();
		Bar.engineReady();
		// Moves the looper clock past the start's icon request. The await then waits for the
		// download thread to record a path.
		idle(20000); // the start's icon request
		await(50, () -> !IconDownloadMng.getInstance().getIconPath("lancher_statusbar_icon").isEmpty());
		assertEquals(R.drawable.icon_statusbar_logo, logo(bar));
		// Three hours on the clock reaches the next icon update, which puts the downloaded icon in
		// place of the resource.
		idle(3 * 3600 * 1000); // the bar's next icon update
		await(50, () -> logo(bar) == -1);
	}
}
