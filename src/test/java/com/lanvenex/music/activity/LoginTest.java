/*
 * Robolectric tests of the QR-code login web screen. They check the URL it loads, the loading and
 * error views driven through the shadow WebView's client, back navigation, the "OpenTV" JavaScript
 * bridge and the "WebSocketFactory" bridge. The tests reach the WebView as the first child of
 * webview_container and call the registered bridge objects directly, as page script would. One
 * test runs a real local WebSocket server. It checks that page messages go out, that answers come
 * back as loaded javascript: URLs, and that sockets close with code 1000 when the activity is
 * destroyed.
 */
package com.lanvenex.music.activity;

import static com.lanvenex.testing.Wait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.codebutler.android_websockets.WebSocketClient;
import com.lanvenex.music1.R;
import com.lanvenex.tvapp.activity.websocket.WebSocketFactory;
import com.lanvenex.tvapp.device.TvAppInitializer;
import com.lanvenex.tvapp.logging.DailyLogPaths;
import com.lanvenex.utils.guid.GUIDHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.md5.MD5;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.EOFException;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private static final String GUID = "f00dcafe";

	@Before
	public void setUp() {
		GUIDHelper.mGUID = GUID;
	}

	private static WebView webView(LoginActivity login) {
		// The WebView is added at runtime as the container's first child; any other child there
		// would fail this cast.
		return (WebView) ((FrameLayout) login.findViewById(R.id.webview_container)).getChildAt(0);
	}

	@Test
	public void pageLoadsWithGuidSizeAndQuaShowsLoadingAndErrorsRefreshesAndGoesBack() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		WebView web = webView(login);
		// In the expected URL, tvid is the fixed GUID, width and height are the display's pixel
		// sizes, and Q-UA carries "PT=KT" URL-encoded.
		String url = "https://tv.alpha.example/i-tvbin/tpl?tv_cgi_ver=2.0&proj=newpay&page=qrcode-login&appver=1&bid=31001"
				+ "&appid=APP_ID_PLACEHOLDER&tvid=" + GUID + "&width=" + login.getResources().getDisplayMetrics().widthPixels
				+ "&height=" + login.getResources().getDisplayMetrics().heightPixels + "&Q-UA=PT%3DKT";
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		View loading = login.findViewById(R.id.base_preparing_progress_bar);
		assertEquals(View.VISIBLE, loading.getVisibility());
		// The shadow WebView loads nothing, so the test calls the client's onPageFinished itself
		// to end the loading state.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertEquals(View.GONE, loading.getVisibility());
		assertTrue(web.isShown());
		LoginActivity.QQLiveTVImpl openTv = (LoginActivity.QQLiveTVImpl) shadowOf(web).getJavascriptInterface("OpenTV");
		// showLoading and hideLoading take effect only after the main looper is idled, so both
		// post their view change to the main thread.
		openTv.showLoading();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, loading.getVisibility());
		openTv.hideLoading();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, loading.getVisibility());

		// Error -2 is WebViewClient.ERROR_HOST_LOOKUP. It shows the error text and refresh button
		// and makes the WebView INVISIBLE rather than GONE.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", url);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(login.findViewById(R.id.base_error_text).isShown());
		assertTrue(login.findViewById(R.id.base_btn_refresh).isShown());
		assertEquals(View.INVISIBLE, web.getVisibility());
		// Refresh reloads exactly once, hides the network-error tips and shows the WebView again.
		login.findViewById(R.id.base_btn_refresh).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());
		assertEquals(View.GONE, login.findViewById(R.id.base_networkerrotips).getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());

		// With history, a back key-down goes back in the page and keeps the screen. Without
		// history, the key-down and key-up pair finishes the activity.
		shadowOf(web).setCanGoBack(true);
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(login.isFinishing());
		shadowOf(web).setCanGoBack(false);
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(login.isFinishing());
	}

	@Test
	public void bridgeAnswersAppInfoLogsWithoutTheTokenAndHandsTheLoginToTheEngine() throws Exception {
		String logPath = DailyLogPaths.getDailyLogPath(RuntimeEnvironment.getApplication());
		// Log writing is started in the daily-log directory so the bridge's log calls can be read
		// back from the .log files.
		TVCommonLog.initLog(logPath, "MusicTV", false);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		LoginActivity.QQLiveTVImpl openTv = (LoginActivity.QQLiveTVImpl) shadowOf(webView(login)).getJavascriptInterface("OpenTV");
		JSONObject info = new JSONObject(openTv.getAppInfo());
		assertEquals("1.0.0", info.getString("appversion"));
		assertEquals(TvAppInitializer.getMacAddress(), info.getString("macaddress"));
		assertEquals(10009, info.getInt("channelid")); // channel.ini's
		assertEquals(TvAppInitializer.getAndroidId(), info.optString("androidid", null));
		assertEquals(Cocos2dxHelper.getTvAppQUA(true), info.getString("qua"));

		openTv.log("page shown");
		// The five-argument onlogin with a final 1 leaves the screen open, and the seven-argument
		// form with 0 finishes it. Both reach the engine as setAccountInfoNew, with the MD5 of the
		// token last. For example, the first call yields
		// "setAccountInfoNew(nick,face.png,open-1,token-42,,,<md5>)", with the two thd fields
		// empty.
		openTv.onlogin("nick", "face.png", "open-1", "token-42", 1);
		assertFalse(login.isFinishing());
		// Lines holding the token value or an access_token= pair must reach neither the log files
		// nor logcat under WebBaseActivity, while "page shown" must be written.
		openTv.log("answer token-42");
		openTv.log("x access_token=y");
		openTv.onlogin("nick", "face.png", "open-1", "token-42", 0, "thd-7", "Thd Name");
		assertTrue(login.isFinishing());
		String md5 = MD5.md5ForString("token-42");
		List<String> engine = Cocos2dxEngine.received();
		assertEquals(Arrays.asList("setAccountInfoNew(nick,face.png,open-1,token-42,,," + md5 + ")",
				"setAccountInfoNew(nick,face.png,open-1,token-42,Thd Name,thd-7," + md5 + ")"),
				engine.subList(engine.size() - 2, engine.size()));
		String log = "";
		// All .log files are joined, so the check does not depend on which file took a line.
		for (File file : new File(logPath).listFiles((dir, name) -> name.endsWith(".log"))) {
			log += new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		}
		assertTrue(log, log.contains("page shown"));
		assertFalse(log, log.contains("answer token-42") || log.contains("access_token=y"));
		assertTrue(ShadowLog.getLogsForTag("WebBaseActivity").stream().noneMatch(l -> l.msg.contains("access_token")));
	}

	@Test
	public void pageSocketsReachTheServerAnswerThePageAndCloseWithTheScreen() throws Exception {
		// Close codes are added on the server's thread and read on the test thread, hence a
		// thread-safe list.
		List<Integer> closed = new CopyOnWriteArrayList<Integer>();
		// Port 0 lets the system choose a free port; the test waits until getPort reports it
		// before the page connects.
		WebSocketServer server = new WebSocketServer(new InetSocketAddress(InetAddress.getByName("tv.alpha.example"), 0)) {
			public void onMessage(WebSocket socket, String message) {
				// The "echo " prefix lets the answer handed to the page be matched exactly.
				socket.send("echo " + message);
			}

			public void onClose(WebSocket socket, int code, String reason, boolean remote) {
				closed.add(code);
			}

			public void onOpen(WebSocket socket, ClientHandshake handshake) {
			}

			public void onError(WebSocket socket, Exception e) {
			}

			public void onStart() {
			}
		};
		server.start();
		try {
			ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
			WebView web = webView(controller.get());
			WebSocketFactory factory = (WebSocketFactory) shadowOf(web).getJavascriptInterface("WebSocketFactory");
			await(0, () -> server.getPort() != 0);
			com.lanvenex.tvapp.activity.websocket.WebSocket socket = factory.getInstance("ws://tv.alpha.example:"
					+ server.getPort() + "/");
			// Socket events reach the page as loaded javascript: URLs, so the test waits for
			// onopen before it sends.
			await(0, () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("onopen"));
			socket.send("it's me");
			await(0, () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("onmessage"));
			// The single quote in "echo it's me" is escaped with a backslash inside the
			// single-quoted data argument, and _target carries the socket's id.
			assertEquals("javascript:WebSocket.onmessage({\"_target\":\"" + socket.getId() + "\",\"data\":'echo it\\'s me'})",
					shadowOf(web).getLastLoadedUrl());
			// The client's listener is reached by reflection and given an EOFException. That
			// exception carries no message, so the page's onerror gets empty data.
			ReflectionHelpers.<WebSocketClient.Listener>getField(socket, "listener").onError(new EOFException()); // no message
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("javascript:WebSocket.onerror({\"_target\":\"" + socket.getId() + "\",\"data\":''})",
					shadowOf(web).getLastLoadedUrl());
			// Destroying the activity must close the open socket with the normal close code 1000,
			// as the server's onClose records.
			controller.destroy();
			await(0, () -> !closed.isEmpty());
			assertEquals(Arrays.asList(1000), closed);
		} finally {
			// The server is stopped in finally, so its port is released even when an assertion
			// fails.
			server.stop();
		}
	}
}
