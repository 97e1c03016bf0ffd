package com.lanvenex.statusbarbase.view;

public interface MarqueeCallback {
	/** Called each time the text has scrolled through, with the count so far. */
	void onTimes(int count);
}
