/*
 * Email registration screen: it checks the format of an entered address, asks the server whether
 * the address is already registered, and, if it is free, moves on to the email-sent screen. A
 * click runs the format check on the UI thread, shows a progress dialog, and then starts a worker
 * thread. That thread posts an XML request and hands the raw reply to myHandler inside a Message.
 * myHandler parses the reply, closes the dialog, and either shows a toast or starts
 * RegisterNewEmailSendActivity with the address. The phone number passed in by the previous screen
 * is kept in intent_phone.
 */
package com.obvevex.jiadian.model.pcenter.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.pcenter.activities.RegisterNewEmailSendActivity;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.fragment.CommonFragment;
import com.dalmerel.common.MyCommon;
import com.dalmerel.common.MyCommonXml;

import org.w3c.dom.Document;

public class RegisterNewGoEmailFragment extends CommonFragment implements View.OnClickListener {
	
	private EditText et_email;
	private Button btn_get_yzm;
	private TextView tv_next;
	
	//颜色常量
	private String RED = "#ff4400";
	private String GRAY = "#bebebe";
	//加载自制函数
	private MyCommon MyCom = new MyCommon();
	private ProgressDialog pd;
	private MyCommonXml MyComXml = new MyCommonXml();
	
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
		return inflater.inflate(R.layout.xj_fragment_pcenter_register_new_goemail, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitleView();
		initContent(view);
	}
	
	private void initTitleView() {
		setTitleText("使用邮箱账户");
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
	}
	
	private void initContent(View view) {
		
		Intent intent = getActivity().getIntent();
		intent_phone = intent.getStringExtra("phone");
		
		et_email = (EditText) view.findViewById(R.id.et_email);
		et_email.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty text enables the next button; the real format check waits until
				// the click.
				if (s.toString().length() > 0) {
					tv_next.setClickable(true);
					tv_next.setBackground(getResources().getDrawable(R.drawable.bg_login_btn_normal));
				} else {
					tv_next.setClickable(false);
					tv_next.setBackground(getResources().getDrawable(R.drawable.bg_login_btn_normal_gray));
				}
			}
		});
		
		tv_next = (TextView) view.findViewById(R.id.tv_next);
		// Attaching the listener makes the view clickable, so clickability is switched off right
		// after. It stays off until the text watcher sees input.
		tv_next.setOnClickListener(this);
		tv_next.setClickable(false);
		
	}
	
	@Override
	public void requestData() {
	}
	
	public void onClick(View v) {
		
		switch(v.getId()) {
			case R.id.tv_next:
				
				String email = et_email.getText().toString();
				
				// isEmail gates the request. When it returns false, a toast is shown and break
				// leaves before any dialog or thread is created.
				Boolean ck_em = MyCom.isEmail(email);
				
				if(!ck_em) {
					Toast.makeText(getActivity(), "电子邮箱格式错误！", Toast.LENGTH_SHORT).show();
					break;
				}

				//显示loading弹层
				pd = new ProgressDialog(getActivity());
				// The dialog stays up until myHandler dismisses it, in either the ok branch or the
				// error branch.
				pd.setMessage("邮箱检验中...");
				pd.show();					
			
				// 调用线程2：验证邮箱存在否 和 发送邮件
				new Thread(new thread_ck_email_and_sendemail()).start();
				
				break;

		}
		
	}
	
	//2.调用接口验证邮箱存在否 和 发送邮件
	public class thread_ck_email_and_sendemail implements Runnable {
		
		/**
		 * Runs off the UI thread because SendPost waits on the network. It reads the email field
		 * again rather than taking the value checked in onClick. htmlEncode escapes characters
		 * such as < and &, so the address adds no markup to the XML body; the phone element is
		 * sent empty.
		 */
		@Override
		public void run() {
			
			String email = et_email.getText().toString();

			//调用接口
			String url = "http://www.appserver.example/ajax/checkemail_sendemail";
			String params ="<root>"
							+ "<email>" + TextUtils.htmlEncode(email) + "</email>"
							+ "<phone></phone>"
							+ "<fromweb>http://www.shopsite.example/</fromweb>"
							+ "<rg_type>mobile</rg_type>"
							+ "</root>";
			String rv = MyCom.SendPost(url, params, "utf-8");
			
			// The reply travels in the Message's Bundle under "rv". "tag" names the request so
			// that handleMessage can pick its branch.
			Message message = Message.obtain();
			Bundle data = new Bundle();
			data.putString("rv", rv); 
			data.putString("tag", "ck_email_and_sendemail");   //tag 区分不同接口验证
			message.setData(data);
			myHandler.sendMessage(message); 
			
		}
	}	
	
	/**
	 * Built with the no-argument Handler constructor, so it uses the Looper of the thread that
	 * constructs the fragment. handleMessage runs there rather than on the worker thread, and the
	 * dialog, toast and startActivity calls rely on that.
	 */
	private Handler myHandler = new Handler() {  
	    public void handleMessage(Message msg) {
	    	Bundle data = msg.getData(); 
	    	String rv = data.getString("rv");
	    	String tag = data.getString("tag");
    		// Status and the email flag are read from the XML reply at /root/status and
    		// /root/email before the tag is examined.
    		Document dom = MyComXml._dom(rv);
    		String st = MyComXml._get_node_value(dom, "/root/status");
    		String tag_email = MyComXml._get_node_value(dom, "/root/email");
	
    		// Only one tag is handled here; a message with any other tag matches no case and
    		// leaves the dialog showing.
    		switch(tag) {
				
				//2.邮箱是否被注册
				case "ck_email_and_sendemail": {
					
					//接口返回ok
					if (st.equals("ok")) {
						
						pd.dismiss();
												
						//邮箱被注册提示
						if (tag_email.equals("have")) {
							
							Toast.makeText(getActivity(), "邮箱已被注册！", Toast.LENGTH_SHORT).show();        							
						
						}
						
						//邮箱未被注册
						if (tag_email.equals("nohave")) {
							
							// The field is read again at reply time and passed as the "email"
							// extra that RegisterNewEmailSendFragment displays.
							String email = et_email.getText().toString();
							
							Intent intent = new Intent(getActivity(), RegisterNewEmailSendActivity.class);
							intent.putExtra("email", email);   //注册邮箱传过去
							startActivity(intent);
							
						}
					} else {
						pd.dismiss();
						Toast.makeText(getActivity(), "邮箱检验失败！", Toast.LENGTH_SHORT).show();
					}
					
				}break;
				
			}
			
    	}

	};
	
}
