/*
 * Mutable state for one status bar entry: name, text, icon, content and the flags that ItemManager
 * and StatusBarAdapter read. The order value is fixed at construction and decides where
 * ItemManager places the item in its sorted list.
 */
package com.lanvenex.statusbarbase.item;

public class StatusBarItem {

	private String content;

	private String text;

	private boolean focused = false;

	private boolean visible = true;

	private boolean enabled = true;

	private boolean selectable = true;

	private int iconRes;

	private int order;

	private String name;

	public int priority = 5;

	public StatusBarItem(String strName, String strContent, int iconResId,
			String strText, int order) {
		name = strName;
		content = strContent;
		iconRes = iconResId;
		text = strText;
		this.order = order;
	}

	public int getIconRes() {
		return iconRes;
	}

	public String getName() {
		return name;
	}

	public void setIconRes(int mIconRes) {
		iconRes = mIconRes;
	}
	
	public void setContent(String strContent) {
		content = strContent;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return this.visible;
	}
	
	public int getOrder() {
		return order;
	}
	
	public String getContent() {
		return content;
	}
	
	public void setText(String strText) {
		text = strText;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Available means both enabled and selectable; this is separate from visible, which focus
	 * navigation and focusability check.
	 */
	public boolean isAvailable() {
		return enabled && selectable;
	}
	
	public String getText() {
		return text;
	}

	public void setFocused(boolean focused) {
		this.focused = focused;
	}
	
	public boolean isFocused() {
		return focused;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}
}
