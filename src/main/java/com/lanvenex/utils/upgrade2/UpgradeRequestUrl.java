package com.lanvenex.utils.upgrade2;

/** Where the upgrade service is asked: the host set at start. */
public class UpgradeRequestUrl {

	public enum SERVER_ENV {
		SERVER_ENV_RELEASE
	}

	public static int mSverEnv = SERVER_ENV.SERVER_ENV_RELEASE.ordinal();

	private static String sDomain = "";

	public static void setDomain(String domain) {
		sDomain = domain;
	}

	public static String getDomain() {
		return sDomain;
	}
}
