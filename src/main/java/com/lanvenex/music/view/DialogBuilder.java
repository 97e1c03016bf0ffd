/*
 * Builds an AutoDismissDialog from one layout inflated per builder. In create(), the fields
 * gathered by the setters decide between two layouts: a bare custom view, or the layout with its
 * title, message area and buttons. The buttons get PositiveClickListener and
 * NegativeClickListener, which read cancelable and the two listeners back from this builder at
 * click time. create() can also post the delayed message that makes the dialog's DismissHandler
 * close it.
 */
package com.lanvenex.music.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.music1.R;

public class DialogBuilder
{
	private Context context;
    private LayoutInflater inflater;
	
	private View contentView;
	private String message;
	private TextView messageView;
	private String title;
	private TextView titleView;
	
	private int titleGravity = Gravity.CENTER_HORIZONTAL;
	
	private int messageGravity = Gravity.LEFT;
	private String negativeText;
	/**
	 * Package-visible so NegativeClickListener can read it when clicked; it receives
	 * BUTTON_NEGATIVE after the optional dismiss.
	 */
	DialogInterface.OnClickListener negativeListener;
	private String positiveText;
	private View customView;
	
	private int theme=R.style.Dialog;
	DialogInterface.OnClickListener positiveListener;
	/**
	 * When false, the default, both buttons dismiss the dialog before their listener runs; when
	 * true, dismissal is left to the listener.
	 */
	boolean cancelable = false;
	private DialogInterface.OnKeyListener keyListener;
	/**
	 * Auto-dismiss delay in milliseconds; 0 means create() posts no dismiss message.
	 */
	private int delayMillis = 0;
	
	public DialogBuilder(Context context)
	{
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no root, so its layout params come from the addContentView calls in
		// create().
		contentView = inflater.inflate(R.layout.tv_progress_dialog, null);
	}
	
	/**
	 * A button shows only when its text is set; otherwise it is GONE and takes no space.
	 */
	private void bindButtons(final AutoDismissDialog dialog){
		if (positiveText != null)
		{
			((Button)contentView.findViewById(R.id.positiveButton)).setText(positiveText);
			contentView.findViewById(R.id.positiveButton).setOnClickListener(new PositiveClickListener(this, dialog));
		}
		else
		{
			contentView.findViewById(R.id.positiveButton).setVisibility(View.GONE);
		}
		
		if (negativeText != null)
		{
			((Button)contentView.findViewById(R.id.negativeButton)).setText(negativeText);
			contentView.findViewById(R.id.negativeButton).setOnClickListener(new NegativeClickListener(this, dialog));
		}
		else
		{
			contentView.findViewById(R.id.negativeButton).setVisibility(View.GONE);
		}
	}
	
	public AutoDismissDialog create()
	{
		final AutoDismissDialog dialog = new AutoDismissDialog(context, theme);
		// Custom-view-only path: taken when a custom view is set and there is no negative text,
		// title or message; positiveText is not part of this test.
		if (customView != null && negativeText == null && title == null && message == null) {
			dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// setContentView replaces what addContentView attached, so the window ends up holding
			// only customView.
			dialog.setContentView(customView);
		} else {
			dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			titleView = (TextView) contentView.findViewById(R.id.title);
			
			if (title != null) {
				titleView.setText(title);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity = titleGravity;
				titleView.setLayoutParams(lp);
			} else {
				titleView.setVisibility(View.GONE);
			}
			
			bindButtons(dialog);
			
			// A message wins over a custom view; the custom view fills dialog_msg_area only when
			// no message is set, after that area's existing children are removed.
			if (message != null) {
				messageView = (TextView)contentView.findViewById(R.id.message);
				messageView.setText(message);
				messageView.setGravity(messageGravity);
			} else if (customView != null) {
				((LinearLayout)contentView.findViewById(R.id.dialog_msg_area)).removeAllViews();
				((LinearLayout)contentView.findViewById(R.id.dialog_msg_area)).addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}

			dialog.setContentView(contentView);
		}
		
		if (keyListener != null) {
			dialog.setOnKeyListener(keyListener);
		}
		
		// Posts message 0, which DismissHandler answers by dismissing. For example, delayMillis
		// 3000 closes the dialog about three seconds after create(), not after show().
		if (delayMillis != 0 && dialog.handler != null) {
			dialog.handler.sendEmptyMessageDelayed(0, delayMillis);
		}
		
		return dialog;
	}
	
	public DialogBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) {
	    this.keyListener = listener;
	    return this;
	}
	
	public DialogBuilder setCustomView(View view) {
	    this.customView = view;
	    return this;
	}

    public DialogBuilder setTitle(String text)
	{
		this.title = text;
		return this;
	}
}
