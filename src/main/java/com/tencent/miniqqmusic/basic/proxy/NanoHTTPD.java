package com.tencent.miniqqmusic.basic.proxy;

/**
 * The proxy's HTTP server, nanohttpd 2.3.1 with the two members the proxy calls that it lacks:
 * a Response made from its status alone, and setContentLength (sent as the Content-Length header,
 * which nanohttpd then uses as the body's length).
 */
public abstract class NanoHTTPD extends fi.iki.elonen.NanoHTTPD {
	public NanoHTTPD(String hostname, int port) {
		super(hostname, port);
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
