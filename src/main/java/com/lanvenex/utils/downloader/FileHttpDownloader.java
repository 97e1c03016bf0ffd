/*
 * Streams an HTTP body into a RandomAccessFile and resumes at a byte offset when the server
 * honours the range request. startDownload starts a thread that runs download, which reports each
 * chunk, the end, a cancel or an error to the listener given at construction. Call
 * setOutputFilePath before startDownload, because the thread reads outputPath and overwrite. When
 * overwrite is set, the download always restarts at offset 0.
 */
package com.lanvenex.utils.downloader;

import android.content.Context;

import com.lanvenex.utils.log.TVCommonLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a file on its own thread. A download that starts at an offset asks for
 * the rest with a Range header and writes after the bytes already in the file.
 */
public class FileHttpDownloader {
	private static final String TAG = "FileHttpDownloader";

	private final IFileDownloadListener listener;
	private String outputPath;
	private boolean overwrite;
	private volatile boolean destroyed = false;

	public FileHttpDownloader(IFileDownloadListener listener, Context context) {
		this.listener = listener;
	}

	public void setOutputFilePath(String path, boolean overwrite) {
		this.outputPath = path;
		this.overwrite = overwrite;
	}

	public void startDownload(final String url, final int startOffset) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(url, overwrite ? 0 : startOffset);
			}
		}, TAG).start();
	}

	/** Stops a running download; the listener then gets onDownloadFileCancel. */
	public void destory() {
		destroyed = true;
	}

	void download(String url, int startOffset) {
		HttpURLConnection conn = null;
		RandomAccessFile out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (startOffset > 0) {
				conn.setRequestProperty("Range", "bytes=" + startOffset + "-");
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				// Any status other than 200 or 206 is passed on as the error code before the file
				// is opened.
				listener.onDownloadFileException(url, null, code, "HTTP " + code);
				return;
			}
			// A server that ignores the range sends the whole file again.
			int offset = code == HttpURLConnection.HTTP_PARTIAL ? startOffset : 0;
			out = new RandomAccessFile(outputPath, "rw");
			// Truncating at the offset drops anything after it. On a 200 the offset is 0, which
			// empties the file so the whole body is written from the start. For example,
			// startOffset 5000 with a 206 answer keeps the first 5000 bytes and appends after
			// them.
			out.setLength(offset);
			out.seek(offset);
			int totalSize = conn.getContentLength();
			int dealSize = 0;
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				// The flag is checked only after a read returns, so a cancel waits for the next
				// chunk or for the 10-second read timeout.
				if (destroyed) {
					TVCommonLog.i(TAG, "cancelled at " + (offset + dealSize) + ": " + url);
					listener.onDownloadFileCancel(url);
					return;
				}
				out.write(buffer, 0, n);
				dealSize += n;
				listener.onProgressUpdate(url, totalSize, dealSize);
			}
			// getContentLength gives -1 when the length is unknown, and then this check is
			// skipped. Otherwise a short body, such as 4000 of 5000 bytes, becomes an IOException
			// that is reported with code -1.
			if (totalSize >= 0 && dealSize != totalSize) {
				throw new IOException("got " + dealSize + " of " + totalSize + " bytes");
			}
			out.close();
			listener.onDownloadFileFinish(url, null);
		} catch (IOException e) {
			TVCommonLog.e(TAG, "download " + url + ": " + e);
			listener.onDownloadFileException(url, null, -1, e.toString());
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
