package com.lanvenex.statusbarbase.util;

public class WeatherIcons {
    /**
     * The index is the weather code from the "wt" field, 0 to 32. The response handler maps 53 to
     * the last entry and every other code outside this range to 0, so appending or removing
     * entries changes which icon those codes get. StatusBarItemFactory uses entry 0 as the
     * initial weather icon.
     */
    public static final String[] weatherIcons = new String[] {

            "icon_statusbar_weather_sunny",// 0晴
            "icon_statusbar_weather_cloudy",// 1多云
            "icon_statusbar_weather_shade",// 2阴
            "icon_statusbar_weather_showerrain",// 3阵雨
            "icon_statusbar_weather_thunderstorms",// 4雷雨
            "icon_statusbar_weather_hail",// 5冰雹
            "icon_statusbar_weather_sleet",// 6雨夹雪
            "icon_statusbar_weather_littlerain",// 7小雨
            "icon_statusbar_weather_middlerain",// 8中雨
            "icon_statusbar_weather_bigrain",// 9大雨
            "icon_statusbar_weather_rainstorm",// 10暴雨
            "icon_statusbar_weather_heavyrain",// 11大暴雨
            "icon_statusbar_weather_torrentialrain",// 12特大暴雨
            "icon_statusbar_weather_showersnow",// 13阵雪
            "icon_statusbar_weather_littlesnow",// 14小雪
            "icon_statusbar_weather_middlesnow",// 15中雪
            "icon_statusbar_weather_bigsnow",// 16大雪
            "icon_statusbar_weather_snowstorm",// 17暴雪
            "icon_statusbar_weather_fog",// 18雾
            "icon_statusbar_weather_icerain",// 19冻雨
            "icon_statusbar_weather_sandstorm",// 20沙尘暴
            "icon_statusbar_weather_littlemiddle",// 21小-中雨
            "icon_statusbar_weather_middlerbig",// 22中-大雨
            "icon_statusbar_weather_bigstorm",// 23大-暴雨
            "icon_statusbar_weather_stormstormer",// 24暴雨-大暴雨
            "icon_statusbar_weather_stormerstormest",// 25大暴雨-特大暴雨
            "icon_statusbar_weather_littlemiddlesnow",// 26小-中雪
            "icon_statusbar_weather_middlebigsnow",// 27 中-大雪
            "icon_statusbar_weather_bigstormsnow",// 28大-暴雪
            "icon_statusbar_weather_dust",// 29浮尘
            "icon_statusbar_weather_blowingsand",// 30扬沙
            "icon_statusbar_weather_sandstormer",// 31.强沙尘暴
            "icon_statusbar_weather_haze"// 32.霾
    };
    /**
     * Must keep the same length and order as weatherIcons, since one index selects from both. The
     * handler checks bounds only against weatherIcons.
     */
    public static final String[] weatherFocusIcons = new String[] {
            "icon_statusbar_weather_sunny_focus", // 0晴
            "icon_statusbar_weather_cloudy_focus", // 1多云
            "icon_statusbar_weather_shade_focus", // 2阴
            "icon_statusbar_weather_showerrain_focus", // 3阵雨
            "icon_statusbar_weather_thunderstorms_focus", // 4雷雨
            "icon_statusbar_weather_hail_focus", // 5冰雹
            "icon_statusbar_weather_sleet_focus", // 6雨夹雪
            "icon_statusbar_weather_littlerain_focus", // 7小雨
            "icon_statusbar_weather_middlerain_focus", // 8中雨
            "icon_statusbar_weather_bigrain_focus", // 9大雨
            "icon_statusbar_weather_rainstorm_focus", // 10暴雨
            "icon_statusbar_weather_heavyrain_focus", // 11大暴雨
            "icon_statusbar_weather_torrentialrain_focus", // 12特大暴雨
            "icon_statusbar_weather_showersnow_focus", // 13阵雪
            "icon_statusbar_weather_littlesnow_focus", // 14小雪
            "icon_statusbar_weather_middlesnow_focus", // 15中雪
            "icon_statusbar_weather_bigsnow_focus", // 16大雪
            "icon_statusbar_weather_snowstorm_focus", // 17暴雪
            "icon_statusbar_weather_fog_focus", // 18雾
            "icon_statusbar_weather_icerain_focus", // 19冻雨
            "icon_statusbar_weather_sandstorm_focus", // 20沙尘暴
            "icon_statusbar_weather_littlemiddle_focus", // 21小-中雨
            "icon_statusbar_weather_middlerbig_focus", // 22中-大雨
            "icon_statusbar_weather_bigstorm_focus", // 23大-暴雨
            "icon_statusbar_weather_stormstormer_focus",// 24暴雨-大暴雨
            "icon_statusbar_weather_stormerstormest_focus",// 25大暴雨-特大暴雨
            "icon_statusbar_weather_littlemiddlesnow_focus",// 26小-中雪
            "icon_statusbar_weather_middlebigsnow_focus",// 27 中-大雪
            "icon_statusbar_weather_bigstormsnow_focus",// 28大-暴雪
            "icon_statusbar_weather_dust_focus",// 29浮尘
            "icon_statusbar_weather_blowingsand_focus",// 30扬沙
            "icon_statusbar_weather_sandstormer_focus",// 31.强沙尘暴
            "icon_statusbar_weather_haze_focus" // 32.霾
    };

}
