/*
 * Shows scrolling lyrics. setLyric takes LyricHolder entries keyed by Integer index and wraps each
 * entry's text to the view width. updateLyricPosition takes the play position in ms, picks the
 * current entry and computes how far its block has scrolled. onDraw centers the current entry in
 * the bold paint, then draws earlier entries above it and later ones below, fading each step
 * further away. Other states draw nothing (idle), a loading message after 2 s, or a no-lyrics
 * message.
 */
package com.lanvenex.music.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.view.View;

import com.lanvenex.music1.R;
import com.lanvenex.utils.log.TVCommonLog;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * @功能描述 这个类是用来展示歌词的
 */
public class LyricView extends View {
    private boolean hasLyric = false;
    /**
     * Keys must be Integer indexes 0 to size-1 with no gaps, because every lookup uses
     * Integer.valueOf of a counter.
     */
    private TreeMap lyricLines;// 存放歌词内容
    private float centerY;
    private float centerX;
    /**
     * Pixels by which the current entry's block has moved up from the vertical center.
     */
    private float scrollOffset;// 垂直偏移值
    /**
     * Until onSizeChanged runs, lines are wrapped against this 380 px default.
     */
    private float viewWidth = 380;// 整个View的宽度
    private float viewHeight;// 整个View的高度
    private float horizontalPadding = 18;// 横向的padding

    private boolean dirty = false;

    private int currentIndex = 0;

    private int hoverFontSize = 28;// 高亮行的歌词Size
    private int commonFontSize = 20;// 非高亮行的歌词Size
    private int lineSpacing = 10;// 行间距

    private Paint normalPaint = new Paint();// 歌词效果
    private Paint highlightPaint = new Paint();// 高亮歌词效果

    /**
     * Starting alpha for the neighbours of the current entry; alphaStep is taken off per entry
     * while the result stays above 0. That gives 128, 90, 52, 14, and then 14 for the rest.
     */
    private int dimAlpha = 128;
    private int alphaStep = 38;

    @SuppressWarnings("rawtypes")
    public LyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    @SuppressWarnings("rawtypes")
    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    @SuppressWarnings("rawtypes")
    private List wrapLines(String text, Paint paint, float targetWidth) {
        float lineMaxWidth = targetWidth - horizontalPadding - getPaddingLeft() - getPaddingRight();
        @SuppressWarnings("unchecked") List<String> lines = new ArrayList<String>();
        if (paint.measureText(text) <= lineMaxWidth) {
            lines.add(text);
        } else {
            int start = 0;
            int end = text.length();
            int wrapLength = 0;
            for (int i = 0; i <= end; i++) {
                if (paint.measureText(text, start, i) >= lineMaxWidth) {
                    wrapLength = i;
                    int j = text.lastIndexOf(" ", wrapLength);
                    if (j > start) {
                        wrapLength = j;
                    }
                    lines.add(text.substring(start, wrapLength));
                    start = wrapLength;

                }
                // When the scan ends, the text left after the last cut becomes the final line.
                if (i == end && start < end) {
                    lines.add(text.substring(start, i));
                }
            }
        }
        return lines;
    }

    private void initPaints() {
        lyricLines = new TreeMap();
        scrollOffset = 0;
        hoverFontSize = getContext().getResources().getDimensionPixelOffset(R.dimen.font_music_player_hover);
        commonFontSize = getContext().getResources().getDimensionPixelOffset(R.dimen.font_music_player_common);
        // The spacing equals the highlight font size, so each row is commonFontSize +
        // hoverFontSize pixels tall.
        lineSpacing = hoverFontSize;

        normalPaint = new Paint();
        normalPaint.setTextAlign(Align.CENTER);
        normalPaint.setColor(Color.WHITE);
        normalPaint.setAntiAlias(true);
        normalPaint.setDither(true);
        normalPaint.setTextSize(commonFontSize);

        highlightPaint = new Paint();
        highlightPaint.setTextAlign(Align.CENTER);
        highlightPaint.setColor(Color.WHITE);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setAlpha(255);
        highlightPaint.setTextSize(hoverFontSize);
        highlightPaint.setFakeBoldText(true);
    }

