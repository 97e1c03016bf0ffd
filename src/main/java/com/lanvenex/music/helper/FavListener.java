/*
 * Receives favourite results from AddFavTask and DelFavTask, called on their pool threads.
 */
package com.lanvenex.music.helper;

import com.lanvenex.music.player.SongItem;

public interface FavListener {
	void onAddFinish(int resultCode,SongItem song);
	void onDelFinish(boolean success,SongItem song);
}
