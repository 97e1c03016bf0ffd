/*
 * Checks the song data layer against fixed song lists: paged loading for each list type, the
 * player thread that fetches more songs, favourites and history, and lyric loading and drawing.
 * setUp points the static context holders at a plain Application and initialises DomainUtil before
 * any loader runs. load() reads page 1 through SongListLoader, asserts the total it returns, then
 * loads a given range into the shared items list, and tests compare that list's ids in order.
 * Favourite results arrive through a listener and are collected in a queue.
 */
package com.lanvenex.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lanvenex.music.helper.DomainUtil;
import com.lanvenex.music.helper.FavHelper;
import com.lanvenex.music.helper.FavListener;
import com.lanvenex.music.player.LyricView;
import com.lanvenex.music.player.PlayerManager;
import com.lanvenex.music.player.SongItem;
import com.lanvenex.music.player.SongListLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.host.Host;

/**
 * With a plain Application, the app's own application class isn't created, so its setup doesn't
 * run here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SongDataTest {

	private Application app;
	/**
	 * Shared within a test: the loaders and the player thread write into it, and ids() reads it
	 * back in order.
	 */
	private ArrayList<SongItem> items = new ArrayList<SongItem>();

	@Before
	public void setUp() throws Exception {
		Host.start();
		app = RuntimeEnvironment.getApplication();
		// Set by hand because the plain application leaves these static contexts empty.
		KTMusicApplication.mContext = app;
		Cocos2dxHelper.setContext(app);
		DomainUtil.init(app);
	}

	private long[] ids() {
		long[] ids = new long[items.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = items.get(i).songId;
		}
		return ids;
	}

	/** The first page as the player loads it, then the page asked for, as the threads ask for more. */
	private long[] load(long type, String id, String keyword, int total, int start, int size) {
		SongListLoader loader = new SongListLoader(type, id, keyword, 0);
		// loadPage(items, 1) returns the list's total, which must match the total the caller
		// states.
		assertEquals(total, loader.loadPage(items, 1));
		loader.loadPageRange(items, start, size);
		return ids();
	}

	@Test
	public void everyListTypeLoadsItsFirstAndNextPage() {
		assertArrayEquals(new long[] {1001, 1002, 1006, 1008, 1012}, load(1001, "1", "", 5, 2, 100));
		assertArrayEquals(new long[] {1010, 1006, 1009, 1002}, load(1002, "4", "", 9, 2, 5));
		assertArrayEquals(new long[] {1009}, load(1003, "203", "林小雨", 2, 2, 1));
		assertEquals("城市之光 林小雨", items.get(0).songName + " " + items.get(0).singer);
		// The search keyword is given with spaces and mixed case and still finds exactly one song,
		// so matching trims and ignores case.
		assertArrayEquals(new long[] {1007}, load(1006, "", " café DEL ", 1, 1, 30));
		assertEquals("Café del Mar", items.get(0).songName);
		assertArrayEquals(new long[] {1009}, load(1006, "", " 林小雨 ", 2, 2, 1));
		assertArrayEquals(new long[] {1010, 1011}, load(1008, "7001", "", 2, 2, 30));
		assertEquals(158, items.get(0).duration);
		assertArrayEquals(new long[] {1003, 1007, 1005, 1010}, load(1009, "8001", "", 4, 2, 30));
		assertArrayEquals(new long[] {1008, 1002}, load(1010, "27", "", 6, 2, 4));
		assertArrayEquals(new long[] {1005}, load(1005, "1005", "", 1, 1, 30));
		assertEquals("月光小夜曲 林小雨 233", items.get(0).songName + " " + items.get(0).singer + " " + items.get(0).duration);
	}

	@Test
	public void thePlayerLoadsTheLastPageOfALongListAfterTheFirst() {
		KTMusicTvPlayer player = new KTMusicTvPlayer();
		player.startFrom = 1002;
		player.categoryId = "6";
		// The player's fields and PlayerManager's source both name list 6 of type 1002; the
		// playlist starts with page 1 and the loader's total.
		PlayerManager.getInstance().setSource(1002, "6", "", "0");
		PlayerManager.getInstance().setPlaylist(items, 0, new SongListLoader(1002, "6", "", 0).loadPage(items, 1));
		// run() on this thread loads synchronously, so items has grown to 40 when it returns, and
		// ids 30 to 39 run past 1012 back to 1001.
		new LoadMoreSongsThread(player, 0, "6").run();
		assertEquals(40, items.size());
		assertArrayEquals(new long[] {1007, 1008, 1009, 1010, 1011, 1012, 1001, 1002, 1003, 1004},
				Arrays.copyOfRange(ids(), 30, 40));
	}

	/**
	 * Only the id differs between calls; name, singer and duration are fixed.
	 */
	private static SongItem song(long id) {
		SongItem item = new SongItem();
		item.songId = id;
		item.songName = "歌 " + id;
		item.singer = "Ana Reyes";
		item.duration = 200;
		return item;
	}

	@Test
	public void favouritesAddFindCheckAndRemove() throws Exception {
		final BlockingQueue<Object> results = new LinkedBlockingQueue<Object>();
		FavHelper.getInstance().setListener(new FavListener() {
			public void onAddFinish(int resultCode, SongItem song) {
				results.add(resultCode);
			}

			public void onDelFinish(boolean success, SongItem song) {
				results.add(success);
			}
		});
		// Each poll waits up to 10 seconds, so a callback that never comes leaves null and fails
		// the final compare.
		Object[] codes = new Object[3];
		FavHelper.getInstance().addFavorite(song(1001));
		codes[0] = results.poll(10, TimeUnit.SECONDS);
		FavHelper.getInstance().addFavorite(song(1001));
		codes[1] = results.poll(10, TimeUnit.SECONDS);
		// Favourites are list 10001 of type 1004.
		assertArrayEquals(new long[] {1001}, load(1004, "10001", "", 1, 1, 1000));
		assertEquals("歌 1001", items.get(0).songName);
		assertTrue(MusicTV.nativeCheckInFavList(1001));
		FavHelper.getInstance().removeFavorite(song(1001));
		codes[2] = results.poll(10, TimeUnit.SECONDS);
		assertFalse(MusicTV.nativeCheckInFavList(1001));
		// The first add reports 1, the repeated add of the same id reports 4, and the removal
		// reports true.
		assertArrayEquals(new Object[] {1, 4, true}, codes);
	}

	@Test
	public void aPlayedSongGoesOnTopOfHistory() {
		MusicTV.nativeAddToHistList(song(1001).toJsonString());
		MusicTV.nativeAddToHistList(song(1002).toJsonString());
		MusicTV.nativeAddToHistList(song(1001).toJsonString());
		// Adding 1001 again moves it to the top instead of duplicating it, so history list 10002
		// holds two ids, 1001 first.
		assertArrayEquals(new long[] {1001, 1002}, load(1004, "10002", "", 2, 1, 1000));
	}

	/** The lyric of the player's new song as the player queries it, and the text its view then draws. */
	private static List<String> lyric(long songId, int position) {
		KTMusicTvPlayer player = new KTMusicTvPlayer();
		player.currentSong = song(songId);
		// The view is laid out at 400 by 300 and set to loading before the lyric thread runs on
		// this thread.
		player.lyricView = new LyricView(RuntimeEnvironment.getApplication(), null);
		player.lyricView.layout(0, 0, 400, 300);
		player.lyricView.showLoading();
		new QueryLyricThread(player, songId, 0).run();
		player.lyricView.updateLyricPosition(position);
		final List<String> drawn = new ArrayList<String>();
		// The canvas subclass records each drawText string in order instead of drawing it.
		player.lyricView.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text);
			}
		});
		return drawn;
	}

	@Test
	public void aLyricComesAsTimedLinesAndASongWithoutOneSaysSo() {
		// At 5000 the first text drawn is the singer line; at 9000 it is "la la la"; song 1004 has
		// no lyric and draws one line only.
		List<String> drawn = lyric(1005, 5000);
		assertEquals("林小雨", drawn.get(0));
		assertTrue(drawn.containsAll(List.of("月光小夜曲", "la la la", "the end")));
		assertEquals("la la la", lyric(1005, 9000).get(0));
		assertEquals(List.of("找不到歌词"), lyric(1004, 5000));
	}
}
