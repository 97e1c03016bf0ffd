package com.lanvenex.utils.upgrade2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.music.MusicData;
import com.lanvenex.utils.downloader.FileHttpDownloader;
import com.lanvenex.utils.guid.GUIDHelper;
import com.lanvenex.utils.log.TVCommonLog;

import org.json.JSONObject;

import java.io.File;
import java.net.URLEncoder;

/**
 * Asks the upgrade service (on UpgradeRequestUrl's domain) about a product named by its QUA. upgrade() checks the
 * app itself and, when a newer version is offered, downloads it and lets UpgradeConfirmActivity ask the user.
 */
public class UpgradeManager {
	private static final String TAG = "UpgradeManager";
	private static UpgradeManager instance;

	private Context context;
	private String appId = "";
	private String openId = "";
	private String accessToken = "";
	private volatile boolean checking = false;
	UpgradeItem newItem;
	String apkPath;

	public static synchronized UpgradeManager getInstance() {
		if (instance == null) {
			instance = new UpgradeManager();
		}
		return instance;
	}

	public void setContext(Context context, String appId) {
		this.context = context.getApplicationContext();
		this.appId = appId;
	}

	public void setLoginInfo(String openId, String accessToken) {
		this.openId = openId;
		this.accessToken = accessToken;
	}

	/** The service's answer for the product the (URL-encoded) QUA names; null when it can't be had. */
	public UpgradeItem getUpgradeData(String qua) {
		try {
			String url = "http://" + UpgradeRequestUrl.getDomain() + "/upgrade/check?appid=" + URLEncoder.encode(appId, "UTF-8")
					+ "&openid=" + URLEncoder.encode(openId, "UTF-8") + "&access_token=" + URLEncoder.encode(accessToken, "UTF-8")
					+ "&Q-UA=" + qua;
			byte[] body = MusicData.get(url);
			if (body == null) {
				TVCommonLog.e(TAG, "getUpgradeData: no answer");
				return null;
			}
			JSONObject json = new JSONObject(new String(body, "UTF-8"));
			UpgradeItem item = new UpgradeItem();
			item.mRetCode = json.optInt("ret", -1);
			item.mNewVersionName = json.optString("version_name");
			item.mNewVersionUrl = json.optString("url");
			item.mNewVersionMD5 = json.optString("md5");
			item.mNewVersionDesc = json.optString("desc");
			item.mForceUpgrade = json.optInt("force");
			return item;
		} catch (Exception e) {
			TVCommonLog.e(TAG, "getUpgradeData: " + e);
			return null;
		}
	}

	/** Checks the app itself in the background; a newer version is downloaded, then the user is asked. */
	public synchronized void upgrade() {
		if (context == null || checking) {
			return;
		}
		checking = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				check();
			}
		}, TAG).start();
	}

	void check() {
		UpgradeItem item = getUpgradeData(GUIDHelper.getTvAppQUA(context, true));
		if (item == null || item.mRetCode != 0 || TextUtils.isEmpty(item.mNewVersionUrl)) {
			TVCommonLog.i(TAG, "no upgrade: " + (item == null ? "no answer" : "ret " + item.mRetCode));
			checking = false;
			return;
		}
		newItem = item;
		apkPath = new File(context.getFilesDir(), "upgrade.apk").getAbsolutePath();
		FileHttpDownloader downloader = new FileHttpDownloader(new UpgradeDownloadListener(this), context);
		downloader.setOutputFilePath(apkPath, true);
		downloader.startDownload(item.mNewVersionUrl, 0);
	}

	/** The new version is on disk: UpgradeConfirmActivity asks the user whether to install it. */
	void confirm() {
		checking = false;
		new File(apkPath).setReadable(true, false);
		Intent intent = new Intent();
		intent.setClassName(context, "com.lanvenex.music.UpgradeConfirmActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("desc", newItem.mNewVersionDesc);
		intent.putExtra("name", newItem.mNewVersionName);
		intent.putExtra("path", apkPath);
		intent.putExtra("force", newItem.mForceUpgrade);
		context.startActivity(intent);
	}

	void downloadFailed() {
		checking = false;
	}
}
