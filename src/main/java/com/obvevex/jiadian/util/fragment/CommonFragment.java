/*
 * Base fragment that keeps header settings (title, left icon, right icon, right text) in fields
 * and puts them on the layout's header views. Setters store their values and then call
 * applyHeader. applyHeader does nothing until the fragment has a view, so values set earlier are
 * applied when onViewCreated runs. startReqTask moves itself to the main thread, checks the
 * activity's network state, and only then calls the given fragment's requestData. mLoadHandler
 * runs on the main looper and shows a toast when a load reports Constant.NET_FAILURE.
 */
package com.obvevex.jiadian.util.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvevex.jiadian.R;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.SmartToast;

/**
 * Base of every screen's fragment. It drives the header inside the fragment's own layout
 * (header_title, header_left_icon, header_rignt_text, header_right_more), starts requests through
 * startReqTask, and takes the load results on mLoadHandler, where Constant.NET_FAILURE says the
 * load failed.
 */
public abstract class CommonFragment extends Fragment {

	/**
	 * mTitle and mTitleRes exclude each other: each setTitleText overload clears the other field,
	 * and applyHeader prefers mTitle. A resource value of 0 means "not set", and applyHeader then
	 * leaves that view as the layout defines it.
	 */
	private CharSequence mTitle;
	private int mTitleRes;
	private int mLeftIconRes;
	private View.OnClickListener mLeftIconListener;
	private int mRightIconRes;
	private View.OnClickListener mRightIconListener;
	private int mRightTextRes;
	private View.OnClickListener mRightTextListener;

	/**
	 * Because the handler is bound to the main looper, handleMessage runs on the UI thread
	 * whichever thread sends the message. The activity check matters because a message can arrive
	 * after detach, and getString inside showSmartToast needs an attached fragment.
	 */
	protected Handler mLoadHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constant.NET_FAILURE && getActivity() != null) {
				showSmartToast(R.string.net_failure, Toast.LENGTH_SHORT);
			}
		}
	};

	/** Sends this fragment's request; called by startReqTask. */
	public abstract void requestData();

	/**
	 * Runs f's request on the main thread when the network is up, else says there is none.
	 */
	public void startReqTask(final CommonFragment f) {
		// When called off the main thread, the method posts itself to the main looper and returns.
		// The reposted call then passes this check, so the network test and requestData both run
		// on the main thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mLoadHandler.post(new Runnable() {
				@Override
				public void run() {
					startReqTask(f);
				}
			});
			return;
		}
		// A detached fragment has no activity to ask for the connectivity service, so nothing is
		// sent.
		if (getActivity() == null) {
			return;
		}
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager counts as no network, the same as an inactive network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			// The message is queued, so it is handled after this method returns, while the toast
			// below shows at once.
			mLoadHandler.sendEmptyMessage(Constant.NETWORK_NOT_AVALIABLE_MESSAG);
			showSmartToast(R.string.net_not_available, Toast.LENGTH_SHORT);
			return;
		}
		// f can be a different fragment from this one; the network was judged through this
		// fragment's activity.
		f.requestData();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Applies settings made before the view existed, for example a title set in onCreate.
		applyHeader();
	}

	public void setTitleText(int resId) {
		mTitleRes = resId;
		mTitle = null;
		applyHeader();
	}

	public void setTitleText(String title) {
		mTitle = title;
		mTitleRes = 0;
		applyHeader();
	}

	/** With Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG, shows the back arrow that closes the screen. */
	public void setLeftHeadIcon(int flag) {
		// Any other flag value does nothing, and an icon that is already set stays.
		if (flag == Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG) {
			setLeftHeadIcon(R.drawable.header_back, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click can arrive after the fragment is detached, when getActivity
					// returns null.
					if (getActivity() != null) {
						getActivity().finish();
					}
				}
			});
		}
	}

	public void setLeftHeadIcon(int drawableRes, View.OnClickListener listener) {
		mLeftIconRes = drawableRes;
		mLeftIconListener = listener;
		applyHeader();
	}

	/**
	 * The icon is shown but gets no click action.
	 */
	public void setRightMoreIcon(int drawableRes) {
		setRightMoreIcon(drawableRes, null);
	}

	public void setRightMoreIcon(int drawableRes, View.OnClickListener listener) {
		mRightIconRes = drawableRes;
		mRightIconListener = listener;
		applyHeader();
	}

	public void setRightText(int resId, View.OnClickListener listener) {
		mRightTextRes = resId;
		mRightTextListener = listener;
		applyHeader();
	}

	public void showSmartToast(String msg, int duration) {
		SmartToast.showText(getActivity(), msg, duration);
	}

	/**
	 * Resolves the text with getString, which needs the fragment to be attached.
	 */
	public void showSmartToast(int resId, int duration) {
		showSmartToast(getString(resId), duration);
	}

	/** Puts the header settings on the views of the fragment's layout once it exists. */
	private void applyHeader() {
		// Before onCreateView there are no views. The values stay in the fields until
		// onViewCreated applies them.
		View root = getView();
		if (root == null) {
			return;
		}
		TextView title = (TextView) root.findViewById(R.id.header_title);
		// With no title set, the layout's own text is kept.
		if (title != null && (mTitle != null || mTitleRes != 0)) {
			title.setText(mTitle != null ? mTitle : getString(mTitleRes));
		}
		ImageView left = (ImageView) root.findViewById(R.id.header_left_icon);
		// Nothing here ever hides a header view again. Setting 0 after an icon was shown leaves
		// the old icon visible.
		if (left != null && mLeftIconRes != 0) {
			left.setImageResource(mLeftIconRes);
			left.setVisibility(View.VISIBLE);
			left.setOnClickListener(mLeftIconListener);
		}
		ImageView right = (ImageView) root.findViewById(R.id.header_right_more);
		if (right != null && mRightIconRes != 0) {
			right.setImageResource(mRightIconRes);
			right.setVisibility(View.VISIBLE);
			right.setOnClickListener(mRightIconListener);
		}
		TextView rightText = (TextView) root.findViewById(R.id.header_rignt_text);
		if (rightText != null && mRightTextRes != 0) {
			rightText.setText(mRightTextRes);
			rightText.setVisibility(View.VISIBLE);
			rightText.setOnClickListener(mRightTextListener);
		}
	}
}
