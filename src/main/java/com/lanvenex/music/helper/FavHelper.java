/*
 * Queues add and remove favourite requests onto a two-thread pool, one request per song at a time.
 * addFavorite or removeFavorite records the song in pendingSongs; an AddFavTask or DelFavTask then
 * makes the native call, removes the entry and reports to the listener.
 */
package com.lanvenex.music.helper;

import com.lanvenex.music.MusicTV;
import com.lanvenex.music.player.SongItem;
import com.lanvenex.utils.log.TVCommonLog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FavHelper {
	/**
	 * Keyed by songId. An entry exists while an add or remove task for that song is queued or
	 * running. The worker threads remove entries, so the map is a concurrent one.
	 */
	final ConcurrentHashMap pendingSongs = new ConcurrentHashMap();
	private static Executor executor;
	private static FavHelper instance;
	
	/**
	 * Read by worker threads when a task finishes; while null, results are dropped.
	 */
	FavListener listener;

	private FavHelper() {
		executor = Executors.newFixedThreadPool(2);
		pendingSongs.clear();
	}
	
	/**
	 * 获取单例引用
	 * @return
	 */
	public static synchronized FavHelper getInstance(){
		if(instance == null){
			instance = new FavHelper();
		}
		return instance;
	}
	
	public void setListener(FavListener l){
		listener = l;
	}

	public void addFavorite(SongItem song) {
		
		SongItem add = (SongItem)pendingSongs.get(song.songId);
		// Add and remove share one map, so any pending request for this song, add or remove,
		// blocks a new one; the user instead gets a toast built from message 2011 plus the song
		// name.
		if(add != null && add.songId == song.songId){
			MusicTV.showToast(ToastHelper.makeToastInfo(2011) + song.songName);
			TVCommonLog.w("FavHelper", "execueAdd, processing song:"+ song.songId +"-"+song.songName);
			return; 
		}else{
			pendingSongs.put(song.songId, song);
			executor.execute(new AddFavTask(this,song));
		}
	}

	public void removeFavorite(SongItem song) {

		SongItem delete = (SongItem)pendingSongs.get(song.songId);
		if(delete != null && delete.songId == song.songId){
			MusicTV.showToast(ToastHelper.makeToastInfo(2012) + song.songName);
			TVCommonLog.w("FavHelper", "execueDel, processing song:"+ song.songId +"-"+song.songName);
			return; 
		}else{
			pendingSongs.put(song.songId, song);
			executor.execute(new DelFavTask(this,song));
		}
	}
}
