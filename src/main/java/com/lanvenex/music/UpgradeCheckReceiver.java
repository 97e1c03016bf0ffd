/*
 * Reacts to package-install and connectivity broadcasts. Installs are logged, and a connectivity
 * change with an available active network starts UpgradeManager's upgrade.
 */
package com.lanvenex.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.upgrade2.UpgradeManager;

class UpgradeCheckReceiver extends BroadcastReceiver {
	final MusicTV tv;
	UpgradeCheckReceiver(MusicTV tv) {
		this.tv = tv;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
	    TVCommonLog.i(MusicTV.logTag, " action :" + action);
	    if(action.equals(Intent.ACTION_PACKAGE_ADDED))
	    {
	    	String packageName = intent.getDataString();
	    	TVCommonLog.i(MusicTV.logTag, "install apk pkg:"+packageName);
	    	System.out.println("安装了:" + packageName + "包名的程序");
	    }
	    
		// 首次收到的广播不做升级处理
		if(tv.isFirstBroadcast){
			tv.isFirstBroadcast=false;
			return; 
		}
		
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			// 检查网络连接是否可用
			ConnectivityManager cm = (ConnectivityManager) tv
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()) {
			
				UpgradeManager.getInstance().upgrade(); 
			}
		}
	}
}
