/*
 * BaseAdapter for the song list that keeps its own copy of the songs. getView gives each row one
 * of three looks, using selectedIndex and playingIndex. The focused row gets a visible animated
 * icon, bold text in the highlight colour, and full alpha. The playing row gets larger bold white
 * text with marquee. Every other row is reset to normal size, white text, alpha 0.4 and a hidden
 * icon. The subtitle shows duration, singer or album depending on displayMode. The play icon is an
 * AnimationDrawable that the animating flag starts or stops.
 */
package com.lanvenex.music.player;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenex.music1.R;

import java.util.ArrayList;
import java.util.List;

public class SongListAdapter extends BaseAdapter {
    /**
     * Adapter-owned list; setSongs copies entries into it, so later changes to a caller's list do
     * not show until setSongs is called again.
     */
    private List songs = null;
    private LayoutInflater inflater = null;
    private Context context = null;
    private int selectedIndex = -1;
    /**
     * Placeholder sizes that the constructor replaces with pixel dimensions from resources.
     */
    private int normalTextSize = 20;
    private int highlightTextSize = 24;

    public static final int DISPLAY_MODE_TIME = 0;
    public static final int DISPLAY_MODE_SINGER = 1;
    public static final int DISPLAY_MODE_ALBUM = 2;

    /**
     * The subtitle then shows the singer; this takes effect on the next getView pass.
     */
    public void setDisplayModeSinger() {
        this.displayMode = DISPLAY_MODE_SINGER;
    }

    private int playingIndex = -1;
    private int displayMode = DISPLAY_MODE_TIME;
    /**
     * Row last styled as playing; holders are recycled, so this refers to whichever view last
     * received that styling.
     */
    private SongItemHolder playingHolder = null;
    /**
     * Row last styled as focused; its icon is the one setAnimating starts or stops.
     */
    private SongItemHolder focusHolder = null;
    /**
     * Read by setIconAnimation to decide whether a visible icon animates.
     */
    private boolean animating;

