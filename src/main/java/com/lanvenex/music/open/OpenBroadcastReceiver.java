/*
 * Handles open-request broadcasts. A search request (action type 8) is forwarded as a search-key
 * broadcast when the player is in front. It is forwarded as an open-search broadcast when the main
 * screen is in front or recorded, or when the player was recorded after a handled open. Every
 * other case starts the open activity with the incoming data URI, but only while
 * OpenActions.openHandled is still false.
 */
package com.lanvenex.music.open;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanvenex.music.helper.AppUtil;
import com.lanvenex.utils.log.TVCommonLog;

public class OpenBroadcastReceiver extends BroadcastReceiver {

    private String tag = OpenBroadcastReceiver.class.getSimpleName();

    /**
     * Builds an intent with a fixed action and the incoming data string parsed as a URI.
     */
    private void openActivity(Context context, String msg, int flags) {
        TVCommonLog.i(tag, "startActivity open setData " + msg);
        Intent openIntent = new Intent("com.tencent.qqmusictv.open");
        Uri data = Uri.parse(msg);
        openIntent.setData(data);
        openIntent.addFlags(flags);
        context.startActivity(openIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        TVCommonLog.i(tag, "OpenBroadcastReceiver onReceive");
        if (context == null || intent == null)
            return;
        final JumpParser parser = new JumpParser();
        parser.parseIntent(intent);
        // Search requests are routed by which screen is showing. Any other request falls to the
        // start-once branch below.
        if (parser.isOpenJump() && parser.getActionType() == 8) {
            // The player is in front, so the search key is passed on to it as a broadcast and no
            // activity is started.
            if (AppUtil.isPlayerTop(context)) {
                TVCommonLog.i(tag, "OpenBroadcastReceiver isplaying ");
                Intent i = new Intent(OpenActions.searchKeyAction);
                i.putExtra(OpenActions.searchKeyExtra, parser.getParam("search_key"));
                context.sendBroadcast(i);
            } else if (AppUtil.isMusicTvTop(context) || OpenActions.currentActivity.equals("com.lanvenex.music.MusicTV")
                    || (OpenActions.openHandled && OpenActions.currentActivity.equals("com.lanvenex.music.KTMusicTvPlayer"))) {
                TVCommonLog.i(tag, "OpenBroadcastReceiver is main or currentactivity is main or palyer");
                // The main screen is known to be showing, so it gets an open-search broadcast that
                // carries the same search_key value.
                Intent i = new Intent(OpenActions.openSearchAction);
                i.putExtra(OpenActions.searchKeyExtra, parser.getParam("search_key"));
                context.sendBroadcast(i);
            } else {
                // The flag is set before the activity starts, so a repeat broadcast only logs
                // while the flag stays true.
                if (OpenActions.openHandled) {
                    TVCommonLog.i(tag, "startActivity open setData 11");
                } else {
                    OpenActions.openHandled = true;
                    // A receiver's Context is not an Activity, so starting an activity from it
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    openActivity(context, intent.getDataString(), Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }
        } else {
            // Same start-once rule as the search branch, applied to non-search requests.
            if (OpenActions.openHandled) {
                TVCommonLog.i(tag, "startActivity open setData 11");
            } else {
                OpenActions.openHandled = true;
                openActivity(context, intent.getDataString(), Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
    }
}
