/*
 * Shows a title-less loading dialog with a transparent window background around the
 * dialog_loading_common layout; its progText view is looked up once in the constructor, and both
 * show overloads set that text from a string or resource id before displaying.
 */
package com.obvevex.jiadian.util.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.obvevex.jiadian.R;

public class UILoadingDialog extends Dialog {
	private TextView loadingTextView;

	public UILoadingDialog(Context context) {
		super(context);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_loading_common);
		loadingTextView = (TextView)findViewById(R.id.progText);
	}
	
	public void show(String msg){
		loadingTextView.setText(msg);
		show();
	}
	
	public void show(int msgRes){
		loadingTextView.setText(msgRes);
		show();
	}
}
