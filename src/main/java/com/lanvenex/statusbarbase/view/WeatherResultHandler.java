/*
 * Forwards each weather result to owner.handler as a WeatherResultTask, so the result is applied
 * on that handler's thread rather than on the caller's.
 */
package com.lanvenex.statusbarbase.view;

import com.lanvenex.statusbarbase.weather.WeatherCallback;

class WeatherResultHandler implements WeatherCallback {

    final StatusBarView owner;

    WeatherResultHandler( StatusBarView owner) {
        this.owner=owner;
    }
	@Override
	public void onWeatherResult(int iconIndex, String temp) {
		owner.handler.post(new WeatherResultTask(this,iconIndex,temp));
	}

}
