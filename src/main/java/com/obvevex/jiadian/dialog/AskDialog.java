/*
 * Shows a dialog without a title bar, laid out by R.layout.dialog_choice, with the title and
 * message given to the constructor. Either button dismisses the dialog first. Then the positive
 * button calls onAskDialogConfirm and any other click calls onAskDialogCancel. Without a listener
 * a click only closes the dialog. The listener is read at click time, so it may be set before or
 * after the dialog is shown.
 */
package com.obvevex.jiadian.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obvevex.jiadian.R;

/**
 * A yes-or-no question; either button closes it and tells the listener.
 */
public class AskDialog extends Dialog implements View.OnClickListener {

	public interface OnAskDialogClickListener {
		void onAskDialogConfirm();

		void onAskDialogCancel();
	}

	private final String mTitle;
	private final String mMessage;
	private OnAskDialogClickListener mListener;

	public AskDialog(Context context, String title, String message) {
		super(context);
		mTitle = title;
		mMessage = message;
	}

	public void setListener(OnAskDialogClickListener listener) {
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android rejects feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_choice);
		((TextView) findViewById(R.id.dialog_title)).setText(mTitle);
		((TextView) findViewById(R.id.dialog_message)).setText(mMessage);
		findViewById(R.id.dialog_positive).setOnClickListener(this);
		findViewById(R.id.dialog_negative).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (mListener == null) {
			return;
		}
		if (v.getId() == R.id.dialog_positive) {
			mListener.onAskDialogConfirm();
		} else {
			mListener.onAskDialogCancel();
		}
	}
}
