/*
 * Shows and edits the signed-in user's profile: user name, real name, sex, mobile and landline
 * numbers, and avatar. The field mState drives the flow. In STATE_GET, requestData fetches the
 * profile and the success listener fills the fields. Tapping the button switches to STATE_EDIT and
 * enables every view in mEditList. On Save, either requestData posts the text fields, or save()
 * sends the fields plus the avatar image in a multipart upload on a worker thread. Choosing an
 * avatar runs the gallery or camera, then a crop activity, through onActivityResult, and
 * tempBitmap carries the cropped image to save(). Both save routes end by setting mState back to
 * STATE_GET and reloading: the form post only on code 0, the upload after any completed response.
 */
package com.obvevex.jiadian.model.pcenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.bean.ResultInfo;
import com.obvevex.jiadian.bean.User;
import com.obvevex.jiadian.bizz.parser.CommonParser;
import com.obvevex.jiadian.model.pcenter.bean.PersonalInfo;
import com.obvevex.jiadian.model.pcenter.parser.PersonalInfoParser;
import com.obvevex.jiadian.net.HttpURL;
import com.obvevex.jiadian.net.RequestManager;
import com.obvevex.jiadian.net.RequestParam;
import com.obvevex.jiadian.net.file.FormFile;
import com.obvevex.jiadian.net.file.FormFileUploader;
import com.obvevex.jiadian.util.AppLog;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.ImageLoaderUtil;
import com.obvevex.jiadian.util.SharePreferenceUtils;
import com.obvevex.jiadian.util.fragment.CommonFragment;
import com.obvevex.jiadian.util.view.CircleImageView;
import com.obvevex.jiadian.util.view.UILoadingDialog;
import com.obvevex.jiadian.util.view.UIPopupDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * requestData branches on mState at the moment it runs, so every caller sets mState before calling
 * startReqTask.
 */
public class MyAccountPersonalInfoFragment extends CommonFragment{

	private EditText mUserNameEdit;
	private EditText mRealNameEdit;
	private EditText mSexEdit;
	private EditText mPhoneEdit;
	private EditText mTelephoneEdit;
	private TextView mSaveOrEditBtn;
	/**
	 * Snapshot of the user-name field taken when Save is tapped; the form post sends this value,
	 * while save() reads the field directly.
	 */
	private String mUserName;
	
	/**
	 * Read once in onCreate from the stored user and sent as userId in every request.
	 */
	private int mUserId;
	/**
	 * Last profile parsed by PersonalInfoParser; it is read only inside the success listener.
	 */
	private PersonalInfo mdata;
	/**
	 * Last reply to the form post, parsed by CommonParser.
	 */
	private ResultInfo mResultInfo;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; they only
	 * need to differ from each other within this fragment.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	/**
	 * File the camera writes into; it is set when capture is chosen and read back when
	 * PHOTO_REQUEST_TAKEPHOTO returns, so it must stay set between the two.
	 */
	private File tempFile;
	
	/**
	 * Image to upload: the cropped bitmap after a pick, or the server's current picture after a
	 * load. Null sends the save through the text-only post.
	 */
	private Bitmap tempBitmap;

	/**
	 * Avatar source chooser built in initPopupWindow and dismissed when the crop activity returns.
	 */
	private UIPopupDialog dialog;
	
	/**
	 * Every view that Edit enables and Save disables, the avatar included; initInfoLayout adds
	 * them as it finds them.
	 */
	private ArrayList<View> mEditList = new ArrayList<View>();
	
	/**
	 * STATE_GET means fields are locked and requestData fetches; STATE_EDIT means fields are open
	 * and requestData posts an update.
	 */
	private int mState;
	private static final int STATE_GET = 0;
	private static final int STATE_EDIT = 1;
	
