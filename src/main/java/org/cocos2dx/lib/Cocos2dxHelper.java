package org.cocos2dx.lib;

public class Cocos2dxHelper {

	private static String sLogReportDomain = "";

	/** The log module's report address; empty until a domain is set, and then no report address is used. */
	public static String getLogReportDomain() {
		return sLogReportDomain;
	}
}
