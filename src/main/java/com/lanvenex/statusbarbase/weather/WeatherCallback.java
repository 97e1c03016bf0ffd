package com.lanvenex.statusbarbase.weather;

/**
 * iconIndex from WeatherResponseHandler always lies within weatherIcons; temp is the integer "tp"
 * as text.
 */
public interface WeatherCallback {
    /**
     * 回调用，得到天气结果
     * 
     * @param iconIndex 天气图标索引，用来通过WeatherIcons获取不同的天气资源
     * @param temp 当前气温
     */
    void onWeatherResult(int iconIndex, String temp);
}
