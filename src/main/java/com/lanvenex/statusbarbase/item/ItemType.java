/*
 * Lists the status bar item kinds, each with a numeric id, the key string that the factory filters
 * and looks items up by, and an action string that is null when the item has none.
 */
package com.lanvenex.statusbarbase.item;

public enum ItemType {
    LOGO(0, "logo", null),
    TIME(1, "time", null),
    WEATHER(2, "weather", "tencent_setting_weather_configure"),
    WIFI(3, "wifi", "tencent_setting_network_configure"),
    DISK(4, "disk", "tencent_mediacenter_main"),
    MESSAGE(5, "message", "com.konka.android.SystemMessage.MAIN"),
    BLUETOOTH(6, "bluetooth", null),
    LOADING(7, "loading", null),
    MSGSHOW(9, "msgshow", null),
    SEARCH(10, "search", null);
    public int typeId;
    public String key;
    public String action;

    private ItemType(int id, String key, String action) {
        this.typeId = id;
        this.key = key;
        this.action = action;
    }
}
