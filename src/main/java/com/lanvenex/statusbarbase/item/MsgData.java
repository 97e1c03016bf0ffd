/*
 * Holds one status bar message, filled from an intent's JSON extra by parseIntent and used by
 * doJumpAction to open the target it names. parseIntent sets canJump when app_path is non-empty,
 * picks the drawable for the message type, and reports the data valid only when content_text is
 * non-empty. doJumpAction then does nothing unless canJump was set. reset returns the message
 * fields to their defaults but leaves messageId, dbRowId and iconRes as they were.
 */
package com.lanvenex.statusbarbase.item;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.msg.api.MsgCntrApi;
import com.lanvenex.statusbarbase.server.log.StatusBarLog;
import com.lanvenex.statusbarbase.util.AppConfig;
import com.lanvenex.statusbarbase.util.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgData {
	// basic info
	public int showTimes = 2;// 显示次数
	public String contentText = "";

	// app info
	public String scope = "";
	public int type = 1;// 类型ID
	public String appPath = "";
	public String actionName = "";
	public int autoAction = 0;// 非0表示自动跳转

	// others
	public String messageId = "";
	public int dbRowId = 0;
	public boolean dismissed = false;
	public boolean canJump = false;
	public int iconRes = 0;

	public MsgData(Context context) {
		iconRes = ResourceUtils.getDrawableId(context, "msg_person");
	}

	public void reset() {
		showTimes = 2;
		contentText = "";
		scope = "";
		type = 1;
		appPath = "";
		actionName = "";
		autoAction = 0;
		dismissed = false;
		canJump = false;
	}

	/**
	 * Returns false without calling MsgCntrApi unless canJump is set and appPath is non-empty; an
	 * exception from the jump is logged and also gives false.
	 */
	public boolean doJumpAction(Context context) {
		boolean bret = false;
		if (canJump) {
			if (TextUtils.isEmpty(appPath)) {
				return false;
			}
			try {
				bret = MsgCntrApi.JumpTo(context, type, scope, actionName,
						appPath, dbRowId, AppConfig.jumpSource, AppConfig.jumpParam);
			} catch (Exception e) {
				StatusBarLog.e("MsgData", "doJumpAction.exception.e:" + e.getMessage());
			}
		}
		return bret;
	}

	public boolean parseIntent(Context context, Intent intent) {
		String jsonstring = "";
		boolean bValidData = false;
		if (intent != null) {
			jsonstring = intent.getStringExtra("status_bar_data");
			StatusBarLog.d("MsgData", "showmsg.parseIntent.jsonstring=" + jsonstring);
			if (!TextUtils.isEmpty(jsonstring)) {
				try {
					// Only this constructor can throw, since the opt getters below fall back to
					// defaults; on malformed JSON no field changes and false is returned.
					JSONObject jsonobj = new JSONObject(jsonstring);
					// Basic info
					showTimes = jsonobj.optInt("show_times", 2);
					contentText = jsonobj.optString("content_text");
					scope = jsonobj.optString("scope");
					type = jsonobj.optInt("type", 1);
					appPath = jsonobj.optString("app_path");
					actionName = jsonobj.optString("action_name");
					autoAction = jsonobj.optInt("Isauto");
					messageId = jsonobj.optString("message_id", "");
					dbRowId = jsonobj.optInt("db_row_id", 0);

					// If had jump action
					if (TextUtils.isEmpty(appPath)) {
						canJump = false;
					} else {
						canJump = true;
					}
					if (TextUtils.isEmpty(contentText)) {
						bValidData = false;
					} else {
						bValidData = true;
					}
					
					dismissed = false;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Set icon
		if (bValidData) {
			// Types 1 to 4 choose a drawable; any other type keeps the previous iconRes, which
			// starts as msg_person from the constructor.
			switch (type) {
			case 1:
				iconRes = ResourceUtils.getDrawableId(context, "statusbar_msg_person");
				break;
			case 2:
				iconRes = ResourceUtils.getDrawableId(context, "statusbar_msg_system");
				break;
			case 3:
				iconRes = ResourceUtils.getDrawableId(context, "statusbar_msg_market");
				break;
			case 4:
				iconRes = ResourceUtils.getDrawableId(context, "statusbar_msg_system");
				break;
			default:
				break;
			}
		}
		return bValidData;
	}
}
