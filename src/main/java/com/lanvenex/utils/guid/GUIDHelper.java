/*
 * Resolves device and build identifiers and keeps them in static fields shared by every caller in
 * the process: a GUID and its secret, a channel number, PR, PT and upgrade-tag values from the
 * config.ini asset, and a query string describing app, device and screen. Getters load lazily and
 * return the stored value afterwards, but an empty result is not treated as stored and is looked
 * up again. GUID and secret lookups fall back from a system property to this app's preferences
 * file to preferences owned by the auto-upgrade package; getGUID reads only the preferences file
 * when isRequestGuidBySelf returns true.
 */
package com.lanvenex.utils.guid;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.display.DisplayUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Properties;

public class GUIDHelper {
    private static String TAG = GUIDHelper.class.getSimpleName();
    /**
     * Every get and set helper here uses this one preferences file in private mode.
     */
    private final static String PREFS_NAME = "Cocos2dxPrefsFile";

    public final static String GUID = "guid";
    public final static String GUID_SECRET = "guid_secret";
	private static String qua = "";
	private static String encodeQua = "";
	
	private static String sPR = "";
	private static String sPT = "";
	
	public static String mGUID = "";
	public static String mGuidSecret= "";
    public final static String GUID_REQUEST_STRATEGY_SERVICE_STRING = "service";
    public final static String GUID_REQUEST_STRATEGY_SELF_STRING    = "self";
    public final static String GUID_REQUEST_STRATEGY_TAG_STRING     = "GUID_REQUEST_STRATEGY_TAG";

	
	private static String sUpgradeStrategyTag = "" ;
	/**
	 * getChannelID treats a negative value as not loaded and stores the first result, parsed or
	 * default.
	 */
	public static int mChannelID = -1;
	public static final int CHANNEL_ID_DEFAULT = 10009;
	public static final int EXCUTE_BOTH_CRYPT = 1;
	/**
	 * Gives 0, 1 and 2 around EXCUTE_BOTH_CRYPT.
	 */
	public static final int EXCUTE_NOT_DECRYPT = EXCUTE_BOTH_CRYPT - 1;
	public static final int EXCUTE_DECRYPT = EXCUTE_BOTH_CRYPT + 1;
	private static int mCryptValue = EXCUTE_BOTH_CRYPT ;

    /**
     * Set by isRequestGuidBySelf; null or empty means config.ini has not been consulted yet.
     */
    public static String requestGuidStrategyTag = null ;
	
	/**
	 * Reads a preference owned by the com.lanvenex.autoupgrade package. Any failure, including that
	 * package being absent, yields def.
	 */
	public static String getAuoupgradeValue(Context ct, String key, String def){
		String value = def;
        try {
        	// A missing package makes createPackageContext throw NameNotFoundException, which
        	// lands in the catch and returns def.
        	Context otherContext = ct.createPackageContext("com.lanvenex.autoupgrade", Context.CONTEXT_IGNORE_SECURITY);
        	SharedPreferences preference = otherContext.getSharedPreferences("autoupgrade_pref", Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_READABLE);
        	value = preference.getString(key, def);
        } catch (Exception e) {
        	Log.i(TAG, "com.lanvenex.autoupgrade is not exsit!");
        }
		return value;
	}
	
