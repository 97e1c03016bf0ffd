/*
 * Binds the player detector to another app's third-party service under Robolectric and checks what
 * it reports. Robolectric answers the detector's bind intent with a service set up in the test,
 * already playing the second of two songs. After five seconds of main-looper time, the detector
 * reports that song, its position, duration, album path and URL. A song change on the service
 * reaches the detector at once, and unbinding clears the song until the looper runs the rebind.
 */
package com.tencent.miniqqmusic.qqmusicplayerdetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.tencent.qqmusic.third.QQMusicServiceForThird;
import com.tencent.qqmusic.third.SongInfoForThird;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QQMusicPlayerDetectorTest {

	@Test
	public void boundToTheOtherAppsServiceItReportsTheSongItPlays() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		QQMusicServiceForThird service = Robolectric.setupService(QQMusicServiceForThird.class);
		Intent intent = new Intent(QQMusicPlayerDetector.SERVICE_NAME).setPackage("com.tencent.qqmusic");
		// Without this mapping Robolectric has nothing to bind to. The intent must match the
		// detector's own in both action and package.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName("com.tencent.qqmusic", QQMusicServiceForThird.class.getName()), service.onBind(intent));
		SongInfoForThird first = new SongInfoForThird(200000, "http://static.example/a.jpg", "/a.jpg");
		SongInfoForThird second = new SongInfoForThird(180000, "http://static.example/b.jpg", "/b.jpg");
		service.play(Arrays.asList(first, second), 1);

		final List<String> events = new ArrayList<String>();
		QQMusicPlayerDetector detector = new QQMusicPlayerDetector(app, new QQMusicPlayerDetector.QQMusicPlayerListener() {
			public void onServiceConnected() { events.add("connected"); }
			public void onServiceDestory() { events.add("destroyed"); }
			public void onPlaySongChanged() { events.add("song"); }
			public void onPlayListChanged() { events.add("list"); }
		});
		// Binding completes on the main looper, so before idling the detector knows no song.
		assertNull(detector.getSongInfo());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		assertSame(second, detector.getSongInfo());
		// 5000 matches the five seconds idled after binding.
		assertEquals(5000, detector.getCurPlayTime());
		assertEquals(180000, detector.getDuration());
		assertEquals("/b.jpg", detector.getPlaySongAlbumPath(true));
		assertEquals("http://static.example/b.jpg", detector.getCurSongAblumUrl(true));

		service.play(Arrays.asList(first, second), 0);
		// No looper run is needed here: the service's change reaches the detector synchronously.
		assertSame(first, detector.getSongInfo());
		// Playing the same list again raised only a song event, no list event.
		assertEquals(Arrays.asList("connected", "song"), events);

		detector.unbindFromService();
		assertNull(detector.getSongInfo()); // binds again
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(first, detector.getSongInfo());
		// Rebinding raises connected a second time and no song event, although the song is
		// reported again.
		assertEquals(Arrays.asList("connected", "song", "connected"), events);
	}
}
