/*
 * Robolectric test of the launch splash. A first start against the stub host downloads the launch
 * GIF, and the next start shows it. Once the saved file is cut down to a bare GIF header, the
 * following start shows the plain splash instead.
 */
package com.lanvenex.music;

import static com.lanvenex.testing.Wait.await;
import static com.lanvenex.testing.Wait.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.lanvenex.music.view.NoOpStartFlash;
import com.lanvenex.music1.R;
import com.lanvenex.utils.icon.IconDownloadMng;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class GifSplashTest {

	/**
	 * Launches MusicTV through the package's launch intent, as the launcher would, and takes it
	 * through setup to a resumed, visible activity.
	 */
	private static MusicTV start() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(MusicTV.class, launch).setup().get();
	}

	@Test
	public void nextStartShowsTheDownloadedGifAndABrokenOneFallsBackToThePlainSplash() throws Exception {
		Host.start();
		start();
		idle(22000); // messages 2001, 2000: the icon request
		IconDownloadMng icons = IconDownloadMng.getInstance();
		// Waits until the icon manager reports a non-empty path for the launch image, so the
		// second start can find the file.
		await(0, () -> !icons.getIconPath("music_launch_img").isEmpty());

		GifImageView gif = start().getContentView().findViewById(R.id.gif_view);
		// The view's background must be a GifDrawable decoded from the downloaded file, with a 64
		// by 36 frame.
		Bitmap frame = ((GifDrawable) gif.getBackground()).getBitmap();
		assertEquals(64, frame.getWidth());
		assertEquals(36, frame.getHeight());

		// Replaces the saved file with only the six-byte GIF89a header, which holds no image data
		// to decode.
		Files.write(Paths.get(icons.getIconPath("music_launch_img")), "GIF89a".getBytes("US-ASCII"));
		MusicTV next = start();
		// Gives the new start 1.6 s of looper time before the checks.
		idle(1600);
		assertNull(next.getContentView().findViewById(R.id.gif_view));
		assertTrue(next.mStartFlash instanceof NoOpStartFlash);
		// The fallback splash's view group must hang directly from the activity's content view.
		assertSame(next.getContentView(), next.mStartFlash.getViewGroup().getParent());
	}
}
