/*
 * Loads one page of songs for the source picked by listType and returns the total record count.
 * loadPageRange chooses a native query or a local favourite/history read by type. It parses any
 * JSON string it got through parseSongList, then takes the total from parseTotalNum, falling back
 * to the number of items loaded when that gives -1. loadPage is the same call with the per-type
 * size from getPageSize. The four constructor values fix the source for the loader's whole life,
 * and hasMore only has meaning after a load.
 */
package com.lanvenex.music.player;

import android.text.TextUtils;

import com.lanvenex.music.MusicTV;
import com.lanvenex.music.helper.ResultCodes;
import com.lanvenex.music.helper.SongInfoHelper;
import com.lanvenex.utils.log.TVCommonLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 歌曲列表加载器，提供歌曲列表的分页加载。
 */
public class SongListLoader
{
  private String TAG = "SongListLoader";
  /**
   * 列表类型。
   */
  private long listType;

  /**
   * 类型id。
   */
  private String categoryId;

  /**
   * 子类型id。
   */
  private int subType;

  /**
   * 分页大小。
   */
  private int pageSize = 30;

  /**
   * 搜索关键字。
   */
  private String keyword;

  // 电台列表的分页大小
  private int bigPageSize = 100;

  // 本地列表的分页大小
  private int maxPageSize = 1000;

  /**
   * 是否还有更多数据。
   */
  private boolean hasMore = false;

  /**
   * 构造函数。
   * 
   * @param aListType
   *          歌曲列表类型
   * @param aCategoryId
   *          类型id，有些类型不需要传
   * @param aKeyword
   *          搜索关键字
   * @param aSubType
   *          子类型id
   */
  public SongListLoader(long aListType, String aCategoryId, String aKeyword,
      int aSubType)
  {
    this.listType = aListType;
    this.categoryId = aCategoryId;
    this.subType = aSubType;
    this.keyword = aKeyword;
  }

  /**
   * 获取总记录数。
   * 
   * @param json
   * @return 总记录数，无法获取时为-1
   */
  private int parseTotalNum(String json)
  {
    // -1 means the count could not be found; loadPageRange then uses the item count instead.
    int totalNum = -1;
    // These two cases take the count from nativeGetFavListRecordNum or nativeGetHistListRecordNum
    // and never read json.
    if (ResultCodes.isCode1004Sub10001(listType, categoryId))
    {
      totalNum = MusicTV.nativeGetFavListRecordNum();
    }
    else if (ResultCodes.isCode1004Sub10002(listType, categoryId))
    {
      totalNum = MusicTV.nativeGetHistListRecordNum();
    }
    else
    {

      // An empty or malformed json throws here, is logged, and leaves totalNum at -1.
      try
      {
        JSONObject joSongList = new JSONObject(json);
        // With a ret field, a count is read only when ret is 0. Without ret but with data, the
        // count is read from data, trying total_num, song_num, then totalnum in that order.
        if (joSongList.has("ret"))
        {
          if (joSongList.getInt("ret") == 0)
          {

            // Types 1001 and 1003 read song_sum. Type 1002 and every other type read total_num.
            if (ResultCodes.isCode1001(listType))
            {
              // 存在song_sum 总个数
              totalNum = joSongList.getInt("song_sum");
            }
            else if (ResultCodes.isCode1002(listType))
            {
              // 存在total_num 总个数
              totalNum = joSongList.getInt("total_num");
            }
            else if (ResultCodes.isCode1003(listType))
            {
              // 存在song_sum 总个数
              totalNum = joSongList.getInt("song_sum");
            }
            else
            {

              totalNum = joSongList.getInt("total_num");
            }
          }
        }
        else if (joSongList.has("data"))
        {
          JSONObject data = joSongList.getJSONObject("data");
          if (data.has("total_num"))
            totalNum = data.getInt("total_num");
          else if (data.has("song_num"))
            totalNum = data.getInt("song_num");
          else if (data.has("totalnum"))
            totalNum = data.getInt("totalnum");
        }
      }
      catch (Exception e)
      {
        TVCommonLog.e(TAG, "getSongNum error " + e.getMessage());
      }
    }
    return totalNum;
  }

  /**
   * 转换关键字
   */
  private String encodeKeyword(String aKeyword)
  {
    // If encoding fails, the empty initial value is returned. A null keyword throws
    // NullPointerException from trim, which loadPageRange's catch logs.
    String str = "";
    try
    {
      // 关键字需要URL编码
      str = URLEncoder.encode(aKeyword.trim(), "utf-8");
    }
    catch (UnsupportedEncodingException e)
    {
      TVCommonLog.e(TAG, "getSearKey error " + e.getMessage());
    }
    return str;
  }

  /**
   * 根据不同类型解析列表。
   * 
   * @param aJson
   */
  private ArrayList parseSongList(String aJson)
  {
    ArrayList items;
    // The parser depends only on listType; types without a branch of their own go to
    // parseSongsByType with the keyword.
    if (ResultCodes.isCode1006(listType))
    {
      TVCommonLog.i(TAG, "keyplay parseToSongList parse search json ");
      items = SongInfoHelper.parseSongList(aJson);

    }
    else if (ResultCodes.isCode1010(listType))
    {
      items = SongInfoHelper.parseSongListByCategory(aJson, listType, keyword);
    }
    else if (ResultCodes.isCode1008(listType))
    {
      items = SongInfoHelper.parseSongListWithPlayTime(aJson);
    }
    else if (ResultCodes.isCode1009(listType))
    {
      items = SongInfoHelper.parseMovieSoundSongs(aJson);
    }
    else
    {
      TVCommonLog.i(TAG, "keyplay parseToSongList parse song json ");
      items = SongInfoHelper.parseSongsByType(aJson, listType, keyword);
    }
    return items;
  }

