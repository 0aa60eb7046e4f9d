/*
 * Drives the verification step of phone registration. It shows the phone number from the hosting
 * activity's intent, asks a server to send a code to that number, and checks the code the user
 * types. Both network calls run on plain background threads. Each thread reports back by posting a
 * Bundle with an "rv" result and a "tag" to myHandler, and the tag chooses the reaction. A send
 * that answers "ok" starts a countdown that lives only in the resend label's text and advances
 * through "time60" messages. A check that answers "ok|have" or "ok|nohave" opens one of two
 * activities and passes the phone on.
 */
package com.obvevex.jiadian.model.pcenter.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.pcenter.activities.RegisterNewPhoneHadActivity;
import com.obvevex.jiadian.model.pcenter.activities.RegisterNewPwdActivity;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.fragment.CommonFragment;
import com.dalmerel.common.MyCommon;

public class RegisterNewYzmFragment extends CommonFragment implements
		View.OnClickListener {

	/**
	 * Read from the hosting activity's "phone" extra in initContent. It goes into both request
	 * bodies and is forwarded to whichever activity follows a successful check.
	 */
	private String intent_phone;
	private EditText et_yzm;
	private TextView tv_get_yzm, tv_next;
	private ProgressDialog pd;
	private Button btn_get_yzm;
	private String RED = "#ff4400", GRAY = "#bebebe";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestData is empty, so nothing is loaded here; NET_SUCCESS goes to the base class's
		// load handler after 500 ms.
		mLoadHandler.sendEmptyMessageDelayed(Constant.NET_SUCCESS, 500);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.xj_fragment_pcenter_register_new_yzm, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitleView();
		initContent(view);
	}

	private void initTitleView() {
		setTitleText("填写校验码");
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
	}

	private void initContent(View view) {
		intent_phone = getActivity().getIntent().getStringExtra("phone");
		TextView phone = ((TextView) view.findViewById(R.id.phone));
		phone.setText(intent_phone);
		et_yzm = (EditText) view.findViewById(R.id.et_yzm);
		et_yzm.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			// Exactly six characters makes the next button clickable with the normal background.
			// Any other length, including a cleared field or a seventh character, makes it
			// unclickable and grey.
			public void afterTextChanged(Editable s) {
				if (s.toString().length() == 6) {
					tv_next.setClickable(true);
					tv_next.setBackground(getResources().getDrawable(
							R.drawable.bg_login_btn_normal));
				} else {
					tv_next.setClickable(false);
					tv_next.setBackground(getResources().getDrawable(
							R.drawable.bg_login_btn_normal_gray));
				}
			}
		});

		tv_get_yzm = ((TextView) view.findViewById(R.id.tv_get_yzm));
		tv_get_yzm.setOnClickListener(this);

		tv_next = ((TextView) view.findViewById(R.id.tv_next));
		tv_next.setOnClickListener(this);
		// This must come after setOnClickListener, which makes a view clickable. The next button
		// stays off until the watcher sees six characters.
		tv_next.setClickable(false);
	}

	@Override
	public void requestData() {

	}

	private void get_yzm() {
		// Each request creates a new dialog and replaces the field. myHandler dismisses whichever
		// dialog the field holds when the reply arrives.
		pd = new ProgressDialog(getActivity());
		pd.setMessage("发送中...");
		pd.show();
		new Thread(new thread_sendyzm()).start();
	}

	public class thread_sendyzm implements Runnable {
		public void run() {
			String rv = "";
			try {
				// Any exception leaves rv empty. myHandler treats that like any reply other than
				// "ok" and shows the send-failure toast.
				rv = MyCom.SendPost(
						"http://www.shop-server.example/ajax/send_yzm_register",
						"<root><phone>" + intent_phone + "</phone></root>",
						"utf-8");
			} catch (Exception e) {

			}
			// Views may only be touched on myHandler's thread, so the result travels there inside
			// a Bundle.
			Message message = Message.obtain();
			Bundle data = new Bundle();
			data.putString("rv", rv);
			data.putString("tag", "send_yzm");
			message.setData(data);
			myHandler.sendMessage(message);
		}
	}

	private void check_yzm() {
		pd = new ProgressDialog(getActivity());
		pd.setMessage("检验中...");
		pd.show();
		new Thread(new thread_yzm()).start();
	}

	public class thread_yzm implements Runnable {
		public void run() {
			// The typed code is read on this background thread. It goes into the XML body along
			// with the phone, a fixed source page and the rg_type value.
			String yzm = et_yzm.getText().toString();
			String params = "<root><phone>"
					+ intent_phone
					+ "</phone><fromweb>http://www.shop-portal.example/</fromweb><rg_type>mobile</rg_type>"
					+ "<yzm>" + yzm + "</yzm></root>";
			String rv = MyCom
					.SendPost(
							"http://www.shop-server.example/ajax/check_yzm_register_mobile",
							params, "utf-8");
			Message message = Message.obtain();
			Bundle data = new Bundle();
			data.putString("rv", rv);
			data.putString("tag", "check_yzm");
			message.setData(data);
			myHandler.sendMessage(message);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_next:
			check_yzm();
			break;
		case R.id.tv_get_yzm:
			get_yzm();
			break;
		}
	}

	private MyCommon MyCom = new MyCommon();

	/**
	 * Created by a field initializer with the no-argument constructor, so it handles messages on
	 * the looper of the thread that constructed the fragment. Every reply and every countdown tick
	 * arrives here and is sorted by its tag.
	 */
	private Handler myHandler = new Handler() {
		// 重写消息处理函数
		public void handleMessage(Message msg) {
			// 处理消息
			Bundle data = msg.getData();
			String rv = data.getString("rv");
			String tag = data.getString("tag");
			Log.e("WisdomResiden", rv);
			switch (tag) {
			case "send_yzm":
				if (rv.equals("ok")) {
					pd.dismiss();
					// The resend label stays unclickable for the whole countdown. It is re-enabled
					// only when the count read back is 0.
					tv_get_yzm.setClickable(false);
					// After one second the label gets the 60-second text and the first "time60"
					// tick is queued.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							tv_get_yzm.setText("60秒后重新获取");
							Message message = Message.obtain();
							Bundle data = new Bundle();
							data.putString("rv", "");
							data.putString("tag", "time60");
							message.setData(data);
							myHandler.sendMessage(message);
						}
					}, 1000);
				} else {
					pd.dismiss();
					Toast.makeText(getActivity(), R.string.send_fail, Toast.LENGTH_SHORT).show();
				}
				break;
			case "check_yzm":// 检测验证码
				// The reply is split on a literal pipe. "ok|have" opens
				// RegisterNewPhoneHadActivity and "ok|nohave" opens RegisterNewPwdActivity. Any
				// other second part dismisses the dialog without navigating.
				String[] arr = rv.split("\\|");
				if (arr[0].equals("ok")) {
					pd.dismiss();
					if (arr[1].equals("have")) {
						Intent intent = new Intent(getActivity(),
								RegisterNewPhoneHadActivity.class);
						intent.putExtra("phone", intent_phone);
						startActivity(intent);
					}
					if (arr[1].equals("nohave")) {
						Intent intent = new Intent(getActivity(),
								RegisterNewPwdActivity.class);
						intent.putExtra("phone", intent_phone);
						startActivity(intent);
					}
				} else {
					pd.dismiss();
					Log.e("WisdomResiden", rv);
					Toast.makeText(getActivity(), "验证码错误！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case "time60":
				String now_time = tv_get_yzm.getText().toString();
				// The count is whatever MyCom.getIntFromStr returns for the label's current text.
				// A result of 0 restores the original text and ends the ticks.
				Integer secondsLeft = MyCom.getIntFromStr(now_time);
				if (secondsLeft == 0) {
					tv_get_yzm.setText("获取验证码");
					tv_get_yzm.setClickable(true);
				} else {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							// After the one-second delay the label is read again and set one
							// lower, then the next tick is queued. If getIntFromStr reads back the
							// number written, 60 steps through 59, 58 and on to 0, and the tick
							// that reads 0 resets the label about 61 seconds after the send
							// succeeded.
							String now_time = tv_get_yzm.getText().toString();
							String nextSecondsLeft = String.valueOf(MyCom
									.getIntFromStr(now_time) - 1);

							tv_get_yzm.setText(nextSecondsLeft + "秒后重新获取");
							Message message = Message.obtain();
							Bundle data = new Bundle();
							data.putString("rv", "");
							data.putString("tag", "time60");
							message.setData(data);
							myHandler.sendMessage(message);
						}
					}, 1000);
				}
				break;
			default:
				break;
			}
		}
	};

}
