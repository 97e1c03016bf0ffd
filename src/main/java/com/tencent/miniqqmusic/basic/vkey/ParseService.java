package com.tencent.miniqqmusic.basic.vkey;

import java.io.InputStream;

public interface ParseService {
	/** The parsed answer, or null when it can't be read. */
	ExpressInfo doParse(InputStream in);
}
