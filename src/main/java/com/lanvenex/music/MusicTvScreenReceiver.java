/*
 * Dispatches three broadcast actions for MusicTV. The open-search action passes its search key to
 * playSearchKey, screen off calls ActivityChangeHelper.releaseCount, and screen on calls addCount.
 * A null intent and any other action do nothing.
 */
package com.lanvenex.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvenex.music.open.OpenActions;
import com.lanvenex.music.helper.ActivityChangeHelper;
import com.lanvenex.utils.log.TVCommonLog;

class MusicTvScreenReceiver extends BroadcastReceiver {
    final MusicTV tv;

    MusicTvScreenReceiver(MusicTV musicTv) {
        tv = musicTv;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if (intent.getAction().equals(OpenActions.openSearchAction)) {
                // When the extra is absent, null is passed on as the key.
                String searchKey = intent.getStringExtra(OpenActions.searchKeyExtra);
                tv.playSearchKey(searchKey);
            } else {
                if (intent.getAction().equals(OpenActions.screenOffAction)) {
                    // isDump and the jump parser's search state are only logged here.
                    TVCommonLog.d(MusicTV.logTag, " SCRENN_OFF_ACTION . isDump " + tv.isDump + ", isJumpNext: " + tv.jumpParser.isSearchAction());

                    ActivityChangeHelper.releaseCount();
                    return;
                }
                if (intent.getAction().equals(OpenActions.screenOnAction)) {
                    TVCommonLog.d(MusicTV.logTag, " SCRENN_ON_ACTION . isDump " + tv.isDump + ", isJumpNext: " + tv.jumpParser.isSearchAction());

                    ActivityChangeHelper.addCount();
                    return;
                }
            }
        }
    }
}
