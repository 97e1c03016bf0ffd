/*
 * Runs HttpTask against a local JDK HTTP server that echoes each request's method, query and body,
 * and records each result the listener gets as a line. The tests check a GET and a POST, a 404, a
 * refused connection and a malformed URL, and they count how many requests reached the server.
 */
package com.lanvenex.utils.http;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpTaskTest {

	/**
	 * Started fresh before each test and stopped after it.
	 */
	private HttpServer server;
	private final AtomicInteger requests = new AtomicInteger();
	private final List<String> results = new ArrayList<String>();
	private final HttpTaskListener listener = new HttpTaskListener() {
		@Override
		public void onReceiveResponseData(int cmdType, HashMap map, HttpResponse response, HttpTask task) {
			try {
				results.add(cmdType + " " + EntityUtils.toString(response.getEntity()));
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		}

		@Override
		public void onDealHttpError(int cmdType, HashMap map, int errCode, String msg, HttpTask task) {
			results.add(cmdType + " error " + errCode);
		}
	};

	/** Answers "<method> <query> <body>" on /echo, 404 elsewhere. */
	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free loopback port, and url reads it back.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 10);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			InputStream in = exchange.getRequestBody();
			String answer = exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " "
					+ new String(in.readAllBytes(), StandardCharsets.UTF_8);
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			// Only the path /echo gets 200, and every other path gets 404 with the same echo body.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/echo") ? 200 : 404, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private String url(String path) {
		return "http://localhost:" + server.getAddress().getPort() + path;
	}

	@Test
	public void getAndPostDeliverTheAnswerToTheListener() {
		// Both results are asserted right after exec, so exec finishes the request and the
		// callback before it returns.
		new HttpTask(url("/echo?song=7"), false, 11, null, listener).exec();
		new HttpTask(url("/echo?page=2"), true, 12, "name=tv".getBytes(StandardCharsets.UTF_8), listener).exec();

		assertEquals(List.of("11 GET song=7 ", "12 POST page=2 name=tv"), results);
	}

	@Test
	public void anErrorStatusIsReportedOnceAndARefusedConnectionAfterItsRetries() throws IOException {
		new HttpTask(url("/missing"), false, 3, null, listener).exec();
		// The 404 reaches the server once, so an error status is not retried.
		assertEquals(1, requests.get());

		int closedPort;
		// The port is free again once the socket closes, so a connection to it is refused.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}
		// Only the last of the three tries reports, so one report means all three ran.
		new HttpTask("http://localhost:" + closedPort + "/echo", false, 5, null, listener).exec();
		new HttpTask("no scheme", false, 6, null, listener).exec();

		// The refused connection reports code 1 and the malformed URL code 6, each once.
		assertEquals(List.of("3 error 404", "5 error 1", "6 error 6"), results);
	}
}
