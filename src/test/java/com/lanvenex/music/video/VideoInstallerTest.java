/*
 * Robolectric tests that drive VideoLauncher and VideoInstaller end to end: opening an installed
 * video app by its action, downloading an absent one behind a progress dialog and handing the APK
 * to the package installer, resuming or redoing a partial download, a silent background fetch,
 * cancelling the dialog, and the error toasts. setUp clears the installer's static fields and
 * saved prefs so each test starts from nothing. It also swaps MusicTV.mHandler so toast texts are
 * recorded. The helpers wait for download threads to end before the main looper's queued work is
 * run and checked.
 */
package com.lanvenex.music.video;

import static com.lanvenex.testing.Wait.await;
import static com.lanvenex.testing.Wait.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lanvenex.music.KTMusicApplication;
import com.lanvenex.music.MusicTV;
import com.lanvenex.music.helper.PrefsManager;
import com.lanvenex.music.view.AutoDismissDialog;
import com.lanvenex.music.view.NumberProgressBar;
import com.lanvenex.music1.R;
import com.lanvenex.testing.Wait;
import com.lanvenex.utils.md5.MD5;
import com.lanvenex.utils.upgrade2.UpgradeManager;
import com.lanvenex.utils.upgrade2.UpgradeRequestUrl;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.host.Host;

