package com.lanvenex.statusbarbase.server.log;

/**
 * The host app's log, which the bar's lines go to.
 */
public interface StatusBarLogInf {
	void d(String tag, String msg);

	void e(String tag, String msg);

	void i(String tag, String msg);
}
