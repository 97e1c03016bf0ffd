/*
 * Builds the app's alert dialog from one inflated layout that holds a title, a message or content
 * area, and a positive and a negative button. The setters only record text, gravity, listeners,
 * style and timeout. create() then fills the layout, hides the parts left unset, wires the buttons
 * and starts the timed dismissal. A Builder given nothing but a content view shows that view
 * alone. Button clicks read the Builder's listener and dismiss fields at the moment they happen,
 * so a Builder stays tied to the dialogs it made.
 */
package com.lanvenex.utils.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.resources.ItemIds;
import com.app.resources.LayoutIds;
import com.app.resources.StyleIds;
import com.lanvenex.music.view.AutoDismissDialog;

/**
 * The dialog its Builder builds: the app's AutoDismissDialog (its handler dismisses on message 0).
 */
public class TVAlertDialog extends AutoDismissDialog {

	/**
	 * theme is the style resource the Builder passes, which is StyleIds.AlertDialog unless
	 * setStyle changed it.
	 */
	public TVAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		private Context mContext;
		private View mRootlayout;
		private String mTitle;
		private int mTitleAlign = Gravity.CENTER_HORIZONTAL;
		private String mMessage;
		private int mMsgAlign = Gravity.LEFT;
		private String mPositiveButtonText;
		private String mNegativeButtonText;
		private View mContentView;
		private int style = StyleIds.AlertDialog;
		private LayoutInflater mInflater;
		DialogInterface.OnClickListener mPositiveButtonClickListener;
		DialogInterface.OnClickListener mNegativeButtonClickListener;
		/**
		 * Read when a button is clicked, not in create(), so calling setDismissSelf after create()
		 * still changes how an existing dialog's buttons behave.
		 */
		boolean mDismissSelf = false;
		/**
		 * Milliseconds from create() until message 0 is sent to the dialog's handler; 0 turns the
		 * timed dismissal off.
		 */
		private int dismissTimeOut = 0;
		private DialogInterface.OnKeyListener mOnKeyListener;

		public Builder(Context context) {
			mContext = context;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated once per Builder, so every create() of this Builder fills in and attaches
			// this same view tree.
			mRootlayout = mInflater.inflate(LayoutIds.alert_dialog, null);
		}

		private TextView mTitleView;
		private TextView mMsgView;