/** The video app as MusicTV.startVideo and the player's video button launch it, and as the start fetches it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoInstallerTest {
	/**
	 * The action the installed app's filters answer and the launch intent is checked against.
	 */
	private static final String OPEN = "com.tencent.qqlivetv.open";
	/**
	 * Toast texts in the order handleMessage got them; tests compare the whole list, so both count
	 * and order matter.
	 */
	private final List<String> toasts = new CopyOnWriteArrayList<String>();
	private Application app;
	private Activity activity;
	/**
	 * The file the installer downloads to; the resume tests write or truncate it directly to fake
	 * an earlier partial download.
	 */
	private File apk;

	@Before
	public void setUp() throws Exception {
		Host.start();
		app = RuntimeEnvironment.getApplication();
		// Both static contexts point at this test's Application, since Robolectric makes a fresh
		// one for each test.
		KTMusicApplication.mContext = app;
		Cocos2dxHelper.setContext(app);
		// The upgrade lookup goes to this domain; noUrlOrNoNetworkToasts swaps in an unresolvable
		// one to make it fail.
		UpgradeRequestUrl.setDomain("tv.alpha.example");
		// Each message's obj is recorded as a toast string instead of shown; the cast expects
		// every message sent here to carry a String.
		MusicTV.mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				toasts.add((String) message.obj);
			}
		};
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		apk = new File(app.getFilesDir(), "tv_video.apk");
		// The installer's state is static and its prefs outlive a test.
		new VideoInstaller(app).cleanCache(true);
		// cleanCache leaves these statics alone, so they are reset by hand, or a dialog,
		// downloader or running flag from an earlier test would leak in.
		VideoInstaller.downloader = null;
		VideoInstaller.progressDialog = null;
		VideoInstaller.downloading = false;
	}

	/** Waits for the background work, then runs what it left on the main looper (the dialog's dismissal among it). */
	private static void settle(Wait.Cond done) throws Exception {
		await(0, done);
		idle(1000);
	}

	/**
	 * Peeking leaves the intent queued while the condition is polled; getNextStartedActivity then
	 * removes it, so a later check sees only newer starts.
	 */
	private Intent started() throws Exception {
		settle(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	/** Launches as the video button does; holding the upgrade manager keeps the download back till the dialog is up. */
	private AutoDismissDialog launch() {
		synchronized (UpgradeManager.class) {
			// False means no app answered the action and the download path was taken; an installed
			// app gives true.
			assertFalse(new VideoLauncher(activity).launchVideo("cover7", true));
			idle(0);
			return VideoInstaller.progressDialog;
		}
	}

	/** Finished, and the download's thread, which ends by asking autoInstall, has ended too. */
	private boolean downloaded() {
		// The pref alone can read "1" while the thread is still finishing, so the flag and the
		// thread's name are checked as well.
		return "1".equals(PrefsManager.getInstance().getStringPref("video_download_state")) && !VideoInstaller.downloading
				&& Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("FileHttpDownloader"));
	}

	@Test
	public void presentVideoAppOpensTheCoverItsPackageIsRemovedAndItsInstallReported() throws Exception {
		PackageInfo video = new PackageInfo();
		video.packageName = "com.lanvenex.video";
		video.versionCode = 310;
		video.versionName = "3.1.0";
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		pm.installPackage(video);
		// The video app answers its action alone (as VideoInstaller asks) and with a tenvideo2: link.
		ComponentName open = new ComponentName(video.packageName, video.packageName + ".Open");
		pm.addActivityIfNotPresent(open);
		pm.addIntentFilterForActivity(open, new IntentFilter(OPEN));
		IntentFilter link = new IntentFilter(OPEN);
		link.addDataScheme("tenvideo2");
		pm.addIntentFilterForActivity(open, link);

		// With the app present, the activity is started at once, the cover id carried as the
		// link's cover_id query parameter.
		assertTrue(new VideoLauncher(activity).launchVideo("cover7", true));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(OPEN, started.getAction());
		assertEquals("cover7", started.getData().getQueryParameter("cover_id"));

		// A leftover 10-byte APK: with the app already installed, install() deletes it and starts
		// no installer.
		Files.write(apk.toPath(), new byte[10]);
		new VideoInstaller(app).install();
		assertFalse(apk.exists());
		assertNull(shadowOf(app).getNextStartedActivity());

		// The system hands the install to the receiver the manifest names for it.
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + video.packageName));
		// The receiver is looked up from the manifest's declared receivers for
		// ACTION_PACKAGE_ADDED; its class name is only known at run time, so reflection builds it.
		String name = app.getPackageManager().queryBroadcastReceivers(added, 0).get(0).activityInfo.name;
		((BroadcastReceiver) Class.forName(name).getDeclaredConstructor().newInstance()).onReceive(app, added);
		List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("StatService");
		// Only the last StatusService log line is checked; it must name both the success event and
		// versionCode 310.
		String report = reports.get(reports.size() - 1).msg;
		assertTrue(report, report.contains("video_setup_success") && report.contains("video_version_code=310"));
	}

	@Test
	public void absentVideoAppIsDownloadedWithTheDialogAndHandedToTheInstaller() throws Exception {
		AutoDismissDialog dialog = launch();
		// Kept in a local so the bar can still be read after the dialog closes.
		NumberProgressBar bar = VideoInstaller.progressBar;
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.video_not_installed),
				((TextView) dialog.findViewById(R.id.title)).getText().toString());
		// started() waits until the download ends and the installer intent is posted: ACTION_VIEW
		// on the file Uri with the APK MIME type.
		Intent install = started();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Afterwards the bar stands at 100, the dialog is gone, and only the launch's
		// not-installed toast was posted.
		assertEquals(100, bar.getProgress());
		assertFalse(dialog.isShowing());
		assertEquals(Arrays.asList(app.getString(R.string.video_not_install_toast)), toasts);
	}

	@Test
	public void resumeKeepsTheBytesOnDiskAndAWrongMd5DownloadsAgain() throws Exception {
		// An earlier download stopped after 100000 bytes (not the served ones), its total saved.
		Files.write(apk.toPath(), new byte[100000]);
		PrefsManager.getInstance().putIntPref("video_download_totalSize", 240000);
		// The resumed file fails its MD5 check, so it is deleted, get_video_file_error is toasted
		// and no install is started.
		new VideoLauncher(activity).launchVideo("cover7", false);
		settle(() -> !toasts.isEmpty() && !apk.exists());
		assertEquals(Arrays.asList(app.getString(R.string.get_video_file_error)), toasts);
		assertNull(shadowOf(app).getNextStartedActivity());

		NumberProgressBar bar;
		synchronized (UpgradeManager.class) {
			new VideoLauncher(activity).launchVideo("cover7", false);
			idle(0);
			bar = VideoInstaller.progressBar;
		}
		// Polls for up to 1000 × 10 ms = 10 s; sleeping rather than idling keeps the main looper's
		// queued progress updates unrun.
		for (int i = 0; i < 1000 && !downloaded(); i++) {
			Thread.sleep(10); // the main looper held: the bar's updates wait in turn
		}
		// Only the first queued update runs; under 10% shows a restart from 0, since resuming from
		// 100000 of 240000 bytes would start near 41%.
		shadowOf(Looper.getMainLooper()).runOneTask();
		// the new download's first update, not the earlier resumed one's offset
		assertTrue(bar.getProgress() + "%", bar.getProgress() < 10);
		assertEquals(Uri.fromFile(apk), started().getData());
		// Still one toast: the fresh download raised no second error.
		assertEquals(1, toasts.size());

		// a download broken off after 100000 of the right bytes resumes to the whole package
		try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
			// Cut back to 100000 bytes, now of the served package, with the total saved again as
			// before the first launch.
			file.setLength(100000);
		}
		PrefsManager.getInstance().putIntPref("video_download_totalSize", 240000);
		new VideoLauncher(activity).launchVideo("cover7", false);
		// This resume passes the MD5 check and goes straight to the installer with no new toast.
		assertEquals(Uri.fromFile(apk), started().getData());
		assertEquals(1, toasts.size());
	}

	@Test
	public void silentFetchAfterTheStartInstallsOnTheNextClick() throws Exception {
		// install() with no launch before it downloads with no dialog, and its finish starts no
		// installer.
		new VideoInstaller(activity).install();
		idle(0);
		assertNull(VideoInstaller.progressDialog);
		settle(this::downloaded);
		assertNull(shadowOf(app).getNextStartedActivity());

		// The next launch finds the finished file, starts the installer at once and shows no
		// dialog and no toast.
		assertFalse(new VideoLauncher(activity).launchVideo("cover7", true));
		assertEquals(Uri.fromFile(apk), shadowOf(app).getNextStartedActivity().getData());
		idle(0);
		assertNull(VideoInstaller.progressDialog);
		assertTrue(toasts.isEmpty());
	}

	@Test
	public void backInTheDialogLeavesTheDownloadRunningSilently() throws Exception {
		// A part of an earlier download whose bytes are not the served ones, its total saved.
		Files.write(apk.toPath(), new byte[100000]);
		PrefsManager.getInstance().putIntPref("video_download_totalSize", 240000);
		synchronized (UpgradeManager.class) {
			AutoDismissDialog dialog = launch();
			// Still under the lock, so the download has not begun when back is pressed.
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)); // the dialog cancels itself
			assertFalse(dialog.isShowing());
			idle(0);
		}
		// Cancelling clears the static dialog, yet the download goes on; its finish starts nothing
		// and adds no toast.
		assertNull(VideoInstaller.progressDialog);
		settle(this::downloaded);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(Arrays.asList(app.getString(R.string.video_not_install_toast)), toasts);

		// the quiet finish is whole but damaged: the next ask downloads the package from 0
		assertEquals(240000, apk.length());
		new VideoLauncher(activity).launchVideo("cover7", false);
		assertEquals(Uri.fromFile(apk), started().getData());
		// The redone file's MD5 matches the expected one from upgradeItem, and the toast count is
		// unchanged.
		assertEquals(VideoInstaller.upgradeItem.mNewVersionMD5, MD5.md5ForFile(apk.getPath()));
		assertEquals(1, toasts.size());
	}

	@Test
	public void noUrlOrNoNetworkToasts() throws Exception {
		// The URL lookup fails against this domain, giving get_video_url_error.
		UpgradeRequestUrl.setDomain("nohost.invalid");
		new VideoLauncher(activity).launchVideo("cover7", false);
		settle(() -> !toasts.isEmpty() && !VideoInstaller.downloading);
		// With no active network the second launch gives network_error; neither failure leaves a
		// dialog, and the two toasts come in that order.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		new VideoLauncher(activity).launchVideo("cover7", false);
		settle(() -> toasts.size() == 2 && !VideoInstaller.downloading);
		assertNull(VideoInstaller.progressDialog);
		assertEquals(Arrays.asList(app.getString(R.string.get_video_url_error), app.getString(R.string.network_error)),
				toasts);
	}
}
