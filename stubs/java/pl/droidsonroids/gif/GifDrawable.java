/*
 * Stand-in for the GIF library's drawable (outside code: its decoder is native Android code that can't load here).
 * A small working replacement: the file is decoded with BitmapFactory, so it shows the first frame.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {
	public GifDrawable(String filePath) throws IOException {
		super(null, decode(filePath));
	}

	private static Bitmap decode(String filePath) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		if (bitmap == null)
			throw new IOException("cannot decode " + filePath);
		return bitmap;
	}
}
