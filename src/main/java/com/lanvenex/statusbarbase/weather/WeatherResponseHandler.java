/*
 * Turns the weather service's JSON reply into a callback. The body is decoded as GBK, and when
 * result.ret is 0 the handler reads data.wt and data.tp, clamps wt to a valid WeatherIcons index,
 * and passes the index and the temperature as text to WeatherCallback.onWeatherResult. Parsing
 * errors are logged and swallowed, and the body is then handed on to the library's own parsing.
 */
package com.lanvenex.statusbarbase.weather;

import com.lanvenex.statusbarbase.server.log.StatusBarLog;
import com.lanvenex.statusbarbase.util.WeatherIcons;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherResponseHandler extends JsonHttpResponseHandler {

    private String TAG = "AsyncGetWeatherInfo";

    private WeatherCallback callback = null;

    public WeatherResponseHandler(WeatherCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    protected Object parseResponse(byte[] responseBody) throws JSONException {
        // A null body returns null, and the callback is not invoked.
        if (null == responseBody) {
            StatusBarLog.i(TAG, "AsyncGetWeatherInfo null == responseBody");
            return null;

        } else {
            try {
                String js = new String(responseBody, "GBK");
                JSONObject json = new JSONObject(js);
                int ret = json.getJSONObject("result").getInt("ret");
                // A nonzero ret skips the callback without logging.
                if (ret == 0) {
                    JSONObject data = json.getJSONObject("data");

                    int iconIndex = data.getInt("wt");

                    int temp = data.getInt("tp");

                    // 超出范围的图标索引修正，53对应最后一个图标
                    if (iconIndex >= WeatherIcons.weatherIcons.length
                            || iconIndex < 0) {
                        if (53 == iconIndex) {
                            iconIndex = WeatherIcons.weatherIcons.length - 1;
                        } else {
                            iconIndex = 0;
                        }
                    }

                    if (null != callback) {
                        // The integer temperature is passed as text, e.g. 25 gives "25".
                        callback.onWeatherResult(iconIndex, temp + "");
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                StatusBarLog.e(TAG, "AsyncGetWeatherInfo" + e.getMessage());
            } catch (Exception er) {
                er.printStackTrace();
                StatusBarLog.e(TAG, "AsyncGetWeatherInfo" + er.getMessage());
            }

            // Reached after success and after a caught error, so the library still receives the
            // parsed body.
            return super.parseResponse(responseBody);
        }
    }
}
