package com.lanvenex.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanvenex.music.helper.DomainUtil;
import com.lanvenex.music.player.SongItem;
import com.lanvenex.testing.Host;

import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicDataTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		Host.start();
		app = RuntimeEnvironment.getApplication();
		DomainUtil.init2(app);
	}

	private static long[] ids(JSONArray rows, String key) throws Exception {
		long[] ids = new long[rows.length()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = key.equals("data") ? Long.parseLong(rows.getJSONObject(i).getString("data").split("[|]")[0])
					: rows.getJSONObject(i).getLong(key);
		}
		return ids;
	}

	private static JSONObject json(String text) throws Exception {
		return new JSONObject(text);
	}

	@Test
	public void pagedListsAnswerTheirFirstAndNextPage() throws Exception {
		JSONObject radio = json(MusicData.radio(1, 2, 2, 0));
		assertEquals(5, radio.getInt("song_sum"));
		assertArrayEquals(new long[] {1006, 1008}, ids(radio.getJSONArray("data"), "song_id"));

		JSONObject rank = json(MusicData.toplist("4", 1, 5, 0));
		assertEquals(9, rank.getInt("total_num"));
		assertEquals("Café del Mar", MusicData.decode(rank.getJSONArray("song_list").getJSONObject(0).getString("song_name")));
		assertArrayEquals(new long[] {1010, 1006, 1009, 1002},
				ids(json(MusicData.toplist("4", 2, 5, 0)).getJSONArray("song_list"), "song_id"));

		JSONObject fresh = json(MusicData.toplistNew("27", 2, 4, 0)).getJSONObject("data");
		assertEquals(6, fresh.getInt("total_num"));
		assertArrayEquals(new long[] {1008, 1002}, ids(fresh.getJSONArray("songlist"), "songid"));

		JSONObject singer = json(MusicData.singer(203, 2, 1, 0));
		assertEquals(2, singer.getInt("song_sum"));
		assertEquals("城市之光", MusicData.decode(singer.getJSONArray("data").getJSONObject(0).getString("song_name")));

		// The key comes URL-encoded, as the list loader sends it.
		JSONObject search = json(MusicData.search(URLEncoder.encode("café DEL", "utf-8"), 1, 30, 0));
		assertEquals(1, search.getInt("total_num"));
		assertArrayEquals(new long[] {1007}, ids(search.getJSONArray("list"), "data"));
		assertArrayEquals(new long[] {1009},
				ids(json(MusicData.search(URLEncoder.encode(" 林小雨 ", "utf-8"), 2, 1, 0)).getJSONArray("list"), "data"));
	}

	@Test
	public void wholeListsAndOneSongAnswerWithAlbumPicture() throws Exception {
		JSONObject film = json(MusicData.soundtrack("7001", 0)).getJSONObject("data");
		assertEquals(2, film.getInt("song_num"));
		assertEquals("02:38", film.getJSONArray("song_list").getJSONObject(0).getString("play_time"));
		JSONObject recommend = json(MusicData.recommend("8001", 0)).getJSONObject("data");
		assertArrayEquals(new long[] {1003, 1007, 1005, 1010}, ids(recommend.getJSONArray("songlist"), "song_id"));

		JSONObject song = json(MusicData.song(1005, 0));
		assertEquals(0, song.getInt("ret"));
		assertEquals("林小雨", MusicData.decode(song.getString("singer_name")));
		assertEquals(233, song.getLong("song_play_time"));
		byte[] picture = MusicData.get(song.getString("album_pic").replaceAll("&#47;", "/"));
		assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(picture, 4));
	}

	@Test
	public void emptyAndBlacklistedAreToldApart() throws Exception {
		JSONObject none = json(MusicData.search(URLEncoder.encode("no such song", "utf-8"), 1, 30, 0));
		assertEquals(0, none.getInt("ret"));
		assertEquals(0, none.getJSONArray("list").length());
		assertEquals(9999, json(MusicData.search("withdrawn", 1, 30, 0)).getInt("ret"));
		assertEquals(9999, json(MusicData.toplist("5", 1, 30, 0)).getInt("ret"));
		assertEquals(9999, json(MusicData.song(1013, 0)).getInt("ret"));
	}

	private static String song(long id) {
		SongItem item = new SongItem();
		item.songId = id;
		item.songName = "歌 " + id;
		item.singer = "Ana Reyes";
		item.duration = 200;
		return item.toJsonString();
	}

	@Test
	public void favouritesAddFindCheckRemoveAndLimits() throws Exception {
		assertEquals(1, MusicData.addToFavList(app, song(1001), false));
		assertEquals(4, MusicData.addToFavList(app, song(1001), false));
		assertEquals(1, MusicData.addToFavList(app, song(1002), false));
		JSONObject first = json(MusicData.list(app, MusicData.FAV, 0, 30)).getJSONArray("data").getJSONObject(1);
		assertEquals(1001, first.getLong("songid"));
		assertEquals(0, first.getLong("albumid"));
		assertEquals("歌 1001", first.getString("song"));
		assertTrue(MusicData.isInFavList(app, 1001));
		assertTrue(MusicData.removeFromFavList(app, song(1001)));
		assertFalse(MusicData.isInFavList(app, 1001));
		assertFalse(MusicData.removeFromFavList(app, song(1001)));
		assertEquals(1, MusicData.count(app, MusicData.FAV));

		for (int id = 1; id < 100; id++) {
			MusicData.addToFavList(app, song(id), false);
		}
		assertEquals(6, MusicData.addToFavList(app, song(5000), false));
		for (int id = 100; id < 1000; id++) {
			MusicData.addToFavList(app, song(id), true);
		}
		assertEquals(3, MusicData.addToFavList(app, song(5000), true));
		assertEquals(1000, MusicData.count(app, MusicData.FAV));
	}

	@Test
	public void aPlayedSongGoesOnTopOfHistory() throws Exception {
		MusicData.addToHistList(app, song(1001));
		MusicData.addToHistList(app, song(1002));
		assertTrue(MusicData.addToHistList(app, song(1001)));
		JSONArray rows = json(MusicData.list(app, MusicData.HIST, 0, 30)).getJSONArray("data");
		assertArrayEquals(new long[] {1001, 1002}, ids(rows, "songid"));
		assertEquals(2, MusicData.count(app, MusicData.HIST));
	}

	@Test
	public void aLyricComesAsTimedRowsAndASongWithoutOneSaysSo() throws Exception {
		JSONObject lyric = json(MusicData.lyric(1005, 0));
		String[] rows = MusicData.decode(lyric.getString("song_lyric")).split("\\\\n");
		assertEquals(4, rows.length);
		assertEquals("[00:00.00]月光小夜曲", rows[0]);
		assertEquals("[00:04.00]林小雨", rows[1]);
		assertTrue(json(MusicData.lyric(1004, 0)).getInt("ret") != 0);
	}
}
