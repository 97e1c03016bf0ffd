/*
 * Reacts to the guid broadcast by pulling the pair from the auto-upgrade values through
 * GUIDUtils.parseGuidFromAutoupgrade when the stored pair is incomplete.
 */
package com.lanvenex.utils.guid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

class GuidReceive extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		String guid = GUIDHelper.getStringForKey(context, "guid", "");
		String guidSecret = GUIDHelper.getStringForKey(context, "guid_secret", "");
		TVCommonLog.i(GUIDUtils.TAG,"GuidReceive my guid:"+guid);
        // A complete stored pair is left untouched.
        if(TextUtils.isEmpty(guid) || TextUtils.isEmpty(guidSecret)) {
        	GUIDUtils.parseGuidFromAutoupgrade(context);
        }		
	}
}
