/*
 * Stand-in for the status bar app's service (com.lanvenex.statusbar, action com.lanvenex.statusbar.message.service):
 * the binder a client gets when it binds; it keeps each call as "name(args)" and answers true.
 */
package stubs.statusbar;

import com.lanvenex.statusbar.aidl.IStatusService;

import java.util.ArrayList;
import java.util.List;

public class StatusServiceStandIn extends IStatusService.Stub {
	private final List<String> calls = new ArrayList<String>();

	private synchronized boolean call(String name, Object... args) {
		StringBuilder text = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			text.append(i > 0 ? "," : "").append(args[i]);
		}
		calls.add(text.append(')').toString());
		return true;
	}

	public synchronized List<String> calls() {
		return new ArrayList<String>(calls);
	}

	@Override
	public boolean showStatusbar(String packageName, String activityName) {
		return call("showStatusbar", packageName, activityName);
	}

	@Override
	public boolean hideStatusbar(String packageName, String activityName) {
		return call("hideStatusbar", packageName, activityName);
	}

	@Override
	public boolean focusStatusbar(String packageName, String activityName) {
		return call("focusStatusbar", packageName, activityName);
	}

	@Override
	public boolean showStatusParams(String packageName, String params) {
		return call("showStatusParams", packageName, params);
	}

	@Override
	public boolean showLoading(String packageName, int timeOut) {
		return call("showLoading", packageName, timeOut);
	}

	@Override
	public boolean hideLoading(String packageName) {
		return call("hideLoading", packageName);
	}
}
