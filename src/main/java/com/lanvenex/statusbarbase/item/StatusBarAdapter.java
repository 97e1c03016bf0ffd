/*
 * Adapts the items of a StatusBarItemManager to fixed views inside two layouts inflated once in
 * the constructor, one normal and one for focused items. getView ignores convertView and the
 * parent: it matches the item name against ItemType keys, fills the matching child of the focus
 * layout when the item is focused and of the normal layout otherwise, tags that child with the
 * item and returns it. Fonts, margins and the logo are settled at construction, while updateLogo,
 * showLoading and hideLoading later change views in the normal layout directly.
 */
package com.lanvenex.statusbarbase.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvenex.statusbarbase.server.log.StatusBarLog;
import com.lanvenex.statusbarbase.util.DeviceInfo;
import com.lanvenex.statusbarbase.util.ResourceUtils;

import java.util.HashMap;

public class StatusBarAdapter extends BaseAdapter {

	private Context context;
	private StatusBarItemManager itemManager;
	private LayoutInflater inflater;

	/**
	 * Raw map from a name to a Bitmap; updateLogo reads only the key lancher_statusbar_icon, so
	 * cacheBitmap must store that entry before updateLogo has any effect.
	 */
	private HashMap imageCache = new HashMap();

	private View normalView;
	private View focusView;

	private Typeface typeface;
	private int timeMarginTop = 0;
	private int weatherMarginTop = 0;
	private ImageView logoView = null;

	public StatusBarAdapter(Context context, StatusBarItemManager manager) {
		// With a null context or manager the constructor only logs and returns, so no manager,
		// inflater, views or font are set.
		if (context == null || manager == null) {
			StatusBarLog.i("StatusBarAdapter", "StatusBarAdapter.context or manager is null.");
			return;
		}
		
		this.context = context;
		this.itemManager = manager;
		this.inflater = LayoutInflater.from(this.context);
		StatusBarLog.d("StatusBarAdapter", "StatusBarAdapter.get layoutinflate.");

		int resourceId = ResourceUtils.getLayoutId(this.context, "statusbarbase_list_focus");
		focusView = inflater.inflate(resourceId, null);
		resourceId = ResourceUtils.getLayoutId(this.context, "statusbarbase_list");
		normalView = inflater.inflate(resourceId, null);

		// time and weather margin top from dimension resources
		int temp_resource_id = ResourceUtils.getDimenId(this.context, "statusbar_time_margin_top_newfont");
		timeMarginTop = this.context.getResources().getDimensionPixelSize(temp_resource_id);
		temp_resource_id = ResourceUtils.getDimenId(this.context, "statusbar_weather_un_margin_top_newfont");
		weatherMarginTop = this.context.getResources().getDimensionPixelSize(temp_resource_id);
		StatusBarLog.d("StatusBarAdapter", "StatusBarAdapter.get resource id.");

		// If the system font file cannot be loaded, typeface stays null and getView keeps the
		// layout's own font and top margins for the time and weather text.
		try {
		typeface = Typeface.createFromFile("/system/fonts/FZLTXH_GBK.ttf");
		StatusBarLog.i("StatusBarAdapter", "typeface is ok.");
		} catch(Exception e) {
			StatusBarLog.i("StatusBarAdapter", "typeface is exception.");
			typeface = null;
		}

		// An empty logo name leaves the logo image as the layout defines it; otherwise the
		// drawable with that name becomes its background.
		String logoName = DeviceInfo.getLogoName();
		logoView = (ImageView) normalView.findViewById(ResourceUtils.getViewId(this.context, "logoImage"));
		if (!logoName.equals("")) {
			logoView.setBackgroundResource(ResourceUtils.getDrawableId(this.context, logoName));
		}
		StatusBarLog.i("StatusBarAdapter", " logo . logoName :" + logoName
				+ ", sLicense:" + DeviceInfo.license);
	}

