package com.tencent.miniqqmusic.basic.net;

/**
 * One request of the SDK's network layer: the URL, and the XML body it posts (null for a GET).
 */
public class RequestMsg {
	private final String mUrl;
	private final String mXml;

	public RequestMsg(String url, String xml) {
		mUrl = url;
		mXml = xml;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getXml() {
		return mXml;
	}
}
