/*
 * Runnable storing a weather icon index and temperature on the handler's owner and passing them to
 * its item manager.
 */
package com.lanvenex.statusbarbase.view;

class WeatherResultTask implements Runnable {
	final WeatherResultHandler parent;
	final int iconIndex;
	final String temp;

	WeatherResultTask(WeatherResultHandler parent, int iconIndex, String temp) {
		this.parent = parent;
		this.iconIndex = iconIndex;
		this.temp = temp;
	}

	@Override
	public void run() {
		parent.owner.weatherIconIndex = iconIndex;
		parent.owner.weatherTemp = temp;
		// The owner's fields are set even when updateWeather returns false; only the rescheduling
		// depends on its result.
		if (parent.owner.itemManager.updateWeather(iconIndex, temp)) {
			parent.owner.scheduleUpdate(true);
		}

	}
}