		/**
		 * A button is shown only when its text was set. A click calls the listener passed with that
		 * text, if any, then dismisses only if mDismissSelf.
		 */
		private void setDefaultBtns(final TVAlertDialog dialog) {
			if (mPositiveButtonText != null) {
				((Button) mRootlayout.findViewById(ItemIds.positiveButton))
						.setText(mPositiveButtonText);
				((Button) mRootlayout.findViewById(ItemIds.positiveButton))
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The caller's listener runs before any self-dismissal, so it acts
								// while the dialog has not yet been dismissed.
								if (mPositiveButtonClickListener != null)
									mPositiveButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								if (mDismissSelf) {
									dialog.dismiss();
								}
							}
						});
			} else {
				// if no confirm button, just hide it
				mRootlayout.findViewById(ItemIds.positiveButton).setVisibility(View.GONE);
			}
			if (mNegativeButtonText != null) {
				((Button) mRootlayout.findViewById(ItemIds.negativeButton))
						.setText(mNegativeButtonText);
				((Button) mRootlayout.findViewById(ItemIds.negativeButton))
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (mNegativeButtonClickListener != null)
									mNegativeButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								if (mDismissSelf) {
									dialog.dismiss();
								}
							}
						});
			} else {
				mRootlayout.findViewById(ItemIds.negativeButton).setVisibility(View.GONE);
			}
		}

		/**
		 * For example, a Builder given only setContentView(v) shows v alone. One given
		 * setMessage("Hi") and setContentView(v) shows the message and drops v, because the
		 * content area is replaced only when no message was set.
		 */
		public TVAlertDialog create() {
			final TVAlertDialog dialog = new TVAlertDialog(mContext, style);
			// if user set content view only, just show it
			if (mContentView != null && mNegativeButtonText == null && mPositiveButtonText == null
					&& mTitle == null && mMessage == null) {
				dialog.addContentView(mRootlayout, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// setContentView replaces the window content added just above, so the caller's
				// view alone fills the dialog.
				dialog.setContentView(mContentView);
			} else {
				// use default dialog
				dialog.addContentView(mRootlayout, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// title
				mTitleView = (TextView) mRootlayout.findViewById(ItemIds.title);
				if (mTitle != null) {
					mTitleView.setText(mTitle);
					// set title align
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					// These params require the title's parent to be a LinearLayout; the gravity
					// places the title inside it, centred horizontally unless setTitle was given
					// another gravity.
					lp.gravity = mTitleAlign;
					mTitleView.setLayoutParams(lp);

				} else {
					mTitleView.setVisibility(View.GONE);
				}
				// buttons
				setDefaultBtns(dialog);
				// message
				if (mMessage != null) {
					mMsgView = (TextView) mRootlayout.findViewById(ItemIds.message);
					mMsgView.setText(mMessage);
					// Aligns the text inside the message view, to the left unless a gravity was
					// passed to setMessage.
					mMsgView.setGravity(mMsgAlign);
				} else if (mContentView != null) {
					// if no message, set content view as the replacement
					((LinearLayout) mRootlayout.findViewById(ItemIds.content))
							.removeAllViews();
					((LinearLayout) mRootlayout.findViewById(ItemIds.content))
							.addView(mContentView, new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				dialog.setContentView(mRootlayout);
			}
			if (mOnKeyListener != null)
				dialog.setOnKeyListener(mOnKeyListener);
			// The timer starts at create(), not at show(). With setDismissTimeOut(5000), a dialog
			// shown 2 s after create() stays up for about 3 s.
			if (dismissTimeOut != 0 && dialog.handler != null) {
				dialog.handler.sendEmptyMessageDelayed(0, dismissTimeOut);
			}
			return dialog;
		}

		public Builder setContentView(View v) {
			mContentView = v;
			return this;
		}

		/*
		 * if you set mDismissSelf is true, we will dismiss this dialog when any
		 * button in it is clicked;otherwise, you must dismiss this dialog by
		 * yourself.
		 */
		public void setDismissSelf(boolean bDismiss) {
			// Unlike the other setters, this returns nothing, so it cannot be part of a chained
			// call.
			mDismissSelf = bDismiss;
		}

		/*
		 * milliseconds
		 */
		public Builder setDismissTimeOut(int dismissTimeOut) {
			this.dismissTimeOut = dismissTimeOut;
			return this;
		}

		public Builder setMessage(int resId) {
			mMessage = (String) mContext.getText(resId);
			return this;
		}

		public Builder setMessage(int resId, int gravity) {
			mMessage = (String) mContext.getText(resId);
			mMsgAlign = gravity;
			return this;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		/**
		 * The gravity goes to TextView.setGravity, so for example Gravity.CENTER centres each line
		 * of the message.
		 */
		public Builder setMessage(String message, int gravity) {
			mMessage = message;
			mMsgAlign = gravity;
			return this;
		}

		public Builder setNegativeButton(int resId,
				final DialogInterface.OnClickListener listener) {
			// The listener may be null: the button is still shown, and a click then only dismisses
			// the dialog, and only if mDismissSelf is set.
			mNegativeButtonText = (String) mContext.getText(resId);
			mNegativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text,
				final DialogInterface.OnClickListener listener) {
			mNegativeButtonText = text;
			mNegativeButtonClickListener = listener;
			return this;
		}

		public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
			this.mOnKeyListener = listener;
			return this;
		}

		public Builder setPositiveButton(int resId,
				final DialogInterface.OnClickListener listener) {
			mPositiveButtonText = (String) mContext.getText(resId);
			mPositiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String text,
				final DialogInterface.OnClickListener listener) {
			mPositiveButtonText = text;
			mPositiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Taken as the theme at the next create(); dialogs already created keep the theme they
		 * were built with.
		 */
		public Builder setStyle(int style) {
			this.style = style;
			return this;
		}

		public Builder setTitle(int resId) {
			mTitle = (String) mContext.getText(resId);
			return this;
		}

		public Builder setTitle(int resId, int gravity) {
			mTitle = (String) mContext.getText(resId);
			mTitleAlign = gravity;
			return this;
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setTitle(String title, int gravity) {
			mTitle = title;
			mTitleAlign = gravity;
			return this;
		}

	}
}
