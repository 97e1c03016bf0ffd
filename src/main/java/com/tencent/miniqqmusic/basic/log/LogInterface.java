package com.tencent.miniqqmusic.basic.log;

/**
 * Where the SDK's log lines go; the app adds its own with MiniQQMusic.addLogInterface.
 */
public interface LogInterface {
	void d(String tag, String msg);

	void e(String tag, String msg);

	void i(String tag, String msg);
}
