package com.obvevex.jiadian.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obvevex.jiadian.R;

public class AlertDialogUtils {

	/**
	 * A dialog with a title, a message and two buttons, not yet shown. The buttons run the
	 * caller's listeners and leave closing the dialog to them.
	 */
	public static Dialog displayMyAlertChoice(Context context, String title, String message,
			String positiveText, View.OnClickListener positive, String negativeText,
			View.OnClickListener negative) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_choice);
		TextView titleView = (TextView) dialog.findViewById(R.id.dialog_title);
		titleView.setText(title);
		titleView.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
		((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
		TextView positiveView = (TextView) dialog.findViewById(R.id.dialog_positive);
		positiveView.setText(positiveText);
		positiveView.setOnClickListener(positive);
		TextView negativeView = (TextView) dialog.findViewById(R.id.dialog_negative);
		negativeView.setText(negativeText);
		negativeView.setOnClickListener(negative);
		return dialog;
	}
}
