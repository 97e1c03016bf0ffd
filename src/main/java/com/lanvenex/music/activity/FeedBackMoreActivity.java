/*
 * Shows the feedback QR screen: onCreate inflates the layout, keeps its QR ImageView and
 * ProgressBar, and starts a QrCodeThread given this activity. The handler field is built with the
 * activity itself during construction, so it exists before that thread starts. onStart and onStop
 * keep ActivityChangeHelper's count paired.
 */
package com.lanvenex.music.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lanvenex.music.helper.ActivityChangeHelper;
import com.lanvenex.music1.R;

public class FeedBackMoreActivity extends Activity {
	
	ImageView qrImage;
	ProgressBar progressBar;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new FeedBackMoreHandler(this);
	
	private void loadQrCode() {
		new QrCodeThread(this).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_more);
		
		qrImage = (ImageView) findViewById(R.id.qrimg);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		loadQrCode();	
	}

	@Override
	protected void onStart() {
		ActivityChangeHelper.addCount();
		super.onStart();
	}
	@Override
	protected void onStop() {
		ActivityChangeHelper.releaseCount();
		super.onStop();
	}
}