    private boolean loading = true;
    private boolean idle = true;

    public int updateLyricPosition(int position) {

        // A backward jump of under 1 s is replaced by lastPosition + 50, so small jitter keeps the
        // lyric moving forward. Example: last 10000 and new 9600 become 10050.
        if (position - lastPosition < 0 && lastPosition - position < 1000) { // 小于1S，歌词不变短
            position = lastPosition + 50;
        }
        lastPosition = position;
        if (!hasLyric || lyricLines == null || lyricLines.size() == 0) { // 如果词内容为空
            return 0;
        }
        int index = 0;
        LyricHolder lyric = null;
        // index counts the entries before the first one whose start time is at or after the
        // position, so currentIndex becomes the last entry that started strictly before it.
        // Example: starts 0, 3000 and 6000 with position 4000 give index 2 and currentIndex 1.
        for (int i = 0; i < lyricLines.size(); i++) {
            lyric = (LyricHolder) lyricLines.get(Integer.valueOf(i));
            if (null != lyric && lyric.lyricStartTime >= position) { // 找到第一句开始时间不早于当前位置的歌词
                break;
            }
            index++;
        }
        currentIndex = index - 1;

        if (currentIndex < 0) { // 超过边界值
            currentIndex = 0;
        }
        if (currentIndex > lyricLines.size() - 1) {
            return lyricLines.size() - 1;
        }
        lyric = (LyricHolder) lyricLines.get(Integer.valueOf(currentIndex));
        // Scrolls the highlighted block up by its full height over lyricDuration ms. For example, 2
        // lines, a 60 px row, lyricDuration 4000, 1000 ms in: 30 px. If lyricDuration is 0, the
        // previous offset is kept.
        if (lyric.lyricStartTime >= 0 && lyric.lyricDuration > 0) {
            scrollOffset = 1.0f * (position - lyric.lyricStartTime) * (commonFontSize + lineSpacing) * lyric.lyricLines.size()
                    / lyric.lyricDuration;
        }

        return currentIndex;
    }

    /**
     * Leaves the loaded-but-empty state, so onDraw shows the no-lyrics message unless idle is
     * still true.
     */
    public void clearLyric() {
        loading = false;
        if (lyricLines == null) {
            lyricLines = new TreeMap();
        }
        lyricLines.clear();
        hasLyric = false;
        currentIndex = 0;
        scrollOffset = 0;
    }

    private int lastPosition = -1;

    /**
     * Expects Integer keys 0 to size-1 in the given map. It writes wrapped lines into the caller's
     * LyricHolder objects and then copies those same objects into lyricLines. Wrapping uses the
     * larger highlight paint, so every line also fits at the highlight size.
     */
    public void setLyric(@SuppressWarnings("rawtypes") TreeMap lyrics) {
        loading = false;
        idle = false;
        if (lyricLines == null) {
            lyricLines = new TreeMap();
        }

        lyricLines.clear();
        LyricHolder lyric = null;
        TVCommonLog.i("QQMusicTvPlayer.LyricView", "setLyricContent mWidth =" + viewWidth);
        for (int i = 0; i < lyrics.size(); i++) {
            lyric = (LyricHolder) lyrics.get(i);
            lyric.lyricLines = wrapLines(lyric.lyricText, highlightPaint, viewWidth);
        }
        lyricLines.putAll(lyrics);
        hasLyric = true;
    }

    private long lastUpdateTime = -1;

