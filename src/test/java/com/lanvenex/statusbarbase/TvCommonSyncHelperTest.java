package com.lanvenex.statusbarbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.lanvenex.music1.R;
import com.lanvenex.statusbarbase.server.control.StatusbarParamUtils;
import com.lanvenex.tvapp.easyndk.TvCommonSyncHelper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TvCommonSyncHelperTest {

	@Test
	public void theBarShowsEachPagesItemsWithTheClockOnceTheEngineIsReadyAndHidesAsAsked() throws Exception {
		String before = new SimpleDateFormat(" HH:mm").format(new Date());
		Bar bar = new Bar().start(null);
		TvCommonSyncHelper.setContext(bar.app);
		TvCommonSyncHelper.setDefaultStatusBarParam(StatusbarParamUtils.getMusicParam());
		TvCommonSyncHelper.addStatusBarItemMap("homepage", StatusbarParamUtils.getMusicParam());
		TvCommonSyncHelper.addStatusBarItemMap("searchpage", StatusbarParamUtils.getMusicSimpleParam());
		TvCommonSyncHelper.setCocosInitOk(false);
		TvCommonSyncHelper.showStatusBar();
		Bar.idle(1000);
		assertFalse(bar.visible());

		TvCommonSyncHelper.setCocosInitOk(true);
		TvCommonSyncHelper.setStatusBarPage("homepage");
		Bar.idle(600);
		assertTrue(bar.visible());
		assertEquals(Arrays.asList("logo", "time"), bar.shown());
		String time = ((TextView) bar.view(R.id.timeText)).getText().toString();
		assertTrue(time, time.equals(before) || time.equals(new SimpleDateFormat(" HH:mm").format(new Date())));
		assertEquals(View.VISIBLE, bar.view(R.id.statusbar_search_image).getVisibility());

		TvCommonSyncHelper.setStatusBarPage("searchpage");
		Bar.idle(600);
		assertEquals(Arrays.asList("time"), bar.shown());
		assertEquals(View.INVISIBLE, bar.view(R.id.statusbar_search_image).getVisibility());

		TvCommonSyncHelper.hideStatusbar();
		Bar.idle(100);
		assertFalse(bar.visible());
		TvCommonSyncHelper.showStatusBar();
		Bar.idle(600);
		assertTrue(bar.visible());
		assertEquals(Arrays.asList("time"), bar.shown());
	}
}
