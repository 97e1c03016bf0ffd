/*
 * Maps an error code to the message text shown to the user and logs the pair. Codes 2002, 2003,
 * 2005 and the default branch first ask NetworkUtils.isConnect about the application context, and
 * report a dropped network instead of their own text when it is down. 2006 and 2007 read string
 * resources through the same context, so KTMusicApplication.mContext must be set before any of
 * these codes is passed in. 2014 is not listed and falls to the default.
 */
package com.lanvenex.music.helper;

import com.lanvenex.music.KTMusicApplication;
import com.lanvenex.music1.R;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.network.NetworkUtils;

public class ToastHelper {

    private static String TAG = ToastHelper.class.getSimpleName();

    public static String makeToastInfo(int error) {
        String info = "";
        switch (error) {
            case 2001:
                info = "获取本地歌曲列表失败，请稍后重试";
                break;

            case 2002:
                if(NetworkUtils.isConnect(KTMusicApplication.mContext)){
                    info = "音乐列表加载失败，请稍后重试";
                }else {
                    info = "您的网络已断开，请重试连接";
                }
                break;

            case 2003:
                if(NetworkUtils.isConnect(KTMusicApplication.mContext)){
                    info = "您网络不流畅，可能会影响您欣赏音乐";
                }else {
                    info = "您的网络已断开，请重试连接";
                }
                break;

            // Unlike 2003, this code gives the slow-network text without checking connectivity.
            case 2004:
                info = "您网络不流畅，可能会影响您欣赏音乐";
                break;

            case 2005:
                if(NetworkUtils.isConnect(KTMusicApplication.mContext)){
                    info = "搜索不到结果";
                }else {
                    info = "您的网络已断开，请重试连接";
                }
                break;

            case 2006:
                info = KTMusicApplication.mContext.getResources().getString(R.string.song_in_black_list);
                break;

            case 2007:
                info = KTMusicApplication.mContext.getResources().getString(R.string.singer_in_black_list);
                break;

            case 2008:
                info = "音乐连接出错，自动为您切换下一首";
                break;

            case 2009:
                info = "收藏失败";
                break;

            case 2010:
                info = "取消收藏失败";
                break;

            case 2011:
                // The 2011 and 2012 messages end in a colon, and nothing is appended after it
                // here.
                info = "正在收藏歌曲：";
                break;

            case 2012:
                info = "正在取消收藏歌曲：";
                break;
            case 2013:
                info = "登录最多收藏1000首";
                break;

            case 2015:
                info = "未登录最多收藏100首";
                break;


            // Reached by 2014, by codes outside 2001 to 2015, and by any other unlisted value.
            default:
                if(NetworkUtils.isConnect(KTMusicApplication.mContext)){
                    info = "获取不到结果，请稍后重试";
                }else {
                    info = "您的网络已断开，请重试连接";
                }

                break;
        }
        TVCommonLog.i(TAG, "makeToastInfo errorType:" + error + ", info :" + info);
        return info;
    }

}
