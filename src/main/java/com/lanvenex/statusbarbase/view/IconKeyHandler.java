package com.lanvenex.statusbarbase.view;

import com.lanvenex.statusbarbase.weather.WeatherCallback;

class IconKeyHandler implements WeatherCallback {

    final StatusBarView owner;

    IconKeyHandler( StatusBarView owner) {
        this.owner=owner;
    }
	@Override
	public void onWeatherResult(int loadingState, String iconKey) {
		// The result is applied on the handler's thread, whichever thread delivers it.
		owner.handler.post(new IconKeyRunnable(this,loadingState,iconKey));
	}

}
