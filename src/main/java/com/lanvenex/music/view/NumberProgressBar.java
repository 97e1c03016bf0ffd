/*
 * Custom View that draws a horizontal progress bar as a reached rectangle and an unreached
 * rectangle, optionally with a percentage label at the end of the reached part. The constructor
 * reads styled attributes, with fallbacks in pixels, then builds three Paints. onMeasure sizes the
 * view from the text size and bar heights. onDraw recomputes all geometry from the current size on
 * every frame: through updateText when the label is shown, or updateRects otherwise. setMax and
 * setProgress reject out-of-range values, and the save/restore pair round-trips colors, sizes,
 * range and label settings through a Bundle.
 */
package com.lanvenex.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.lanvenex.music.StyleableAttrs;
import com.lanvenex.music1.R;
import com.lanvenex.utils.log.TVCommonLog;

/**
 * 带数字显示的ProgressBar
 */
public class NumberProgressBar extends View {

    // ProgressBar max属性
    private int max = 100;
    // ProgressBar progress
    private int progress = 0;

    // progressbar 后缀
    private String suffix = "%";
    // progressbar 前缀
    private String prefix = "";

    // 默认progressbar的颜色
    private final int defaultTextColor = Color.rgb(66, 145, 241);
    private final int defaultReachedColor = Color.rgb(66, 145, 241);
    private final int defaultUnreachedColor = Color.rgb(204, 204, 204);

    // 绘制进度条的画笔
    private Paint reachedPaint;
    private Paint unreachedPaint;
    private Paint textPaint;

    // 已到达和未到达部分的绘制区域，每次绘制时更新
    private RectF unreachedRect = new RectF(0f, 0f, 0f, 0f);
    private RectF reachedRect = new RectF(0f, 0f, 0f, 0f);
    /**
     * updateRects sets both to true; updateText clears showReached at progress 0 and showUnreached
     * when no room is left after the label.
     */
    private boolean showUnreached = true;
    private boolean showReached = true;

    // 绘制在进度条动态位置显示的进度数字
    private float textY;
    /**
     * Label position set by updateText: textY, above, is the baseline and textX is the label's
     * left edge.
     */
    private float textX;
    private float textWidth;
    private String progressText;
    /**
     * Cleared by a nonzero textVisibility attribute or by setTextVisibility(Invisible); when
     * false, updateRects lays out the bars with no label.
     */
    private boolean textVisible = true;

    // 文本字体大小、颜色及进度条高度
    private float textSize;
    private int textColor;
    private float reachedBarHeight;
    private float unreachedBarHeight;

    private int reachedBarColor;
    private int unreachedBarColor;

    private Context context;

    /**
     * 定义ProgressBar上进度的高度 默认为1.5dp
     */
    private final float defaultReachedBarHeight;

    /**
     * 定义ProgressBar上剩余进度的高度 默认为1.0 dp
     */
    private final float defaultUnreachedBarHeight;

    /**
     * 定义进度数字的字体大小 默认为10sp
     */
    private final float defaultTextSize;

    /**
     * 定义进度数字和ProgressBar的间距 默认为3dp
     */
    private final float defaultGap;

    // 进度数字和ProgressBar之间的间隔
    private float gap;

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // Fallbacks in pixels; dpToPx adds 0.5, so 1.5dp at density 2.0 gives 3.5px, and spToPx
        // follows the user's font scale.
        defaultReachedBarHeight = dpToPx(1.5f);
        defaultUnreachedBarHeight = dpToPx(1.0f);
        defaultTextSize = spToPx(10);
        defaultGap = dpToPx(3);

        // Indices are positions in StyleableAttrs.numberProgressBar; each index must match the attribute
        // read into the field it sets.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.numberProgressBar, defStyle, 0);
        // 初始化attr 没有则使用默认值
        reachedBarColor = attributes.getColor(3, defaultReachedColor);
        unreachedBarColor = attributes.getColor(2, defaultUnreachedColor);
        textColor = attributes.getColor(7, defaultTextColor);
        textSize = attributes.getDimension(6, defaultTextSize);

        reachedBarHeight = attributes.getDimension(4, defaultReachedBarHeight);
        unreachedBarHeight = attributes.getDimension(5, defaultUnreachedBarHeight);

        gap = attributes.getDimension(8, defaultGap);
        // Any nonzero value hides the label; 0, the default, leaves it visible.
        int textVisible = attributes.getInt(9, 0);
        if (textVisible != 0) {
            this.textVisible = false;
        }
        // Both go through the validating setters: progress is checked against the max at that
        // moment, which is still 100, and a max of 0 or less is ignored.
        setProgress(attributes.getInt(0, 0));
        setMax(attributes.getInt(1, 100));

        attributes.recycle();
        
