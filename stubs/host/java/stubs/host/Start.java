/*
 * Stand-in for the device and the engine at a start (the host's part, no more): under Robolectric it brings up the
 * stand-in server, lets the Application be created from the manifest, launches the launcher's activity with the
 * launcher's intent, plays the engine's part (its scene reports init finished through AndroidNDKHelper), runs the
 * main looper, and prints what is on screen and what the engine received. Not a test: surefire runs it only when
 * named (README "Start").
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.lanvenex.tvapp.easyndk.AndroidNDKHelper;

import java.time.Duration;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Start {
	/** How long the engine takes to load its scene, and how long the app then runs. */
	private static final Duration ENGINE_LOAD = Duration.ofSeconds(3);
	private static final Duration RUN = Duration.ofSeconds(25);

	@Test
	public void start() throws Exception {
		Host.start();
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // a device's clock shows the time of day
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		Looper main = Looper.getMainLooper();
		shadowOf(main).idleFor(ENGINE_LOAD);
		AndroidNDKHelper.ReceiveCppMessage("{\"calling_method_name\":\"notifyCocos2dInitFinished\"}");
		shadowOf(main).idleFor(RUN);
		print(app, activity);
	}

	private static void print(Application app, Activity activity) {
		StringBuilder out = new StringBuilder("\n== On screen ==\n");
		out.append("Activity: ").append(activity.getClass().getName())
				.append(activity.isFinishing() ? " (finishing)" : " (up)").append('\n');
		List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
		for (View root : windows) {
			if (root.isShown()) {
				WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
				out.append("Window: ").append(params.getTitle().length() > 0 ? params.getTitle() : "overlay, type " + params.type)
						.append('\n');
				tree(app.getResources(), root, "  ", out);
			}
		}
		out.append("Engine received: ").append(Cocos2dxEngine.received()).append('\n');
		System.out.print(out);
	}

	private static void tree(Resources res, View view, String indent, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		out.append(indent).append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID) {
			try {
				out.append(" #").append(res.getResourceEntryName(view.getId()));
			} catch (Resources.NotFoundException e) {
				out.append(" #").append(view.getId());
			}
		}
		if (view instanceof TextView) {
			out.append(" \"").append(((TextView) view).getText()).append('"');
		}
		out.append('\n');
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				tree(res, group.getChildAt(i), indent + "  ", out);
			}
		}
	}
}
