/*
 * Routes the status bar library's debug, error and info log calls to TVCommonLog unchanged,
 * keeping the caller's tag and text.
 */
package com.lanvenex.music;

import com.lanvenex.statusbarbase.server.log.StatusBarLogInf;
import com.lanvenex.utils.log.TVCommonLog;

class StatusBarLogAdapter implements StatusBarLogInf{

	final MusicTV tv;
	StatusBarLogAdapter(MusicTV tv) {
		this.tv = tv;
	}
	
	@Override
	public void d(String tag, String content) {
		 TVCommonLog.d(tag, content);
	}

	@Override
	public void e(String tag, String content) {
		 TVCommonLog.e(tag, content);
	}

	@Override
	public void i(String tag, String content) {
		 TVCommonLog.i(tag, content);
	}

}
