package com.tencent.miniqqmusic.basic.proxy;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * The proxy's HTTP server, nanohttpd 2.3.1 with the two members the proxy calls that it lacks:
 * a Response made from its status alone, and setContentLength (sent as the Content-Length header,
 * which nanohttpd then uses as the body's length). It listens from construction on, as the proxy's
 * port list expects: a port already taken fails the constructor, so the next one is tried.
 */
public abstract class NanoHTTPD extends fi.iki.elonen.NanoHTTPD {
	public NanoHTTPD(String hostname, int port) {
		super(hostname, port);
		try {
			super.start();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Already listening since construction: starts again only once stopped. */
	@Override
	public void start() throws IOException {
		if (!isAlive()) {
			super.start();
		}
	}

	public static class Response extends fi.iki.elonen.NanoHTTPD.Response {
		public Response(IStatus status) {
			super(status, null, null, 0);
		}

		public void setContentLength(long length) {
			addHeader("Content-Length", String.valueOf(length));
		}
	}
}
