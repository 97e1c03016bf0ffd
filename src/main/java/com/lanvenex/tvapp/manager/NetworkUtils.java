/*
 * Static helpers that read the device id and the Ethernet state through the Context's content
 * resolver and ConnectivityManager.
 */
package com.lanvenex.tvapp.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class NetworkUtils {

    public static String getAndroidId(Context context) {

        // Reads android_id from Settings.System by key; the result is null when the key is absent.
        return Settings.System.getString(context.getContentResolver(), "android_id");
    }

    @SuppressWarnings("deprecation")
    public static boolean isEthernetPreferred(Context context) {
        boolean enabled = false;
        // -1 is the fallback when the setting is absent. It never equals TYPE_ETHERNET, so the
        // method then returns false.
        int prefNetwork = Settings.Secure.getInt(context.getContentResolver(), "network_preference", -1);
        if (ConnectivityManager.TYPE_ETHERNET == prefNetwork) {
            enabled = true;
        }
        return enabled;
    }

    @SuppressWarnings("deprecation")
    public static boolean isEthernetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // getNetworkInfo returns null when the device has no Ethernet network type.
        NetworkInfo info = cm
                .getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        // A null result or an unavailable network both count as no Ethernet.
        if (info != null && info.isAvailable()) {
            return true;
        }

        return false;
    }
}