    public static int getChannelID(Context context) {
        if(context != null)
        {
            if(mChannelID >= 0)
            {
                return mChannelID;
            }else
            {
                AssetManager assetmanager = context.getAssets();
                InputStream inputstream = null;
                BufferedReader bufferedreader = null;
                // Set before reading, so any failure below leaves the default stored and later
                // calls skip the asset.
                mChannelID = CHANNEL_ID_DEFAULT;
                try
                {
                    inputstream = assetmanager.open("channel.ini");
                    bufferedreader = new BufferedReader(new InputStreamReader(inputstream));
                    // Only the first line is read. For CHANNEL=123 the text after the first '=' is
                    // 123, which passes the digit check and parses to 123; CHANNEL= 123 fails the
                    // digit check, which runs before trim, so the default stays.
                    String channel = bufferedreader.readLine();
                    if ((!TextUtils.isEmpty(channel)) && (channel.contains("CHANNEL=")) )
                    {
                        channel = channel.substring(channel.indexOf("=")+1);
                        if( (!TextUtils.isEmpty(channel)) && (TextUtils.isDigitsOnly(channel)))
                        {
                            channel = channel.trim();
                            try
                            {
                                // A digit string beyond int range, such as eleven nines, still
                                // throws here and keeps the default.
                                mChannelID = Integer.parseInt(channel);
                            }catch (NumberFormatException e)
                            {
                                Log.e(TAG, "NameNotFoundException: "+e);
                            }
                        }
                    }

                } catch (IOException e) {
                    Log.e(TAG, "NameNotFoundException: "+e);
                }finally
                {
                    try
                    {
                        if(inputstream!=null)
                        {
                            inputstream.close();
                        }
                        if(bufferedreader!=null)
                        {
                            bufferedreader.close();
                        }
                    }catch (IOException e)
                    {
                        Log.e(TAG, "NameNotFoundException: "+e);
                    }

                }
                return mChannelID;
            }
        }else
            return CHANNEL_ID_DEFAULT;
    }

	
    public static String getGUID(Context context){
    	if(context == null)
    		return "";
    	
    	// Only a non-empty GUID short-circuits; an empty result is looked up again next call.
    	if(!TextUtils.isEmpty(GUIDHelper.mGUID))
    		return GUIDHelper.mGUID;

        if (isRequestGuidBySelf(context)) {
            GUIDHelper.mGUID = getStringForKey(context, GUID, "");

        } else {
            //从系统属性中获取guid
            try {
                // SystemProperties is not public API, so its get(key, default) is reached by
                // reflection; on failure mGUID stays empty.
                Class<?> sysPropsCls = Class.forName("android.os.SystemProperties");
                Method getMethod = sysPropsCls.getDeclaredMethod("get", new Class[]{String.class, String.class});
                GUIDHelper.mGUID = (String) getMethod.invoke(sysPropsCls, new Object[]{"persist.sys.tencent.guid", ""});
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The value invalid counts as no value.
            if ((TextUtils.isEmpty(GUIDHelper.mGUID)) || ("invalid".equals(GUIDHelper.mGUID))) {
                GUIDHelper.mGUID = getStringForKey(context, GUID, "");
            }


            if ((TextUtils.isEmpty(GUIDHelper.mGUID)) || ("invalid".equals(GUIDHelper.mGUID))) {
                // A GUID found in the auto-upgrade preferences is copied into this app's own file
                // so later lookups find it there.
                GUIDHelper.mGUID =  getAuoupgradeValue(context, "box_guid", "");
                if (!TextUtils.isEmpty(GUIDHelper.mGUID)) {
                    setStringForKey(context, GUID, GUIDHelper.mGUID);
                }
            }
        }
		return GUIDHelper.mGUID;
	}
    
    public static String getGUIDToken(Context context){
    	if (!TextUtils.isEmpty(GUIDHelper.mGuidSecret))
    		return GUIDHelper.mGuidSecret;
    	else
    	{
	    	//从系统属性中获取guid_secret
	        try {
	            Class<?> sysPropsCls = Class.forName("android.os.SystemProperties");
	            Method getMethod = sysPropsCls.getDeclaredMethod("get", new Class[]{String.class, String.class});
	            GUIDHelper.mGuidSecret = (String) getMethod.invoke(sysPropsCls, new Object[]{"persist.sys.tencent.securguid", "invalid"});
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    	if((TextUtils.isEmpty(GUIDHelper.mGuidSecret)) || "invalid".equals(GUIDHelper.mGuidSecret))
	    		GUIDHelper.mGuidSecret = getStringForKey(context, GUID_SECRET, "");
	    	
	    	if((TextUtils.isEmpty(GUIDHelper.mGuidSecret)) || "invalid".equals(GUIDHelper.mGuidSecret))
	    	{
	    		GUIDHelper.mGuidSecret = getAuoupgradeValue(context, "box_guid_secret", "");
	    		if(!TextUtils.isEmpty(GUIDHelper.mGUID))
	    			setStringForKey(context, GUID_SECRET, GUIDHelper.mGuidSecret);
	    	}
	    		
	    	return GUIDHelper.mGuidSecret; 
    	}
    }
 
    public static int getIntegerForKey(Context context, String key, int defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(key, defaultValue);
       }
    
    public static String getPr(Context context)
    {
    	// An empty PR, from a missing file or key, is not stored, so config.ini is reopened on
    	// each call.
    	if(TextUtils.isEmpty(GUIDHelper.sPR))
    	{
    		Properties p = getPrPt(context);
    		if(p != null)
        		GUIDHelper.sPR = p.getProperty("PR", "");
    	}
    	return GUIDHelper.sPR;	
    }
    
    /**
     * Always returns a Properties object; a missing or unreadable config.ini leaves it empty, so
     * callers get their defaults.
     */
    public static Properties getPrPt(Context context){
    	Properties p = new Properties();
		try (InputStream in = context.getAssets().open("config.ini")) {
			p.load(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return p;
    }
    
    public static String getPt(Context context)
    {
    	if(TextUtils.isEmpty(GUIDHelper.sPT))
    	{
    		Properties p = getPrPt(context);
    		if(p != null)
        		GUIDHelper.sPT = p.getProperty("PT", "");
    	}
    	return GUIDHelper.sPT;	
    }
    
	public static String getStringForKey(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
	
    public static String getTvAppQUA(Context context, String pr, String pt, boolean encode){
    	
    	String version_code =  AppUtils.getAppVersionName(context);
    	int channel = AppUtils.getChannelID(context);
        String vn = "0";
        // split takes a regex, so the dot is escaped; an unescaped dot matches every character.
        String[] list = version_code.split("\\.");//注意此处要加双斜杠
        if(list.length > 3){
        	vn = list[3];
        	version_code = list[0] + "." + list[1] + "." + list[2];
        }
		String resolution = DisplayUtil.getScreenResolution(context);
		StringBuilder builder = new StringBuilder();
		builder.append("QV=1");
		builder.append("&PR=" + pr);
		builder.append("&PT=" + pt);
		Log.d(TAG, "pr: " + pr + ", pt: " + pt);
		builder.append("&CHID=" + channel); 
		// Snapshot of the first four fields, returned if an encoding error stops the try block.
		String qua = builder.toString();
		try {
			resolution = URLEncoder.encode(resolution, "UTF-8");
			builder.append("&RL="+resolution);
			
			version_code = URLEncoder.encode(version_code, "UTF-8");
			builder.append("&VN=" + version_code);
			builder.append("&VN_CODE=" + AppUtils.getAppVersionCode(context));
			
			String sv = URLEncoder.encode(android.os.Build.VERSION.RELEASE,"UTF-8");
			builder.append("&SV=" + sv);
			
			String dv = URLEncoder.encode(android.os.Build.MODEL,"UTF-8");
			builder.append("&DV=" + dv);
			builder.append("&VN_BUILD=" + vn);
			qua = builder.toString();
			// The whole string is encoded again with the platform default charset, so = and & are
			// escaped and escapes already in field values are escaped twice: a space in the model
			// becomes + and then %2B.
			qua = URLEncoder.encode(qua);
			// With encode false the fully encoded form is discarded and the string with only field
			// values escaped is returned.
			if(!encode)
				qua = builder.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "qua: " + qua + ".");
		return qua;
    }
    
    
    public static String getTvAppQUA(Context context, boolean encode){
    	// Returns encodeQua or qua when non-empty; otherwise rebuilds from config.ini, falling
    	// back to sPR and sPT when the file lacks PR or PT.
    	if(encode && !encodeQua.equals(""))
    		return encodeQua;
    	if(!encode && !qua.equals(""))
    		return qua;
    	Properties p = getPrPt(context);
    	String pr = p.getProperty("PR", GUIDHelper.sPR);
    	String pt = p.getProperty("PT", GUIDHelper.sPT);
    	return getTvAppQUA(context, pr, pt, encode);    		
    }
	
    public static String getUpgradeStrategyTag(Context context)
    {
    	if(TextUtils.isEmpty(GUIDHelper.sUpgradeStrategyTag))
    	{
    		String tag = "" ;
    		Properties p = getPrPt(context);
    		if(p != null)
    			tag = p.getProperty("UPGRADE_STRATEGY_TAG", "") ;
    		GUIDHelper.sUpgradeStrategyTag = tag ;
    	}
    	return GUIDHelper.sUpgradeStrategyTag ;
    }


    public static boolean isIntalledAutoUpgradeApp(Context context)
    {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.lanvenex.autoupgrade", 0);

            if (packageInfo != null && !TextUtils.isEmpty(packageInfo.packageName)) {
                return true;
            }
        }catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return false;
    }
	
    /**
     * The tag defaults to service when config.ini lacks the key and is read only until non-empty.
     * The result is false only when the tag is service, context is non-null and the auto-upgrade
     * package is installed; any other case, such as tag self or the package missing, gives true.
     */
    public static boolean isRequestGuidBySelf(Context context){
        if(TextUtils.isEmpty(GUIDHelper.requestGuidStrategyTag))
        {
            String tag = "" ;
            Properties p = getPrPt(context);
            if(p != null)
                tag = p.getProperty(GUID_REQUEST_STRATEGY_TAG_STRING, GUID_REQUEST_STRATEGY_SERVICE_STRING) ;

            GUIDHelper.requestGuidStrategyTag = tag;
        }

        if (GUID_REQUEST_STRATEGY_SERVICE_STRING.equals(GUIDHelper.requestGuidStrategyTag) && (context != null) && (isIntalledAutoUpgradeApp(context))) {
            Log.i(TAG, "isRequestGuidBySelf " + GUID_REQUEST_STRATEGY_SERVICE_STRING);
            return false;
        } else {
            Log.i(TAG, "isRequestGuidBySelf " + GUID_REQUEST_STRATEGY_SELF_STRING);
            return true;
        }
    }

	public static void setIntegerForKey(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        // commit writes synchronously, so the value is on disk when this returns; its success flag
        // is ignored.
        editor.commit();
   }
	
	public static void setStringForKey(Context context, String key, String value) {
	        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
	        editor.putString(key, value);
	        editor.commit();
    }
}
