/*
 * Handles MusicTV messages by their what code. 1001 receives bytes, 2013 opens a package install,
 * 999 and 1000 show a toast, 2000 starts upgrade and icons, and 2001 initializes services; other
 * codes are ignored.
 */
package com.lanvenex.music;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MusicTvMessageHandler extends Handler {
    /**
     * A weak reference lets MusicTV be collected while messages are queued; messages arriving
     * after that are dropped.
     */
    WeakReference tvRef;

    MusicTvMessageHandler(MusicTV musicTV) {
        tvRef = new WeakReference(musicTV);
    }

    @Override
    public void handleMessage(Message message) {
        MusicTV tv = (MusicTV) tvRef.get();
        if (tv != null) {
            if (message.what == 1001) {
                tv.receiveByte();
            } else if (message.what == 2013) {
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.setDataAndType(Uri.parse("file://" + message.obj), "application/vnd.android.package-archive");
                // The install starts from the application context, not an activity, so it needs
                // FLAG_ACTIVITY_NEW_TASK.
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MusicTV.getInstance().getApplicationContext()
                        .startActivity(installIntent);
            } else if (message.what == 999) {
                // message.obj must be a String here, or the cast throws.
                Cocos2dxHelper.showToast((String) message.obj);
            } else if (message.what == 1000) {
                Cocos2dxHelper.showToast((String) message.obj);
            } else if (message.what == 2000) {
                tv.startUpgradeAndIcons();
            } else if (message.what == 2001) {
                tv.initServices();
            }
        }
    }
}
