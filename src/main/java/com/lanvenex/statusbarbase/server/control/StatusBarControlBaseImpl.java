/*
 * Implements StatusBarControlInf by forwarding calls to one StatusBarView that init creates and
 * release destroys. Each view call does nothing while no view exists, so calls made before init,
 * after release or after a failed init are ignored, and focusStatusBar then returns false.
 * setConfig works without a view and passes its settings to WeatherClient and DeviceInfo.
 */
package com.lanvenex.statusbarbase.server.control;

import android.content.Context;

import com.lanvenex.statusbarbase.server.log.StatusBarLog;
import com.lanvenex.statusbarbase.util.AppConfig;
import com.lanvenex.statusbarbase.util.DeviceInfo;
import com.lanvenex.statusbarbase.view.StatusBarView;
import com.lanvenex.statusbarbase.weather.WeatherClient;

public class StatusBarControlBaseImpl implements StatusBarControlInf{
	
	StatusBarView viewManager = null;
	
	public StatusBarControlBaseImpl(){
		initGlobal(false,false);
	}
	
	public StatusBarControlBaseImpl(boolean debug,boolean test){
		initGlobal(debug,test);
	}
	
	/**
	 * Writes static AppConfig flags, so the last instance constructed sets them for the whole
	 * process.
	 */
	private void initGlobal(boolean debug,boolean test){
		AppConfig.debug = debug;
		AppConfig.test = test;
	}

	@Override
	public void init(Context context) {
		// If the view constructor throws, the field keeps its earlier value (null on a first call)
		// and the error is only logged.
		try {			
			viewManager  = new StatusBarView(context);
		} catch (Exception e) {
			e.printStackTrace();
			StatusBarLog.e("StatusBarControlBaseImpl", "init fail.e:" + e.toString());
		}
	}
	
	@Override
	public void release() {
		if(viewManager != null){
			viewManager .destroy();
			// Clearing the field makes a second release do nothing.
			viewManager  = null;
		}
	}
	
	@Override
	public void showStatusBar(String pkgname,String param){
		if(viewManager != null){
			viewManager.switchPackage(pkgname, param);
		}
	}



	@Override
	public void setConfig(String productId, String channelId, String domain, String version, String areaId) {
		WeatherClient.setDomain(domain);

		DeviceInfo.init(productId, channelId, version, areaId, domain);
	}

	@Override
	public void hideStatusBar(String pkgname, String param) {
		if(viewManager != null)
			viewManager.hideStatusBarForPackage(pkgname,param);
	}

	@Override
	public void showLoading(String param,int timeout) {
		if(viewManager != null)
			viewManager.showLoading(param,timeout);
	}

	@Override
	public void hideLoading(String param) {
		if(viewManager != null)
			viewManager.hideLoading(param);
	}

	@Override
	public boolean focusStatusBar(String pkgname, String param) {
		if(viewManager != null)
			return viewManager.tryFocusItem(pkgname,param);
		else
			return false;
	}

	@Override
	public void showStatusParams(String pkgname, String param) {
		if(viewManager!= null){
			viewManager.showStatusParams(pkgname,param);
		}		
	}
	
}
