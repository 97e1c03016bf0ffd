/*
 * Dismisses its AutoDismissDialog on any message, as long as the weakly held Activity has not been
 * collected.
 */
package com.lanvenex.music.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class DismissHandler extends Handler
{
	WeakReference activityRef;
	
	AutoDismissDialog dialog;

	DismissHandler(Activity activity, AutoDismissDialog dialog)
	{
		// Binds to the calling thread's Looper, so construction needs a thread that has one.
		super();
		this.dialog = dialog;
		this.activityRef = new WeakReference(activity);
	}

	@Override
	public void handleMessage(Message msg)
	{
		Activity activity = (Activity) activityRef.get();
		if (activity != null && dialog != null)
		{
			dialog.dismiss();
		}
	}
}
