/*
 * Copies one file to another path in 16 KB chunks. Both streams are closed even when a read or
 * write fails, and the exception still reaches the caller.
 */
package com.tencent.miniqqmusic.basic.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	public static void copyFile(String src, String dst) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				byte[] buf = new byte[16 * 1024];
				// read returns -1 at the end of the file, which fails the > 0 test and ends the
				// loop.
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
