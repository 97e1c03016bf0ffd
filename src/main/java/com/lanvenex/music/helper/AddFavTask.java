/*
 * Worker run on FavHelper's pool that adds one song to the favourites through the native layer,
 * clears its pending entry, then reports the result code to the listener on the pool thread.
 */
package com.lanvenex.music.helper;

import com.lanvenex.music.MusicTV;
import com.lanvenex.music.player.SongItem;

class AddFavTask extends Thread {
	
	final FavHelper owner;
	private SongItem song;
	
	AddFavTask(FavHelper owner,SongItem song){
		this.owner = owner;
		this.song = song;
	}
	
	@Override
	public void run(){
		
		int resultCode = MusicTV.nativeAddToFavList(song.toJsonString());
		
		owner.pendingSongs.remove(song.songId);
		
		if(owner.listener != null){
			owner.listener.onAddFinish(resultCode, song);
		}
	}
}
