/*
 * Computes MD5 digests of a string's bytes or a file's contents and formats the 16-byte result as
 * text through the shared hex helper.
 */
package com.lanvenex.utils.md5;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests as 32 lower-case hex digits. */
public final class MD5 {

	private MD5() {
	}

	/** The digest of the text's UTF-8 bytes. */
	public static String md5ForString(String text) {
		MessageDigest digest = newDigest();
		try {
			// getBytes with a charset name declares UnsupportedEncodingException, a subclass of
			// IOException, so this catch covers it.
			return hex(digest.digest(text.getBytes("UTF-8")));
		} catch (IOException e) {
			return null;
		}
	}

	/** The digest of the file's bytes; null when it can't be read. */
	public static String md5ForFile(String path) {
		MessageDigest digest = newDigest();
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			byte[] buffer = new byte[8192];
			// Reads in 8 KB chunks, so the file is never held in memory at once.
			for (int n; (n = in.read(buffer)) > 0;) {
				digest.update(buffer, 0, n);
			}
			return hex(digest.digest());
		} catch (IOException e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
		}
	}

	private static MessageDigest newDigest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Java platforms are required to provide MD5, so a missing algorithm is treated as a
			// fatal state instead of returning null.
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder builder = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Writes the high nibble, then the low one. Masking with 0xf removes sign extension,
			// so byte -1 gives "ff" and byte 10 gives "0a".
			builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return builder.toString();
	}
}
