package com.lanvenex.utils.ui;

import android.content.Context;

import com.lanvenex.music.view.AutoDismissDialog;

/**
 * The dialog TVAlertDialog$Builder builds: the app's AutoDismissDialog (its handler dismisses on message 0).
 */
public class TVAlertDialog extends AutoDismissDialog {

	public TVAlertDialog(Context context, int theme) {
		super(context, theme);
	}
}