        initPaints();
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        // Uses the numberProgressBarStyle theme attribute as the default style.
        this(context, attrs, R.attr.numberProgressBarStyle);
    }

    /**
     * 测量ProgressBar尺寸
     */
    private int measureDimension(int measureSpec, boolean isWidth) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight()
                : getPaddingTop() + getPaddingBottom();
        // EXACTLY takes the parent's size as given; the other modes start from the suggested
        // minimum plus padding.
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight();
            result += padding;
            // For AT_MOST, width grows to the offered size while height is capped by it. Example:
            // an offered height of 500, textSize 30px and padding 4+4 give 38.
            if (mode == MeasureSpec.AT_MOST) {
                if (isWidth) {
                    result = Math.max(result, size);
                } else {
                    result = Math.min(result, size);
                }
            }
        }
        return result;
    }

    /**
     * 创建画笔
     */
    private void initPaints() {
        // Paints copy the color and size fields, so they must be rebuilt after those fields
        // change, as onRestoreInstanceState does.
        reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        reachedPaint.setColor(reachedBarColor);

        unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unreachedPaint.setColor(unreachedBarColor);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
    }

    /**
     * 不显示进度数字时计算已到达和未到达进度条的位置
     */
    private void updateRects() {
        // Without a label the two bars meet at the progress point. Example: width 200, padding 10
        // on each side, max 100, progress 30: reached spans 10 to 180/100*30+10 = 64, and
        // unreached spans 64 to 190.
        showReached = showUnreached = true;
        reachedRect.left = getPaddingLeft();
        // Each bar is centered vertically on its own height.
        reachedRect.top = getHeight() / 2.0f - reachedBarHeight / 2.0f;
        reachedRect.right = (getWidth() - getPaddingLeft() - getPaddingRight())
                / (getMax() * 1.0f) * getProgress() + getPaddingLeft();
        reachedRect.bottom = getHeight() / 2.0f + reachedBarHeight / 2.0f;

        unreachedRect.left = reachedRect.right;
        unreachedRect.right = getWidth() - getPaddingRight();
        unreachedRect.top = getHeight() / 2.0f + -unreachedBarHeight / 2.0f;
        unreachedRect.bottom = getHeight() / 2.0f + unreachedBarHeight / 2.0f;
    }

    /**
     * 根据当前进度位置确定进度数字显示的位置
     */
    private void updateText() {
        // Integer percentage, truncated: progress 1 of max 3 gives 33. getMax() stays above zero
        // because setMax ignores values of 0 or less.
        progressText = String.format("%d", getProgress() * 100 / getMax());
        progressText = prefix+progressText+suffix;
        TVCommonLog.i("", "progress : " + progressText);
        textWidth = textPaint.measureText(progressText);

        // At progress 0 no reached bar is drawn and the label starts at the left padding.
        if (getProgress() == 0) {
            showReached = false;
            textX = getPaddingLeft();

        } else {
            showReached = true;
            reachedRect.left = getPaddingLeft();
            reachedRect.top = getHeight() / 2.0f - reachedBarHeight / 2.0f;
            // The reached bar stops gap pixels short of the progress point, and the label starts
            // at that point. Example: content width 180, padding 10, progress 30 of 100, gap 3:
            // right = 54 - 3 + 10 = 61 and textX = 64.
            reachedRect.right = (getWidth() - getPaddingLeft()
                    - getPaddingRight()) / (getMax() * 1.0f) * getProgress()
                    - gap + getPaddingLeft();
            reachedRect.bottom = getHeight() / 2.0f + reachedBarHeight / 2.0f;

            textX = reachedRect.right + gap;
        }
        // Baseline that centers the glyphs vertically. ascent is negative, so with ascent -8 and
        // descent 2 the baseline sits 3px below the view's middle.
        textY = (int) (getHeight() / 2.0f - (textPaint.descent() + textPaint
                .ascent()) / 2.0f);

        // If the label would cross the right padding, it is pinned against it and the reached bar
        // is shortened to end gap pixels before it.
        if ((textX + textWidth) >= getWidth() - getPaddingRight()) {

            textX = getWidth() - getPaddingRight() - textWidth;
            reachedRect.right = textX - gap;

        }
        // The unreached bar starts gap pixels after the label and is dropped when that start is at
        // or past the right padding.
        float unreachedBarStart = textX + textWidth + gap;

        if (unreachedBarStart >= getWidth() - getPaddingRight()) {
            showUnreached = false;
        } else {
            showUnreached = true;
            unreachedRect.left = unreachedBarStart;
            unreachedRect.right = getWidth() - getPaddingRight();
            unreachedRect.top = getHeight() / 2.0f + -unreachedBarHeight / 2.0f;
            unreachedRect.bottom = getHeight() / 2.0f + unreachedBarHeight
                    / 2.0f;
        }

    }

    /*
     * NumberProgressBar属性方法getters and setters
     */
    public float getTextSize() {
        return textSize;
    }

    public float dpToPx(float dp) {
        return dp
                * (getResources().getDisplayMetrics().density) + 0.5f;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getSuffix() {
        return suffix;
    }

    /**
     * Values of 0 or less are ignored, keeping getMax() above zero for the divisions in
     * updateRects and updateText.
     */
    public void setMax(int maxProgress) {
        if (maxProgress > 0) {
            this.max = maxProgress;
            invalidate();
        }
    }

    /**
     * Out-of-range values are ignored without error, leaving the previous progress.
     */
    public void setProgress(int progress) {
        if (progress <= getMax() && progress >= 0) {
            this.progress = progress;
            invalidate();
        }
    }

    public void setTextVisibility(com.lanvenex.music.view.Visibility visibility) {
        // Any value other than Visible hides the label.
        textVisible = visibility == com.lanvenex.music.view.Visibility.Visible;
        invalidate();
    }

    /**
     * null becomes an empty string so the label text never contains "null"; this setter does not
     * invalidate, so the change shows on the next redraw.
     */
    public void setSuffix(String suffix) {
        if (suffix == null) {
            this.suffix = "";
        } else {
            this.suffix = suffix;
        }
    }

    public float getUnreachedBarHeight() {
        return unreachedBarHeight;
    }

    /**
     * Uses scaledDensity, so the result follows the user's font-size setting as well as the screen
     * density.
     */
    public float spToPx(float sp) {
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        return sp * scaledDensity;
    }

    public boolean isTextVisible() {
        return textVisible;
    }

    public float getReachedBarHeight() {
        return reachedBarHeight;
    }

    public int getUnreachedBarColor() {
        return unreachedBarColor;
    }

    public String getPrefix() {
        return prefix;
    }

    public int getReachedBarColor() {
        return reachedBarColor;
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }

    public void setPrefix(String prefix) {
        if (prefix == null) {
            this.prefix = "";
        } else {
            this.prefix = prefix;
        }
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return Math.max((int) textSize, Math.max((int) reachedBarHeight,
                (int) unreachedBarHeight));
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return (int) textSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Geometry is recomputed from the current width, height and padding on every draw, so size
        // changes need no extra handling.
        if (textVisible) {
            updateText();

        } else {
            updateRects();
        }
        // 绘制
        if (showReached)
            canvas.drawRect(reachedRect, reachedPaint);
        if (showUnreached)
            canvas.drawRect(unreachedRect, unreachedPaint);
        if (textVisible)
            canvas.drawText(progressText, textX, textY, textPaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureDimension(widthMeasureSpec, true),
                measureDimension(heightMeasureSpec, false));
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle is unpacked; its keys must match those written by onSaveInstanceState.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;

            this.textColor = bundle.getInt("text_color");
            this.textSize = bundle.getFloat("text_size");
            this.reachedBarHeight = bundle.getFloat("reached_bar_height");
            this.unreachedBarHeight = bundle.getFloat("unreached_bar_height");
            this.reachedBarColor = bundle.getInt("reached_bar_color");
            this.unreachedBarColor = bundle.getInt("unreached_bar_color");
            // Paints are rebuilt so the restored colors and text size take effect.
            initPaints();

            // max is restored before progress, so the saved progress is checked against the saved
            // max rather than the current one.
            this.setMax(bundle.getInt("max"));
            this.setProgress(bundle.getInt("progress"));
            this.setPrefix(bundle.getString("prefix"));
            this.setSuffix(bundle.getString("suffix"));
            this.setTextVisibility(bundle.getBoolean("text_visibility") ? com.lanvenex.music.view.Visibility.Visible : com.lanvenex.music.view.Visibility.Invisible);
            // The View's own state was nested under saved_instance and is handed back to super
            // unchanged.
            Parcelable parcelable = bundle.getParcelable("saved_instance");
            super.onRestoreInstanceState(parcelable);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The superclass state is stored under its own key so restore can pass it back as is.
        bundle.putParcelable("saved_instance", super.onSaveInstanceState());
        bundle.putInt("text_color", getTextColor());
        bundle.putFloat("text_size", getTextSize());
        bundle.putFloat("reached_bar_height", getReachedBarHeight());
        bundle.putFloat("unreached_bar_height", getUnreachedBarHeight());
        bundle.putInt("reached_bar_color", getReachedBarColor());
        bundle.putInt("unreached_bar_color", getUnreachedBarColor());
        bundle.putInt("max", getMax());
        bundle.putInt("progress", getProgress());
        bundle.putString("suffix", getSuffix());
        bundle.putString("prefix", getPrefix());
        bundle.putBoolean("text_visibility", isTextVisible());

        return bundle;
    }
}
