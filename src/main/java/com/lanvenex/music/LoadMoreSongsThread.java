/*
 * Fetches the next page of songs for one category on a background thread and appends it to the
 * shared playlist held by PlayerManager. run goes ahead only while the player is not already
 * loading a list, the category is still current and cancel has not been called. After the slow
 * page load it checks the category and the cancel flag again. A non-empty page posts message 994
 * so the list adapter is refreshed, and run then hands control back through player.queryMoreSongs.
 */
package com.lanvenex.music;

import com.lanvenex.utils.log.TVCommonLog;

import com.lanvenex.music.helper.ResultCodes;
import com.lanvenex.music.player.PlayerManager;
import com.lanvenex.music.player.SongItem;
import com.lanvenex.music.player.SongListLoader;

import java.util.ArrayList;
import java.util.List;

class LoadMoreSongsThread extends Thread {
	final KTMusicTvPlayer player;
	private int sourceType;
	private String cateId;
	private boolean stopped = false;

	public LoadMoreSongsThread(KTMusicTvPlayer player, int sourceType, String cateId) {
		this.player = player;
		this.sourceType = sourceType;
		this.cateId = cateId;
	}

	public void cancel() {
		stopped = true;
	}

	@Override
	public void run() {

		if (!player.isLoadingList && player.isCurrentCategory(this.player.categoryId, cateId) && !stopped) {
			if (PlayerManager.getInstance().canLoadMore()) {
				SongListLoader loader = new SongListLoader(player.startFrom, cateId, player.categoryName, sourceType);

				int togetpage = PlayerManager.getInstance().getPageCount();
				int getSize = loader.getPageSize();
				// getSize only tells whether anything remains; the page is asked for at the full
				// page size, since a smaller size would make the page number name other songs.
				if (getSize >= PlayerManager.getInstance().getRemainingCount()) {
					getSize = PlayerManager.getInstance().getRemainingCount();
				}
				TVCommonLog.d("KTMusicTvPlayer", "getMoreSongList.cateid=" + cateId + ",togepage=" + togetpage
						+ ", getSize :" + getSize);
				// This return, like the one after the second check, skips the queryMoreSongs call
				// at the end, so this thread requests no further load.
				if (getSize <= 0) {
					return;
				}
				List<SongItem> more = new ArrayList<SongItem>();

				loader.loadPageRange(more, togetpage, loader.getPageSize());
				// The load can take long, so the category may have changed or cancel may have been
				// called meanwhile; a stale page is then discarded.
				if (!player.isCurrentCategory(this.player.categoryId, cateId) || stopped) {
					TVCommonLog.e("KTMusicTvPlayer", " GetMoreMusicListThread nativeQuerySingerInfo 2 return isStop:" + stopped);
					return;
				}
				if (more.size() > 0) {
					// emptyPageCount counts consecutive empty pages and is reset on any non-empty one.
					player.emptyPageCount = 0;
					PlayerManager.getInstance().appendPlaylist(more);
					// Removing any pending 994 before posting it again 50 ms later merges
					// refreshes from pages that arrive close together.
					player.mStatusHandler.removeMessages(994);
					player.mStatusHandler.sendEmptyMessageDelayed(994, 50L);
				} else {
					player.emptyPageCount++;
					TVCommonLog.i("KTMusicTvPlayer", " GetMoreMusicListThread parseToSongList size 0 , trytime :"
							+ player.emptyPageCount);
				}
			}
			// The delay flag can be true only for a source matching code 1001 with fewer than 3
			// consecutive empty pages, and then only once the playlist holds more than 200 songs.
			// Every other case passes false, including when canLoadMore returned false.
			if (ResultCodes.isCode1001(player.startFrom) && player.emptyPageCount < 3) {
				boolean isDelay = PlayerManager.getInstance().getPlaylist().size() > 200;
				TVCommonLog.e("KTMusicTvPlayer", " getMoreSongList isDelay =" + isDelay + " , SIZE :"
						+ PlayerManager.getInstance().getPlaylist().size());
				player.queryMoreSongs(isDelay);
			} else {
				player.queryMoreSongs(false);
			}
		} else {
			TVCommonLog.i("KTMusicTvPlayer", " start GetMoreMusicListThread return isLoadingSongList : "
					+ player.isLoadingList + ", isStop:" + stopped);
		}
	}
}
