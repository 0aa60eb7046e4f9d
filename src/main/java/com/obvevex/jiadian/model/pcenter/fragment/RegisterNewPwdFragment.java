/*
 * Last registration step: it collects a nickname and a password for the phone number passed in,
 * creates the user on the server, and on success opens the login and registration-complete
 * screens. A click checks that both fields are non-empty, shows a progress dialog, and starts
 * thread_adduser. That thread posts an XML body and hands the raw reply to myHandler in a Message.
 * myHandler logs the reply, closes the dialog, and branches on the reply's status.
 */
package com.obvevex.jiadian.model.pcenter.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.pcenter.activities.LoginActivity;
import com.obvevex.jiadian.model.pcenter.activities.RegisterNewOkActivity;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.fragment.CommonFragment;
import com.dalmerel.common.ActivityManager;
import com.dalmerel.common.MyCommon;
import com.dalmerel.common.MyCommonXml;

import org.w3c.dom.Document;

public class RegisterNewPwdFragment extends CommonFragment implements View.OnClickListener {
	
	private EditText et_name;
	private EditText et_pwd;
	private TextView tv_over;

	
	//颜色常量
	private String RED = "#ff4400";
	private String GRAY = "#bebebe";
	//加载自制函数
	private MyCommon MyCom = new MyCommon();
	private MyCommonXml MyComXml = new MyCommonXml();
	private ProgressDialog pd;
	
	//上个页面传递来的手机号
	private String intent_phone;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoadHandler.sendEmptyMessageDelayed(Constant.NET_SUCCESS, 500L);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.xj_fragment_pcenter_register_new_pwd, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitleView();
		initContent(view);
	}
	
	private void initTitleView() {
		setTitleText("注册完成");
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
	}
	
	private void initContent(View view) {
		
		Intent intent = getActivity().getIntent();
		intent_phone = intent.getStringExtra("phone");
		
		TextView tv_e = (TextView) view.findViewById(R.id.tv_email);
		// The phone number is shown in the view whose id is tv_email.
		tv_e.setText(intent_phone);
		
		et_name = (EditText) view.findViewById(R.id.et_name);
		et_pwd = (EditText) view.findViewById(R.id.et_pwd);
		
		
		tv_over = (TextView) view.findViewById(R.id.tv_over);

		tv_over.setOnClickListener(this);
		
	}
	
	@Override
	public void requestData() {
	}
	
	public void onClick(View v) {
		
		switch(v.getId()) {
			case R.id.tv_over:

				String name = et_name.getText().toString().trim();
				String pwd = et_pwd.getText().toString().trim();
				
				// Both checks use trimmed text, so input made only of spaces counts as empty. The
				// first check that fails shows a toast, and break skips the dialog and the
				// request.
				if (name.equals("")) {
					Toast.makeText(getActivity(), "昵称不能为空！", Toast.LENGTH_SHORT).show();
					break;
				}
				if (pwd.equals("")) {
					Toast.makeText(getActivity(), "密码不能为空！", Toast.LENGTH_SHORT).show();
					break;
				}
				
				//显示loading弹层
				pd = new ProgressDialog(getActivity());
				pd.setMessage("注册中...");
				pd.show();     
				
				//开始注册请求
				new Thread(new thread_adduser()).start();
				
				break;

		}
		
	}
	
	//添加新用户
	public class thread_adduser implements Runnable {
		
		@Override
		public void run() {
			
			String name = et_name.getText().toString().trim();
			String pwd = et_pwd.getText().toString().trim();

			String url = "http://www.appserver.example/ajax/useradd";		
			String params ="<root>" 
						 + "<phone>" + intent_phone + "</phone>"
						 + "<email>" + "" + "</email>"
						 + "<name>"  + TextUtils.htmlEncode(name) + "</name>"
						 + "<pwd>"   + TextUtils.htmlEncode(pwd)  + "</pwd>"
						 + "<usertype>" + "1" + "</usertype>"
						 + "</root>";
			
			// SendPost waits for the server's answer, which is why the request runs on this thread
			// and not on the UI thread.
			String rv = MyCom.SendPost(url, params, "utf-8");
			
			Message message = Message.obtain();
			Bundle data = new Bundle();
			data.putString("rv", rv); 
			data.putString("tag", "adduser");   //tag 区分不同接口验证
			message.setData(data);
			myHandler.sendMessage(message); 
			
		}
	}	
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
	 * Dismissing the dialog, showing toasts and starting activities therefore happen there, not on
	 * the worker thread.
	 */
	private Handler myHandler = new Handler() {  
	    public void handleMessage(Message msg) {
	    	Bundle data = msg.getData(); 
	    	String rv = data.getString("rv");
	    	String tag = data.getString("tag");
    		Document dom = MyComXml._dom(rv);
    		String st = MyComXml._get_node_value(dom, "/root/status");
    		// Status and the new id are read from /root/status and /root/id. The raw reply is then
    		// logged at error level under the "WisdomResiden" tag.
    		String tag_id = MyComXml._get_node_value(dom, "/root/id");
    		//打印接口返回信息
    		Log.e("WisdomResiden", rv);
	
    		switch(tag) {
				
				case "adduser": {
					
					//接口返回ok
					if (st.equals("ok")) {
						
						// The dialog is closed before navigating away, while its activity is still
						// the one on top.
						pd.dismiss();
						
						//清空栈中页面
						ActivityManager.getScreenManager().popAllActivity();
						// Login starts before the completion screen, so RegisterNewOkActivity
						// lands above LoginActivity in the back stack, and leaving it returns to
						// login. Both are started after popAllActivity, so neither is among the
						// screens that call removes.
						startActivity(new Intent(getActivity(), LoginActivity.class));
								
						//注册完成页面
						Intent intent = new Intent(getActivity(), RegisterNewOkActivity.class);
						// The completion screen receives the phone number under the "phone" key.
						intent.putExtra("phone", intent_phone);
						startActivity(intent);
						
					} else {
						// Any other status closes the dialog and shows a failure toast. The fields
						// keep their text, so the user can correct them and tap again.
						pd.dismiss();
						Toast.makeText(getActivity(), "注册失败！", Toast.LENGTH_SHORT).show();
					}
					
				}break;
				
			}
			
    	}

	};
	
}
