/*
 * Obtains a device identifier pair (guid and guid_secret) and keeps it in GUIDHelper's key store.
 * It chooses among three sources: a file under external or cache storage, values published by an
 * auto-upgrade app, or an HTTP GET to a configurable endpoint. checkGUID acts only when either
 * value is empty, and reCheckGuid also notifies native code when both are present. Each either
 * asks the auto-upgrade app or runs requestGuidAsync on a new thread, which tries the file first
 * and then the server. A successful server reply is stored, mirrored to the file and announced
 * through the native notifyGUIDChange.
 */
package com.lanvenex.utils.guid;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.lanvenex.utils.log.TVCommonLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class GUIDUtils {
	static final String TAG = GUIDUtils.class.getSimpleName();
	/**
	 * Base endpoint ending in "?" so makeRequestUrl can append query parameters directly; setHost
	 * and setGuidDomain replace it for later requests.
	 */
	private static String GUID_REQ_URL = "https://guid.example/pivos-tvbin/auth/get_guid?";
	/**
	 * Single receiver instance; null means not registered, which registerReceiveGuid and
	 * unregisterReceiveGuid check so registration happens at most once at a time.
	 */
	private static GuidReceive mGuidReceive;
	
	public static void checkGUID(final Context context)	{
		String guid = GUIDHelper.getGUID(context);
		String guidsecret = GUIDHelper.getGUIDToken(context);
		Log.d(TAG, "guid: " + guid);
		
		// Either value missing starts a fetch; when both are present this method does nothing.
		if(TextUtils.isEmpty(guid) || TextUtils.isEmpty(guidsecret)) {
			// With the auto-upgrade app installed, the pair comes from that app's values and
			// broadcast instead of the network.
			if(GUIDHelper.isIntalledAutoUpgradeApp(context)) {
				registerReceiveGuid(context);
			}else {
				// The request path blocks on connect timeouts and sleeps, so it runs off the
				// caller's thread.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						requestGuidAsync(context);
						
					}
				}).start();
			}

		}
	}
	
	private static String makeRequestUrl(Context context) {
		// Values are concatenated without URL encoding, and string concatenation turns a null MAC
		// into the text "null".
		String url = GUID_REQ_URL + "version=1"
		  + "&device_id=" + getAndroidID(context)
		  + "&mac_address=" + getWifiMacAddr(context)
		  + "&mac_wire=" + getEth0MacAddress(context)
		  + "&format=json"
		  + "&Q-UA=" + GUIDHelper.getTvAppQUA(context, true);
		
		return url;
	}
	
	public static String getAndroidID (Context ctx) {
		return Settings.System.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	public static String getWifiMacAddr(Context context) {
		String macAddress = null;
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo ();
		// The result may be null; it is logged and returned as is.
		macAddress = info.getMacAddress();
		if (macAddress == null) {
			Log.e(TAG, "WifiMac  getMacAddr = NULL");
		}
		Log.e(TAG, "WifiMac  getMacAddr = "+macAddress);
		return macAddress ;
	}
	
    public static String getEth0MacAddress(Context context){
        String macAddress = "";
        String mHardwareRes = "";

        try {
            // Reads the wired interface address by running cat in a child process; without output
            // or on IOException the empty string is returned.
            Process mProcess = Runtime.getRuntime().exec("cat /sys/class/net/eth0/address ");
            InputStreamReader mInputStreamReader = new InputStreamReader(mProcess.getInputStream());
            LineNumberReader mLineNumberReader = new LineNumberReader(mInputStreamReader);
            // only the first line of the output holds the address
            while(mHardwareRes != null){
                mHardwareRes = mLineNumberReader.readLine();
                if (mHardwareRes != null) {
                    macAddress = mHardwareRes.trim();
                    break;
                }
            }
            mLineNumberReader.close();
            mProcess.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        } 
        
        Log.e(TAG, "getEth0MacAddress  getMacAddr = " + macAddress);
        return macAddress;
}

	/**
	 * Runs synchronously and returns true only when the reply parses with result.ret equal to 0
	 * and the pair was stored.
	 */
	public static boolean getGUIDInfo(Context context) {
		String url = makeRequestUrl(context);
	

		Log.d(TAG, "url: " + url);
		
		// On any failure connentUrl returns an empty string, which makes the JSONObject
		// constructor throw, so parsing returns false.
		String result = connentUrl(url);
		return parseGUIDInfo(result, context);
	}

	private static boolean parseGUIDInfo(String jsonStr, Context context) {
		boolean ret = false;
		
		try
		{
			Log.d(TAG, "parseGUIDInfo");
			JSONObject jsonObject = new JSONObject(jsonStr);

			// Expected reply shape is {"result":{"ret":0},"data":{"guid":...,"guid_secret":...}};
			// any missing key throws JSONException and yields false.
			JSONObject jsonResultObj = jsonObject.getJSONObject("result");
			int result = jsonResultObj.getInt("ret");
			if(result == 0) {
				Log.d(TAG, "parse url success");
				JSONObject resultObj = jsonObject.getJSONObject("data");
				String guid = resultObj.getString("guid");
				String guidsec = resultObj.getString("guid_secret");
				saveSelfGuidToSharePre(context, guid, guidsec);
				// The file format must match what isNeedRequestGUID reads back: the whole data
				// object as JSON in video mode, otherwise guid and secret joined by "|".
				if(isVideoSelf(context)){
					writeGuidToSdcardStorage(resultObj.toString(),context);
				}else {
					String guidAndToken = guid + "|" + guidsec;
					writeGuidToSdcardStorage(guidAndToken,context);
				}
				notifyGUIDChange();
				ret =  true;
			} else {
				Log.d(TAG, "parse url fail: " + result);
				ret = false;
			}
		} catch (JSONException e) {
			ret = false;
			Log.d(TAG, "JSONException: " + e.getMessage());
		} catch (Exception e) {
			ret = false;
			Log.d(TAG, "Exception: " + e.getMessage());
		}
		
		return ret;
	}
	
	private static String connentUrl(String strUrl) {
		StringBuffer buffer = new StringBuffer();
		InputStream is = null;
		HttpURLConnection connection = null;

		try {
			URL url = new URL(strUrl);
			
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			// Connect timeout is 10000 ms, so one attempt can block for about ten seconds before
			// failing.
			connection.setConnectTimeout(10000);
			connection.setRequestMethod("GET");
			connection.setRequestProperty("accept", "*/*");
			
			// Only a 200 response body is read, with lines joined without separators; any other
			// code leaves the buffer empty.
			int ResponseCode = connection.getResponseCode();
			connection.connect();
			if (ResponseCode == HttpURLConnection.HTTP_OK) {
				is = connection.getInputStream();
			    String line = null;
			    BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			    while ((line = br.readLine()) != null) {
			        buffer.append(line);
			    }
			    is.close();
			}
		} catch (Exception e) {
			Log.d(TAG, "Exception: " +  e.getMessage());
		} finally {
			if (connection != null)
				connection.disconnect();
		}

		return buffer.toString();
	}
	
	
	public static final String CacheFolderName = "KTCP_GUID_DIR";
	public static final String VideoCacheFolderName = "KTCPVideo" ;
	/**
	 * The root is external storage when it is mounted, otherwise the app cache dir, and the folder
	 * name depends on isVideoSelf; for example ".../KTCPVideo", with "/cache" appended when
	 * isCache is true.
	 */
	public static final String getCacheRootDir(Context context,boolean isCache) {
		String dir = CacheFolderName ;
		if(isVideoSelf(context))
		 dir =VideoCacheFolderName;
		String cachePath;
		if ("mounted".equals(Environment.getExternalStorageState())) {
			cachePath = Environment.getExternalStorageDirectory() + File.separator + dir;
		} else {
			cachePath = context.getCacheDir().getAbsolutePath() + File.separator + dir;
		}
		Log.i("AppFilePaths" , "cachePath:" + cachePath) ;
		if (isCache) {
			cachePath = cachePath + File.separator + "cache";
		}
		return cachePath;
	}
	private static final String GUID_FILE = "/guid";
	public static String getGuidFromExternalStorage(Context context){
		// The resulting file is <root>/files/guid; the doubled separator is tolerated by the file
		// APIs.
		String guidFileDir = getCacheRootDir(context,false)+File.separator+"/files";
		String guidAndToken = null;
		try {
			File file = new File(guidFileDir);
			// Creates the directory even though this path only reads.
			if(!file.exists()) {
				file.mkdirs();
			}
			File guidFile = new File(guidFileDir+GUID_FILE);
			if(guidFile.exists()){
				
				guidAndToken = readStringFromFile(guidFile);
			}
		} catch (Exception e) {
			Log.e(TAG, "failed to read guid from sdcard storage");
		}
		
	return guidAndToken;
	}
	
	public static void writeGuidToSdcardStorage(String guidAndToken,Context context){
		String guidFileDir = getCacheRootDir(context,false)+File.separator+"/files";
		File file = new File(guidFileDir);
		if(!file.exists()) {
			file.mkdirs();
		}
		String guidFileName = guidFileDir+GUID_FILE;
		writeStringToFile(guidFileName, guidAndToken);
	}
	
	private static String readStringFromFile(File file) throws FileNotFoundException {
        BufferedReader reader = null;
        String guid = null;
        try {
            reader = new BufferedReader(new FileReader(file));              
            // Content is read in one call into a buffer sized by file.length(); files longer than
            // Integer.MAX_VALUE are skipped and give null.
            if(file.length() <= Integer.MAX_VALUE){
            	char[] buffer = new char[(int) file.length()];
            	reader.read(buffer, 0, (int) file.length());
            	guid = new String(buffer);
            }
            
        } catch (FileNotFoundException e) {
        	Log.i(TAG,"GUID 没有找到/sdcard/QQLive/guid文件");
        	// A missing file is rethrown to the caller; other read errors are logged and give
        	// null.
        	throw e;
        } catch (IOException e) {
        	Log.e(TAG,"GUID 读取guid文件失败\r\n"+e.getMessage());
        } finally {          
            if (reader != null) {              
                try {                  
                        reader.close();              
                    } catch (IOException e) {
                    	Log.e(TAG,"GUID IOException\r\n"+e.getMessage());
                    }          
                
            }      
        }     
        return guid;
    } 
	
	public static void writeStringToFile(String fileName, String data){
		FileWriter fw = null;
		try {
			File file = new File(fileName);
			if(!file.exists()){
				file.createNewFile();
			}
			// Append is false, so earlier contents are overwritten; IO failures are swallowed.
			fw = new FileWriter(file, false);
			fw.write(data);
			fw.flush();
			fw.close();
		}  catch (IOException e) { 
			if (fw != null) {    
				try { 
			        fw.close();
			    } catch (IOException e1) {
			    	Log.e(TAG,"GUID 读取guid文件失败\r\n"+e1.getMessage());
			    }
			}
		}
	}
	
	/**
	 * Copies the auto-upgrade app's values into the store and into open_preferences, then notifies
	 * native code; does nothing unless both values are non-empty. GuidReceive calls it, hence
	 * package-private.
	 */
	static void parseGuidFromAutoupgrade(Context context){
		String guid = GUIDHelper.getAuoupgradeValue(context,"box_guid", "");
		String guidsecret =GUIDHelper.getAuoupgradeValue(context,"box_guid_secret", "");
		TVCommonLog.i(TAG,"getGuidFromAutoupgrade guid:"+guid);
		if(!TextUtils.isEmpty(guid)&&!TextUtils.isEmpty(guidsecret)){
			GUIDHelper.setStringForKey(context, "guid", guid);
			GUIDHelper.setStringForKey(context, "guid_secret", guidsecret);
			setGuid(context, guid);
			notifyGUIDChange();
		}
	}
	/**
	 * Same copy as parseGuidFromAutoupgrade but without setGuid, and it reports whether the pair
	 * was complete.
	 */
	private static boolean getGuidFromAutoupgrade(Context context){
		boolean res = false;
		String guid = GUIDHelper.getAuoupgradeValue(context,"box_guid", "");
		String guidsecret =GUIDHelper.getAuoupgradeValue(context,"box_guid_secret", "");
		TVCommonLog.i(TAG,"getGuidFromAutoupgrade guid:"+guid);
		if(!TextUtils.isEmpty(guid)&&!TextUtils.isEmpty(guidsecret)){
			GUIDHelper.setStringForKey(context, "guid", guid);
			GUIDHelper.setStringForKey(context, "guid_secret", guidsecret);
			notifyGUIDChange();
			res = true;
		}
		return res;
	}
	
	/**
	 * Returns true only when the caller must ask the server: self-request mode, an incomplete
	 * stored pair, and a file that is missing or holds an incomplete pair. Restoring from the file
	 * fills the store, broadcasts and returns false. In auto-upgrade mode it never returns true;
	 * an empty store only sends the fetch broadcast.
	 */
	public static boolean isNeedRequestGUID(Context context) {
		String guid = GUIDHelper.getGUID(context);
		String guidsecret = GUIDHelper.getGUIDToken(context);
		TVCommonLog.i(TAG, "guid: " + guid);

		if(GUIDHelper.isRequestGuidBySelf(context)){
			if(TextUtils.isEmpty(guid) || TextUtils.isEmpty(guidsecret)) {
				String guidAndToken = getGuidFromExternalStorage(context);
				TVCommonLog.i(  TAG , "guidAndToken empty: " + TextUtils.isEmpty(guidAndToken));

				if(!TextUtils.isEmpty(guidAndToken)) {
					if(isVideoSelf(context)) {
						try {
							JSONObject jsonObject = new JSONObject(guidAndToken);
							if (jsonObject != null ) {
								guid =jsonObject.getString("guid");
								guidsecret= jsonObject.getString("guid_secret");
								if(TextUtils.isEmpty(guid)||TextUtils.isEmpty(guidsecret)){
									return true ;
								}
							}
						} catch (JSONException e) {
							TVCommonLog.e(TAG, "Exception: " + e.getMessage());
						   return true ;
						}
					}else {
						// For example "abc|xyz" splits into guid "abc" and secret "xyz".
						int index = guidAndToken.indexOf("|");
						guid = guidAndToken.substring(0, index);
						guidsecret = guidAndToken.substring(index + 1);
						if(TextUtils.isEmpty(guid)||TextUtils.isEmpty(guidsecret)){
							return true ;
						}
					}
					saveSelfGuidToSharePre(context, guid, guidsecret);
					setGuid(context, guid);
				    notifyGUIDChange();
					notifyMessageCenterGuidChange(context);
					return false;
				} else {
					return true;
				}
			} else {
				return false;
			}
		} else {
			if(TextUtils.isEmpty(guid) || TextUtils.isEmpty(guidsecret)) {
				notifyAutoGradeFetchGuid(context);
				return false;
			} else {
				return false;
			}
		}
		
	}
	private static boolean isVideoSelf(Context context) {
		// Video mode needs both the "VIDEO" value from Cocos2dxHelper.getPr() and self-request
		// mode.
		return "VIDEO".equals(Cocos2dxHelper.getPr()) && GUIDHelper.isRequestGuidBySelf(context);
	}

	private static void notifyAutoGradeFetchGuid(Context context) {
		if(context != null){
			context.sendBroadcast(new Intent("com.lanvenex.autoupgrade.ACTION_FETCH_GUID"));
		}
	}
	/**
	 * The same action is broadcast here and listened for by GuidReceive.
	 */
	private static final String MESSAGE_CENTER_ACTION ="com.tencent.guid";
	private static void notifyMessageCenterGuidChange(Context context) {
		context.sendBroadcast(new Intent(MESSAGE_CENTER_ACTION));
	}
	
	private static void getGuidByBroadcast(Context context){
		if(context != null){
			TVCommonLog.d(TAG, "getGuidByBroadcast.");
			context.sendBroadcast(new Intent("com.lanvenex.autoupgrade.ACTION_FETCH_GUID"));
		}
	}
	
	public static void requestGuidAsync(Context context) {
		int count = 0;
		boolean ret = false;
		String guidAndToken = getGuidFromExternalStorage(context);

		// Only contents containing "|" are restored here; anything else falls through to the
		// server path.
		if(!TextUtils.isEmpty(guidAndToken) && guidAndToken.indexOf("|") >= 0) {
			Log.i(TAG,"Get Guid from external storage Success! ");
			int index = guidAndToken.indexOf("|");
			String guid = guidAndToken.substring(0, index);
			String guidsecret = guidAndToken.substring(index + 1);
			GUIDHelper.setStringForKey(context, "guid", guid);
			GUIDHelper.setStringForKey(context, "guid_secret", guidsecret);
			notifyGUIDChange();
		}else{
			// The server is contacted only without the auto-upgrade app and with an available
			// active network.
			if(!GUIDHelper.isIntalledAutoUpgradeApp(context)) {
				Log.i(TAG,"Get Guid from server. ");
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm.getActiveNetworkInfo();
				if (!(info == null || !info.isAvailable())) {
					// Makes up to GUID_REQUEST_MAX_COUNT (3) attempts, 200 ms apart; the sleep
					// also follows the successful attempt.
					do 
					{
						count++;
						ret = GUIDUtils.getGUIDInfo(context);
						try
						{
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					while(!ret && count < GUID_REQUEST_MAX_COUNT);
					
					if (ret) {
						Log.i(TAG,"Get Guid Success! ");
					}else{
						Log.i(TAG,"Get Guid Failed! ");
					}
				}
				// Native code is notified on failure too, including when no network was available;
				// on success parseGUIDInfo has already notified.
				if(!ret) {
					notifyGUIDChange();
				}
			}
		}
	}
	
	private static void saveSelfGuidToSharePre(Context context, String guid, String guidsec) {
		GUIDHelper.setStringForKey(context, "guid", guid);
		GUIDHelper.setStringForKey(context, "guid_secret", guidsec);
	}
	

	private static final int GUID_REQUEST_MAX_COUNT  = 3;

	/**
	 * Implemented in native code, so the native library must be loaded before any path that calls
	 * it.
	 */
	public native static void notifyGUIDChange();
	
	private static void setGuid(Context context, String guid) {
		// A separate preferences file that holds only the guid.
		context.getSharedPreferences("open_preferences", Context.MODE_WORLD_READABLE)
			.edit()
			.putString("guid", guid)
			.commit();
	}
	
	public static void setHost(String host) {
		// Affects only URLs built after this call.
		GUID_REQ_URL = "https://" + host + "/pivos-tvbin/auth/get_guid?";
		Log.i(TAG, "GUIDUtils.setHost=" + GUID_REQ_URL);
	}
	
	public static void setGuidDomain(String domain) {
		GUID_REQ_URL = "https://" + domain + "/pivos-tvbin/auth/get_guid?";	
	}
	public static void registerReceiveGuid(Context context){
		// Registers once, then reads the current auto-upgrade values immediately, so values
		// published before registration are still picked up.
		if(mGuidReceive == null && context != null){
			mGuidReceive = new GuidReceive();
			IntentFilter filter = new IntentFilter(MESSAGE_CENTER_ACTION);
			context.registerReceiver(mGuidReceive, filter);
			parseGuidFromAutoupgrade(context);
		}
	}

	/**
	 * Unlike checkGUID it asks by broadcast instead of registering, and it notifies native code
	 * when the pair is already present.
	 */
	public static void reCheckGuid(final Context context){
		String guid = GUIDHelper.getGUID(context);
		String guidsecret = GUIDHelper.getGUIDToken(context);
		Log.d(TAG, "reCheckGuid.guid: " + guid);

		if(TextUtils.isEmpty(guid) || TextUtils.isEmpty(guidsecret)) {
			if(context != null && GUIDHelper.isIntalledAutoUpgradeApp(context)) {
				getGuidByBroadcast(context);
			}else {
				new Thread(new Runnable() {

					@Override
					public void run() {
						requestGuidAsync(context);

					}
				}).start();
			}

		} else {
			notifyGUIDChange();
		}
	}

	public static void unregisterReceiveGuid(Context context){
		if(mGuidReceive != null && context != null){
			try {
				context.unregisterReceiver(mGuidReceive);
			}catch(Exception e){
				TVCommonLog.e(TAG,"unregisterReceiveGuid Exception: " +  e.getMessage());
			}finally {
				// Cleared even when unregistering throws, so a later registerReceiveGuid can
				// register again.
				mGuidReceive = null;
			}
		}
	}
}
