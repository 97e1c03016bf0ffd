/*
 * Tests how FileHttpDownloader ends a download against the local test host: a 404, an unresolvable
 * host, and a cancel after destory. The listener is a dynamic proxy that logs each callback it
 * receives. end runs one download and returns the first event that is not progress.
 */
package com.lanvenex.utils.downloader;

import static com.lanvenex.testing.Wait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanvenex.utils.upgrade2.UpgradeRequestUrl;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.host.Host;

/** The video app's package, as UpgradeTask asks for it and downloads it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileHttpDownloaderTest {
	/**
	 * A copy-on-write list, because the download thread adds events while the test thread reads
	 * them.
	 */
	private final List<String> events = new CopyOnWriteArrayList<String>();
	private final IFileDownloadListener listener = (IFileDownloadListener) Proxy.newProxyInstance(
			IFileDownloadListener.class.getClassLoader(), new Class<?>[] { IFileDownloadListener.class },
			(proxy, method, args) -> {
				// Each call is logged by method name, with the third argument appended when there
				// is one, so an error reads "onDownloadFileException 404".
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

	private String end(FileHttpDownloader downloader, String url) throws Exception {
		events.clear();
		downloader.startDownload(url, 0);
		// Progress events are skipped: the first other event is how the download ended.
		await(0, () -> events.stream().anyMatch(event -> !event.startsWith("onProgressUpdate")));
		return events.stream().filter(event -> !event.startsWith("onProgressUpdate")).findFirst().get();
	}

	@Test
	public void errorsAndDestroyEndTheDownload() throws Exception {
		FileHttpDownloader downloader = new FileHttpDownloader(listener, RuntimeEnvironment.getApplication());
		downloader.setOutputFilePath(apk.getPath(), true);
		// The host answers 404 for this package path, and an unresolvable host is reported as -1.
		assertTrue(end(downloader, "http://tv.alpha.example/upgrade/package/NONE").startsWith("onDownloadFileException 404"));
		assertTrue(end(downloader, "http://nohost.invalid/a.apk").startsWith("onDownloadFileException -1"));
		// After destory, a new download ends in a cancel.
		downloader.destory();
		assertEquals("onDownloadFileCancel", end(downloader, "http://tv.alpha.example/upgrade/package/VIDEO"));
	}
}
