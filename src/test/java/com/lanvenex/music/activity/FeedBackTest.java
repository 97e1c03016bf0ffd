/*
 * Robolectric tests of the feedback screen and its "more" page, run against Host and the
 * StandInServer data. The screen does its work on AsyncTask's serial executor. finishTasks
 * therefore queues an empty task behind that work, waits for it, and then drains the main looper
 * so the results reach the views; open and every posting click go through it. The tests cover
 * question lists from fetched, saved and built-in config, posting a choice, the toast when a post
 * is refused, the daily-log upload and the QR code of the support URL. setUp fixes the GUID and
 * android_id and empties the saved config.
 */
package com.lanvenex.music.activity;

import static com.lanvenex.testing.Wait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanvenex.music1.R;
import com.lanvenex.tvapp.logging.DailyLogPaths;
import com.lanvenex.utils.guid.GUIDHelper;
import com.tencent.tvlog.DailyLogUtil;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import stubs.host.Host;
import stubs.server.StandInServer;
import stubs.server.SupportArea;

@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {
	/**
	 * The fixed GUID makes the posted "info" field and the URL in the QR code predictable.
	 */
	private static final String GUID = "f00dcafe";
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		GUIDHelper.mGUID = GUID;
		Settings.System.putString(app.getContentResolver(), "android_id", "a1b2c3");
		// With nothing saved, the first open can only show what it fetches or the built-in
		// strings.
		Cocos2dxHelper.setStringForKey("feedback_desc", "");
		Host.start();
	}

	/** Opens the screen and lets its tasks (run one after the other) finish and report back. */
	private static FeedBackActivity open() throws Exception {
		FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		finishTasks();
		return screen;
	}

	/**
	 * The serial executor runs tasks in order, so once this empty task completes, every task
	 * queued before it has run. The 20-second limit turns a stuck task into a failure instead of a
	 * hang. Idling the main looper then runs what those tasks posted back to the main thread.
	 */
	private static void finishTasks() throws Exception {
		FutureTask<Void> done = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(done);
		done.get(20, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void questionsRefreshFromTheFetchedConfigurationAndAChoiceIsPosted() throws Exception {
		FeedBackActivity screen = open();
		// The fetched config is stored verbatim under feedback_desc and then drives the question
		// texts.
		assertEquals(StandInServer.readData("support/feedback/music-config-kt.json"),
				Cocos2dxHelper.getStringForKey("feedback_desc", ""));
		assertEquals("Cannot log in", text(screen, R.id.feedback_6));
		assertEquals("Tell us what went wrong.Each choice is sent at once.", text(screen, R.id.prompt));

		View second = screen.findViewById(R.id.feedback_2);
		second.performClick();
		finishTasks();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.feedback_img2).getVisibility());
		// After an accepted post, the chosen item shows its mark, and the test requires it to be
		// neither enabled nor focusable.
		assertFalse(second.isEnabled() || second.isFocusable());
		// The server side appends each post as one JSON line, so the last line is the choice just
		// sent. Its info field is the GUID, the OS release and the channel joined by underscores.
		List<String> posts = Files.readAllLines(new File(SupportArea.received(), "feedback_posts.txt").toPath());
		JSONObject post = new JSONObject(posts.get(posts.size() - 1));
		assertEquals("12", post.getString("qtype"));
		assertEquals(GUID + "_" + Build.VERSION.RELEASE + "_" + Cocos2dxHelper.getChannelID(), post.getString("info"));
	}

	@Test
	public void builtInOrSavedQuestionsWhenTheConfigurationIsShortAndARefusedChoiceToasts() throws Exception {
		// The test serves its own config from the cache dir by pointing standin.data at it; the
		// finally block clears the property so later tests get the default data.
		File data = new File(app.getCacheDir(), "standin");
		new File(data, "support/feedback").mkdirs();
		String types = "";
		// Builds six questions. For example, i=1 gives {"id":91,"text":"Saved 1"}, and each later
		// one is prefixed by a comma, up to id 96.
		for (int i = 1; i <= 6; i++) {
			types += (i > 1 ? "," : "") + "{\"id\":9" + i + ",\"text\":\"Saved " + i + "\"}";
		}
		// Cutting at the first comma drops question 91, so only five questions (92 to 96) are
		// served. The screen neither saves that short list nor uses it.
		Files.write(new File(data, "support/feedback/music-config-kt.json").toPath(),
				("{\"qtypes\":[" + types.substring(types.indexOf(",") + 1) + "]}").getBytes(StandardCharsets.UTF_8));
		System.setProperty("standin.data", data.getPath());
		try {
			FeedBackActivity screen = open();
			assertEquals("", Cocos2dxHelper.getStringForKey("feedback_desc", ""));
			assertEquals(app.getString(R.string.feedback_1), text(screen, R.id.feedback_1));
			// With no usable config, the prompt is the built-in resource formatted with
			// "123456789", and the items keep their resource texts.
			assertEquals(app.getString(R.string.feedback_prompt, "123456789"), text(screen, R.id.prompt));

			// The saved config holds all six questions and a notice. Reopening while the short
			// list is still served leaves the saved string unchanged and shows its texts.
			String saved = "{\"notice\":\"Saved\",\"qtypes\":[" + types + "]}";
			Cocos2dxHelper.setStringForKey("feedback_desc", saved);
			screen = open();
			assertEquals(saved, Cocos2dxHelper.getStringForKey("feedback_desc", ""));
			assertEquals("Saved 1", text(screen, R.id.feedback_1));
			// Posting id 91 is refused by the server: the screen toasts feedback_fail, keeps the
			// mark INVISIBLE and leaves the item enabled for another try.
			screen.findViewById(R.id.feedback_1).performClick();
			finishTasks();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(app.getString(R.string.feedback_fail), ShadowToast.getTextOfLatestToast());
			assertEquals(View.INVISIBLE, screen.findViewById(R.id.feedback_img1).getVisibility());
			assertTrue(screen.findViewById(R.id.feedback_1).isEnabled());

			// A saved config with a notice but no qtypes shows the notice as the prompt. The toast
			// count is taken first, so exactly one new toast must follow the click.
			Cocos2dxHelper.setStringForKey("feedback_desc", "{\"notice\":\"No list\"}");
			screen = open();
			assertEquals("No list", text(screen, R.id.prompt));
			int toasts = ShadowToast.shownToastCount();
			screen.findViewById(R.id.feedback_2).performClick(); // a question with no type id
			finishTasks();
			assertEquals(toasts + 1, ShadowToast.shownToastCount());
			assertEquals(app.getString(R.string.feedback_fail), ShadowToast.getTextOfLatestToast());
		} finally {
			System.clearProperty("standin.data");
		}
	}

	/** True when an archive the log service kept holds this daily log line. */
	private static boolean uploaded(String line) {
		// listFiles returns null when the directory does not exist yet, which is treated as no
		// archives.
		File[] kept = new File(SupportArea.received(), "client_log").listFiles();
		for (File file : kept == null ? new File[0] : kept) {
			try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
				// Each archive is scanned for a dailylog/day.log entry whose whole content equals
				// the line. An IOException skips that archive, and the caller's await retries
				// later.
				for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
					if (entry.getName().equals("dailylog/day.log")
							&& line.equals(new String(zip.readAllBytes(), StandardCharsets.UTF_8))) {
						return true;
					}
				}
			} catch (java.io.IOException e) {
				// still being written
			}
		}
		return false;
	}

	@Test
	public void openingTheScreenUploadsTheZippedDailyLogsAndRemovesTheArchive() throws Exception {
		File logs = new File(DailyLogPaths.getDailyLogPath(app));
		logs.mkdirs();
		// nanoTime makes the line unique, so an archive left by another run cannot match.
		String line = "played song " + System.nanoTime();
		Files.write(new File(logs, "day.log").toPath(), line.getBytes(StandardCharsets.UTF_8));
		File zips = new File(DailyLogUtil.getLogZipPath(app));
		// There is no finishTasks here. The upload runs in the background, and the test polls
		// until the archive has reached the server and the local zip directory is empty.
		Robolectric.buildActivity(FeedBackActivity.class).setup();
		await(0, () -> uploaded(line) && zips.list().length == 0);
		assertTrue(uploaded(line));
		assertEquals(0, zips.list().length);
	}

	@Test
	public void morePageOpensOnClickOrRightAndShowsTheQrCodeOfTheSupportUrl() throws Exception {
		FeedBackActivity screen = open();
		View more = screen.findViewById(R.id.feedback_more_layout);
		more.performClick();
		Intent clicked = shadowOf(screen).getNextStartedActivity();
		assertEquals(FeedBackMoreActivity.class.getName(), clicked.getComponent().getClassName());
		assertTrue(more.requestFocus());
		// A key-up of DPAD_RIGHT on the focused item starts nothing; only key-down opens the more
		// page, with the same component as the click.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertNull(shadowOf(screen).getNextStartedActivity());
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(clicked.getComponent(), shadowOf(screen).getNextStartedActivity().getComponent());

		// The more page fills the QR image in the background, so the test waits for a drawable and
		// then expects the progress bar to be GONE.
		FeedBackMoreActivity page = Robolectric.buildActivity(FeedBackMoreActivity.class, clicked).setup().get();
		ImageView qr = (ImageView) page.findViewById(R.id.qrimg);
		await(0, () -> qr.getDrawable() != null);
		assertEquals(View.GONE, page.findViewById(R.id.progress_bar).getVisibility());
		Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		// The ARGB pixels feed RGBLuminanceSource, which is binarized and decoded as a QR code. In
		// the expected URL, userid is Math.abs of the GUID's String.hashCode, and info is the GUID
		// and OS release with no channel, unlike the posted info.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		assertEquals("http://tv.alpha.example/tools/support/view?userid=" + Math.abs(GUID.hashCode()) + "&info=" + GUID
				+ "_" + Build.VERSION.RELEASE + "&pt=KT&pr=music", new QRCodeReader().decode(new BinaryBitmap(
						new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText());
	}
}
