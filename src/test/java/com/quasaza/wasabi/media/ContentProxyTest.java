/*
 * Exercises the singleton content proxy. Once started, it maps a local file to a loopback HTTP URL
 * carrying an auth token and answers ping. It refuses a second start, a null path and a missing
 * file, and keeps the port it first bound. Each test stops the proxy in finally, so the shared
 * instance is down before the next test.
 */
package com.quasaza.wasabi.media;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.quasaza.wasabi.ErrorCodeException;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentProxyTest {

	@Test
	public void startSetDataSourcePingStopGiveTheLocalUrlOfTheFile() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "song 1.wma");
		file.createNewFile();
		ContentProxy proxy = ContentProxy.getInstance();
		proxy.start();
		try {
			String url = proxy.setDataSource(file.getPath(), true);
			// The space in the file name comes out as '+' after the "mm" path prefix. Both the
			// port and the token must be positive numbers with no leading zero.
			assertTrue(url, url.matches("http://127\\.0\\.0\\.1:[1-9][0-9]*/mmsong\\+1\\.wma\\?authToken=[1-9][0-9]*"));
			proxy.ping();
		} finally {
			proxy.stop();
		}
	}

	@Test
	public void refusedCallsThrowAndKeepThePortOfTheRunningProxy() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.wma");
		file.createNewFile();
		ContentProxy proxy = ContentProxy.getInstance();
		proxy.start();
		try {
			String url = proxy.setDataSource(file.getPath(), (ContentProxy.FileParsingParameters) null);
			try {
				proxy.start(1234);
				fail("started twice");
			} catch (ErrorCodeException expected) {
			}
			try {
				proxy.setDataSource(null, false);
				fail("null path taken");
			} catch (NullPointerException expected) {
			}
			try {
				proxy.setDataSource(file.getPath() + ".missing", false);
				fail("missing file taken");
			} catch (ErrorCodeException expected) {
			}
			// Drops the query, so the later URL is compared only on host, port and path; the
			// refused restart must not have moved the port.
			String base = url.substring(0, url.indexOf("?"));
			assertTrue(proxy.setDataSource(file.getPath(), false).startsWith(base + "?authToken="));
		} finally {
			proxy.stop();
		}
	}
}