  /**
   * 返回分页大小。
   */
  public int getPageSize()
  {
    // Type 1001 uses 100, type 1004 uses 1000, and every other type uses 30.
    if (ResultCodes.isCode1001(listType))
      return bigPageSize;
    else if (ResultCodes.isCode1004(listType))
      return maxPageSize;
    else
      return pageSize;
  }

  /**
   * page is passed straight through as the 1-based start of loadPageRange.
   */
  public int loadPage(ArrayList items, int page)
  {
    return loadPageRange(items, page, getPageSize());
  }

  /**
   * 加载指定范围的数据，可以修改分页。
   * 
   * @param items
   *          保存返回结果
   * @param start
   *          起始编号，从1开始
   * @param aPageSize
   *          分页大小
   * @return 总记录数
   */
  public int loadPageRange(List items, int start, int aPageSize)
  {
    // items is cleared first, so after a failed request it is empty rather than holding an older
    // page.
    items.clear();
    int count = 0;
    // 请求成功时数据
    String json = "";

    try
    {
      // 获取电台列表
      if (ResultCodes.isCode1001(listType))
      {
        // The radio query ignores start and aPageSize and returns whatever the helper returns.
        json = SongInfoHelper.queryRadioSongList(categoryId, subType);
      }
      // 获取排行榜列表
      else if (ResultCodes.isCode1002(listType))
      {

        json = MusicTV.nativeQueryToplistSongs(categoryId, start, aPageSize,
            subType);
      }
      else if (ResultCodes.isCode1010(listType))
      {
        json = MusicTV.nativeQueryToplistSongsNew(categoryId, start, aPageSize,
            subType);
      }
      // 获取歌手列表
      else if (ResultCodes.isCode1003(listType))
      {
        json = MusicTV.nativeQuerySingerInfo(Long.parseLong(categoryId), start,
            aPageSize, subType);
      }
      // 获取单曲信息
      else if (ResultCodes.isCode1005(listType))
      {
        // The single-song type adds at most one item directly and leaves json empty, so nothing is
        // parsed below.
        String singleSong = MusicTV.nativeQueryMusicInfo(
            Long.parseLong(categoryId), subType);
        SongItem song = SongJsonParser.parseSongData(singleSong);
        if (song != null)
        {
          items.add(song);
        }
      }
      // 搜索列表
      else if (ResultCodes.isCode1006(listType))
      {
        String searchKey = encodeKeyword(keyword);
        json = MusicTV.nativeQuerySearchInfo(searchKey, start, aPageSize,
            subType);
      }
      // 影音列表
      else if (ResultCodes.isCode1008(listType))
      {
        json = MusicTV.nativeQueryMovieSoundListSongs(categoryId, subType);
      }
      // 热门推荐
      else if (ResultCodes.isCode1009(listType))
      {
        json = MusicTV.nativeQueryHotRecommedListSongs(categoryId, subType);
      }
      // 我喜欢/播放历史
      else if (ResultCodes.isCode1004(listType))
      {
        // 接口中是从0开始
        int localStart = (start - 1) * pageSize;
        // For start 2 this gives localStart (2-1)*30 = 30 and localEnd 2*30 = 60.
        int localEnd = start * pageSize;
        // 10001我喜欢列表,其他为播放历史
        if (categoryId.equals("10001"))
        {
          items.addAll(SongListParser.convertDetailedSongs(SongJsonParser
              .parseDetailedSongs(MusicTV.nativeGetFavList(localStart,
                  localEnd))));
        }
        else
        {
          items.addAll(SongListParser.convertBriefSongs(SongJsonParser
              .parseBriefSongs(MusicTV.nativeGetHistList(localStart, localEnd))));
        }

      }
      // 未找到对应类型
      else
      {
        TVCommonLog.e(TAG,
            "getMusicList cannot find from type : " + listType);
      }
    }
    catch (Exception e)
    {
      // A failure keeps json at the last value it was given, usually the empty start value, so
      // parsing below is skipped.
      TVCommonLog.e(TAG,
          "getMusicList request list error : " + e.getMessage());
    }
    // Local lists and the single-song type never set json and reach the else branch with their
    // items already added.
    if (!TextUtils.isEmpty(json))
    {
      items.addAll(parseSongList(json));
    }
    else
    {
      TVCommonLog.e(TAG, "SongListLoader getSongList json is empty");
    }
    // parseTotalNum runs even on empty json. Local types get native counts, and others get -1 and
    // fall back to items.size(); for example, a single song found gives 1.
    count = parseTotalNum(json);
    if (count == -1)
    {
      count = items.size();
    }
    // hasMore comes only from SongInfoHelper.isUnknownRet on the raw json string.
    hasMore = SongInfoHelper.isUnknownRet(json);
    return count;
  }

  public boolean isHasMore()
  {
    return hasMore;
  }
}
