/*
 * Settings screen that opens account, help, about, other and feedback pages, checks for a newer
 * app version, and logs the user out. The update check reads the local version on the UI thread,
 * fetches the server version on a worker thread, and posts a tagged message to a Handler that
 * closes the progress dialog and shows the outcome. Logging out clears the stored user and
 * address, pops every screen held by the shared ActivityManager stack, and opens the login screen.
 */
package com.dalmerel.jdq;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.pcenter.activities.AboutUsActivity;
import com.obvevex.jiadian.model.pcenter.activities.HelpCenterActivity;
import com.obvevex.jiadian.model.pcenter.activities.LoginActivity;
import com.obvevex.jiadian.model.pcenter.activities.MyAccountActivity;
import com.obvevex.jiadian.model.pcenter.activities.OtherActivity;
import com.obvevex.jiadian.model.pcenter.activities.SuggestActivity;
import com.obvevex.jiadian.util.SharePreferenceUtils;
import com.dalmerel.common.ActivityManager;
import com.dalmerel.common.UpdateManager;

public class SheZhi_Activity extends Base_Activity {

	private ImageView iv_left_head;
	private ImageView iv_right_head;
	private TextView tv_backtitle_head;
	private TextView tv_moretitle_head;
	private TextView tv_title_head;
	/**
	 * Created anew on each update check; the handler dismisses whichever dialog this field holds
	 * when a result arrives.
	 */
	private ProgressDialog pd;
	/**
	 * Shared by the UI thread and the worker thread; the handler replaces it with a new instance
	 * when a result arrives.
	 */
	UpdateManager mUpdateManager;
	private String thisVerName;

