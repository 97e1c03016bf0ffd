/*
 * Drives the music SDK end to end under Robolectric. Each test starts it through start(), plays
 * songs by id through the player service, advances the main looper with idle, and waits with
 * await. It then checks play-state codes, times and the broadcasts the app receives. Local HTTP
 * servers placed before the vkey service hold back or fail key fetches, and the last test fetches
 * a stream through the SDK's local proxy. Shadow media players are collected as they are created,
 * so lastPlayer is the one serving the newest song.
 */
package com.tencent.miniqqmusic;

import static com.lanvenex.testing.Wait.await;
import static com.lanvenex.testing.Wait.idle;
import static com.tencent.miniqqmusic.basic.audio.QQPlayerService.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;

import com.sun.net.httpserver.HttpServer;
import com.tencent.miniqqmusic.basic.audio.IQQPlayerService;
import com.tencent.miniqqmusic.basic.audio.QQMusicServiceUtils;
import com.tencent.miniqqmusic.basic.audio.QQPlayerService;
import com.tencent.miniqqmusic.basic.audio.UrlPlayer;
import com.tencent.miniqqmusic.basic.controller.MiniQQMusicConfig;
import com.tencent.miniqqmusic.basic.proxy.MiniQQMusicMediaServer;
import com.tencent.miniqqmusic.basic.vkey.VKeyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiniQQMusicTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A copy-on-write list lets await's checks read it while the receiver is still adding to it.
	 */
	private final List<String> broadcasts = new CopyOnWriteArrayList<String>();
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	/** The app's start: the SDK set up as KTMusicApplication does, its service created by the host. */
	private IQQPlayerService start(boolean proxy, String vkeyHost) throws Exception {
		Host.start();
		// Set before the SDK creates any player, so every player is recorded in order.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		IntentFilter filter = new IntentFilter();
		// Registers every action the tests assert on; the receiver keeps only the action name.
		for (String action : new String[] { PLAYSTATE_CHANGED, META_CHANGED, PLAYBACK_COMPLETE, SERVICE_PLAYSTART, SERVICE_PLAY_ERROR,
				SERVICE_PLAYERROR, CONN_ERROR, VKEY_READY }) {
			filter.addAction(action);
		}
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent.getAction());
			}
		}, filter);
		// Both settings are static and set before onAppStart, so the start and the service it asks
		// for see them.
		MiniQQMusicConfig.setVKeyHost(vkeyHost);
		MiniQQMusicConfig.USE_PROXY = proxy;
		MiniQQMusic.getMiniQQMusic().setIsRequestAudioFocus(false);
		MiniQQMusic.getMiniQQMusic().onAppStart(app);
		MiniQQMusic.setSongInfoUrlRate(2, 0);
		// onAppStart only asks for the service. Robolectric records that intent, the test creates
		// the service from it by hand, and the service's creation fills the static sService handle
		// returned here.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(QQPlayerService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(QQPlayerService.class, started).create();
		return QQMusicServiceUtils.sService;
	}

	private ShadowMediaPlayer lastPlayer() {
		return players.get(players.size() - 1);
	}

	@Test
	public void playsSongsByIdWithPauseSeekStopAndReportsState() throws Exception {
		IQQPlayerService s = start(false, "proxy-music.play.alpha.example");
		QQMusicServiceUtils.playSong(1001);
		// Play state 0 goes with isPlaying true; the pause and stop steps below show 1 and 2.
		await(0, () -> s.getPlayState() == 0);
		assertEquals(1001, s.getCurrent().getId());
		assertTrue(s.isPlaying());
		assertEquals(215000, s.getDuration());
		// Idling the main looper 3000 ms advances the shadow player's position by the same amount.
		idle(3000);
		assertEquals(3000, s.getCurrTime());

		s.pause();
		// While paused, the clock moves 2000 ms but the position stays at 3000.
		idle(2000);
		assertEquals(1, s.getPlayState());
		assertFalse(s.isPlaying());
		assertEquals(3000, s.getCurrTime());
		s.resume();
		assertEquals(0, s.getPlayState());
		// The seek takes effect only when the looper runs queued work, hence idle(0).
		s.seek(60000);
		idle(0);
		assertEquals(60000, s.getCurrTime());

		QQMusicServiceUtils.playSong(1002);
		await(0, () -> s.getCurrent().getId() == 1002 && s.getPlayState() == 0);
		// Playing a second id adds it to the list rather than replacing the first song.
		assertEquals(2, s.getList().length);
		assertTrue(broadcasts.containsAll(Arrays.asList(META_CHANGED, SERVICE_PLAYSTART, PLAYSTATE_CHANGED)));

		s.stop();
		assertEquals(2, s.getPlayState());
		assertFalse(s.isPlaying());
		// play after stop restarts the current song, which is still 1002.
		s.play();
		await(0, () -> s.getPlayState() == 0);
		assertEquals(1002, s.getCurrent().getId());

		// An id the catalogue does not know ends in SERVICE_PLAYERROR rather than in a playing
		// state.
		QQMusicServiceUtils.playSong(999999);
		await(0, () -> broadcasts.contains(SERVICE_PLAYERROR));
	}

	@Test
	public void completionAndStreamErrorsReachTheAppAsBroadcasts() throws Exception {
		IQQPlayerService s = start(false, "proxy-music.play.alpha.example");
		await(0, () -> broadcasts.contains(VKEY_READY)); // no fetch left in flight for the next test
		QQMusicServiceUtils.playSong(1003);
		await(0, () -> s.getPlayState() == 0);
		// Idling 242000 ms lets song 1003 play to its end; afterwards the state is 2, as after
		// stop.
		idle(242000);
		assertTrue(broadcasts.contains(PLAYBACK_COMPLETE));
		assertEquals(2, s.getPlayState());

		// An I/O error moves to the backup host; once none is left the app hears CONN_ERROR.
		QQMusicServiceUtils.playSong(1004);
		await(0, () -> s.getCurrent().getId() == 1004 && s.getPlayState() == 0);
		// Kept in a local so that both errors hit the same player, even if the retry creates a new
		// one.
		ShadowMediaPlayer player = lastPlayer();
		player.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		await(0, () -> s.getPlayState() == 0);
		assertFalse(broadcasts.contains(CONN_ERROR));
		player.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		await(0, () -> broadcasts.contains(CONN_ERROR));

		// Any other error is a play error.
		QQMusicServiceUtils.playSong(1005);
		await(0, () -> s.getCurrent().getId() == 1005 && s.getPlayState() == 0);
		lastPlayer().invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
		await(0, () -> broadcasts.contains(SERVICE_PLAY_ERROR));
	}

	@Test
	public void vkeyIsFetchedAtStartAndRefreshedEveryTwoHours() throws Exception {
		start(false, "proxy-music.play.alpha.example");
		await(0, () -> broadcasts.contains(VKEY_READY));
		// Kept so the refresh can be shown to have fetched a different key, not just to have
		// broadcast again.
		String first = VKeyManager.sharedInstance().getVKey();
		assertNotNull(first);
		// Cleared so the next await sees only the refresh's broadcast.
		broadcasts.clear();
		// Advancing the clock two hours makes the scheduled refresh fall due.
		idle(2 * 3600 * 1000);
		await(0, () -> broadcasts.contains(VKEY_READY));
		assertNotEquals(first, VKeyManager.sharedInstance().getVKey());
	}

	@Test
	public void aRefreshDueWhileTheFetchIsStillOutSchedulesTheNextOneAnyway() throws Exception {
		// The latch holds back the first answer for up to 30 s; hits counts the requests reaching
		// this server.
		CountDownLatch held = new CountDownLatch(1);
		AtomicInteger hits = new AtomicInteger();
		// Port 0 lets the OS pick a free port, which is read back when the SDK is pointed at this
		// server.
		HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 0), 0);
		slow.createContext("/", exchange -> { // the vkey service, its first answer held back
			hits.incrementAndGet();
			try {
				held.await(30, TimeUnit.SECONDS);
				// Relays the request body to the regular vkey host and passes its answer back, or
				// answers 500 on any failure.
				HttpURLConnection upstream = open("http://proxy-music.play.alpha.example" + exchange.getRequestURI(), null);
				upstream.setDoOutput(true);
				upstream.getOutputStream().write(exchange.getRequestBody().readAllBytes());
				byte[] answer = read(upstream);
				exchange.sendResponseHeaders(200, answer.length);
				exchange.getResponseBody().write(answer);
			} catch (Exception e) {
				exchange.sendResponseHeaders(500, -1);
			}
			exchange.close();
		});
		slow.start();
		try {
			start(false, "localhost:" + slow.getAddress().getPort());
			// Waits until the startup fetch has arrived and is being held.
			await(0, () -> hits.get() == 1);
			idle(2 * 3600 * 1000); // the refresh falls due while the first fetch is out
			// Released only after the clock passed the refresh time, so the due refresh found a
			// fetch still out.
			held.countDown();
			await(0, () -> broadcasts.contains(VKEY_READY));
			broadcasts.clear();
			idle(2 * 3600 * 1000);
			await(0, () -> broadcasts.contains(VKEY_READY));
			// Exactly two requests: the startup fetch and one refresh. The refresh due during the
			// held fetch made no request of its own, yet a later one was still scheduled and ran.
			assertEquals(2, hits.get());
		} finally {
			slow.stop(0);
		}
	}

	@Test
	public void failedVkeyFetchIsRetriedFiveTimesAndReportedAfterTheThird() throws Exception {
		HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 0), 0);
		AtomicInteger hits = new AtomicInteger();
		failing.createContext("/", exchange -> {
			hits.incrementAndGet();
			// Every request fails with 500 and no body.
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		failing.start();
		try {
			// Each report: its result, and how many fetches had been made by then.
			List<String> reports = new CopyOnWriteArrayList<String>();
			// Added before start, so the startup fetch's outcome is caught.
			VKeyManager.sharedInstance().addUpdateVKeyListener((ret, vkey) -> reports.add(ret + " after " + hits.get()));
			start(false, "localhost:" + failing.getAddress().getPort());
			// Waits for all six fetches (the first and five retries) and for at least one report.
			await(100, () -> hits.get() == 6 && !reports.isEmpty());
			// Extra looper time and a short real sleep give any further retry or report a chance
			// to show up before the counts are checked.
			idle(10000);
			Thread.sleep(100);
			assertEquals(6, hits.get());
			// A single report with result -1, sent once three fetches had been made.
			assertEquals(Arrays.asList("-1 after 3"), reports);
			assertFalse(broadcasts.contains(VKEY_READY));
		} finally {
			failing.stop(0);
		}
	}

	@Test
	public void localProxyServesStreamsAndRangesAndA403DropsTheVkey() throws Exception {
		IQQPlayerService s = start(true, "proxy-music.play.alpha.example");
		// The key must be ready before a stream can go through the proxy.
		await(0, () -> broadcasts.contains(VKEY_READY));
		QQMusicServiceUtils.playSong(1006);
		await(0, () -> s.getPlayState() == 0);
		MiniQQMusicMediaServer proxy = MiniQQMusicMediaServer.getInstance();
		String upstream = "http://ws.stream.qqmusic.qq.com/C100M00001006.m4a?fromtag=2";

		// getProxyUrl wraps the upstream URL. Fetched whole, it must answer 200 with a body
		// identical to a direct upstream fetch.
		HttpURLConnection whole = open(proxy.getProxyUrl(upstream, 2), null);
		assertEquals(200, whole.getResponseCode());
		byte[] body = read(whole);
		assertEquals(176 * 3000, body.length);
		assertArrayEquals(read(open(upstream, null)), body);

		// A Range request must come back 206 with a Content-Range of first-last/total.
		// bytes=1000-1099 is 100 bytes, compared with body[1000, 1100).
		HttpURLConnection part = open(proxy.getProxyUrl(upstream, 2), "bytes=1000-1099");
		assertEquals(206, part.getResponseCode());
		assertEquals("bytes 1000-1099/" + body.length, part.getHeaderField("Content-Range"));
		assertArrayEquals(Arrays.copyOfRange(body, 1000, 1100), read(part));

		// A key the stream hosts refuse: the next song asks for its stream without one.
		UrlPlayer.VKeyIsNeed = true;
		assertEquals(500, open(proxy.getProxyUrl(upstream.replace("?", "?vkey=STALE&"), 2), null).getResponseCode());
		assertFalse(UrlPlayer.VKeyIsNeed);
		QQMusicServiceUtils.playSong(1007);
		await(0, () -> s.getCurrent().getId() == 1007 && s.getPlayState() == 0);
		String free = "http://ws.stream.qqmusic.qq.com/C100M00001007.m4a?fromtag=2";
		// The new player's source is the proxy URL of the stream with no vkey parameter.
		assertEquals(DataSource.toDataSource(proxy.getProxyUrl(free, 2)), lastPlayer().getDataSource());
	}

	/**
	 * Only sets timeouts and an optional Range header; the request goes out when a response code
	 * or stream is first asked for.
	 */
	private static HttpURLConnection open(String url, String range) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		if (range != null) {
			conn.setRequestProperty("Range", range);
		}
		return conn;
	}

	private static byte[] read(HttpURLConnection conn) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = conn.getInputStream()) {
			byte[] buf = new byte[8192];
			// With a non-empty buffer, read blocks until it returns at least one byte or -1 at end
			// of stream, so the loop ends only at end of stream.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		}
		return out.toByteArray();
	}
}
