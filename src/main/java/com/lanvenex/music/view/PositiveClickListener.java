/*
 * Click handler for the dialog's positive button, attached by DialogBuilder.bindButtons.
 */
package com.lanvenex.music.view;

import android.content.DialogInterface;
import android.view.View;

class PositiveClickListener implements View.OnClickListener
{
	final AutoDismissDialog dialog;
	final DialogBuilder owner;

	PositiveClickListener(DialogBuilder builder, AutoDismissDialog dialog)
	{
		super();
		this.owner = builder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		// Flags are read from the builder at click time; when cancelable is false, the dialog is
		// dismissed before the listener gets BUTTON_POSITIVE.
		if (!owner.cancelable)
			dialog.dismiss();

		if (owner.positiveListener != null)
			owner.positiveListener
					.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}
}