    /**
     * Empties the lyrics; the loading message only appears once 2 s have passed since this call.
     */
    public void showLoading() {
        idle = false;
        loading = true;
        lyricLines.clear();
        lastUpdateTime = System.currentTimeMillis();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (idle) {
            canvas.drawText("", centerX, centerY, highlightPaint);
        } else if (loading) {
            // 正在加载wait
            if (System.currentTimeMillis() - lastUpdateTime > 2000) {
                canvas.drawText("正在加载歌词", centerX, centerY, highlightPaint);
            }

        } else {
            if (hasLyric) {

                // 当前有歌词的绘制//
                @SuppressWarnings("rawtypes") LyricHolder lyric = null;
                float offsetY = centerY;// centerY为View高度的一半
                float highlightLineY = 0;
                float nextY = 0;
                if (lyricLines == null || currentIndex > lyricLines.size() - 1)
                    return;
                lyric = (LyricHolder) lyricLines.get(Integer.valueOf(currentIndex));
                if (lyric == null)
                    return;
                // The current block's first line sits scrollOffset above the center, and its
                // wrapped lines step down by one row each.
                float highLightY = offsetY - scrollOffset;
                // 绘制高亮行
                highlightLineY = highLightY;
                for (int i = 0; i < lyric.lyricLines.size(); i++) {
                    canvas.drawText((String) lyric.lyricLines.get(i), centerX, highlightLineY, highlightPaint);
                    if (i != lyric.lyricLines.size() - 1)
                        highlightLineY += commonFontSize + lineSpacing;
                }

                // 绘制高亮中间行上一行的歌词
                normalPaint.setAlpha(dimAlpha);
                // Each earlier entry moves up one row before its last line, and its wrapped lines
                // are drawn bottom-up. The loop stops once y goes above the top edge.
                for (int i = currentIndex - 1; i >= 0; i--) {
                    highLightY -= commonFontSize + lineSpacing;
                    if (highLightY < 0)
                        break;
                    lyric = (LyricHolder) lyricLines.get(Integer.valueOf(i));
                    for (int j = lyric.lyricLines.size(); j > 0; j--) {
                        canvas.drawText((String) lyric.lyricLines.get(j - 1), centerX, highLightY, normalPaint);
                        if (j != 1)
                            highLightY -= (commonFontSize + lineSpacing);
                    }
                    if (normalPaint.getAlpha() - alphaStep > 0)
                        normalPaint.setAlpha(normalPaint.getAlpha() - alphaStep);
                }

                // 绘制高亮中间行上一行的歌词完

                // 绘制高亮中间行的下一行开始
                nextY = highlightLineY;
                // Later entries start one row below the last line of the current block and fade
                // with the same step.
                normalPaint.setAlpha(dimAlpha);

                for (int i = currentIndex + 1; i < lyricLines.size(); i++) {
                    lyric = (LyricHolder) lyricLines.get(Integer.valueOf(i));
                    nextY += commonFontSize + lineSpacing;
                    // 超出边界的话，停止Draw
                    if (nextY > viewHeight + (commonFontSize + lineSpacing))
                        break;
                    // 绘制歌词的行
                    for (int j = 0; j < lyric.lyricLines.size(); j++) {
                        canvas.drawText((String) lyric.lyricLines.get(j), centerX, nextY, normalPaint);
                        if (j != lyric.lyricLines.size() - 1)
                            nextY += (commonFontSize + lineSpacing);
                    }

                    if (normalPaint.getAlpha() - alphaStep > 0)
                        normalPaint.setAlpha(normalPaint.getAlpha() - alphaStep);
                }
                // 绘制高亮中间行的下一行结束

            } else {
                canvas.drawText("找不到歌词", centerX, centerY, highlightPaint);

            }
            super.onDraw(canvas);
        }
    }

    /**
     * Entries wrapped before a size change keep their old wraps until setLyric runs again.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        centerX = w * 0.5f;
        centerY = h * 0.5f;
        viewHeight = h;
        viewWidth = w;
        TVCommonLog.i("QQMusicTvPlayer.LyricView", "onSizeChanged mWidth =" + viewWidth);
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
