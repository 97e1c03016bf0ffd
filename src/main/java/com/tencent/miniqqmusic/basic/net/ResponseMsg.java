package com.tencent.miniqqmusic.basic.net;

/**
 * The answer to a RequestMsg: its body, or null when the request failed.
 */
public class ResponseMsg {
	private final byte[] mData;

	public ResponseMsg(byte[] data) {
		mData = data;
	}

	public byte[] getResponseData() {
		return mData;
	}
}
