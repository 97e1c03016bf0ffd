/*
 * Robolectric tests of the KTMusicTvPlayer screen against the stub host and the real player
 * service. Each test opens the screen with the extras MusicTV passes, waits until the service
 * plays the song the screen shows, and then drives it with clicks, keys and broadcasts. setUp
 * rebuilds the shared state for every test: the PlayerManager singleton, the service reference,
 * and MusicTV's static instance and handler. tearDown waits for the thread pool to drain.
 * Favourites and history are filled through MusicTV's native list calls before a screen opens.
 */
package com.lanvenex.music;

import static com.lanvenex.testing.Wait.await;
import static com.lanvenex.testing.Wait.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvenex.music.helper.AppInfo;
import com.lanvenex.music.helper.ToastHelper;
import com.lanvenex.music.open.OpenActions;
import com.lanvenex.music.player.PlayModeController;
import com.lanvenex.music.player.PlayerManager;
import com.lanvenex.music.player.SongItem;
import com.lanvenex.music1.R;
import com.lanvenex.utils.thread.ThreadPoolUtils;
import com.tencent.miniqqmusic.basic.audio.QQMusicServiceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-mdpi")
public class KTMusicTvPlayerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<KTMusicTvPlayer> shown;
	private KTMusicTvPlayer p;

	/** The app as the host runs it: the services it started created, MusicTV's instance and handler as its onCreate sets them. */
	@Before
	@SuppressWarnings("unchecked")
	public void setUp() throws Exception {
		Host.start();
		// Clearing the singleton gives each test a fresh PlayerManager, so no playlist or position
		// carries over from another test.
		ReflectionHelpers.setStaticField(PlayerManager.class, "instance", null);
		// Reset so that the wait below ends only once this test's service has been created.
		QQMusicServiceUtils.sService = null;
		await(0, () -> {
			// Robolectric only records started services, so each recorded intent's class is built
			// and created by hand. This repeats until QQPlayerService's onCreate has set sService.
			for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
				Robolectric.buildService((Class<Service>) Class.forName(i.getComponent().getClassName()), i).create();
			}
			return QQMusicServiceUtils.sService != null;
		});
		// The activity is only built, not created, so the handler is made by hand the way its
		// onCreate would make it.
		MusicTV.g_instance = Robolectric.buildActivity(MusicTV.class).get();
		MusicTV.mHandler = new MusicTvMessageHandler(MusicTV.g_instance);
	}

	/** Lets the screen's background work end, so none of it reaches the next test's app. */
	@After
	public void tearDown() throws Exception {
		close();
		ThreadPoolExecutor pool = ReflectionHelpers.getStaticField(ThreadPoolUtils.class, "POOL");
		// Waits until the pool has no running or queued task, so late work can't reach the next
		// test's app.
		await(0, () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
	}

	private void close() {
		// Skips a screen that has already destroyed itself, for example after the back key
		// finished it.
		if (shown != null && !p.isDestroyed) {
			shown.pause().stop().destroy();
		}
	}

	/** Opened as MusicTV.startMusicPlayer opens it; returns once its list has loaded. */
	private void open(String from, String name, String id, String random) throws Exception {
		close();
		// from picks the list type, id the list and name its title. israndom is put only when the
		// caller passes it.
		Intent intent = new Intent(app, KTMusicTvPlayer.class).putExtra("from", from).putExtra("name", name).putExtra("id", id);
		if (random != null) {
			intent.putExtra("israndom", random);
		}
		shown = Robolectric.buildActivity(KTMusicTvPlayer.class, intent).setup();
		p = shown.get();
		// Returns only once the screen reports its list loaded.
		await(10, () -> p.isListLoaded);
	}

	/** The song the service plays, once it plays the one the screen shows. */
	private long playing() throws Exception {
		// All three must hold together: the screen has a song, the service is playing (state 0),
		// and the service's current song is the one the screen shows. A song left over from the
		// previous list therefore doesn't pass.
		await(10, () -> p.currentSong != null && QQMusicServiceUtils.sService.getPlayState() == 0
				&& QQMusicServiceUtils.sService.getCurrent().getId() == p.getCurrentSongId());
		return p.getCurrentSongId();
	}

	private void press(int viewId) throws Exception {
		Thread.sleep(110); // the screen takes one skip per 100 ms
		p.findViewById(viewId).performClick();
		idle(0);
	}

	private void key(int code) {
		// Sends both halves of a press, down then up, through the activity's dispatch as a remote
		// would deliver them.
		p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle(0);
	}

	private static int icon(View v) {
		// Identifies a background by the resource id Robolectric recorded when the drawable was
		// created, so the checks name drawables rather than compare bitmaps.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static String song(long id, String name) throws Exception {
		// One song record in the JSON form the native list calls take: id, name, singer and a play
		// time of 100.
		return new JSONObject().put("songid", id).put("song", name).put("singer", "s").put("playtime", 100).toString();
	}

	@Test
	public void opensEachListTypeAndPlaysItsFirstSong() throws Exception {
		// One favourite and one history entry make the two personal lists non-empty, each with a
		// known first song.
		MusicTV.nativeAddToFavList(song(1003, "Blue Harbour"));
		MusicTV.nativeAddToHistList(song(1006, "Paper Kites"));
		Object[][] lists = { // from, id, name, prefix, first song (0: a shuffled pick of the list)
				{ "1004", "10002", "最近播放", "最近播放", 1006L }, { "1004", "10001", "我喜欢", "我喜欢", 1003L },
				{ "1001", "1", "Radio", "电台 · Radio", 0L }, { "1002", "4", "Hot", "排行榜 · Hot", 0L },
				{ "1003", "203", "林小雨", "歌手 · 林小雨", 1005L }, { "1005", "1007", "Café", "搜索 · Café", 1007L },
				{ "1006", "Ana", "Ana", "搜索 · Ana", 1001L }, { "1008", "7001", "Starfall", "电影原声 · Starfall", 1010L },
				{ "1009", "8001", "Picks", "热门推荐 · Picks", 1003L }, { "1010", "27", "New", "排行榜 · New", 1012L } };
		for (Object[] l : lists) {
			open((String) l[0], (String) l[2], (String) l[1], null);
			long id = playing();
			// A 0 in the table stands for a shuffled start, so only a list of more than one song
			// is required.
			assertTrue(l[2] + " " + id, (Long) l[4] == 0 ? p.songs.size() > 1 : id == (Long) l[4]);
			assertEquals(l[3], p.categoryPrefix.getText().toString());
			TextView name = p.findViewById(R.id.song_name), desc = p.findViewById(R.id.song_desc);
			// The name and description views are padded with full-width spaces, which are stripped
			// before comparing.
			assertEquals(p.currentSong.songName, name.getText().toString().trim().replace("　", ""));
			// List type 1003 shows the album under the name, and every other type shows the
			// singer.
			String by = "1003".equals(l[0]) ? p.currentSong.album : p.currentSong.singer;
			assertEquals(by, desc.getText().toString().replace("　", ""));
		}
		// With israndom set, the singer list starts at a shuffled pick, so either of its songs is
		// accepted, and the prefix changes to the random one.
		open("1003", "林小雨", "203", "1");
		assertTrue(Arrays.asList(1005L, 1009L).contains(playing()));
		assertEquals("随便听听", p.categoryPrefix.getText().toString());
	}

	@Test
	public void anEmptyOrFailedListShowsTheErrorLayoutAndItsToast() throws Exception {
		Object[][] lists = { // from, id, toast, text under the error
				{ "1003", "999", 2002, R.string.video_player_error_server_exception_comm },
				{ "1006", "zzz", 2005, R.string.searchResultEmpty },
				{ "1004", "10001", 2001, R.string.video_player_error_server_exception_comm },
				{ "1002", "5", 2007, R.string.singer_in_black_list } };
		for (Object[] l : lists) {
			open((String) l[0], "x", (String) l[1], null);
			idle(0);
			assertEquals(View.VISIBLE, p.errorLayout.getVisibility());
			// Each failure must show the toast ToastHelper builds for the table's code.
			assertTrue(l[1] + "", ShadowToast.showedToast(ToastHelper.makeToastInfo((Integer) l[2])));
			assertEquals(app.getString((Integer) l[3]), p.songListEmptyText.getText().toString());
			// No song becomes current on an error.
			assertEquals(-1, p.getCurrentSongId());
		}
		close();
		// Without an id extra no list can be fetched, and the current song id stays -1.
		shown = Robolectric.buildActivity(KTMusicTvPlayer.class, new Intent(app, KTMusicTvPlayer.class).putExtra("from", "1002")
				.putExtra("name", "Hot")).setup(); // no id
		p = shown.get();
		assertEquals(-1, p.getCurrentSongId());
	}

	@Test
	public void buttonsAndKeysPlayPauseSkipPickToggleTheListAndLeave() throws Exception {
		open("1010", "New", "27", null); // 1012 1009 1011 1004 1008 1002
		assertEquals(1012, playing());
		// Play on a playing song pauses it: state 1 and the play icon.
		press(R.id.player_btn_play);
		assertEquals(1, QQMusicServiceUtils.sService.getPlayState());
		assertEquals(R.drawable.music_player_play_bg, icon(p.playButton));
		assertTrue(p.playButton.requestFocus());
		// DPAD_CENTER on the focused button acts as a click and resumes the same song with the
		// pause icon back.
		key(KeyEvent.KEYCODE_DPAD_CENTER); // on the focused play button
		assertEquals(1012, playing());
		assertEquals(R.drawable.music_player_pause_bg, icon(p.playButton));
		press(R.id.player_btn_next);
		assertEquals(1009, playing());
		// Two steps back from the second song wrap past 1012 to the last song of the order, 1002.
		press(R.id.player_btn_pre);
		press(R.id.player_btn_pre);
		assertEquals(1002, playing());

		// The song list's first child is its ListView.
		ListView list = (ListView) p.songList.getChildAt(0);
		assertEquals(View.VISIBLE, p.songList.getVisibility());
		// Position 3 of the order in the comment above is 1004.
		list.performItemClick(null, 3, 3);
		assertEquals(1004, playing());
		View row = p.songListAdapter.getView(3, null, list); // the playing row, bold
		TextView title = row.findViewById(R.id.songlist_itme_name);
		assertEquals(Typeface.BOLD, title.getTypeface().getStyle());
		// Reusing the bold row's view for another position must reset the style, so a recycled row
		// doesn't stay bold.
		p.songListAdapter.getView(5, row, list); // recycled for a plain row
		assertEquals(Typeface.NORMAL, title.getTypeface().getStyle());
		// MENU swaps the list for the lyric view and back, and 400 ms of looper time lets each
		// switch finish.
		key(KeyEvent.KEYCODE_MENU);
		idle(400);
		assertEquals(View.INVISIBLE, p.songList.getVisibility());
		assertEquals(View.VISIBLE, p.lyricView.getVisibility());
		key(KeyEvent.KEYCODE_MENU);
		idle(400);
		assertEquals(View.VISIBLE, p.songList.getVisibility());
		key(KeyEvent.KEYCODE_BACK);
		// BACK finishes the screen.
		assertTrue(p.isFinishing());
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() throws Exception {
		// 33 filler favourites plus one more, 34 in all, exceed the first page.
		for (int i = 0; i < 33; i++) {
			MusicTV.nativeAddToFavList(song(5000 + i, "Song " + i));
		}
		MusicTV.nativeAddToFavList(song(1001, "Morning Light"));
		open("1004", "我喜欢", "10001", null);
		// The first page holds 30 rows. Selecting the last one, index 29, loads the rest, and the
		// PlayerManager playlist grows to the same 34.
		assertEquals(30, p.songListAdapter.getCount());
		ListView list = (ListView) p.songList.getChildAt(0);
		list.setSelection(29);
		await(10, () -> p.songListAdapter.getCount() == 34);
		assertEquals(34, PlayerManager.getInstance().getPlaylist().size());
	}

	private String time() {
		return ((TextView) p.findViewById(R.id.song_time)).getText().toString();
	}

	private int lyricLine() {
		// The lyric view's current row, read from its private field.
		return ReflectionHelpers.<Integer>getField(p.lyricView, "currentIndex");
	}

	@Test
	public void progressAndLyricFollowThePlayAndTheControlBarSeeks() throws Exception {
		open("1006", "Ana", "Ana", null);
		assertEquals(1001, playing()); // lyric rows at 0, 4, 8 and 12 s
		// Five seconds of play put the clock at 0:05, past the row at 4 s, so on row 1.
		idle(5000);
		await(5, () -> time().equals("0:05") && lyricLine() == 1);
		// The total shows 3:35, the song's length.
		assertEquals(" / 3:35", ((TextView) p.findViewById(R.id.song_time_total)).getText().toString());
		assertEquals(4, p.controlBar.getChildCount()); // its layout once
		p.isStopped = true; // a tick that finds the updates suspended
		// Runs one progress tick by hand while updates are suspended. The test only needs it to
		// return without error.
		new ProgressUpdateTask(p).run();
		p.isStopped = false;
		assertTrue(p.controlBar.requestFocus());
		long at = QQMusicServiceUtils.sService.getCurrTime();
		// One RIGHT press moves the bar 10 s ahead, and the label shows 0:15 at once while the
		// player is not yet told.
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("0:15", time());
		// the player hears of it 500 ms later; a frame the key's layout schedules may move the clock on by up to 16 ms
		assertEquals(at, QQMusicServiceUtils.sService.getCurrTime(), 100);
		idle(500);
		assertEquals(p.controlBar.getProgress() + 100, QQMusicServiceUtils.sService.getCurrTime(), 100); // sent 100 on
		// At 15 s the lyric sits on row 3, the one at 12 s.
		await(5, () -> lyricLine() == 3 && time().equals("0:15"));
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		// Two LEFT presses ask for 20 s back from 0:15. The bar stops at 0, so the time reads 0:00
		// and the lyric returns to row 0.
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		idle(500);
		await(5, () -> lyricLine() == 0 && time().equals("0:00"));
		key(KeyEvent.KEYCODE_DPAD_DOWN); // from the bar back to the buttons, not into the list
		assertTrue(p.playButton.isFocused());
	}

	@Test
	public void playModesCycleAndPersistWhileRandomAndRadioForceShuffle() throws Exception {
		open("1010", "New", "27", null);
		View mode = p.findViewById(R.id.player_btn_mode);
		// The default mode is list cycle. Each press then steps to shuffle and to single cycle,
		// which getPlayMode reports as 2.
		assertEquals(R.drawable.music_player_play_modle_listcycle_bg, icon(mode));
		press(R.id.player_btn_mode);
		assertEquals(R.drawable.music_player_play_modle_shuffle_bg, icon(mode));
		press(R.id.player_btn_mode);
		assertEquals(R.drawable.music_player_play_modle_singlecycle_bg, icon(mode));
		assertEquals(2, PlayerManager.getInstance().getModeController().getPlayMode());
		// Radio forces mode 1, shuffle. The next ordinary list gets the chosen mode 2 back, and a
		// random singer list forces shuffle again.
		open("1001", "Radio", "1", null);
		assertEquals(1, PlayerManager.getInstance().getModeController().getPlayMode());
		open("1009", "Picks", "8001", null);
		assertEquals(2, PlayerManager.getInstance().getModeController().getPlayMode());
		open("1003", "林小雨", "203", "1");
		assertEquals(1, PlayerManager.getInstance().getModeController().getPlayMode());
		ReflectionHelpers.setStaticField(PlayerManager.class, "instance", null); // the next run of the app
		open("1008", "Starfall", "7001", null);
		// The chosen mode outlives a fresh PlayerManager, so it must be kept outside that
		// instance.
		assertEquals(R.drawable.music_player_play_modle_singlecycle_bg, icon(p.findViewById(R.id.player_btn_mode)));
	}

	@Test
	public void reopeningTheFavouritesKeepsTheSongAndItsNeighbours() throws Exception {
		for (long id : new long[] { 1001, 1002, 1003, 1006 }) {
			MusicTV.nativeAddToFavList(song(id, "s" + id));
		}
		open("1004", "我喜欢", "10001", null); // 1006 1003 1002 1001
		assertEquals(1006, playing());
		press(R.id.player_btn_next);
		press(R.id.player_btn_next);
		assertEquals(1002, playing());
		// Reopening the same list resumes at the song that was playing, not at its first one, and
		// next and previous step from there.
		open("1004", "我喜欢", "10001", null);
		assertEquals(1002, playing());
		press(R.id.player_btn_next);
		assertEquals(1001, playing());
		press(R.id.player_btn_pre);
		assertEquals(1002, playing());
	}

	@Test
	public void shuffleNeighboursFollowAShorterList() {
		PlayModeController modes = PlayerManager.getInstance().getModeController();
		// Mode 1 is shuffle.
		modes.setPlayMode(1);
		for (int run = 0; run < 20; run++) {
			PlayerManager.getInstance().setPlaylist(songs(5), 0, 5);
			// Sets the current index to the song in slot 3 of a five-song shuffle order, and then
			// a three-song list replaces the playlist.
			modes.setCurrentIndex(ReflectionHelpers.<List<Integer>>getField(modes, "shuffleList").get(3), 5);
			PlayerManager.getInstance().setPlaylist(songs(3), 0, 3);
			List<Integer> order = ReflectionHelpers.getField(modes, "shuffleList");
			// The next index must be the song in the slot after song 0's slot in the new order,
			// wrapping at 3, so slot 2 leads to slot 0. Twenty runs cover several random orders.
			assertEquals(order.get((order.indexOf(0) + 1) % 3).intValue(), modes.getNextIndex());
		}
	}

	private static ArrayList<SongItem> songs(int n) {
		ArrayList<SongItem> songs = new ArrayList<SongItem>();
		for (int i = 0; i < n; i++) {
			songs.add(new SongItem());
		}
		return songs;
	}

	@Test
	public void favouriteButtonAddsAndRemovesAndReportsTheLimit() throws Exception {
		open("1010", "New", "27", null);
		int id = (int) playing();
		View fav = p.findViewById(R.id.player_btn_favorite);
		assertEquals(R.drawable.music_player_favorite_bg, icon(fav));
		press(R.id.player_btn_favorite);
		assertEquals(R.drawable.music_player_favorite_selected_bg, icon(fav));
		// The native favourites list is updated off the main thread, hence the waits.
		await(10, () -> MusicTV.nativeCheckInFavList(id));
		press(R.id.player_btn_favorite);
		assertEquals(R.drawable.music_player_favorite_bg, icon(fav));
		await(10, () -> !MusicTV.nativeCheckInFavList(id));
		// 100 favourites without a login make the add fail with toast 2015. The icon stays plain
		// and the song stays out of the list.
		for (int i = 0; i < 100; i++) {
			MusicTV.nativeAddToFavList(song(5000 + i, "s"));
		}
		press(R.id.player_btn_favorite);
		await(10, () -> ShadowToast.showedToast(ToastHelper.makeToastInfo(2015)));
		assertEquals(R.drawable.music_player_favorite_bg, icon(fav));
		assertFalse(MusicTV.nativeCheckInFavList(id));
		AppInfo.getInstance().setOttId("ott"); // logged in, the limit is 1000
		try {
			// Filling up to 1000 makes the logged-in add fail too, this time with toast 2013.
			for (int i = 100; i < 1000; i++) {
				MusicTV.nativeAddToFavList(song(5000 + i, "s"));
			}
			press(R.id.player_btn_favorite);
			await(10, () -> ShadowToast.showedToast(ToastHelper.makeToastInfo(2013)));
			assertFalse(MusicTV.nativeCheckInFavList(id));
		} finally {
			// The login id is cleared in finally so the shared AppInfo doesn't carry it into other
			// tests.
			AppInfo.getInstance().setOttId("");
		}
	}

	@Test
	public void aPlayedSongEntersHistoryWithItsAlbumArtAndBlurredBackground() throws Exception {
		open("1010", "New", "27", null);
		// Before any album art arrives, the cover shows the default drawable.
		Bitmap cover = ((BitmapDrawable) app.getDrawable(R.drawable.image_music_player_default_cover)).getBitmap();
		assertTrue(cover.sameAs(((BitmapDrawable) p.albumPic.getDrawable()).getBitmap()));
		assertEquals(1012, playing());
		// Waits for the stub host's 32-pixel-wide album art. After it, the main view's background
		// must be a layered drawable.
		await(10, () -> p.albumPic.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) p.albumPic.getDrawable()).getBitmap().getWidth() == 32);
		assertTrue(p.playerMain.getBackground() instanceof LayerDrawable);
		// The played song enters history once, and the next song makes two records.
		await(10, () -> MusicTV.nativeGetHistListRecordNum() == 1);
		assertTrue(MusicTV.nativeGetHistList(0, 1).contains("\"songid\":1012"));
		press(R.id.player_btn_next);
		assertEquals(1009, playing());
		await(10, () -> MusicTV.nativeGetHistListRecordNum() == 2);
	}

	/**
	 * Counts the broadcasts of one action that Robolectric has recorded for the app so far.
	 */
	private int sent(String action) {
		int n = 0;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			n += action.equals(i.getAction()) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void anEndedSongPlaysTheNextOrRepeatsAndAnErrorToastsAndMovesOn() throws Exception {
		for (long id : new long[] { 1002, 1001, 999999 }) {
			MusicTV.nativeAddToFavList(song(id, "s" + id));
		}
		open("1004", "我喜欢", "10001", null); // 999999 (no such song) 1001 1002
		// Song 999999 can't be played, so the screen shows toast 2003 and moves on to 1001.
		assertEquals(1001, playing());
		assertTrue(ShadowToast.showedToast(ToastHelper.makeToastInfo(2003)));
		// After 214 s of a 3:35 song it is still current, and one more second ends it so the next
		// one plays.
		idle(214000); // its own length is 3:35
		assertEquals(1001, QQMusicServiceUtils.sService.getCurrent().getId());
		idle(1000);
		assertEquals(1002, playing());
		// Two presses reach single cycle. After 188 s the same song is current again, with exactly
		// one more meta-change broadcast.
		press(R.id.player_btn_mode);
		press(R.id.player_btn_mode);
		int starts = sent("com.tencent.musictv.play_meta_change");
		idle(188000);
		assertEquals(1002, playing());
		assertEquals(starts + 1, sent("com.tencent.musictv.play_meta_change"));
		// Each of these broadcasts must have gone out at least once during the test.
		for (String action : new String[] { "play_error", "play_complete", "play_start", "play_state_change" }) {
			assertTrue(action, sent("com.tencent.musictv." + action) > 0);
		}
	}

	@Test
	public void aSearchKeyReplacesTheListAndTheVideoButtonLaunchesTheFilm() throws Exception {
		open("1008", "Starfall", "7001", null);
		assertEquals(1010, playing());
		// Registers a video activity that answers the open action with the tenvideo2 scheme, so
		// the video button shows and its intent resolves.
		ComponentName videoApp = new ComponentName("com.tencent.qqlivetv", "com.tencent.qqlivetv.Open");
		IntentFilter filter = new IntentFilter("com.tencent.qqlivetv.open");
		filter.addDataScheme("tenvideo2");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(videoApp);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(videoApp, filter);
		assertEquals(View.VISIBLE, p.findViewById(R.id.player_btn_video_play).getVisibility());
		press(R.id.player_btn_video_play);
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals("com.tencent.qqlivetv.open", launch.getAction());
		// The launch URI carries the list id 7001 as cover_id.
		assertTrue(launch.getDataString().startsWith("tenvideo2://?action=1&cover_id=7001"));

		assertEquals(View.VISIBLE, p.songList.getVisibility());
		// A search-key broadcast replaces the list with the keyword's two results, plays the first
		// and hides the video button.
		app.sendBroadcast(new Intent(OpenActions.searchKeyAction).putExtra(OpenActions.searchKeyExtra, "Ana"));
		idle(0);
		assertEquals(1001, playing());
		assertEquals(2, p.songListAdapter.getCount());
		idle(400);
		assertEquals(View.VISIBLE, p.songList.getVisibility()); // the results shown in the list
		assertEquals("搜索  · Ana", p.categoryPrefix.getText().toString());
		assertEquals(View.INVISIBLE, p.findViewById(R.id.player_btn_video_play).getVisibility());

		// Broadcasts without a keyword are ignored: the song and the prefix stay as they were.
		app.sendBroadcast(new Intent(OpenActions.searchKeyAction)); // no keyword, twice
		idle(0);
		app.sendBroadcast(new Intent(OpenActions.searchKeyAction));
		idle(0);
		assertEquals(1001, playing());
		assertEquals("搜索  · Ana", p.categoryPrefix.getText().toString());
	}

	@Test
	public void theNetworkComingBackReloadsAnEmptyList() throws Exception {
		// Empty history shows the error layout. Once a song is added, a connectivity broadcast
		// reloads the list, plays it and hides the error.
		open("1004", "最近播放", "10002", null);
		assertEquals(View.VISIBLE, p.errorLayout.getVisibility());
		MusicTV.nativeAddToHistList(song(1003, "Blue Harbour"));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(0);
		assertEquals(1003, playing());
		assertEquals(View.INVISIBLE, p.errorLayout.getVisibility());
	}
}
