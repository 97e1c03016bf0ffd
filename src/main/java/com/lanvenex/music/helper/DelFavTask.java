/*
 * Worker run on FavHelper's pool that removes one song from the favourites through the native
 * layer, clears its pending entry, then reports success to the listener on the pool thread.
 */
package com.lanvenex.music.helper;

import com.lanvenex.music.MusicTV;
import com.lanvenex.music.player.SongItem;

class DelFavTask extends Thread {
	final FavHelper owner;
	private SongItem song;
	
	DelFavTask(FavHelper owner,SongItem song){
		this.owner = owner;
		this.song = song;
	}
	
	@Override
	public void run(){

		boolean success = MusicTV.nativeRemoveFromFavList(song.toJsonString());
		
		owner.pendingSongs.remove(song.songId);
		
		if(owner.listener != null){
			owner.listener.onDelFinish(success, song);
		}
	}
}
