/*
 * Robolectric tests of the background random-play service, driven the way the app drives it. setUp
 * starts the Host, registers a receiver for the play_* broadcasts, empties the player's list and
 * source, and builds MusicTV, whose start queues service starts. deliverStarts plays the system's
 * part, and engine calls arrive as JSON through AndroidNDKHelper, with randomPlay sending
 * autoPlayRandom. Because the service drops events while it reports a song on another thread,
 * await idles the main looper only when isReporting is false. tearDown stops random play, ends
 * leftover fetch threads and delayed starts, destroys the services and then clears the stop flag.
 */
package com.lanvenex.music.player.service;

import static com.lanvenex.testing.Wait.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.lanvenex.music.MusicTV;
import com.lanvenex.music.player.MusicPlayerHelper;
import com.lanvenex.music.player.PlayerManager;
import com.lanvenex.music.player.SongItem;
import com.lanvenex.testing.Wait.Cond;
import com.lanvenex.tvapp.easyndk.AndroidNDKHelper;
import com.tencent.miniqqmusic.basic.audio.IQQPlayerService;
import com.tencent.miniqqmusic.basic.audio.QQMusicServiceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerServiceTest {
	/**
	 * The intent action the tests use to start and bind the service.
	 */
	private static final String ACTION = "com.lanvenex.music.player.service.MusicPlayerService";
	/** Toplist 4 of the stand-in's data, without its blacklisted song. */
	private static final Set<Long> TOPLIST_4 = new HashSet<Long>(
			Arrays.asList(1007L, 1005L, 1001L, 1003L, 1012L, 1010L, 1006L, 1009L, 1002L));

	private Application app;
	/**
	 * The engine call count at setUp, so playBar skips calls made before this test.
	 */
	private int engineMark;

	/** What MusicTV.updateSongInfo handed the engine's play bar since the start of the test. */
	private List<String> playBar() {
		List<String> shown = new ArrayList<String>();
		List<String> received = Cocos2dxEngine.received();
		for (String call : received.subList(engineMark, received.size())) {
			if (call.startsWith("updateSongInfo(")) {
				// Strips "updateSongInfo(" and the closing ")" to leave the JSON argument.
				shown.add(call.substring("updateSongInfo(".length(), call.length() - 1));
			}
		}
		return shown;
	}
	/**
	 * One controller per service class name, so repeated starts reach the same instance.
	 */
	private final Map<String, ServiceController<?>> running = new HashMap<String, ServiceController<?>>();
	/**
	 * Broadcasts are added on the main thread while the test thread reads them, hence a
	 * copy-on-write list.
	 */
	private final List<Intent> heard = new CopyOnWriteArrayList<Intent>();

	/** The app's start: its Application, the home screen up, and the services it starts. */
	@Before
	public void setUp() throws Exception {
		Host.start();
		app = RuntimeEnvironment.getApplication();
		IntentFilter filter = new IntentFilter();
		for (String name : new String[] { "play_meta_change", "play_complete", "play_state_change", "play_error", "play_start" }) {
			filter.addAction("com.tencent.musictv." + name);
		}
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				heard.add(intent);
			}
		}, filter);
		engineMark = Cocos2dxEngine.received().size();
		// As in a new process: no list yet, nothing held back.
		PlayerManager.getInstance().setSource(-1, "", "", "0");
		PlayerManager.getInstance().setPlaylist(new ArrayList<SongItem>(), 0, 0);
		MusicPlayerHelper.resetActivityPause();
		Robolectric.buildActivity(MusicTV.class).setup();
		deliverStarts();
	}

	@After
	public void tearDown() throws Exception {
		// The stop is set before threads are interrupted, so anything that resumes afterwards
		// plays nothing. It is cleared only after every service is destroyed.
		MusicPlayerService.setRandomPlayStop(true, -1);
		// What the service left waiting ends now, and with random play stopped plays nothing.
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			// Fetch threads are found by class and delayed starts by DelayedStartRunnable in their
			// stack; each gets up to 5 s to end.
			if (thread.getKey() instanceof MusicListFetchThread
					|| Arrays.toString(thread.getValue()).contains(DelayedStartRunnable.class.getName())) {
				thread.getKey().interrupt();
				thread.getKey().join(5000);
			}
		}
		for (ServiceController<?> service : running.values()) {
			service.destroy();
		}
		MusicPlayerService.setRandomPlayStop(false, -1);
	}

	/** The system's part: each started intent goes, as the manifest resolves it, to its one running service. */
	private void deliverStarts() throws Exception {
		// Intents that resolve to no service are skipped. A service is created on its first start
		// and reused for every later intent to the same class.
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
			if (info == null) {
				continue;
			}
			ServiceController<?> service = running.get(info.serviceInfo.name);
			if (service == null) {
				service = Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class), intent).create();
				running.put(info.serviceInfo.name, service);
			}
			service.withIntent(intent).startCommand(0, running.size());
		}
	}

	/** The engine's call on the home screen, as its scene sends it. */
	private void engine(String method, JSONObject params) throws Exception {
		AndroidNDKHelper.ReceiveCppMessage(new JSONObject().put("calling_method_name", method)
				.put("calling_method_params", params).toString());
		shadowOf(Looper.getMainLooper()).idle();
		deliverStarts();
	}

	private void randomPlay(String from, String id) throws Exception {
		engine("autoPlayRandom", new JSONObject().put("israndom", "1").put("from", from).put("id", id).put("name", "List"));
	}

	/** Whether the service is reporting a song on another thread: it drops the events that come meanwhile. */
	private boolean reporting() {
		// Read by reflection from the running instance; MusicPlayerService must already have been
		// started, or this lookup fails.
		return ReflectionHelpers.<Boolean>getField(running.get(MusicPlayerService.class.getName()).get(), "isReporting");
	}

	/** Waits, letting the main thread take events whenever the service is ready for them. */
	private void await(Cond cond) throws Exception {
		// Polls up to 1000 times at 10 ms, about 10 seconds; the final assert reports a timeout.
		for (int i = 0; i < 1000 && !cond.ok(); i++) {
			Thread.sleep(10);
			if (!reporting()) {
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		assertTrue(cond.ok());
	}

	/** Waits until a song other than the one given plays; returns its id. */
	private long awaitPlayingOtherThan(long songId) throws Exception {
		IQQPlayerService player = QQMusicServiceUtils.sService;
		// These tests treat play state 0 as playing. Passing -1 accepts any first song, and
		// waiting for !reporting lets the report of that song finish first.
		await(() -> player.getPlayState() == 0 && player.getCurrent().getId() != songId && !reporting());
		return player.getCurrent().getId();
	}

	private static long currentListSong() {
		return PlayerManager.getInstance().getCurrentSong().songId;
	}

	private List<String> heardActions() {
		List<String> actions = new ArrayList<String>();
		for (Intent intent : heard) {
			actions.add(intent.getAction().replace("com.tencent.musictv.", ""));
		}
		return actions;
	}

	@Test
	public void startedBareOrWithoutRandomPlayItPlaysNothing() throws Exception {
		ServiceController<?> service = running.get(MusicPlayerService.class.getName());
		// Neither israndom "0" nor an unknown "top" source may start a fetch thread, a song or a
		// play-bar update.
		service.withIntent(new Intent(ACTION).putExtra("israndom", "0").putExtra("from", "1002").putExtra("id", "4"))
				.startCommand(0, 5);
		service.withIntent(new Intent(ACTION).putExtra("israndom", "1").putExtra("from", "top").putExtra("id", "4"))
				.startCommand(0, 6);
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			assertFalse(thread instanceof MusicListFetchThread);
		}
		assertNull(QQMusicServiceUtils.sService.getCurrent());
		assertTrue(playBar().isEmpty());
	}

	@Test
	public void randomPlayFetchesShufflesPlaysRecordsAndGoesOnAtEachEnd() throws Exception {
		randomPlay("1002", "4");
		long first = awaitPlayingOtherThan(-1);
		List<Long> listed = new ArrayList<Long>();
		for (Object song : PlayerManager.getInstance().getPlaylist()) {
			listed.add(((SongItem) song).songId);
		}
		assertEquals(TOPLIST_4, new HashSet<Long>(listed));
		// Random play sets the list's play mode to 1. The first song must head the history from
		// nativeGetHistList(0, 30), and the latest play-bar update must carry optype 0 and its id.
		assertEquals(1, PlayerManager.getInstance().getModeController().getPlayMode());
		assertEquals(first, currentListSong());
		assertEquals(first, new JSONObject(MusicTV.nativeGetHistList(0, 30)).getJSONArray("data").getJSONObject(0).getLong("songid"));
		JSONObject bar = new JSONObject(playBar().get(playBar().size() - 1));
		assertEquals(0, bar.getInt("optype"));
		assertEquals(first, bar.getLong("songid"));

		// Each end plays the next of the shuffled order: the whole list, each song once.
		Set<Long> played = new HashSet<Long>(Arrays.asList(first));
		long last = first;
		// idle(duration) advances past the current song's end, and each next song must differ from
		// the last. After 8 ends, the 9 songs have each played once.
		for (int i = 1; i < TOPLIST_4.size(); i++) {
			idle(QQMusicServiceUtils.sService.getDuration());
			last = awaitPlayingOtherThan(last);
			assertEquals(last, currentListSong());
			played.add(last);
		}
		assertEquals(TOPLIST_4, played);
		assertTrue(heardActions().containsAll(Arrays.asList("play_meta_change", "play_start", "play_state_change", "play_complete")));
		boolean toldPlaying = false;
		for (Intent intent : heard) {
			// At least one state change must report play_state 0.
			toldPlaying |= intent.getAction().endsWith("play_state_change") && intent.getIntExtra("play_state", -1) == 0;
		}
		assertTrue(toldPlaying);
	}

	@Test
	public void anEmptyListIsAskedAgainThenItsPagesAreAddedUntilNoneRemain() throws Exception {
		// Offline nothing plays, so only the list is seen.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		randomPlay("1004", "10001");
		// Source 1004 with id 10001 is the favourites list, which is empty at this point.
		await(() -> PlayerManager.getInstance().isSource(1004, "10001"));
		Thread fetch = null;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			fetch = thread instanceof MusicListFetchThread ? thread : fetch;
		}
		Thread first = fetch;
		// An empty answer leaves the fetch thread in a timed sleep before it retries.
		await(() -> first.getState() == Thread.State.TIMED_WAITING);
		assertEquals(0, PlayerManager.getInstance().getPlaylist().size());
		randomPlay("1004", "10001"); // asked again: the fetch already waiting stops, a new one asks

		// Favourites come in after the first empty answer: the next try takes the first page, then the rest.
		for (int id = 1; id <= 35; id++) {
			MusicTV.nativeAddToFavList(favourite(5000 + id));
		}
		// The first fetch must end within 3.5 s of the second request.
		first.join(3500);
		assertFalse(first.isAlive());
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			fetch = thread instanceof MusicListFetchThread ? thread : fetch;
		}
		Thread asked = fetch;
		assertTrue(asked != first && asked.isAlive());
		await(() -> PlayerManager.getInstance().getPlaylist().size() == 30);
		await(() -> PlayerManager.getInstance().getPlaylist().size() == 35);
		asked.join(5000);
		assertFalse(asked.isAlive());
		assertEquals(35, PlayerManager.getInstance().getPlaylist().size());
		// Offline, nothing plays, so no play-bar update is sent.
		assertTrue(playBar().isEmpty());
	}

	@Test
	public void aSongThatCannotStartOrTheNetworkComingBackWaitsThenPlaysTheNext() throws Exception {
		// Favourites, newest first: a known song, then one the song-info service doesn't know, played first.
		MusicTV.nativeAddToFavList(favourite(2001));
		MusicTV.nativeAddToFavList(favourite(1001));
		randomPlay("1004", "10001");
		// 2001 fails with a play_error, and more than 4 s pass before 1001 plays. A connectivity
		// broadcast then returns to 2001, again after more than 4 s.
		await(() -> heardActions().contains("play_error"));
		long failed = System.nanoTime();
		assertEquals(2001, currentListSong());
		assertEquals(1001, awaitPlayingOtherThan(-1));
		assertTrue(System.nanoTime() - failed > 4000000000L);

		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		long back = System.nanoTime();
		await(() -> currentListSong() == 2001);
		assertTrue(System.nanoTime() - back > 4000000000L);
	}

	private static String favourite(long id) {
		SongItem song = new SongItem();
		song.songId = id;
		song.songName = "Song " + id;
		return song.toJsonString();
	}

	@Test
	public void whileThePlayerScreenIsOpenTheEndOfASongIsLeftToIt() throws Exception {
		randomPlay("1002", "4");
		long first = awaitPlayingOtherThan(-1);
		// The player screen opens (its onCreate): the song's end plays nothing more here.
		MusicPlayerService.setRandomPlayStop(true, first);
		heard.clear();
		int bars = playBar().size();
		idle(QQMusicServiceUtils.sService.getDuration());
		assertEquals(first, QQMusicServiceUtils.sService.getCurrent().getId());
		assertEquals(2, QQMusicServiceUtils.sService.getPlayState());
		assertTrue(heard.isEmpty());
		assertEquals(bars, playBar().size());

		// It plays a song and closes (its onDestroy): that song's end plays the list's next.
		QQMusicServiceUtils.sService.play();
		// Play resumes, and only then is the flag cleared, so the next end advances to the list's
		// next song and sends play_complete.
		await(() -> QQMusicServiceUtils.sService.getPlayState() == 0);
		MusicPlayerService.setRandomPlayStop(false, first);
		idle(QQMusicServiceUtils.sService.getDuration());
		assertEquals(currentListSong(), awaitPlayingOtherThan(first));
		assertTrue(heardActions().contains("play_complete"));
	}

	@Test
	public void anOutsideAppBindsByTheActionAndGetsThePlayingSongsId() throws Exception {
		// setPackage keeps resolution inside this app. The service must be exported for outside
		// apps, and onBind is called on the running instance.
		Intent bind = new Intent(ACTION).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveService(bind, 0);
		assertTrue(info.serviceInfo.exported);
		IBinder binder = running.get(info.serviceInfo.name).get().onBind(bind);
		// The id is an empty string while nothing plays or playback is paused, and the decimal
		// song id while a song plays.
		assertEquals("", currentSongId(binder));
		randomPlay("1002", "4");
		long id = awaitPlayingOtherThan(-1);
		assertEquals(String.valueOf(id), currentSongId(binder));
		QQMusicServiceUtils.sService.pause();
		assertEquals("", currentSongId(binder));
	}

	private static String currentSongId(IBinder binder) throws Exception {
		// The call is made by hand: interface token, first transaction code, then readException
		// before the returned string.
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		data.writeInterfaceToken("com.lanvenex.music.player.service.IMusicService");
		assertTrue(binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0));
		reply.readException();
		return reply.readString();
	}
}
