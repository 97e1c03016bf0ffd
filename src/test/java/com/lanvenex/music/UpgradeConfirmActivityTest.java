/*
 * Robolectric test of the upgrade prompt. The activity is built from an intent that carries a
 * description, a version name, an APK path and a force flag. The open helper builds that intent
 * and runs the activity through setup, so the layout is inflated before any view is looked up. One
 * test uses the same file twice. With force 0 it checks the text, the install intent and that
 * cancel finishes the screen. With force 1 it checks that cancel is hidden and that back still
 * finishes it.
 */
package com.lanvenex.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvenex.music1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpgradeConfirmActivityTest {

	private UpgradeConfirmActivity open(File apk, int force) {
		// The description and name extras are fixed; only the APK path and the force flag change
		// between cases.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpgradeConfirmActivity.class)
				.putExtra("desc", "What is new").putExtra("name", "1.1.0").putExtra("path", apk.getPath())
				.putExtra("force", force);
		return Robolectric.buildActivity(UpgradeConfirmActivity.class, intent).setup().get();
	}

	@Test
	public void confirmOpensTheInstallerCancelAndBackClose() throws Exception {
		File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "upgrade.apk");
		// createNewFile returns true only if the file did not exist yet, so this also checks that
		// the test starts from an empty files directory.
		assertTrue(apk.createNewFile());
		UpgradeConfirmActivity activity = open(apk, 0);
		assertEquals("What is new", ((TextView) activity.findViewById(R.id.new_version_desc)).getText().toString());
		activity.findViewById(R.id.btn_confirm).performClick();
		// The shadow records the start instead of launching anything, so the install intent can be
		// read back with its view action, file URI and APK MIME type.
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Opening the installer leaves the prompt open; only the cancel click below finishes it.
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.btn_cancel).performClick();
		assertTrue(activity.isFinishing());

		// The same file is reopened with force 1: cancel is GONE, so back is the only way left to
		// close the screen, and it must still finish.
		activity = open(apk, 1);
		assertEquals(View.GONE, activity.findViewById(R.id.btn_cancel).getVisibility());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}
