/*
 * Declares the Java side of a native key service as pairs of create and verify methods, each
 * implemented outside Java and returning an int. Create methods write into a caller-supplied byte
 * array whose length is passed separately, most of them with a timeout. Verify methods take a
 * challenge string with its length and two maximum times, except verifyUinKey. All are instance
 * methods, so a caller needs a VerifyTS object, and a call throws UnsatisfiedLinkError unless a
 * native library providing them has been loaded.
 */
package com.quasaza.wasabi.drm.jni;

/**
 * Has no fields; every member is a native method.
 */
public class VerifyTS
{
  /**
   * Takes bitmask and maximum-video values as int arrays, where qqvideo_createQid takes a single
   * value of each.
   */
  public native int qqvideo_verifyQid(String xuin,
                                      int[] contentBitmaskList,
                                      int[] contentMaxVideoList,
                                      String challenge,
                                      int challengeLen,
                                      int maxSrvTime,
                                      int maxCltTime);

  /**
   * Output is written into the caller's qidBuf, with its usable size given by bufLen rather than
   * taken from the array.
   */
  public native int qqvideo_createQid(String xuin,
                                      int vid,
                                      int contentBitmask,
                                      int contentMaxVideo,
                                      int maxSrvTime,
                                      byte[] qidBuf,
                                      int bufLen,
                                      int timeout);

  /**
   * Takes start, video and count lists where qqvideo_createHlsKey takes a single startSeg, videoId
   * and segCnt.
   */
  public native int qqvideo_verifyHlsKey(int contentId,
                                      String xuin,
                                      int[] startList,
                                      int[] videoList,
                                      int[] cntList,
                                      String challenge,
                                      int challengeLen,
                                      int maxSrvTime,
                                      int maxCltTime);

  /**
   * Writes into hlsKeyBuf, sized by bufLen, and identifies a segment run by its start, video id
   * and count.
   */
  public native int qqvideo_createHlsKey(int contentId,
                                      String xuin,
                                      int startSeg,
                                      int videoId,
                                      int segCnt,
                                      byte[] hlsKeyBuf,
                                      int bufLen,
                                      int timeout);


  /**
   * Adds sessionId and responseVersion to the usual verify parameters and takes a bitmask list.
   */
  public native int qqvideo_verifyTstreamKey(int contentId,
                                      int sessionId,
                                      String xuin,
                                      int responseVersion,
                                      int[] contentBitmaskList,
                                      String challenge,
                                      int challengeLen,
                                      int maxSrvTime,
                                      int maxCltTime);

  /**
   * Takes the same parameters as qqvideo_verifyTstreamKey plus videoList and cntList before the
   * challenge.
   */
  public native int qqvideo_verifyTstreamKey2(int contentId,
                                      int sessionId,
                                      String xuin,
                                      int responseVersion,
                                      int[] contentBitmaskList,
                                      int[] videoList,
                                      int[] cntList,
                                      String challenge,
                                      int challengeLen,
                                      int maxSrvTime,
                                      int maxCltTime);

  /**
   * Takes one contentBitmask and an HHV value, and writes into tsKeyBuf sized by bufLen.
   */
  public native int qqvideo_createTstreamKey(int contentId,
                                      int sessionId,
                                      int contentBitmask,
                                      String xuin,
                                      int HHV,
                                      int maxSrvTime,
                                      byte[] tsKeyBuf,
                                      int bufLen,
                                      int timeout);

  /**
   * Takes the same parameters as qqvideo_createTstreamKey plus start_num and segment_Cnt before
   * maxSrvTime.
   */
  public native int qqvideo_createTstreamKey2(int contentId,
                                      int sessionId,
                                      int contentBitmask,
                                      String xuin,
                                      int HHV,
                                      int start_num,
                                      int segment_Cnt,
                                      int maxSrvTime,
                                      byte[] tsKeyBuf,
                                      int bufLen,
                                      int timeout);


  /**
   * Unlike the other verify methods, it takes uin, session and modid strings, puts the challenge
   * after the time limits, and takes an int expectedResponse.
   */
  public native int qqvideo_verifyClientAccessKey(int contentBitmask,
                                                  int contentMaxVideo,
                                                  String uin,
                                                  String session,
                                                  String modid,
                                                  int responseVersion,
                                                  int maxSrvTime,
                                                  int maxCltTime,
                                                  String challenge,
                                                  int challengeLen,
                                                  int expectedResponse);

  /**
   * Takes the same bitmask, maximum video, uin and session values as its verify counterpart and
   * writes into clientAccesKeyBuf sized by bufLen.
   */
  public native int qqvideo_createClientAccessKey(int contentBitmask,
                                                  int contentMaxVideo,
                                                  String uin,
                                                  String session,
                                                  byte[] clientAccesKeyBuf,
                                                  int bufLen,
                                                  int timeout
                                                  );

  /**
   * Takes uin as an int here, while the client access key methods take it as a String;
   * createUinKey writes into keyBuf sized by bufLen and takes no timeout.
   */
  public native int verifyUinKey(String uinKey, int uin,String chal);
  public native int createUinKey(int uin,String seed,byte[]keyBuf,int bufLen);
}
