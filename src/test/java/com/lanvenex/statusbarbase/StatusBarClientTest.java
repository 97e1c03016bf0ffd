package com.lanvenex.statusbarbase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.lanvenex.statusbar.client.control.StatusBarControlProxy;
import com.lanvenex.statusbarbase.server.control.StatusbarParamUtils;
import com.lanvenex.tvapp.easyndk.TvCommonSyncHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.statusbar.StatusServiceStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatusBarClientTest {
	private static final String ACTION = "com.lanvenex.statusbar.message.service";

	private static void drive(String pkg) {
		TvCommonSyncHelper.setStatusBarPage("homepage");
		TvCommonSyncHelper.setStatusbarFocusState(true);
		StatusBarControlProxy.getInstance().showLoading(pkg, 3000);
		StatusBarControlProxy.getInstance().hideLoading(pkg);
		TvCommonSyncHelper.hideStatusbar();
	}

	@Test
	public void withTheStatusBarAppTheCallsGoThroughItsServiceElseAsBroadcasts() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String pkg = app.getPackageName();
		String param = StatusbarParamUtils.getMusicParam();
		PackageInfo info = new PackageInfo();
		info.packageName = "com.lanvenex.statusbar";
		shadowOf(app.getPackageManager()).installPackage(info);
		StatusServiceStandIn service = new StatusServiceStandIn();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(info.packageName, "StatusService"), service);
		TvCommonSyncHelper.setContext(app);
		TvCommonSyncHelper.addStatusBarItemMap("homepage", param);
		TvCommonSyncHelper.setCocosInitOk(true);

		StatusBarControlProxy.getInstance().startStatuBarServices(app);
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(ACTION, start.getAction());
		assertEquals(info.packageName, start.getPackage());
		StatusBarControlProxy.getInstance().init(app, null);
		Bar.idle(50);
		drive(pkg);
		assertEquals(Arrays.asList("showStatusParams(" + pkg + "," + param + ")", "showStatusbar(" + pkg + ",)",
				"focusStatusbar(" + pkg + ",)", "showLoading(" + pkg + ",3000)", "hideLoading(" + pkg + ")",
				"hideStatusbar(" + pkg + ",)"), service.calls());

		shadowOf(app).declareActionUnbindable(ACTION);
		StatusBarControlProxy.getInstance().init(app, null);
		Bar.idle(50);
		int before = shadowOf(app).getBroadcastIntents().size();
		drive(pkg);
		List<String> sent = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getBroadcastIntents().subList(before, before + 6)) {
			sent.add(intent.getAction().substring(31) + " " + intent.getStringExtra("packageName") + " " + intent.getStringExtra("params"));
		}
		assertEquals(Arrays.asList("reciever.show_statusbar_params " + pkg + " " + param, "reciever.show_statusbar " + pkg + " null",
				"reciever.focus_statusbar " + pkg + " null", "showloading " + pkg + " timeout=3000", "hideloading " + pkg + " ",
				"reciever.hide_statusbar " + pkg + " null"), sent);
	}
}
