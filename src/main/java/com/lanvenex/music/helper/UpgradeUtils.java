/*
 * Builds the ampersand-joined parameter string QV, PR, PT, CHID, RL, VN, VN_CODE, SV, DV,
 * VN_BUILD, MD and BD, describing the app and the device. Platform, channel, resolution, device
 * and board come from Cocos2dxHelper. Resolution, version name, OS release and model are
 * URL-encoded one by one, and the encode flag then encodes the whole string once more.
 */
package com.lanvenex.music.helper;

import android.os.Build;
import android.util.Log;

import com.lanvenex.utils.log.TVCommonLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.cocos2dx.lib.Cocos2dxHelper;

public class UpgradeUtils {
    private static String TAG = UpgradeUtils.class.getSimpleName();
    private static String appPlatform = "SNMAPP";


    /**
     * Returns an empty string if UTF-8 encoding is unsupported.
     */
    private static String getEncodedModel(){
        String build_model ="";
        try {
            build_model = URLEncoder.encode(android.os.Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return  build_model;
    }

    /**
     * 拼接qua请求参数
     */
    public static String buildRequestParams(String prCode, String vn_code, String vn, boolean encode) {
        String vn_build = "0";

        int channelID = Cocos2dxHelper.getChannelID();
        String pt = Cocos2dxHelper.getPt();

        // A pt equal to SNMAPP in any letter case moves every channel except 12020 to 15100.
        if (appPlatform.equals(pt.toUpperCase()) && channelID != 12020) {
            TVCommonLog.i(TAG, "channelID 2: " + channelID + ", SWCO:" + 12020);
            channelID = 15100; /*channel_id*/
        }

        String[] split = vn.split("\\.");
        if (split.length > 3) {
            vn_build = split[3];
            vn = split[0] + "." + split[1] + "." + split[2];
        }

        String rl = Cocos2dxHelper.getScreenResolution();
        StringBuilder qua = new StringBuilder();
        qua.append("QV=1");
        qua.append("&PR=").append(prCode);
        qua.append("&PT=").append(pt);
        qua.append("&CHID=").append(channelID);
        String params = qua.toString();
        try {
            rl = URLEncoder.encode(rl, "UTF-8");
            qua.append("&RL=").append(rl);

            vn = URLEncoder.encode(vn, "UTF-8");
            qua.append("&VN=").append(vn);

            qua.append("&VN_CODE=").append(vn_code);

            String sdk_int = URLEncoder.encode(android.os.Build.VERSION.RELEASE, "UTF-8");
            qua.append("&SV=").append(sdk_int);

            qua.append("&DV=").append(Cocos2dxHelper.getDevice());

            qua.append("&VN_BUILD=").append(vn_build);

            qua.append("&MD=").append(getEncodedModel());

            qua.append("&BD=").append(Cocos2dxHelper.getBoard());

            params = qua.toString();
            Log.i(TAG, "qua: " + params + ".");

            if (encode) {
                // The one-argument URLEncoder.encode uses the platform default charset. Values
                // already encoded get encoded a second time, so each % becomes %25.
                params = URLEncoder.encode(qua.toString());
            } else {
                params = qua.toString();
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Any encoding failure returns an empty string rather than the partial string built
            // before the try.
            params = "";
        }

        return params;
    }

}
