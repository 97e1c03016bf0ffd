/*
 * Click handler for the dialog's negative button, attached by DialogBuilder.bindButtons.
 */
package com.lanvenex.music.view;

import android.content.DialogInterface;
import android.view.View;

class NegativeClickListener implements View.OnClickListener
{
	final DialogBuilder owner;
	final AutoDismissDialog dialog;
	
	NegativeClickListener(DialogBuilder builder, AutoDismissDialog dialog)
	{
		super();
		this.owner = builder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		// Flags are read from the builder at click time; when cancelable is false, the dialog is
		// dismissed before the listener gets BUTTON_NEGATIVE.
		if (!owner.cancelable)
			dialog.dismiss();
		if (owner.negativeListener != null)
			owner.negativeListener
					.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}
}
