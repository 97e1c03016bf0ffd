package com.lanvenex.utils.upgrade2;

/** The upgrade service's answer about one product: mRetCode 0 means a newer version is at mNewVersionUrl. */
public class UpgradeItem {
	public int mRetCode = -1;
	public String mNewVersionName = "";
	public String mNewVersionUrl = "";
	public String mNewVersionMD5 = "";
	public String mNewVersionDesc = "";
	public int mForceUpgrade = 0;
}
