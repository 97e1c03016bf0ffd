/*
 * TextView that scrolls its text as a marquee without needing focus. startMarquee selects the
 * view, sets unlimited repeats, and calls TextView's private startStopMarquee(true) through
 * reflection; only the first call does anything.
 */
package com.lanvenex.music.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 自定义TextView，直接setEllipsize来模仿scrollable
 */
public class MarqueeTextView extends TextView {
    private boolean started = false;
    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        this.setEllipsize(TextUtils.TruncateAt.MARQUEE);

    }


    // 开始滚动，使用反射方法
    public void startMarquee() {
        if (!started) {
            // A selected TextView runs its marquee even without focus.
            this.setSelected(true);

            this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // A repeat limit of -1 makes the marquee repeat without end.
            this.setMarqueeRepeatLimit(-1);

            try {
                // The flag is set before the reflective lookup, so if the lookup fails it is not
                // tried again.
                started = true;
                Method method =
                                TextView.class.getDeclaredMethod("startStopMarquee", boolean.class);
                try {
                    if (!method.isAccessible()) {
                        method.setAccessible(true);
                    }
                    // Reflection errors are only printed; the view stays selected with marquee
                    // ellipsize.
                    method.invoke(this, true);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }
}
