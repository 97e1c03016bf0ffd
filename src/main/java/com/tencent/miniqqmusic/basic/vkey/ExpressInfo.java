package com.tencent.miniqqmusic.basic.vkey;

import java.util.ArrayList;

/**
 * The vkey answer: the key, and the stream hosts it is good for ("http://host/").
 */
public class ExpressInfo {
	public String mVkey;
	public ArrayList<String> mServers = new ArrayList<String>();
}
