/*
 * Background fetch that fills the player's playlist for a random-play source. Each loop pass first
 * sleeps two seconds. The first successful pass sets the source, loads page 1, sets play mode 1,
 * installs the playlist and starts playback through the service. Later passes append further pages
 * while PlayerManager's canLoadMore allows it. Only failed first loads count as retries, so four
 * of them end the loop. requestStop or a change of PlayerManager's source ends it at the next
 * check.
 */
package com.lanvenex.music.player.service;

import com.lanvenex.music.KTMusicApplication;
import com.lanvenex.music.player.PlayerManager;
import com.lanvenex.music.player.SongListLoader;
import com.lanvenex.music.report.ReportHelper;
import com.lanvenex.utils.log.TVCommonLog;

import java.util.ArrayList;

/**
 * 音乐列表获取线程。
 */
class MusicListFetchThread extends Thread
{
  final MusicPlayerService playerService;

  // 是否停止
  private volatile boolean stopped = false;

  // 重试次数
  private int retryCount = 0;

  private int sourceType;

  private long fromId;

  private String categoryId;

  private String categoryName;

  public MusicListFetchThread(MusicPlayerService aPlayerService,
      int aSourceType, long aFromId, String aCategoryId, String aCategoryName)
  {
    playerService = aPlayerService;
    sourceType = aSourceType;
    fromId = aFromId;
    categoryId = aCategoryId;
    categoryName = aCategoryName;
  }

  /**
   * This only sets the flag. The thread sees it after its current sleep or load, and a load
   * already under way still finishes.
   */
  public void requestStop()
  {
    stopped = true;
  }

  @Override
  public void run()
  {
    TVCommonLog.i(MusicPlayerService.TAG, "GeteMusicListThread run ");
    try
    {
      // 如果没有成功，则重试3次。
      boolean firstLoad = true;
      while (retryCount <= 3)
      {
        // The wait comes before every request, the first included.
        Thread.sleep(2000); // 每次请求前等待2秒
        if (!stopped)
        {

          int totalCount = 0;
          ArrayList songItems = new ArrayList();
          // A new loader is built on each pass, with categoryName as its keyword and sourceType as
          // its sub type.
          SongListLoader loader = new SongListLoader(fromId, categoryId,
              categoryName, sourceType);
          if (firstLoad)
          {
            // The source is set before loading, so the isSource check below passes unless another
            // start changes the source in the meantime.
            PlayerManager.getInstance().setSource(fromId, categoryId,
                categoryName, "1");
            totalCount = loader.loadPage(songItems, 1);
          }
          else
          {
            // The page count serves as the start, asked for at the full page size: a size capped
            // by the remaining count would make the page number name other songs.
            int startIndex = PlayerManager.getInstance().getPageCount();
            int pageSize = loader.getPageSize();
            if (pageSize >= PlayerManager.getInstance().getRemainingCount())
            {
              pageSize = PlayerManager.getInstance().getRemainingCount();
            }
            totalCount = loader.loadPageRange(songItems, startIndex, loader.getPageSize());
          }
          // 只有播放来源没有切换时才允许设置播放列表
          if (!stopped
              && PlayerManager.getInstance().isSource(fromId, categoryId))
          {
            // 首次加载列表
            if (firstLoad)
            {
              // loadPage never returns -1, because it falls back to the item count. So 0 here
              // means no songs and no count came back.
              if (totalCount > 0)
              {
                firstLoad = false;
                // 设置播放模式并上报
                PlayerManager.getInstance().getModeController()
                    .setPlayMode(1);
                ReportHelper.reportPlayModel(KTMusicApplication.mContext,
                    PlayerManager.getInstance().getModeController()
                        .getPlayMode());
                // Page 1 is installed at index 0, with the reported total given alongside it.
                PlayerManager.getInstance().setPlaylist(songItems, 0,
                    totalCount);
                // 开始播放
                playerService.reportPlayedSong(PlayerManager.getInstance()
                    .getAutoNextSong());
              }
              else
              {
                // After the first success, retryCount stops growing. The loop then runs until
                // canLoadMore is false, a stop is requested or the source changes.
                retryCount++;
                TVCommonLog.e(MusicPlayerService.TAG,
                    "GeteMusicListThread run not getList mCategoryId:"
                        +
                        categoryId
                        + ",mCategoryName: "
                        + categoryName
                        + " , retryCount :" + retryCount);
              }
            }
            else
            {
              // 判断是否还有加载更多
              if (PlayerManager.getInstance().canLoadMore())
              {
                // Whatever this pass loaded is appended, even an empty list.
                PlayerManager.getInstance().appendPlaylist(songItems);
              }
              else
              { // 没有更多数据，不加载
                break;
              }
            }
          }
          else
          {
            // 已停止或播放来源改变，立即退出
            TVCommonLog.e(MusicPlayerService.TAG,
                "GeteMusicListThread run break isStop :" + stopped);
            break;
          }
        }
        else
        {
          TVCommonLog.e(MusicPlayerService.TAG,
              "GeteMusicListThread run break isStop :" + stopped);
          break;
        }
      }
    }
    catch (Exception e)
    {
      // An interrupted sleep throws, lands here and ends the thread.
      TVCommonLog.e(MusicPlayerService.TAG,
          "GeteMusicListThread run error :" + e.getMessage());
    }
  }
}
