/*
 * Builds the personal-center settings screen. Its header's right-hand text logs the user out, most
 * rows open other activities, and one row checks for an app update. Logging off clears the saved
 * user and any saved address, then goes to the login screen. The update check reads the installed
 * version on the calling thread and fetches the server version on a background thread. It then
 * posts a "new" or "nonew" tag to myHandler, which builds an UpdateManager for the current
 * activity to show the matching prompt.
 */
package com.obvevex.jiadian.model.pcenter.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.pcenter.activities.AboutUsActivity;
import com.obvevex.jiadian.model.pcenter.activities.HelpCenterActivity;
import com.obvevex.jiadian.model.pcenter.activities.MyAccountActivity;
import com.obvevex.jiadian.model.pcenter.activities.OtherActivity;
import com.obvevex.jiadian.model.pcenter.activities.SuggestActivity;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.SharePreferenceUtils;
import com.obvevex.jiadian.util.UIHelper;
import com.obvevex.jiadian.util.fragment.CommonFragment;
import com.dalmerel.common.UpdateManager;

public class SettingFragment extends CommonFragment implements View.OnClickListener {

	private RelativeLayout mHeader;
	private TextView mAboutUsTv;
	private TextView mAccountTv;
	private TextView mHelpTv;
	private TextView mOtherTv;
	private TextView mSuggestTv;

	@Override
	public void requestData() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestData is empty. startReqTask is still called with this fragment, and NET_SUCCESS
		// follows after one second.
		startReqTask(this);
		mLoadHandler.sendEmptyMessageDelayed(Constant.NET_SUCCESS, 1000);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitleView(view);
		initView(view);
	}

	private void initView(View view) {
		mAboutUsTv = (TextView) view.findViewById(R.id.pcenter_aboutus);
		mAboutUsTv.setOnClickListener(this);
		mAccountTv = (TextView) view.findViewById(R.id.pcenter_my_account);
		mAccountTv.setOnClickListener(this);
		mHelpTv = (TextView) view.findViewById(R.id.pcenter_help_center);
		mHelpTv.setOnClickListener(this);
		mOtherTv = (TextView) view.findViewById(R.id.pcenter_other);
		mOtherTv.setOnClickListener(this);
		mSuggestTv = (TextView) view.findViewById(R.id.pcenter_suggest);
		mSuggestTv.setOnClickListener(this);
		//检测更新部分
		TextView tv_update_check=((TextView) view.findViewById(R.id.tv_update_check));
		tv_update_check.setOnClickListener(this);
	}

	private void initTitleView(View view) {
		mHeader = (RelativeLayout) view.findViewById(R.id.header);
		// The right header text is turned red before setRightText is given the log-off label and
		// its listener.
		TextView mRightText = (TextView) mHeader.findViewById(R.id.header_rignt_text);
		mRightText.setTextColor(getResources().getColor(R.color.red));
		setTitleText(R.string.person_center_setting);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setRightText(R.string.person_center_log_off, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a saved user can be logged off. Without one, just the failure toast shows
				// and nothing is cleared.
				if (SharePreferenceUtils.getInstance(getActivity()).getUser() != null) {
					SharePreferenceUtils.getInstance(getActivity())
							.clearUser();
					// 清空地址并删除
					if (SharePreferenceUtils.getInstance(getActivity())
							.getAddress() != null) {
						SharePreferenceUtils.getInstance(getActivity())
								.clearAddress();
					}
					Toast.makeText(getActivity(), R.string.log_off_complete,
							Toast.LENGTH_SHORT).show();
					// Login opens only after both clears, so the next screen finds no saved user.
					UIHelper.toLoginActivity(getActivity());
				} else {
					Toast.makeText(getActivity(), R.string.log_off_fail,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pcenter_setting,
				container, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pcenter_aboutus:
			// Each row opens its activity through UIHelper.toClassActivity by class name. A click
			// on an id not listed here does nothing.
			UIHelper.toClassActivity(this, AboutUsActivity.class.getName());
			break;
		case R.id.pcenter_my_account:
			UIHelper.toClassActivity(this, MyAccountActivity.class.getName());
			break;
		case R.id.pcenter_help_center:
			UIHelper.toClassActivity(this, HelpCenterActivity.class.getName());
			break;
		case R.id.pcenter_suggest:
			UIHelper.toClassActivity(this, SuggestActivity.class.getName());
			break;
		case R.id.pcenter_other:
			UIHelper.toClassActivity(this, OtherActivity.class.getName());
			break;
			case R.id.tv_update_check:
			go_update_check();
			break;
		}
	}

	public void go_update_check() {
		// A new UpdateManager is bound to the current activity. The installed version is read here
		// on the calling thread, before the background thread starts.
		mUpdateManager = new UpdateManager(getActivity());
		thisVerName = mUpdateManager.getVersion();
		// 启动一个线程来获取服务器版本号
		new Thread(new Runnable() {
			public void run() {
				// If getServerVer returns null, no message is posted and the click gets no visible
				// answer.
				String ver = mUpdateManager.getServerVer();
				if (ver != null) {
					// 判断如果新更新包版本号大于当前版本号则弹出提示更新窗口
					if (UpdateManager.compareVersions(ver, thisVerName) > 0) {
						Message message = Message.obtain();
						Bundle data = new Bundle();
						data.putString("rv", "");
						data.putString("tag", "new");
						message.setData(data);
						myHandler.sendMessage(message);
					} else {
						Message message = Message.obtain();
						Bundle data = new Bundle();
						data.putString("rv", "");
						data.putString("tag", "nonew");
						message.setData(data);
						myHandler.sendMessage(message);
					}
				}
			}
		}).start();
	}

	UpdateManager mUpdateManager;
	String UPDATE_SERVERAPK = "djm.apk"; // apk文件名字
	private String thisVerName;
	private ProgressDialog pd;

	/**
	 * Built when the fragment is constructed, so prompts appear on that thread. Each tag gets a
	 * new UpdateManager bound to the activity present when the message arrives, not the one from
	 * the click.
	 */
	private Handler myHandler = new Handler() {
		// 重写消息处理函数
		public void handleMessage(Message msg) {
			// 处理消息
			// The screen may be left before the answer; its dialogs can no longer be shown.
			if (getActivity() == null) {
				return;
			}
			Bundle data = msg.getData();
			String rv = data.getString("rv");
			String tag = data.getString("tag");
			Log.e("WisdomResiden", rv);
			switch (tag) {
			case "new":
				mUpdateManager = new UpdateManager(getActivity());
				mUpdateManager.checkUpdateInfo();
				break;
			case "nonew":
				mUpdateManager = new UpdateManager(getActivity());
				mUpdateManager.notNewVersionUpdate();
				break;
			default:
				break;
			}
		}
	};

}
