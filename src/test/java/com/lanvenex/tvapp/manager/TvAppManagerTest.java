/*
 * Tests of the audio focus manager and the auto-close manager as the app starts them. Setup clears
 * both singletons and the activity list, then inits and starts them on a test Application that
 * records onTerminate. The close tests build a real activity, move the count, and send screen and
 * launcher broadcasts. assertClosed then checks the three effects of a close: termination, giving
 * up the focus, and finishing the activity.
 */
package com.lanvenex.tvapp.manager;

import static com.lanvenex.testing.Wait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.lanvenex.tvapp.activity.BaseActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = TvAppManagerTest.App.class)
public class TvAppManagerTest {

	/** An application that records the onTerminate the close calls. */
	public static class App extends Application {
		/**
		 * Set by onTerminate, so the tests can tell whether a close ran.
		 */
		boolean terminated;

		@Override
		public void onTerminate() {
			terminated = true;
			super.onTerminate();
		}
	}

	private App app;
	private ShadowAudioManager audio;

	@Before
	public void startAsTheAppDoes() throws Exception {
		// The static instance fields are cleared by reflection so that each test gets a fresh
		// manager. Otherwise the count and the focus listener would carry over from the last test.
		for (Class<?> type : new Class<?>[] {AudioFocusManager.class, AutoCloseManager.class}) {
			Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// Cleared so that a close can only finish the activity this test builds.
		BaseActivity.mActivityList.clear();
		app = (App) RuntimeEnvironment.getApplication();
		audio = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));
		AudioFocusManager.getInstance().init(app);
		AudioFocusManager.getInstance().start();
		AutoCloseManager.getInstance().init(app);
	}

	@Test
	public void startRequestsMusicFocusAndOnlyAPermanentLossAbandonsIt() {
		// The start's request is for the music stream with a permanent gain.
		ShadowAudioManager.AudioFocusRequest request = audio.getLastAudioFocusRequest();
		assertEquals(AudioManager.STREAM_MUSIC, request.streamType);
		assertEquals(AudioManager.AUDIOFOCUS_GAIN, request.durationHint);

		// A transient loss keeps the focus, while a permanent loss abandons it with the same
		// listener that requested it.
		request.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertNull(audio.getLastAbandonedAudioFocusListener());
		request.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertSame(request.listener, audio.getLastAbandonedAudioFocusListener());
	}

	@Test
	public void countFallingToZeroWithTheScreenOnClosesTheApp() throws Exception {
		Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		// Two adds and one release leave the count at 1, so nothing closes. The next release
		// brings it to 0 with the screen on, and that closes the app.
		AutoCloseManager.getInstance().addCount();
		AutoCloseManager.getInstance().addCount();
		AutoCloseManager.getInstance().releaseCount();
		assertFalse(app.terminated);

		AutoCloseManager.getInstance().releaseCount();
		assertClosed(activity);
	}

	@Test
	public void screenOffHoldsTheCloseAndTheLauncherChangeClosesAtOnce() throws Exception {
		Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		AutoCloseManager.getInstance().addCount();
		// With the screen off, the count reaching 0 does not close. The launcher-change broadcast
		// then closes at once.
		broadcast(Intent.ACTION_SCREEN_OFF);
		AutoCloseManager.getInstance().releaseCount();
		assertFalse(app.terminated);
		assertFalse(activity.isFinishing());

		broadcast("com.konka.ACTION_LAUNCHER_CHANGE");
		assertClosed(activity);
	}

	private void broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		// Runs the main looper so that the receivers handle the broadcast before the next call.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** onTerminate ran, the focus was given up, and AutoCloseTask's thread finished the activity. */
	private void assertClosed(Activity activity) throws Exception {
		assertTrue(app.terminated);
		assertSame(audio.getLastAudioFocusRequest().listener, audio.getLastAbandonedAudioFocusListener());
		// The finish happens on another thread, so the await polls for it without moving the
		// clock.
		await(0, activity::isFinishing);
	}
}
