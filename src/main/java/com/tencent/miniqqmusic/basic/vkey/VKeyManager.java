/*
 * Caches a key fetched over HTTP and refreshes it every two hours, with scheduling done on
 * handlers bound to the main looper. updateVKeyHandler starts a request when none is in flight and
 * re-arms its own timer. sendUpdateVKeyRequest sends the XML request through HttpEngine's service,
 * and the reply comes back to mCallback_UpdateCDN. That callback parses the reply and hands it to
 * appHandler, which stores the key, broadcasts VKEY_READY and notifies the listener. Empty replies
 * and send failures retry through retryHandler, and programStart must set the Context before the
 * first request.
 */
package com.tencent.miniqqmusic.basic.vkey;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.tencent.miniqqmusic.basic.audio.QQPlayerService;
import com.tencent.miniqqmusic.basic.controller.MiniQQMusicConfig;
import com.tencent.miniqqmusic.basic.net.HttpEngine;
import com.tencent.miniqqmusic.basic.net.ICallbackListener;
import com.tencent.miniqqmusic.basic.net.RequestMsg;
import com.tencent.miniqqmusic.basic.net.ResponseMsg;
import com.tencent.miniqqmusic.basic.protocol.VKeyXMLRequest;
import com.tencent.miniqqmusic.basic.util.Util4Phone;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class VKeyManager {
	
	private static final int MSG_VKEY_UPDATE_SUCCESS = 100;
	private static final int MSG_VKEY_UPDATE_ERROR = 101;
	
	private static final int CDN_VKEY_UPDATE_FRE = 1000 * 60 * 60 * 2;
    private static final int CDN_VKEY_RETRY_FRE = 1000 * 5;
    private static final int CDN_IDLE = 0;
    private static final int CDN_REQUESTING = 1;
    private static final int TRY_MAX = 5;
    
    private static VKeyManager instance = null;
    private static Context context;
    /**
     * State is static and shared by the one instance; CDN_REQUESTING blocks a second request until
     * onResult or a send failure sets CDN_IDLE again.
     */
    private static int mStatus = CDN_IDLE;
    private static String vkey = null;
    /**
     * One listener slot: adding replaces the previous listener, and it is cleared once it has been
     * called with a result.
     */
    private static UpdateVKeyInterface callback = null; 
    
    /**
     * Counts retries sent for the current refresh, reset to 0 only when updateVKeyHandler starts a
     * request.
     */
    private int retry;
    public ExpressInfo mExpressInfo;
    
	public static synchronized VKeyManager sharedInstance() {
		if(instance == null) {
			instance = new VKeyManager();
		}
		return instance;
	}
	
	private VKeyManager() {
		
	}
	
	/*
	 * should call this method at the first ac of the program
	 */
	public static void programStart(Context context) {
		VKeyManager.context = context;
	}
	
	private void setStatus(int status) {
		mStatus = status;
	}
	
	public void updateVKey() {
		updateVKeyHandler.sendEmptyMessage(0);
	}
	
	/**
	 * Returns the cached key, or triggers a refresh and returns null; the key arrives later
	 * through the listener or the VKEY_READY broadcast.
	 */
	public String getVKey() {
		if(vkey != null && vkey.length() > 0) {
			return vkey;
		} else {
			updateVKey();
			return null;
		}
	}
	
	public void addUpdateVKeyListener(UpdateVKeyInterface listener) {
		callback = listener;
	}
	
	public void removeUpdateVKeyListener(UpdateVKeyInterface listener) {
		if (callback == listener) callback = null;
	}
	
	public void onAppExit() {
	    callback = null;
	}
	
	/**
	 * Shares getVKey's side effect: asking while no key is cached starts a refresh.
	 */
	public boolean isVKeyReady() {
		return (getVKey() != null);
	}
	
	public String getGuid() {
		return Util4Phone.getOpenUdid(context);
	}
	
	private ICallbackListener mCallback_UpdateCDN = new ICallbackListener.Stub() {
		
		@Override
		public void onResult(int code, ResponseMsg respMsg) throws RemoteException {
			// Reset first so a retry can send, since sendUpdateVKeyRequest does nothing while
			// status is CDN_REQUESTING.
			setStatus(CDN_IDLE);
			
			byte[] cdnBytes = respMsg.getResponseData();
			if (cdnBytes != null && cdnBytes.length >0) {
			    ParseService ps = new Dom();
				InputStream inputStream = new ByteArrayInputStream(cdnBytes);
				mExpressInfo = ps.doParse(inputStream);
				// Posting to appHandler moves the key write and listener call onto the main
				// looper; appHandler ignores a parse result without a non-empty mVkey.
				appHandler.sendEmptyMessage(MSG_VKEY_UPDATE_SUCCESS);
				
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				retryHandler.sendEmptyMessageDelayed(0, CDN_VKEY_RETRY_FRE);
				// retry rises as each retry is sent, so the first empty reply sees 0, the second 1
				// and the third 2, which first reports the error; the listener is cleared by that
				// report, so later reports reach only a newly added one.
				if (retry >= 2) {
					appHandler.sendEmptyMessage(MSG_VKEY_UPDATE_ERROR);
				}
			}
		
		}
		
		@Override
		public void handleState(int currState) throws RemoteException {
			
		}
	};
	
	private Handler updateVKeyHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
		    if (mStatus == CDN_IDLE) {
		        retry = 0;
				sendUpdateVKeyRequest();
		    }
			// Drops any queued refresh before scheduling the next one, so repeated calls keep a
			// single 2-hour timer instead of stacking them; one that comes during a request still
			// schedules the next.
			updateVKeyHandler.removeMessages(0);
			updateVKeyHandler.sendEmptyMessageDelayed(0, CDN_VKEY_UPDATE_FRE);
		}
	};
	
	private Handler retryHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
		    // Caps retries at TRY_MAX (5) per refresh, so one refresh sends at most six requests;
		    // retry still rises when a send is skipped because a request is in flight.
		    if (retry < TRY_MAX) {
		        sendUpdateVKeyRequest();
		        retry++;
		    }
		}
	};
	
	private Handler appHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_VKEY_UPDATE_SUCCESS :
					try {
						if(mExpressInfo != null && mExpressInfo.mVkey != null && mExpressInfo.mVkey.length() > 0) {
							vkey = mExpressInfo.mVkey;
							// Happens only for a non-empty parsed key; the listener then gets code
							// 0 and is dropped.
							context.sendBroadcast(new Intent(QQPlayerService.VKEY_READY));
							if (callback != null) {
								callback.updateVKeyFinished(0, vkey);
								callback = null;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case MSG_VKEY_UPDATE_ERROR :
					if (callback != null) {
						// Code -1 with a null key signals failure; any cached vkey is kept.
						callback.updateVKeyFinished(-1, null);
						callback = null;
					}
					break;
			}
		}
	};
	
	private void sendUpdateVKeyRequest() {
		if (mStatus == CDN_IDLE) {
		    setStatus(CDN_REQUESTING);
		    VKeyXMLRequest vKeyRequest = new VKeyXMLRequest();
		    vKeyRequest.addRequestXml("guid", Util4Phone.getOpenUdid(context), false);
		    vKeyRequest.addRequestXml("nettype", Util4Phone.getNetWorkType(context));
		    vKeyRequest.addRequestXml("version", MiniQQMusicConfig.getAppVersion(), false);
			RequestMsg sendMsg = new RequestMsg(MiniQQMusicConfig.vKeyCgiUrl(), vKeyRequest.getRequestXml());
			if (HttpEngine.sService != null) {
				try {
					HttpEngine.sService.sendMsg(sendMsg, mCallback_UpdateCDN);
				} catch (RemoteException e1) {
					e1.printStackTrace();
					setStatus(CDN_IDLE);
					// Returning to CDN_IDLE lets the retry five seconds later send again; this
					// path schedules a retry without posting MSG_VKEY_UPDATE_ERROR.
					retryHandler.sendEmptyMessageDelayed(0, CDN_VKEY_RETRY_FRE);
				}
			} else {
				setStatus(CDN_IDLE);
				retryHandler.sendEmptyMessageDelayed(0, CDN_VKEY_RETRY_FRE);
			}     
		}
	}
}
