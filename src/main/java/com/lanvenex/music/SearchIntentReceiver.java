/*
 * Forwards the status bar's enter-search broadcast to the native layer through TvCommonSyncHelper.
 * It does so only when the broadcast's search_pkgname extra names this app's own package. Any
 * other action or package is only logged.
 */
package com.lanvenex.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvenex.tvapp.easyndk.TvCommonSyncHelper;
import com.lanvenex.utils.log.TVCommonLog;

class SearchIntentReceiver extends BroadcastReceiver {
	final MusicTV tv;
	SearchIntentReceiver(MusicTV tv) {
		this.tv = tv;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String pkgName = intent
				.getStringExtra("search_pkgname");
		TVCommonLog.d(MusicTV.logTag, "Action=" + intent.getAction()
				+ " Intent PkgName=" + pkgName);

		if (action.equals("com.lanvenex.statusbar.ENTER_SEARCH")
				&& pkgName.equals(context.getPackageName())) {
			// 调native接口
			TvCommonSyncHelper.notifyCocosCallSearchFrame();
		}    
		
	}

}
