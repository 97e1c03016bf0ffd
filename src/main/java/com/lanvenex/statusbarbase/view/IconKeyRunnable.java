package com.lanvenex.statusbarbase.view;

class IconKeyRunnable implements Runnable {
	final IconKeyHandler parent;
	final int position;
	final String iconKey;

	IconKeyRunnable(IconKeyHandler parent, int position, String iconKey) {
		this.parent = parent;
		this.position = position;
		this.iconKey = iconKey;
	}

	@Override
	public void run() {
		// Both values are stored even when updateWeather reports no change, so case 4 of the
		// handler can re-apply them.
		parent.owner.loadingState = position;
		parent.owner.msgCountText = iconKey;
		if (parent.owner.itemManager.updateWeather(position, iconKey)) {
			parent.owner.scheduleUpdate(true);
		}

	}
}
