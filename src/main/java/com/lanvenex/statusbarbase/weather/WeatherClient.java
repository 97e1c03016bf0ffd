/*
 * Sends the weather request for one city: getWeatherInfo builds an http URL from the current
 * domain, the city id and device identifiers, then issues an asynchronous GET whose reply goes to
 * the handler it is given.
 */
package com.lanvenex.statusbarbase.weather;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.statusbarbase.server.log.StatusBarLog;
import com.lanvenex.statusbarbase.util.DeviceInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

public class WeatherClient {
    private Context context;

    /**
     * Static, so a domain set through setDomain applies to every WeatherClient.
     */
    private static String domain = "weather.example";

    public WeatherClient(Context context) {
        super();
        this.context = context;
    }

    public static void setDomain(String domain1) {
        StatusBarLog.i("WeatherHelper ", "weather setDomain:" + domain1);
        // A null or empty value keeps the current domain.
        if (TextUtils.isEmpty(domain1))
            return;
        domain = domain1;
    }

    public void getWeatherInfo(String cityid, JsonHttpResponseHandler callback, Context context) {
        String urlHead = "http://";
        String method = "/pivos-tvbin/weather/today_weather?";

        // Device identifiers come from the context argument, not the field set by the constructor.
        String url = urlHead + domain + method + "cityid=" + cityid + "&format=json" + "&Q-UA="
                + DeviceInfo.getQua(context, true) + "&guid=" + DeviceInfo.getGuid(context);
        StatusBarLog.i("WeatherHelper ", " getWeatherInfo url:" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setMaxConnections(4000);
        // A new client is built for each request, with one retry and a 4000 ms timeout.
        client.setMaxRetriesAndTimeout(1, 4000);
        client.get(url, callback);
    }
}
