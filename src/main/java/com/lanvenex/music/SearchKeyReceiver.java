/*
 * Switches the player to a search for the keyword in a search-key broadcast. Playback stops, and
 * the player's source, name, id and prefix text change to the search. Message 997 with arg1 1 then
 * goes to the status handler.
 */
package com.lanvenex.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.lanvenex.music.open.OpenActions;
import com.lanvenex.music.player.MusicPlayerHelper;
import com.lanvenex.music.player.PlayerManager;
import com.lanvenex.utils.log.TVCommonLog;

class SearchKeyReceiver extends BroadcastReceiver {
    final KTMusicTvPlayer player;

    SearchKeyReceiver(KTMusicTvPlayer ktMusicTvPlayer) {
        player = ktMusicTvPlayer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action is ignored.
        if (intent == null
                || !intent.getAction().equals(OpenActions.searchKeyAction))
            return;
        String keyword = intent.getStringExtra(OpenActions.searchKeyExtra);
        // A repeat of the current keyword is ignored unless the playlist is empty, and so is a
        // broadcast without the keyword extra.
        if (keyword != null && (!player.categoryName.equals(keyword) || !PlayerManager.getInstance().hasPlaylist())) {
            TVCommonLog.i("KTMusicTvPlayer", "searchKey : " + keyword);
            MusicPlayerHelper.stopService();
            MusicPlayerHelper.resetActivityPause();
            player.startFrom = 1006L;
            // Name and id both take the keyword, so the same keyword later matches categoryName.
            player.categoryName = keyword;
            player.categoryId = keyword;
            // The prefix text is a fixed label followed by the keyword.
            player.categoryPrefix.setText("\u641c\u7d22  \u00b7 " + keyword);
            // Sent after all fields are set, so the handler sees the new search.
            Message msg = player.mStatusHandler.obtainMessage();
            msg.what = 997;
            msg.arg1 = 1;
            player.mStatusHandler.sendMessage(msg);
        }
    }
}
