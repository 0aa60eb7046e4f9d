/*
 * Adds, edits or deletes one delivery address, depending on the FLAG extra in the launching
 * intent. In edit mode the form is filled from the MyAddress passed in the ADRESS extra, and the
 * header gains a delete action. Saving checks the four fields and starts the request task.
 * requestData then picks the add, update or delete request from mReqFlag, sends the address as
 * JSON in the addr parameter, and parses the reply into a PostReqResult. The region comes back
 * from CityListActivity as three Area objects. A reply with code 0 sets RESULT_OK and finishes,
 * which makes the list screen reload.
 */
package com.obvevex.jiadian.model.pcenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.mall.bean.PostReqResult;
import com.obvevex.jiadian.model.mall.parser.PostReqResultParser;
import com.obvevex.jiadian.model.pcenter.activities.CityListActivity;
import com.obvevex.jiadian.model.pcenter.bean.Area;
import com.obvevex.jiadian.model.pcenter.bean.MyAddress;
import com.obvevex.jiadian.net.HttpURL;
import com.obvevex.jiadian.net.RequestManager;
import com.obvevex.jiadian.net.RequestParam;
import com.obvevex.jiadian.util.AppLog;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.IntentBundleKey;
import com.obvevex.jiadian.util.SharePreferenceUtils;
import com.obvevex.jiadian.util.fragment.CommonFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAddressAddOrEditFragment extends CommonFragment implements
		View.OnClickListener {

	/**
	 * Values for mReqFlag. The add, edit and delete values each have a branch in requestData that
	 * builds a URL.
	 */
	public static final int REQ_ADD_FLAG = 0;
	public static final int REQ_EDIT_FLAG = 1;
	public static final int REQ_DELETE_FLAG = 2;

	public static final int REQ_AREA = 3;

	/**
	 * Values of the intent's FLAG extra. A missing extra reads as 0, which means add mode.
	 */
	public static final int ADD_ADDRESS_FLAG = 0;
	public static final int EDIT_ADDRESS_FLAG = 1;

	private int mReqFlag;// which request requestData sends

	private int mIntentFlag;

	private String mGuide;
	/**
	 * Set only when the intent carries an ADRESS extra. Edit mode reads it to fill the form, and
	 * the update and delete requests use its guid.
	 */
	private MyAddress mAdressBean;

	private Intent mIntent;
	private EditText mNameEdit;
	private EditText mPhoneEdit;
	private TextView mRegionEdit;
	private EditText mDetailAddressEdit;
	private CheckBox mSetDefaultCheckBox;

	/**
	 * Null until CityListActivity returns a region. The add branch of requestData reads all three
	 * directly. The edit branch falls back to the stored address's area fields when province is
	 * null.
	 */
	private Area province;
	private Area city;
	private Area district;
	private int mUserId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIntent = getActivity().getIntent();
		mIntentFlag = mIntent.getIntExtra(IntentBundleKey.FLAG, 0);
		if (mIntent.getSerializableExtra(IntentBundleKey.ADRESS) != null) {
			mAdressBean = (MyAddress) mIntent
					.getSerializableExtra(IntentBundleKey.ADRESS);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_address_add_or_edit,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initListener(view);

		// Expects a logged-in user. Every request sends this id as the userId parameter.
		mUserId = SharePreferenceUtils.getInstance(getActivity()).getUser()
				.getId();
	}

	private void initListener(View view) {
		mRegionEdit.setOnClickListener(this);
		view.findViewById(R.id.address_save_btn).setOnClickListener(this);
		view.findViewById(R.id.set_default).setOnClickListener(this);
		mDetailAddressEdit.setOnClickListener(this);
	}

	private void initView(View view) {

		// The mode chosen here fixes the request that a save will send, and whether the header
		// offers delete.
		if (mIntentFlag == MyAddressAddOrEditFragment.ADD_ADDRESS_FLAG) {
			mReqFlag = REQ_ADD_FLAG;
			setTitleText(R.string.new_address);
		} else {
			mReqFlag = REQ_EDIT_FLAG;
			setTitleText(R.string.edit_address);

			setRightText(R.string.delete_address, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteAddress();
				}
			});
		}
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		mNameEdit = (EditText) view.findViewById(R.id.addressee_name);
		mPhoneEdit = (EditText) view.findViewById(R.id.contact_phone);
		mRegionEdit = (TextView) view.findViewById(R.id.address_region);
		mDetailAddressEdit = (EditText) view.findViewById(R.id.address_detail);
		mSetDefaultCheckBox = (CheckBox) view.findViewById(R.id.is_default);

		if (mIntentFlag == MyAddressAddOrEditFragment.EDIT_ADDRESS_FLAG) {
			mNameEdit.setText(mAdressBean.getmName());
			mPhoneEdit.setText(mAdressBean.getmPhone());
			mRegionEdit.setText(mAdressBean.getmAreaClassPathTitle());
			mDetailAddressEdit.setText(mAdressBean.getmMoreAddress());
			// "selected" is the same marker requestData writes when the default box is checked.
			if (mAdressBean.getmSelected().equalsIgnoreCase("selected")) {
				mSetDefaultCheckBox.setChecked(true);
			}
		}
	}

	public void deleteAddress() {
		mReqFlag = REQ_DELETE_FLAG;
		mGuide = mAdressBean.getmGuide();
		startReqTask(this);
		// The delete is sent: a later save is an edit again, also when the delete failed.
		mReqFlag = REQ_EDIT_FLAG;
	}

	@Override
	public void requestData() {
		// A fresh RequestParam and HttpURL are built on each call. Every branch adds userId first,
		// then its own parameters.
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();

		switch (mReqFlag) {
		case REQ_ADD_FLAG:
			url.setmBaseUrl("http://api.shop.example:8080/user/address/add");
			url.setmGetParamPrefix("userId").setmGetParamValues(
					String.valueOf(mUserId));
			JSONObject json = new JSONObject();
			try {
				// A new random guid identifies the new address. An update reuses the stored guid,
				// and a delete sends that same guid.
				json.put("guid", UUID.randomUUID().toString());
				json.put("areaid", province.getId());
				// The path is "0," followed by the province, city and district ids. For example,
				// ids 11, 1101 and 110105 give "0,11,1101,110105". The title field follows the
				// same pattern with names, and the list screen skips its leading "0" entry when it
				// shows the address.
				json.put("areaclasspath", "0,"
						+ province.getId() + "," + city.getId() + ","
						+ district.getId());
				json.put("areaclasspathtitle", "0,"
						+ province.getName() + "," + city.getName() + ","
						+ district.getName());
				json.put("lianxiren", mNameEdit
						.getText().toString());
				json.put("shouji", mPhoneEdit.getText()
						.toString());
				json.put("moreaddress",
						mDetailAddressEdit.getText().toString());
				json.put("dianhua", "");
				json.put("youbian", "");
				// With a null value, org.json's put removes the key, so an unchecked box leaves
				// "selected" out of the JSON.
				json.put("selected",
						mSetDefaultCheckBox.isChecked() ? "selected" : null);
				Log.d("TAG", json.toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// The whole address object goes as JSON text, the value of the addr parameter.
			url.setmGetParamPrefix("addr").setmGetParamValues(json.toString());

			param.setmParserClassName(PostReqResultParser.class.getName());
			param.setPostRequestMethod();

			break;

		case REQ_EDIT_FLAG:
			url.setmBaseUrl("http://api.shop.example:8080/user/address/update");
			url.setmGetParamPrefix("userId").setmGetParamValues(
					String.valueOf(mUserId));
			JSONObject editJson = new JSONObject();
			try {
				editJson.put("guid",
						mAdressBean.getmGuide());
				// A null province means no new region was picked, so the area fields from the
				// stored address are sent unchanged.
				if (province == null) {
					editJson.put("areaid",
							mAdressBean.getmAreaId());
					editJson.put("areaclasspath",
							mAdressBean.getmAreaClassPath());
					editJson.put("areaclasspathtitle",
							mAdressBean.getmAreaClassPathTitle());
				} else {
					editJson.put("areaid",
							province.getId());
					editJson.put("areaclasspath", "0,"
							+ province.getId() + "," + city.getId() + ","
							+ district.getId());
					editJson.put("areaclasspathtitle", "0,"
							+ province.getName() + "," + city.getName() + ","
							+ district.getName());
				}
				editJson.put("lianxiren", mNameEdit
						.getText().toString());
				editJson.put("shouji", mPhoneEdit
						.getText().toString());
				editJson.put("moreaddress",
						mDetailAddressEdit.getText().toString());
				editJson.put("dianhua", "");
				editJson.put("youbian", "");
				editJson.put("selected",
						mSetDefaultCheckBox.isChecked() ? "selected" : null);
				Log.d("TAG", editJson.toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			url.setmGetParamPrefix("addr").setmGetParamValues(editJson.toString());

			param.setmParserClassName(PostReqResultParser.class.getName());
			param.setPostRequestMethod();

			break;
		case REQ_DELETE_FLAG:

			url.setmBaseUrl("http://api.shop.example:8080/user/address/del");
			url.setmGetParamPrefix("userId").setmGetParamValues(
					String.valueOf(mUserId));
			// A delete needs only the user id and the address guid. No JSON body is built.
			url.setmGetParamPrefix("guid")
					.setmGetParamValues(String.valueOf(mGuide));
			
			param.setmParserClassName(PostReqResultParser.class.getName());
			param.setPostRequestMethod();

			break;
		case REQ_AREA:

			break;
		}

		param.setmHttpURL(url);
		// Both listeners are created again for each request. They share mLoadHandler with the base
		// fragment.
		RequestManager.getRequestData(getActivity(), creatReqSuccessListener(),
				createErrorListener(), param);
	}

	private Response.Listener<Object> creatReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object obj) {
				AppLog.Logd(obj.toString());
				AppLog.Loge(" data success to load" + obj.toString());

				// A reply that arrives after the fragment has left its activity is dropped before
				// any UI work.
				if (getActivity() == null || isDetached()) {
					return;
				}

				// Any NET_SUCCESS still queued is removed first, so only one is pending.
				mLoadHandler.removeMessages(Constant.NET_SUCCESS);
				mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);

				if (obj instanceof PostReqResult) {
					PostReqResult mdata = (PostReqResult) obj;
					// The server's message is shown whatever the result code.
					Toast.makeText(getActivity(), mdata.getmMessage(),
							Toast.LENGTH_SHORT).show();
					// Code 0 counts as success. RESULT_OK then goes back to MyAddressesFragment,
					// whose onActivityResult reloads the list.
					if (mdata.getmCode() == 0) {
						Intent mIntent = new Intent();
						getActivity().setResult(Activity.RESULT_OK, mIntent);
						getActivity().finish();
					}

				} else if (obj instanceof List<?>) {
					ArrayList<MyAddress> data = (ArrayList<MyAddress>) obj;

				}
			}
		};
	}

	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());

				if (getActivity() == null) {
					return;
				}

				if (isDetached()) {
					return;
				}

				mLoadHandler.removeMessages(Constant.NET_FAILURE);
				mLoadHandler.sendEmptyMessage(Constant.NET_FAILURE);
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.address_region:

			CityListActivity.startForResult(this);

			break;

		case R.id.set_default:
			// Tapping the set_default row flips the checkbox, so the whole row acts as its toggle.
			mSetDefaultCheckBox.setChecked(!mSetDefaultCheckBox.isChecked() ? true
					: false);
			break;

		case R.id.address_save_btn:

			String name = mNameEdit.getText().toString();
			String phone = mPhoneEdit.getText().toString();
			String region = mRegionEdit.getText().toString();
			String address = mDetailAddressEdit.getText().toString();

			// Fields are checked in form order, and only the first empty one is reported. The
			// region is a picker TextView, so it gets a toast but no focus.
			if (TextUtils.isEmpty(name)) {
				showSmartToast(R.string.input_addressee_name,
						Toast.LENGTH_SHORT);
				mNameEdit.requestFocus();
			} else if (TextUtils.isEmpty(phone)) {
				showSmartToast(R.string.input_contact_phone, Toast.LENGTH_SHORT);
				mPhoneEdit.requestFocus();
			} else if (TextUtils.isEmpty(region)) {
				showSmartToast(R.string.choose_address_region,
						Toast.LENGTH_SHORT);
			} else if (TextUtils.isEmpty(address)) {
				showSmartToast(R.string.choose_address_detail,
						Toast.LENGTH_SHORT);
				mDetailAddressEdit.requestFocus();
			} else {
				// Sends the request chosen by mReqFlag: add, or edit, including after a delete.
				startReqTask(this);
			}

			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked. Any RESULT_OK reply is read as a region pick with province,
		// city and district extras.
		if (resultCode == Activity.RESULT_OK) {
			province = (Area) data.getExtras().get("province");
			city = (Area) data.getExtras().get("city");
			district = (Area) data.getExtras().get("district");
			// The names are shown joined with no separator, while the JSON sent later joins them
			// with commas.
			mRegionEdit.setText(province.getName() + city.getName()
					+ district.getName());
		}

	}
}