    public SongListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.songs = new ArrayList();
        normalTextSize = context.getResources().getDimensionPixelSize(
                R.dimen.font_music_player_common);
        highlightTextSize = context.getResources().getDimensionPixelSize(
                R.dimen.font_music_player_hover);
    }

    /**
     * Unlike highlightIndex, this does not redraw, so the new index shows only at the next getView
     * pass.
     */
    public void setSelectedIndex(int index)// 歌单和歌曲指示控制
    {
        this.selectedIndex = index;
    }

    public void setSongs(List songs) {
        // Null is ignored and the old rows stay.
        if (songs != null) {
            this.songs.clear();
            this.songs.addAll(songs);
            notifyDataSetChanged();
        }
    }

    /**
     * Resets every style, because a recycled convertView may still carry focus or playing styling
     * from another position; hiding the icon also stops its animation.
     */
    public void updateHolderStyle(SongItemHolder holder, int position) {
        holder.title.setEllipsize(TextUtils.TruncateAt.END);
        holder.subtitle.setEllipsize(TextUtils.TruncateAt.END);
        setIconVisible(holder.icon, false);
        setTextSizeState(holder.title, false);
        setTextSizeState(holder.subtitle, false);
        setTextColorState(holder.title, false);
        setTextColorState(holder.subtitle, false);
        setTextBold(holder.title, false);
        setTextBold(holder.subtitle, false);
        // 透明度处理
        if (Math.abs(playingIndex - position) == 1) {
            holder.title.setAlpha(0.4f);
            holder.subtitle.setAlpha(0.4f);
        } else if (Math.abs(playingIndex - position) == 2) {
            holder.title.setAlpha(0.4f);
            holder.subtitle.setAlpha(0.4f);
        } else {
            holder.title.setAlpha(0.4f);
            holder.subtitle.setAlpha(0.4f);
        }
    }

    /**
     * animating becomes the opposite of pause, and pause is also passed as animationEnd, so
     * pause=true stops the focused icon and pause=false starts it.
     */
    public void setAnimating(boolean pause) {
        this.animating = !pause;
        if (focusHolder != null) {
            if (focusHolder.icon != null) {
                setIconAnimation(focusHolder.icon, pause);
            }
        }
    }

    public int getItemCount() {
        return songs != null ? songs.size() : 0;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Turns animation on even when the index is unchanged; the list redraws only on a change.
     */
    public void highlightIndex(int index) {
        animating = true;
        if (selectedIndex != index) {
            selectedIndex = index;
            notifyDataSetChanged();
        }
    }

    /**
     * In getView a row that is both focused and playing gets setFocusHolder first and this second,
     * so it ends with white text at the larger size while keeping the visible icon.
     */
    public void setPlayingHolder(SongItemHolder playingHolder) {
        this.playingHolder = playingHolder;
        this.setTextSizeState(this.playingHolder.title, true);
        this.setTextSizeState(this.playingHolder.subtitle, true);
        this.setTextBold(this.playingHolder.title, true);
        this.setTextBold(this.playingHolder.subtitle, true);
        this.playingHolder.title.setAlpha(1f);
        this.playingHolder.subtitle.setAlpha(1f);
        this.setTextColorState(this.playingHolder.title, false);
        this.setTextColorState(this.playingHolder.subtitle, false);
        // 专辑字段跑马灯
        this.playingHolder.title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.playingHolder.subtitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    /**
     * Focus styling: normal size, visible icon animated per the animating flag, bold text in the
     * highlight colour.
     */
    public void setFocusHolder(SongItemHolder focusHolder) {
        this.focusHolder = focusHolder;
        this.setTextSizeState(this.focusHolder.title, false);
        this.setTextSizeState(this.focusHolder.subtitle, false);
        // 指示初始化
        this.setIconVisible(this.focusHolder.icon, true);
        // 透明度处理
        this.focusHolder.title.setAlpha(1f);
        this.focusHolder.subtitle.setAlpha(1f);
        // 加粗指示初始化
        this.setTextBold(this.focusHolder.title, true);
        this.setTextBold(this.focusHolder.subtitle, true);
        this.setTextColorState(this.focusHolder.title, true);
        this.setTextColorState(this.focusHolder.subtitle, true);
    }

    public int getPlayingIndex() {
        return playingIndex;
    }

    public void setPlayingIndex(int playingIndex) {
        // Redraws only when the index actually changes.
        if (this.playingIndex != playingIndex) {
            this.playingIndex = playingIndex;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return songs != null ? songs.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Bounds-checked and returns null outside the list.
        return songs != null && position >= 0 && position < songs.size() ? songs
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SongItem song = (SongItem) songs.get(position);

        SongItemHolder holder = null;
        if (convertView == null) {
            holder = new SongItemHolder();
            convertView = inflater.inflate(R.layout.layout_song_list_item,
                    null);
            holder.title = (TextView) convertView
                    .findViewById(R.id.songlist_itme_name);
            holder.subtitle = (TextView) convertView
                    .findViewById(R.id.songlist_itme_time);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.songList_play_icon);
            convertView.setTag(holder);
        } else {
            holder = (SongItemHolder) convertView.getTag();
        }
        // Records which position this recycled holder now shows.
        holder.index = position;

        if (holder == null || position < 0 || position >= songs.size()) {
            return convertView;
        }

        // Three cases: the focused row (and also playing if it is the same index), the playing row
        // without focus, and a plain row.
        if (position == selectedIndex) {
            setFocusHolder(holder);

            if (selectedIndex == playingIndex) {
                setPlayingHolder(holder);
            }
        } else if (playingIndex == position) {
            setPlayingHolder(holder);
            // Here position equals playingIndex but not selectedIndex, so a playing row without
            // focus always has its icon hidden and stopped.
            if (selectedIndex != playingIndex) {
                setIconVisible(holder.icon, false);
            }
        } else {
            updateHolderStyle(holder, position);
        }

        // Two-digit, 1-based numbering: position 0 gives "01", 8 gives "09", 9 gives "10".
        String index = (position < 9 ? "0" : "") + (position + 1);
        String name = song.songName;
        holder.title.setText(index + "." + name);

        String extraInfo = "";
        if (displayMode == DISPLAY_MODE_TIME) {
            int duration = (int) song.duration;
            // The duration is cast to int and formatted by TimeFormatter as a count of seconds.
            extraInfo = TimeFormatter.formatTime(duration);
        } else if (displayMode == DISPLAY_MODE_ALBUM) {
            extraInfo = song.album;
        } else {
            // Singer mode and any other displayMode value show the singer.
            extraInfo = song.singer;
        }
        holder.subtitle.setText(extraInfo);
        return convertView;
    }

    // 歌曲指示文字颜色
    private void setTextColorState(TextView textView, boolean highlighted) {
        if (highlighted) {
            textView.setTextColor(context.getResources().getColor(
                    R.color.color_music_list_play));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    /**
     * 设置是否显示播放图标
     *
     * @param isVisible
     */
    private void setIconVisible(ImageView icon, boolean isVisible) {
        boolean animationEnd = false;
        if (isVisible) {
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.INVISIBLE);
        }
        // A hidden icon always has its animation stopped; a visible one follows the animating
        // flag.
        if (isVisible) {
            animationEnd = false;
        } else {
            animationEnd = true;
        }

        setIconAnimation(icon, animationEnd);

    }

    /**
     * 设置播放图标动画
     */

    private void setIconAnimation(ImageView icon, boolean animationEnd) {
        // An existing background is cast to AnimationDrawable; when there is none, the animation
        // resource is loaded only if the icon is to be shown.
        Drawable background = icon.getBackground();
        if (background != null) {
            AnimationDrawable drawableAnim = (AnimationDrawable) background;

            if (!animationEnd) {
                if (animating) {
                    drawableAnim.start();
                } else {
                    drawableAnim.stop();
                }
            } else {
                drawableAnim.stop();
            }
        } else {
            if (!animationEnd) {
                icon.setBackgroundResource(R.anim.play_animation);
                AnimationDrawable drawableAnim = (AnimationDrawable) icon
                        .getBackground();
                if (animating) {
                    drawableAnim.start();
                } else {
                    drawableAnim.stop();
                }
            }
        }
    }

    /**
     * 设置字体是否加粗
     */
    private void setTextBold(TextView textView, boolean bold) {
        if (bold) {
            // Bold keeps the current typeface and adds BOLD; normal builds a NORMAL variant
            // through Typeface.create.
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        } else {
            textView.setTypeface(Typeface.create(textView.getTypeface(), Typeface.NORMAL));
        }
    }

    private void setTextSizeState(TextView textView, boolean highlighted) {
        if (highlighted) {
            // Pixel units, because both sizes came from getDimensionPixelSize.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, highlightTextSize);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
        }
    }
}
