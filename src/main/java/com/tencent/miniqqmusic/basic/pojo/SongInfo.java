package com.tencent.miniqqmusic.basic.pojo;

/**
 * A song as the SDK plays it: its id, its mid, its type and its stream URLs.
 */
public class SongInfo {
	private final long mId;
	private final String mMid;
	private final int mType;
	private final String mWifiUrl;
	private final String mWapLowRateUrl;

	public SongInfo(long id, String mid, int type, String wifiUrl, String wapLowRateUrl) {
		mId = id;
		mMid = mid;
		mType = type;
		mWifiUrl = wifiUrl;
		mWapLowRateUrl = wapLowRateUrl;
	}

	public long getId() {
		return mId;
	}

	public String getMid() {
		return mMid;
	}

	public boolean isMidValidate() {
		return mMid != null && mMid.length() > 0;
	}

	public int getType() {
		return mType;
	}

	public String getWifiUrl() {
		return mWifiUrl;
	}

	public String getWapLowRateUrl() {
		return mWapLowRateUrl;
	}
}
