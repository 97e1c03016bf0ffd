package com.lanvenex.music.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanvenex.music.helper.DomainUtil;
import com.lanvenex.music1.R;
import com.lanvenex.utils.guid.GUIDHelper;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedBackTest {
	private static final String GUID = "f00dcafe";
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Cocos2dxHelper.setContext(app);
		DomainUtil.init2(app);
		GUIDHelper.mGUID = GUID;
	}

	/** Idles the main looper until the condition holds, for at most 10 s. */
	private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void morePageShowsTheQrCodeOfTheSupportUrl() throws Exception {
		FeedBackMoreActivity more = Robolectric.buildActivity(FeedBackMoreActivity.class).setup().get();
		ImageView qr = (ImageView) more.findViewById(R.id.qrimg);
		waitFor(() -> qr.getDrawable() != null);
		assertEquals(View.GONE, more.findViewById(R.id.progress_bar).getVisibility());
		Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
		assertEquals("http://tv.alpha.example/tools/support/view?userid=" + Math.abs(GUID.hashCode()) + "&info=" + GUID
				+ "_" + Build.VERSION.RELEASE + "&pt=KT&pr=music", text);
	}
}
