/*
 * Builds the support page URL that the QR code shares, from the device GUID, the OS release, the
 * platform and the lowercased pr value.
 */
package com.lanvenex.music.activity.qrcode;

import android.os.Build;

import com.lanvenex.music.helper.DomainUtil;

import org.cocos2dx.lib.Cocos2dxHelper;

public class FeedBackUrlBuilder {
    private static final String shareUrlBase = "http://" + DomainUtil.getTvHost() + "/tools/support/view?";

    public static String buildShareUrl() {
        String info = Cocos2dxHelper.getGUID() + "_" + Build.VERSION.RELEASE;
        StringBuilder url = new StringBuilder(shareUrlBase);
        // userid is the absolute hashCode of the GUID (e.g. -42 gives 42), and info joins the GUID
        // and release with an underscore, e.g. "abc_9".
        url.append("userid=" + Math.abs(Cocos2dxHelper.getGUID().hashCode())).append("&info=" + info).append("&pt=" + Cocos2dxHelper.getPt())
                .append("&pr=" + Cocos2dxHelper.getPr().toLowerCase());
        return url.toString();
    }
}
