/*
 * After a connectivity change, reloads the music list asynchronously with argument 2. This happens
 * only when a list was loaded before, no load is running, the network is available and
 * PlayerManager has no playlist.
 */
package com.lanvenex.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lanvenex.music.player.PlayerManager;
import com.lanvenex.utils.log.TVCommonLog;

import org.cocos2dx.lib.Cocos2dxHelper;

class NetworkChangeReceiver extends BroadcastReceiver {
    final KTMusicTvPlayer player;

    NetworkChangeReceiver(KTMusicTvPlayer ktMusicTvPlayer) {
        player = ktMusicTvPlayer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action are ignored.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            try {
                if (player.isListLoaded && !player.isLoadingList && Cocos2dxHelper.isNetworkAvailable()
                        && !PlayerManager.getInstance().hasPlaylist()) {
                    player.loadMusicListAsync(2);
                }
            } catch (Exception e) {
                // Any exception from the checks or the load is logged and swallowed.
                TVCommonLog.e("KTMusicTvPlayer", "newwork receiver process error:" + e.getMessage());
            }
        }
    }
}
