package com.tencent.miniqqmusic.basic.vkey;

/**
 * Told once when a vkey update ends: ret 0 with the new key, or -1 with null.
 */
public interface UpdateVKeyInterface {
	void updateVKeyFinished(int ret, String vkey);
}
