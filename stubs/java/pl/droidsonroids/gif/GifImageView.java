/*
 * Stand-in for the GIF library's image view (outside code): a plain ImageView, inflated from layouts, that shows a
 * GifDrawable like any other drawable.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