	/**
	 * Shows the count parsed from text, capped at 99+; empty, non-numeric or non-positive text
	 * counts as hidden, using INVISIBLE so the view keeps its space. For example "150" shows 99+,
	 * "7" shows 7, and "abc" or "-2" hides the badge.
	 */
	private void setBadgeCount(TextView textView, String text) {
		int number = 0;
		try {
			if (!TextUtils.isEmpty(text)) {
				number = Integer.valueOf(text);
			}
		} catch (Exception ex) {

		}
		if (number > 99) {
			textView.setText("99+");
			textView.setVisibility(View.VISIBLE);
		} else if (number <= 0) {
			textView.setText("");
			textView.setVisibility(View.INVISIBLE);
		} else {
			textView.setText("" + number);
			textView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Replaces the logo background with the cached bitmap, skipping it when none is cached or the
	 * bitmap has been recycled.
	 */
	public void updateLogo() {
		Bitmap logoBitmap = (Bitmap)imageCache.get("lancher_statusbar_icon");
		if (logoBitmap != null && !logoBitmap.isRecycled()) {
			BitmapDrawable logoDrawable = new BitmapDrawable(context.getResources(), logoBitmap);
			logoView.setBackgroundDrawable(logoDrawable);
		}
	}

	public void cacheBitmap(String name, Bitmap bitmap) {
		imageCache.put(name, bitmap);
	}

	public void showLoading() {
		ImageView progressView = (ImageView) normalView.findViewById(ResourceUtils.getViewId(context, "loadingImage"));
		if (progressView != null) {
			progressView.setImageResource(ResourceUtils.getDrawableId(context, "statusbar_loading_anim"));
			progressView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hiding also swaps in the trans drawable in place of the loading animation; both this and
	 * showLoading act only on the normal layout.
	 */
	public void hideLoading() {
		ImageView progressView = (ImageView) normalView.findViewById(ResourceUtils.getViewId(context, "loadingImage"));
		if (progressView != null) {
			progressView.setVisibility(View.GONE);
			progressView.setImageResource(ResourceUtils.getDrawableId(context, "trans"));
		}
	}

	@Override
	public int getCount() {
		return itemManager.getCount();
	}

	@Override
	public Object getItem(int position) {
		return itemManager.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports the same id 0, so ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = null;

		StatusBarItem item = itemManager.getItem(position);
		String strName = item.getName();
		// Availability (enabled and selectable) decides VISIBLE or GONE; the logo and time
		// branches never apply it and use isVisible only to set focusability.
		int visibility = item.isAvailable() ? View.VISIBLE : View.GONE;

		if (ItemType.LOGO.key.equals(strName)) {
			itemView = normalView.findViewById(ResourceUtils.getViewId(context, "logo"));
			itemView.setFocusable(item.isVisible());
			itemView.setTag(item);

		} else if (ItemType.TIME.key.equals(strName)) {
			TextView textView = (TextView)normalView.findViewById(ResourceUtils.getViewId(context, "timeText"));
			// The loaded font and timeMarginTop are applied only when the font file loaded; the
			// left, right and bottom margins are set to 0.
			if (typeface != null) {
				textView.setTypeface(typeface);
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)textView.getLayoutParams();
				layoutParams.setMargins(0, timeMarginTop, 0, 0);
				textView.setLayoutParams(layoutParams);
			}
			textView.setText(item.getText());
			
			itemView = normalView.findViewById(ResourceUtils.getViewId(context, "time"));
			itemView.setFocusable(item.isVisible());
			itemView.setTag(item);

		} else if (ItemType.WEATHER.key.equals(strName)) {
			ImageView imageView = null;
			TextView textView = null;
			ImageView celsiusView = null;
			if(item.isFocused()) {
				imageView = (ImageView) focusView.findViewById(ResourceUtils.getViewId(context, "weatherImage_focus"));
				textView = (TextView) focusView.findViewById(ResourceUtils.getViewId(context, "temperatureText_focus"));
				celsiusView = (ImageView) focusView.findViewById(ResourceUtils.getViewId(context, "celsiusImage_focus"));
			    itemView = focusView.findViewById(ResourceUtils.getViewId(context, "weather_focus"));
			} else {
				imageView = (ImageView) normalView.findViewById(ResourceUtils.getViewId(context, "weatherImage"));
				textView = (TextView) normalView.findViewById(ResourceUtils.getViewId(context, "temperatureText"));
				celsiusView = (ImageView) normalView.findViewById(ResourceUtils.getViewId(context, "celsiusImage"));
				itemView = normalView.findViewById(ResourceUtils.getViewId(context, "weather"));
				// The custom font and weatherMarginTop are applied only on the normal layout,
				// keeping the existing left margin; the focused weather view keeps its layout
				// styling.
				if (typeface != null) {
					textView.setTypeface(typeface);
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)textView.getLayoutParams();
					layoutParams.setMargins(layoutParams.leftMargin, weatherMarginTop, 0, 0);
					textView.setLayoutParams(layoutParams);
				}
			}

			imageView.setImageResource(item.getIconRes());
			textView.setText(item.getText());
			itemView.setTag(item);
			itemView.setVisibility(visibility);

		} else if (ItemType.WIFI.key.equals(strName)) {

			ImageView imageView = null;
			if(item.isFocused()) {
				imageView = (ImageView)focusView.findViewById(ResourceUtils.getViewId(context, "wifiImage_focus"));
				itemView = focusView.findViewById(ResourceUtils.getViewId(context, "wifi_focus"));
			} else {
				imageView = (ImageView)normalView.findViewById(ResourceUtils.getViewId(context, "wifiImage"));
				itemView = normalView.findViewById(ResourceUtils.getViewId(context, "wifi"));
			}

			// The Wi-Fi icon is set as a background, unlike the other icons, which use
			// setImageResource.
			imageView.setBackgroundResource(item.getIconRes());
			itemView.setTag(item);
			itemView.setVisibility(visibility);

		} else if (ItemType.DISK.key.equals(strName)) {

			ImageView imageView = null;
			TextView textView = null;
			if (item.isFocused()) {
				imageView = (ImageView) focusView.findViewById(ResourceUtils.getViewId(context, "diskImage_focus"));
				textView = (TextView) focusView.findViewById(ResourceUtils.getViewId(context, "diskCount_focus"));
				itemView = focusView.findViewById(ResourceUtils.getViewId(context, "disk_focus"));
			} else {
				textView = (TextView) normalView.findViewById(ResourceUtils.getViewId(context, "diskCount"));
				imageView = (ImageView) normalView.findViewById(ResourceUtils.getViewId(context, "diskImage"));
				itemView = normalView.findViewById(ResourceUtils.getViewId(context, "disk"));
			}

			imageView.setImageResource(item.getIconRes());
			setBadgeCount(textView, item.getText());
			itemView.setTag(item);
			itemView.setVisibility(visibility);

		} else if (ItemType.MESSAGE.key.equals(strName)) {

			ImageView imageView = null;
			TextView textView = null;
			if (item.isFocused()) {
				imageView = (ImageView) focusView.findViewById(ResourceUtils.getViewId(context, "messageImage_focus"));
				textView = (TextView) focusView.findViewById(ResourceUtils.getViewId(context, "messageCount_focus"));
				itemView =focusView.findViewById(ResourceUtils.getViewId(context, "message_focus"));
			} else {
				imageView = (ImageView) normalView.findViewById(ResourceUtils.getViewId(context, "messageImage"));
				textView = (TextView) normalView.findViewById(ResourceUtils.getViewId(context, "messageCount"));
				itemView = normalView.findViewById(ResourceUtils.getViewId(context, "message"));
			}

			imageView.setImageResource(item.getIconRes());
			setBadgeCount(textView, item.getText());
			itemView.setTag(item);
			itemView.setVisibility(visibility);

		} else if (ItemType.BLUETOOTH.key.equals(strName)) {

			// Bluetooth changes only tag and visibility; its icon comes from the layout itself.
			if(item.isFocused()) {
				itemView = focusView.findViewById(ResourceUtils.getViewId(context, "bluetooth_focus"));
			} else {
				itemView = normalView.findViewById(ResourceUtils.getViewId(context, "bluetooth"));
			}

			itemView.setTag(item);
			itemView.setVisibility(visibility);

		} else if (ItemType.LOADING.key.equals(strName)) {

			// The loading view is never tagged with its item and always comes from the normal
			// layout.
			itemView = normalView.findViewById(ResourceUtils.getViewId(context, "loading"));
			itemView.setVisibility(visibility);
			StatusBarLog.d("StatusBarAdapter", "getview.loading.");

		}
		// Null when the item name matches none of the branches above.
		return itemView;
	}

}