	/**
	 * Built with the no-argument constructor during field setup on the main thread, so
	 * handleMessage runs on the main thread, where dialogs and toasts can be shown.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The screen may be left before the answer; its dialogs can no longer be shown.
			if (isFinishing()) {
				return;
			}
			Bundle data = msg.getData();
			String  tag = data.getString("tag");

			// A missing tag throws NullPointerException in the string switch; tags other than
			// "new", "nonew" and "fail" are ignored.
			switch (tag) {
				case "new":
					// checkUpdateInfo is called on a fresh manager tied to this activity, not on
					// the one the worker thread used.
					mUpdateManager = new UpdateManager(SheZhi_Activity.this);
					mUpdateManager.checkUpdateInfo();
					pd.dismiss();
					break;
				case "nonew":
					mUpdateManager = new UpdateManager(SheZhi_Activity.this);
					mUpdateManager.notNewVersionUpdate();
					pd.dismiss();
					break;
				case "fail":
					pd.dismiss();
					Toast.makeText(SheZhi_Activity.this, R.string.net_failure, Toast.LENGTH_SHORT).show();
					break;

			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_shezhi_activity);
		ActivityManager appMgr = ActivityManager.getScreenManager();
		// Registering here lets popAllActivity in tuichu close this screen together with the
		// others.
		appMgr.pushActivity(this);


		initHead();
		initView();

	}

	private void initHead() {
		tv_backtitle_head = (TextView) findViewById(R.id.tv_backtitle_head);
		tv_backtitle_head.setVisibility(View.GONE);
		tv_moretitle_head = (TextView) findViewById(R.id.tv_moretitle_head);
		tv_moretitle_head.setVisibility(View.GONE);

		iv_right_head = (ImageView) findViewById(R.id.iv_right_head);
		iv_right_head.setVisibility(View.GONE);
		iv_left_head = (ImageView) findViewById(R.id.iv_left_head);
		// The back arrow shares the row listener; its id maps to finish().
		iv_left_head.setOnClickListener(l);

		tv_title_head = (TextView) findViewById(R.id.tv_title_head);
		tv_title_head.setText("设置");
	}


	private void initView(){
		findViewById(R.id.pcenter_aboutus).setOnClickListener(l);
		findViewById(R.id.pcenter_my_account).setOnClickListener(l);
		findViewById(R.id.pcenter_help_center).setOnClickListener(l);
		findViewById(R.id.pcenter_other).setOnClickListener(l);
		findViewById(R.id.pcenter_suggest).setOnClickListener(l);
		findViewById(R.id.tv_update_check).setOnClickListener(l);
		findViewById(R.id.tv_tuichu).setOnClickListener(l);

	}

	/**
	 * One listener serves every row and the back arrow, dispatching on the view id; a clicked view
	 * whose id is not listed does nothing.
	 */
	private View.OnClickListener l = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.pcenter_aboutus:
					startActivity(new Intent(SheZhi_Activity.this, AboutUsActivity.class));
					break;
				case R.id.pcenter_my_account:
					startActivity(new Intent(SheZhi_Activity.this, MyAccountActivity.class));
					break;
				case R.id.pcenter_help_center:
					startActivity(new Intent(SheZhi_Activity.this, HelpCenterActivity.class));
					break;
				case R.id.pcenter_other:
					startActivity(new Intent(SheZhi_Activity.this, OtherActivity.class));
					break;
				case R.id.pcenter_suggest:
					startActivity(new Intent(SheZhi_Activity.this, SuggestActivity.class));
					break;
				case R.id.tv_update_check:
					go_update_check();
					break;
				case R.id.iv_left_head:
					finish();
					break;
				case R.id.tv_tuichu:
					tuichu();
					break;
			}
		}

	};

	public void go_update_check(){
		mUpdateManager = new UpdateManager(SheZhi_Activity.this);
		// Versions are compared part by part (UpdateManager.compareVersions), so "1.10" ranks
		// above "1.9" and "1.0.1" above "1.0".
		thisVerName = mUpdateManager.getVersion();

		pd = new ProgressDialog(this);
		pd.setTitle("");
		pd.setMessage("检查中...");
		// Dismissing only hides the dialog; the worker thread keeps running and the handler still
		// acts on its result.
		pd.setCanceledOnTouchOutside(true);// 点击外面可取消
		pd.show();// 显示

		// The worker thread never touches views; it only posts one message, which the handler
		// turns into UI changes.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Called on the worker thread, so the screen stays responsive while the server
				// version is fetched.
				String ver = mUpdateManager.getServerVer();


				// No server version (no network, no answer) posts "fail", which closes the dialog
				// and says the check failed.
				if(ver!=null){
					// A result of zero or below, such as equal versions, falls to the "nonew"
					// branch.
					if(UpdateManager.compareVersions(ver, thisVerName) > 0){
						Message message = Message.obtain();
						Bundle data = new Bundle();
						data.putString("rv", "");
						data.putString("tag", "new");
						message.setData(data);// 将数据存入，等待发送
						myHandler.sendMessage(message);

					}else{
						Message message = Message.obtain();
						Bundle data = new Bundle();
						data.putString("rv", "");
						data.putString("tag", "nonew");
						message.setData(data);// 将数据存入，等待发送
						myHandler.sendMessage(message);
					}
				}else{
					Message message = Message.obtain();
					Bundle data = new Bundle();
					data.putString("tag", "fail");
					message.setData(data);
					myHandler.sendMessage(message);
				}
			}

		}).start();
	}
	/**
	 * Logs out only when a user is stored; otherwise nothing is cleared and every screen stays
	 * open.
	 */
	public void tuichu(){
		if(SharePreferenceUtils.getInstance(this).getUser() != null){
			SharePreferenceUtils.getInstance(this).clearUser();
			// The stored address is cleared only when one exists.
			if (SharePreferenceUtils.getInstance(this).getAddress()!=null) {
				SharePreferenceUtils.getInstance(this).clearAddress();
			}

			ActivityManager appMgr = ActivityManager.getScreenManager();
			// Every registered screen, this one included, is closed before the login screen
			// starts, so Back cannot return to the logged-in pages.
			appMgr.popAllActivity();
			Intent it = new Intent (this,LoginActivity.class);
			startActivity(it);
		}else{
			// With no stored user there is nothing to log out of, so only a failure toast is
			// shown.
			Toast.makeText(this, R.string.log_off_fail, Toast.LENGTH_SHORT).show();
		}
	}


}
