package com.lanvenex.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

	@Test
	public void hardCodedIdsNameTheAppsResources() {
		Application app = RuntimeEnvironment.getApplication();
		View root = LayoutInflater.from(app).inflate(com.lanvenex.music1.R.layout.activity_login, null);
		assertSame(root.findViewById(com.lanvenex.music1.R.id.base_background),
				root.findViewById(org.cocos2dx.lib.R.id.base_background));
		assertEquals(com.lanvenex.music1.R.color.white, org.cocos2dx.lib.R.color.white);
		assertEquals("Retry", app.getString(org.cocos2dx.lib.R.string.player_error_page_retry_text_comm));
	}
}
