/*
 * Bottom-anchored, full-width dialog activity that offers an app upgrade. onCreate reads the
 * description, name, APK path and force flag from the launching intent, fills the views, and hides
 * the cancel button when the upgrade is forced. The click listeners receive this activity, and
 * installApk opens the system package installer for the stored path. Each close plays the fade-out
 * animation.
 */
package com.lanvenex.music;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanvenex.music1.R;
import com.lanvenex.utils.log.TVCommonLog;

import java.io.File;

public class UpgradeConfirmActivity extends Activity {
	private TextView descView;
	private Button confirmButton;
	private Button cancelButton;
	private String versionName = "";
	private String versionDesc = "";
	private String installPath = "";
	private int forceFlag = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.upgrade_confirm_layout);
		
		// Widening the window to match parent and anchoring it at the bottom turn the activity
		// into a bottom sheet.
		WindowManager.LayoutParams wmLP = this.getWindow().getAttributes();
		wmLP.width = WindowManager.LayoutParams.MATCH_PARENT;
		this.getWindow().setAttributes(wmLP);
		getWindow().setGravity(Gravity.BOTTOM);
		
		Intent intent = getIntent();
		if(intent ==null) {
			this.finish();
		}
		
		versionDesc = intent.getStringExtra("desc");
		versionName = intent.getStringExtra("name");
		installPath = intent.getStringExtra("path");
		// A missing extra defaults to 0, which keeps the cancel button visible; any non-zero value
		// hides it.
		forceFlag = intent.getIntExtra("force", 0);
		TVCommonLog.d(UpgradeConfirmActivity.class.getSimpleName(), "versionDesc: " + versionDesc + ", installPath: " + installPath + ", versionName: " + versionName);
		
		descView = (TextView)findViewById(R.id.new_version_desc);
		confirmButton = (Button)findViewById(R.id.btn_confirm);
		cancelButton = (Button)findViewById(R.id.btn_cancel);
		
		descView.setText(versionDesc);
		TextView textView = (TextView)findViewById(R.id.new_version_name);
		// The heading shows a fixed tip string, not versionName.
		textView.setText(R.string.new_version_upgrade_tip);
		if(forceFlag != 0) {
			cancelButton.setVisibility(View.GONE);
		}
		
		cancelButton.setOnClickListener(new UpgradeCancelListener(this));
		confirmButton.setOnClickListener(new UpgradeConfirmListener(this));
	
	}
	
    @Override
    public void finish() {
    	super.finish();
		overridePendingTransition(0, R.anim.upgrade_dialog_fade_out);
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back is consumed and closes the dialog even when the upgrade is forced; other keys go to
	    // the base class.
	    boolean isToBack = event.getKeyCode() == KeyEvent.KEYCODE_BACK;
	    if (isToBack) {
	        finish();
	    }
	    return isToBack || super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Returns true only when the file at installPath exists and the installer activity was
	 * started. An empty path or a missing file returns false, and any exception is logged and also
	 * returns false.
	 */
	final boolean installApk() {
		boolean ret = false;
        try { 
            File file = new File(installPath);  
            if (file.exists()) {  
                Intent intent = new Intent(Intent.ACTION_VIEW);  
                // The new-task flag starts the installer in its own task, separate from this
                // dialog's task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
                intent.setDataAndType(Uri.fromFile(new File(installPath)), "application/vnd.android.package-archive");  
                startActivity(intent);  
                ret = true;
            }
        } catch (Exception e) {  
            e.printStackTrace();
            TVCommonLog.e("exception", "Exception: " + e);
        }
        return ret;
	}

	
}
