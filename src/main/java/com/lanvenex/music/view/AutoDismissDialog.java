/*
 * Dialog that owns a DismissHandler, so a delayed message 0 can close it; dismissing removes any
 * still-pending message 0.
 */
package com.lanvenex.music.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

@SuppressLint("InflateParams")
public class AutoDismissDialog extends Dialog
{
	public Handler handler;
	
	public AutoDismissDialog(Context context, int theme)
	{
		super(context, theme);
		initHandler(context);
	}

    private void initHandler(Context context) {
		// The context must be an Activity, or this cast throws ClassCastException.
		this.handler = new DismissHandler((Activity) context, this);		
	}
    
    @Override
    public void dismiss() {
        super.dismiss();
        if (handler != null) {
            handler.removeMessages(0);
        }
    }
}
