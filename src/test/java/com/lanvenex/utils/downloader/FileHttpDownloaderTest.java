package com.lanvenex.utils.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanvenex.music.helper.UpgradeUtils;
import com.lanvenex.utils.upgrade2.UpgradeItem;
import com.lanvenex.utils.upgrade2.UpgradeManager;
import com.lanvenex.utils.upgrade2.UpgradeRequestUrl;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import stubs.host.Host;

/** The video app's package, as UpgradeTask asks for it and downloads it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileHttpDownloaderTest {
	private final List<String> events = new CopyOnWriteArrayList<String>();
	private final IFileDownloadListener listener = (IFileDownloadListener) Proxy.newProxyInstance(
			IFileDownloadListener.class.getClassLoader(), new Class<?>[] { IFileDownloadListener.class },
			(proxy, method, args) -> {
				events.add(method.getName() + (args.length > 2 ? " " + args[2] : ""));
				return null;
			});
	private File apk;

	@Before
	public void setUp() throws Exception {
		Host.start();
		Application app = RuntimeEnvironment.getApplication();
		Cocos2dxHelper.setContext(app);
		UpgradeRequestUrl.setDomain("tv.alpha.example");
		apk = new File(app.getFilesDir(), "tv_video.apk");
	}

	private String end(FileHttpDownloader downloader, String url, int offset) throws Exception {
		events.clear();
		downloader.startDownload(url, offset);
		long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
		while (System.nanoTime() < deadline) {
			for (String event : events) {
				if (!event.startsWith("onProgressUpdate")) {
					return event;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no end: " + events);
	}

	private static String md5(File file) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
		return String.format("%032x", new BigInteger(1, digest));
	}

	@Test
	public void resumedDownloadContinuesFromTheBytesOnDisk() throws Exception {
		UpgradeItem item = UpgradeManager.getInstance().getUpgradeData(
				UpgradeUtils.buildRequestParams("VIDEO", "0", "0.0.0.0", true));
		assertEquals(0, item.mRetCode);
		FileHttpDownloader downloader = new FileHttpDownloader(listener, RuntimeEnvironment.getApplication());
		downloader.setOutputFilePath(apk.getPath(), true);
		assertEquals("onDownloadFileFinish", end(downloader, item.mNewVersionUrl, 0));
		assertEquals(item.mNewVersionMD5, md5(apk));
		long size = apk.length();

		try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
			file.setLength(100000);
		}
		downloader.setOutputFilePath(apk.getPath(), false);
		assertEquals("onDownloadFileFinish", end(downloader, item.mNewVersionUrl, 100000));
		assertEquals("onProgressUpdate " + (size - 100000), events.get(events.size() - 2));
		assertEquals(item.mNewVersionMD5, md5(apk));
	}

	@Test
	public void errorsAndDestroyEndTheDownload() throws Exception {
		FileHttpDownloader downloader = new FileHttpDownloader(listener, RuntimeEnvironment.getApplication());
		downloader.setOutputFilePath(apk.getPath(), true);
		assertTrue(end(downloader, "http://tv.alpha.example/upgrade/package/NONE", 0).startsWith("onDownloadFileException 404"));
		assertTrue(end(downloader, "http://nohost.invalid/a.apk", 0).startsWith("onDownloadFileException -1"));
		downloader.destory();
		assertEquals("onDownloadFileCancel", end(downloader, "http://tv.alpha.example/upgrade/package/VIDEO", 0));
	}
}