	private CircleImageView mUserIcon;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// mState is assigned after startReqTask, but STATE_GET is 0, the int field's default, so
		// even a request built at once takes the fetch branch.
		super.onCreate(savedInstanceState);
		mUserId = SharePreferenceUtils.getInstance(getActivity()).getUser().getId();
		startReqTask(this);
		mState = STATE_GET;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_account_personal_info, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The icon's click listener uses dialog only when tapped, which happens after both setup
		// calls here have run.
		initInfoLayout(view);
		initPopupWindow();
	}
	
	/**
	 * Only ever set to true, by either avatar option; when true and tempBitmap is set, Save goes
	 * through the multipart upload in save().
	 */
	private boolean editPhoto = false;
	private void initInfoLayout(View view) {
		setTitleText(R.string.my_account_personal_info);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		mUserIcon = (CircleImageView) view.findViewById(R.id.user_icon);
		// Each control starts disabled; the Edit tap enables them together through mEditList.
		mUserIcon.setEnabled(false);
		mUserIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.show();
			}
		});
		mEditList.add(mUserIcon);
		mUserNameEdit = (EditText) view.findViewById(R.id.user_name_edit);
		mUserNameEdit.setEnabled(false);
		mEditList.add(mUserNameEdit);
		// Each field gets the same watcher: when its text becomes empty, the prompt hint is set
		// again so the blank field still says what to enter.
		mUserNameEdit.addTextChangedListener(new TextWatcher() {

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
				if(s.toString().equals("")){
					mUserNameEdit.setHint(R.string.input_user_name);
				}
			}
			
		});
		
		mRealNameEdit = (EditText) view.findViewById(R.id.real_name_edit);
		mRealNameEdit.setEnabled(false);
		mEditList.add(mRealNameEdit);
		mRealNameEdit.addTextChangedListener(new TextWatcher() {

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
				if(s.toString().equals("")){
					mRealNameEdit.setHint(R.string.input_real_name);
				}
			}
			
		});
		
		mSexEdit = (EditText) view.findViewById(R.id.sex_edit);
		mSexEdit.setEnabled(false);
		mEditList.add(mSexEdit);
		mSexEdit.addTextChangedListener(new TextWatcher() {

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
				if(s.toString().equals("")){
					mSexEdit.setHint(R.string.input_sex);
				}
			}
			
		});
		
		mPhoneEdit = (EditText) view.findViewById(R.id.cellphone_edit);
		mPhoneEdit.setEnabled(false);
		mEditList.add(mPhoneEdit);
		mPhoneEdit.addTextChangedListener(new TextWatcher() {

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
				if(s.toString().equals("")){
					mPhoneEdit.setHint(R.string.input_phone_number);
				}
			}
			
		});
		
		mTelephoneEdit = (EditText) view.findViewById(R.id.telephone_edit);
		mTelephoneEdit.setEnabled(false);
		mEditList.add(mTelephoneEdit);
		mTelephoneEdit.addTextChangedListener(new TextWatcher() {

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
				if(s.toString().equals("")){
					mTelephoneEdit.setHint(R.string.input_telphone_number);
				}
			}
			
		});
		
		mSaveOrEditBtn = (TextView) view.findViewById(R.id.save_or_edit_btn);
		// The label follows mState, so a view rebuilt while editing shows Save rather than Edit.
		if(mState == STATE_GET){
			mSaveOrEditBtn.setText(R.string.edit);
		}else if(mState == STATE_EDIT){
			mSaveOrEditBtn.setText(R.string.save);
		}
		mSaveOrEditBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// First tap opens every view in mEditList; mState becomes STATE_EDIT so the next
				// tap saves.
				if(mState == STATE_GET){
					mState = STATE_EDIT;
					mSaveOrEditBtn.setText(R.string.save);
					for(View views:mEditList){
						views.setEnabled(true);
					}
					Toast.makeText(getActivity(), R.string.my_info_edit_enabel, Toast.LENGTH_SHORT).show();;
				}else if(mState == STATE_EDIT){
					// The mobile number must be exactly 11 characters, and the landline may hold
					// only digits and hyphens, for example "010-1234". An empty landline passes
					// because the pattern uses *. If either check fails, a toast is shown and the
					// fields stay open.
					if(jugePhoneNum() && jugeGudingPhone()){
						mSaveOrEditBtn.setText(R.string.edit);
						mUserName = mUserNameEdit.getEditableText().toString();
						// Three routes: with no bitmap, the text post runs with mState still
						// STATE_EDIT; with a bitmap after an avatar option was used, save()
						// uploads; with only the loaded server picture, the text post runs too.
						if(tempBitmap == null){
							mState = STATE_EDIT;
							startReqTask(MyAccountPersonalInfoFragment.this);
						}else if(editPhoto){
							save();
						}else{
							startReqTask(MyAccountPersonalInfoFragment.this);
						}
						// Fields are locked right away, before any reply arrives.
						for(View views:mEditList){
							views.setEnabled(false);
						}
						mSaveOrEditBtn.setEnabled(true);
					}else{
						Toast.makeText(getActivity(), "号码输入有误，请重新输入", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

	}
	
	/**
	 * Checks the character count only; any 11 characters pass.
	 */
	private boolean jugePhoneNum(){
		return mPhoneEdit.getText().toString().length() == 11;
	}
	private boolean jugeGudingPhone(){
		String regx = "[0123456789-]*";
		return mTelephoneEdit.getText().toString().matches(regx);
	}

	/**
	 * Both options set editPhoto before launching, so the upload route is chosen even if the user
	 * then backs out of the picker or camera.
	 */
	private void initPopupWindow() {
		dialog = new UIPopupDialog(getActivity());
		dialog.setPopTitle(R.string.setting_avatar);
		dialog.addItem(R.string.avatar_choose, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editPhoto = true;
				// ACTION_PICK over external images; the chosen image's URI comes back through
				// data.getData().
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
			}
		});

		dialog.addItem(R.string.avatar_capture, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editPhoto = true;
				// With EXTRA_OUTPUT the camera writes the full image to tempFile rather than into
				// the result, so onActivityResult crops from tempFile.
				tempFile = new File(Environment.getExternalStorageDirectory(),
						getPhotoFileName());
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(tempFile));
				startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
				
			}
		});
	}
	
	/**
	 * Builds the literal IMG, an underscore, then date and time to the second, plus .jpg; two
	 * captures within the same second get the same name.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	@Override
	public void requestData() {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		if(mState == STATE_GET){
			url.setmBaseUrl("http://app.shop.example:8080//cust/info");
			url.setmGetParamPrefix("userId")
			.setmGetParamValues(String.valueOf(mUserId));
			param.setmParserClassName(PersonalInfoParser.class.getName());
			param.setmHttpURL(url);
			RequestManager.getRequestData(getActivity(), creatReqSuccessListener(),
					createErrorListener(), param);
		}else if(mState == STATE_EDIT){
			url.setmBaseUrl("http://app.shop.example:8080//cust/update");
			// Values are taken from the fields as they are now, except the user name, which comes
			// from the mUserName snapshot.
			url.setmGetParamPrefix("userId")
			.setmGetParamValues(String.valueOf(mUserId));
			url.setmGetParamPrefix("userName")
			.setmGetParamValues(String.valueOf(mUserName));
			url.setmGetParamPrefix("realName")
			.setmGetParamValues(mRealNameEdit.getText().toString());
			url.setmGetParamPrefix("xingBie")
			.setmGetParamValues(mSexEdit.getText().toString());
			url.setmGetParamPrefix("shouJi")
			.setmGetParamValues(mPhoneEdit.getText().toString());
			url.setmGetParamPrefix("guDingDianHua")
			.setmGetParamValues(mTelephoneEdit.getText().toString());
			param.setmParserClassName(CommonParser.class.getName());
			param.setmHttpURL(url);
			// Only the update is sent as POST; the fetch keeps the default method.
			param.setPostRequestMethod();
			RequestManager.getRequestData(getActivity(), creatReqSuccessListener(),
					createErrorListener(), param);
		}
	}

	/**
	 * Replies are dropped if the fragment has left its activity. removeMessages before
	 * sendEmptyMessage keeps at most one NET_SUCCESS pending on mLoadHandler.
	 */
	private Response.Listener<Object> creatReqSuccessListener() {
		return new Response.Listener<Object>() {

			@Override
			public void onResponse(Object obj) {
			    
				AppLog.Logd(obj.toString());
				AppLog.Loge(" data success to load" + obj.toString());
				// Logging runs before this check, so replies that arrive after leaving are still
				// logged.
				if (getActivity() == null || isDetached()) {
					return;
				}
				mLoadHandler.removeMessages(Constant.NET_SUCCESS);
				mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);
				// Empty profile values show the field's hint instead of text.
				if (obj instanceof PersonalInfo) {
					mdata = (PersonalInfo) obj;
					mState = STATE_GET;
					if(TextUtils.isEmpty(mdata.getmUserName())){
						mUserNameEdit.setHint(R.string.input_user_name);
					}else{
						mUserNameEdit.setText(mdata.getmUserName());
					}
					if(TextUtils.isEmpty(mdata.getmRealName())){
						mRealNameEdit.setHint(R.string.input_real_name);
					}else{
						mRealNameEdit.setText(mdata.getmRealName());
					}
					if(TextUtils.isEmpty(mdata.getmXingBie())){
						mSexEdit.setHint(R.string.input_sex);
					}else{
						mSexEdit.setText(mdata.getmXingBie());
					}
					if(TextUtils.isEmpty(mdata.getmShouji())){
						mPhoneEdit.setHint(R.string.input_phone_number);
					}else{
						mPhoneEdit.setText(mdata.getmShouji());
					}
					if(TextUtils.isEmpty(mdata.getmGuDingDianHua())){
						mTelephoneEdit.setHint(R.string.input_telphone_number);
					}else{
						mTelephoneEdit.setText(mdata.getmGuDingDianHua());
					}
					// displayImage draws the picture into the icon. The separate load that follows
					// only feeds tempBitmap, which steers a later Save without a new pick away
					// from the null branch.
					ImageLoader.getInstance().displayImage(mdata.getmPersonPic(), mUserIcon, ImageLoaderUtil.mHallIconLoaderOptions);
					// Loaded off the main thread; the picture is kept when it arrives.
					ImageLoader.getInstance().loadImage(mdata.getmPersonPic(), new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							tempBitmap = loadedImage;
						}
					});
				}else if(obj instanceof ResultInfo){
					mResultInfo = (ResultInfo)obj;
					// Code 0 replaces the stored user with the reply's object and reloads. On any
					// other code mState stays STATE_EDIT, so the next button tap runs the save
					// branch again.
					if(mResultInfo.getmCode() == 0){
						SharePreferenceUtils.getInstance(getActivity()).saveUser((User)mResultInfo.getObject());
						Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_LONG).show();
						mState = STATE_GET;
						startReqTask(MyAccountPersonalInfoFragment.this);
						}else{
						Toast.makeText(getActivity(), mResultInfo.getmMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
	}

	/**
	 * Only signals NET_FAILURE to mLoadHandler; mState is left as it was.
	 */
	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				if (getActivity() == null || isDetached()) {
					return;
				}
				mLoadHandler.removeMessages(Constant.NET_FAILURE);
				mLoadHandler.sendEmptyMessage(Constant.NET_FAILURE);
			}
		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera or gallery leads to the crop activity, and the crop result leads to setPicToView.
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:
			// The camera is checked by resultCode, because with EXTRA_OUTPUT its result carries no
			// data.
			if (resultCode == Activity.RESULT_OK)
				startPhotoZoom(Uri.fromFile(tempFile), 150);
			break;
		// A cancelled pick returns null data, so nothing is cropped.
		case PHOTO_REQUEST_GALLERY:
			if (data != null)
				startPhotoZoom(data.getData(), 150);
			break;
		case PHOTO_REQUEST_CUT:
			// The chooser closes on any crop return, including a cancel.
			dialog.dismiss();
			if (data != null)
				setPicToView(data);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Because the crop was asked for return-data, the bitmap arrives in the "data" extra; it is
	 * 150 by 150, small enough to pass in an intent.
	 */
	private void setPicToView(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap bitmap = bundle.getParcelable("data");
			mUserIcon.setImageBitmap(bitmap);
			tempBitmap = bitmap;
		}
	}
	
	/**
	 * The upload runs on a new thread because Android forbids network access on the main thread.
	 * The fields and tempBitmap are read when the thread runs, not when Save was tapped.
	 */
	private void save(){
		
		new Thread(new Runnable() {
			public void run() {				
				// The path is used only for the part's file name "front.jpg"; the bytes come from
				// tempBitmap, not from disk.
				File mediaStorageDir = new File(
						Environment
								.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
						"pianpian");
				String cureFilePath = new File(mediaStorageDir,
						"front.jpg").getAbsolutePath();
				File imageFile = new File(cureFilePath);
				try {
					String requestUrl = "http://app.shop.example:8080//cust/update";
					Map<String, String> params = new HashMap<String, String>();
					params.put("userId", String.valueOf(mUserId));
					params.put("userName", mUserNameEdit.getText().toString());
					params.put("realName", mRealNameEdit.getText().toString());
					params.put("xingBie", mSexEdit.getText().toString());
					params.put("shouJi", mPhoneEdit.getText().toString());
					params.put("guDingDianHua", mTelephoneEdit.getText().toString());
					FormFile formfile = null;
					if(tempBitmap != null){
						ByteArrayOutputStream baos = new ByteArrayOutputStream();    
						// PNG is lossless, so the quality value 100 has no effect; the bytes go up
						// as a part named "img".
						tempBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);  
						byte[] bb = baos.toByteArray();
						formfile = new FormFile(imageFile.getName(), bb, "img", "application/octet-stream");	
					}
					// The listener methods only send messages to handler, which runs on the looper
					// of the thread that built the fragment, so toasts and dialogs happen there.
					FormFileUploader.post(
									requestUrl,
									params,
									formfile,
									new FormFileUploader.UploadListener() {

										@Override
										public void onUploading(
												float progress) {
											Message msg = handler
													.obtainMessage(UPLOAD_PROGRESS);
											// Progress is truncated to an int, for example 42.9
											// becomes 42; the UPLOAD_PROGRESS case does nothing
											// with it.
											msg.arg1 = (int)progress;
											handler.sendMessage(msg);
										}

										@Override
										public void onUploadStart() {
											handler.sendEmptyMessage(UPLOAD_START);
											Log.d("UploadAsyncTask",
													"onUploadStart");
										}

										@Override
										public void onUploadError(
												String msg) {
											handler.sendEmptyMessage(UPLOAD_FAILED);
											Log.d("UploadAsyncTask",
													msg);
										}

										@Override
										public void onUploadComplete(
												String respData) {
											Log.e("TAG", respData);
											int done = UPLOAD_FAILED;
											try {
												// Keeps the span from the first "{" to the last "}"
												// so text around the JSON is dropped, for example
												// ok{"code":0} becomes {"code":0}.
												int start = respData.indexOf("{");
												int end = respData.lastIndexOf("}");
												String jsonStr = respData.substring(start, end + 1);
												Log.e("TAG",jsonStr);
												JSONObject jobj = new JSONObject(jsonStr);
												// Code 0 copies data.personPic into the stored
												// user's avatar and marks success; any other code,
												// or a parse error, leaves done at UPLOAD_FAILED.
												if (jobj.optInt("code") == 0) {
													String mIcon = jobj.optJSONObject("data").optString("personPic");
													User mUser = SharePreferenceUtils
															.getInstance(
																	getActivity())
															.getUser();
													mUser.setAvatar(mIcon);
													SharePreferenceUtils
															.getInstance(
																	getActivity())
															.saveUser(mUser);
													done = UPLOAD_COMPLETE;
												}
											} catch (JSONException e1) {
												e1.printStackTrace();
											}
											// Sent before the reload, and mState goes back to
											// STATE_GET whether or not the upload succeeded.
											handler.sendEmptyMessage(done);
											// Let go, not recycled: mUserIcon still shows it.
											tempBitmap = null;
											
											mState = MyAccountPersonalInfoFragment.STATE_GET;
											startReqTask(MyAccountPersonalInfoFragment.this);
										}

										@Override
										public void onUploadCancelled() {
											Log.d("UploadAsyncTask",
													"onUploadCancelled");
										}
									});

				} catch (Exception e) {
					e.printStackTrace();
				}
			}


		}).start();
	}
	
	private void startPhotoZoom(Uri uri, int size) {
		// Asks for a square crop (1:1) scaled to size by size pixels, returned as a bitmap in the
		// result extras.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	
	/**
	 * Message codes for handler only; they are separate from the Constant.NET_* codes used with
	 * mLoadHandler.
	 */
	private static final int UPLOAD_START = 0;
	private static final int UPLOAD_PROGRESS = 1;
	private static final int UPLOAD_COMPLETE = 2;
	private static final int UPLOAD_FAILED = 3;
	private UILoadingDialog uploadingDialog;
	
	/**
	 * The COMPLETE and FAILED cases dismiss uploadingDialog, so they depend on UPLOAD_START having
	 * created it first.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			// The screen may be gone before the upload ends.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case UPLOAD_START:
				Toast.makeText(getActivity(), "头像上传中", Toast.LENGTH_SHORT)
						.show();
				uploadingDialog = new UILoadingDialog(getActivity());
				uploadingDialog.setCanceledOnTouchOutside(false);
				uploadingDialog.show();
				break;

			case UPLOAD_PROGRESS:
				break;

			case UPLOAD_COMPLETE:
				uploadingDialog.dismiss();
				Toast.makeText(getActivity(), "头像设置成功", Toast.LENGTH_SHORT)
				.show();
				break;

			case UPLOAD_FAILED:
				uploadingDialog.dismiss();
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	public void onDestroy() {
		// Drops the reference to the avatar bitmap when the fragment is destroyed.
		tempBitmap = null;
		super.onDestroy();
	}
}
