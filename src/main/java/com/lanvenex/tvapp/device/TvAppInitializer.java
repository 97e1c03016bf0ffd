/*
 * Keeps device values in static fields and serves them through static getters. initWithContext
 * fills them all in one pass from a Context. It uses AppUtils for version name, screen size, SDK
 * level and channel, NetworkUtils for the android_id setting, and WifiManager for the MAC address.
 * The setters let callers override single values afterwards. The fields are plain statics without
 * locking, so readers on other threads have no ordering guarantee with initWithContext.
 */
package com.lanvenex.tvapp.device;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.lanvenex.tvapp.manager.NetworkUtils;
import com.lanvenex.utils.app.AppUtils;

/**
 * Static holder for device values. Until initWithContext runs, getters return the field defaults: width
 * 1080, height 1920, an empty version name and null ids.
 */
public class TvAppInitializer {
    private static String macAddress;
    private static String appVersionName = "";
    private static int screenWidth = 1080;

    private static String androidId;
    /**
     * Has no setter; only initWithContext assigns it, so it reads 0 before that.
     */
    private static int channelId;
    /**
     * Reads 0 until initWithContext or setSdkVersion runs; getSdkLevel returns it.
     */
    private static int sdkVersion;
    private static String defaultVersion = "";
    private static String deviceId;

    private static int screenHeight = 1920;

    public static int getScreenWidth()
    {
        return screenWidth;
    }

    public static String getAppVersion()
    {
        return appVersionName;
    }

    public static String readMacAddress(Context context) {
        // Reads the MAC from the current Wi-Fi connection info, so the context must be able to
        // supply the Wi-Fi service.
        WifiManager mgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        return mgr.getConnectionInfo().getMacAddress();
    }

    public static void setScreenWidth(int width)
    {
        screenWidth = width;
    }

    public static void initWithContext(Context context){

        setAppVersionName(AppUtils.getAppVersionName(context));
        setScreenWidth(AppUtils.getScreenWidth(context));
        setScreenHeight(AppUtils.getScreenHeight(context));
        setSdkVersion(AppUtils.getSdkVersion());
        // Android id and device id both come from the same android_id setting, so they are equal
        // right after init unless a setter changes one.
        setAndroidId(NetworkUtils.getAndroidId(context));
        setDeviceId(NetworkUtils.getAndroidId(context));
        setMacAddress(readMacAddress(context));
        // Assigned directly because channelId has no setter.
        channelId = AppUtils.getChannelID(context);

    }

    public static void setAppVersionName(String versionName)
    {
        appVersionName = versionName;
    }

    public static int getScreenHeight()
    {
        return screenHeight;
    }

    public static String getDeviceId()
    {
        return deviceId;
    }

    public static void setScreenHeight(int height)
    {
        screenHeight = height;
    }

    public static void setDeviceId(String id)
    {
        deviceId = id;
    }

    public static int getSdkLevel()
    {
        return sdkVersion;
    }

    public static String getMacAddress()
    {
        return macAddress;
    }

    public static void setSdkVersion(int version)
    {
        sdkVersion = version;
    }

    public static void setMacAddress(String address)
    {
        macAddress = address;
    }

    public static void setAndroidId(String id)
    {
        androidId = id;
    }

    public static String getAndroidId()
    {
        return androidId;
    }

    public static int getChannelId()
    {
        return channelId;
    }


}
