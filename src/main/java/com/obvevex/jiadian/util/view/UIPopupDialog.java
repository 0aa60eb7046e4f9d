/*
 * Builds an action sheet anchored to the bottom of the screen: the constructor inflates
 * dialog_popup_layout, makes its dismiss view close the dialog, and sizes the window to
 * DEFAULT_WIDTH dp with the PopupWindowAnim animation style. setPopTitle fills the title view, and
 * addItem inserts styled clickable rows just before the root layout's last child, so rows keep the
 * order in which they were added.
 */
package com.obvevex.jiadian.util.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvevex.jiadian.R;
import com.obvevex.jiadian.util.Utility;

/**
 * 从底部弹出的选项对话框
 */
public class UIPopupDialog extends Dialog {

	/**
	 * Width in dp, converted to pixels with the screen density in the constructor.
	 */
	private static final int DEFAULT_WIDTH = 300;
	
	private LinearLayout mContentView;

	public UIPopupDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_popup_layout);
		mContentView = (LinearLayout) findViewById(R.id.root);
		mContentView.findViewById(R.id.dialog_popup_dismiss).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		Window w = getWindow();
		WindowManager.LayoutParams params = w.getAttributes();
		float density = getDensity(context);
		// E.g. a density of 2.0 gives 300 × 2.0 = 600 px.
		params.width = (int) (DEFAULT_WIDTH * density);
		params.gravity = Gravity.BOTTOM;
		w.setAttributes(params);
		w.setWindowAnimations(R.style.PopupWindowAnim);
	}

	public void setPopTitle(int titleRes){
		TextView tview = (TextView) mContentView.findViewById(R.id.dialog_popup_title);
		tview.setText(titleRes);
		
	}
	
	public void setPopTitle(String title){
		TextView tview = (TextView) mContentView.findViewById(R.id.dialog_popup_title);
		tview.setText(title);
	}
	
	public void addItem(int textRes, View.OnClickListener listener) {
		TextView view = new TextView(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		view.setText(textRes);
		view.setLayoutParams(params);
		// The listener is attached as given; tapping a row does not dismiss the dialog unless the
		// listener does.
		view.setOnClickListener(listener);
		int padding = Utility.dip2px(getContext(), 10);
		view.setPadding(padding, padding, padding, padding);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(getContext().getResources().getColor(R.color.dark_blue));
		// setTextSize with a bare number is in sp, so 17 scales with the user's font setting.
		view.setTextSize(17);
		view.setBackgroundResource(R.drawable.actionsheet_bottom);
		// Only the newest row keeps the bottom background. E.g. with 2 children at the start, the
		// first item sees count 2, restyles nothing and goes in at index 1; the second sees count
		// 3, turns index 1 to actionsheet_middle and goes in at index 2.
		if (mContentView.getChildCount() > 2) {
			mContentView.getChildAt(mContentView.getChildCount() - 2).setBackgroundResource(R.drawable.actionsheet_middle);
		}
		mContentView.addView(view, mContentView.getChildCount() - 1);
	}
	
	private float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

}
