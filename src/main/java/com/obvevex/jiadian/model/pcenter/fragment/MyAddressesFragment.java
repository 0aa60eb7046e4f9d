/*
 * Lists the user's saved addresses and opens add and edit screens for them. onCreate reads the
 * stored user's id and starts the request task. requestData fetches the list, and
 * MyAddressListParser turns the reply into MyAddress objects. The success listener refills the
 * shared list in place and tells the adapter. Adding or editing goes through
 * MyAddressAddOrEditActivity with request code 0. A RESULT_OK reply shows a loading dialog and
 * fetches the list again. When the fragment's arguments carry a nonzero FLAG, tapping a row hands
 * that address back to the calling activity instead of editing it.
 */
package com.obvevex.jiadian.model.pcenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.home.adapter.CommonAdapter;
import com.obvevex.jiadian.model.home.adapter.ViewHolder;
import com.obvevex.jiadian.model.pcenter.activities.MyAddressAddOrEditActivity;
import com.obvevex.jiadian.model.pcenter.bean.MyAddress;
import com.obvevex.jiadian.model.pcenter.parser.MyAddressListParser;
import com.obvevex.jiadian.net.HttpURL;
import com.obvevex.jiadian.net.RequestManager;
import com.obvevex.jiadian.net.RequestParam;
import com.obvevex.jiadian.util.AppLog;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.IntentBundleKey;
import com.obvevex.jiadian.util.SharePreferenceUtils;
import com.obvevex.jiadian.util.fragment.CommonFragment;
import com.obvevex.jiadian.util.view.UILoadingDialog;
import com.obvevex.jiadian.util.view.XListView;

import java.util.ArrayList;

public class MyAddressesFragment extends CommonFragment {

	/**
	 * The adapter holds this same list instance, so it is cleared and refilled in place, never
	 * replaced.
	 */
	private ArrayList<MyAddress> mdataAddress = new ArrayList<MyAddress>();
	private CommonAdapter<MyAddress> mAdapter;
	private XListView mListView;
	private TextView mHintText;
	private Activity mActivity;
	private LinearLayout mFragmentCommon;
	private int mUserId;
	private UILoadingDialog dialog;

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// mActivity is set in onAttach, which runs before onCreate. This line expects a logged-in
		// user.
		mUserId = SharePreferenceUtils.getInstance(mActivity).getUser().getId();
		startReqTask(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_address, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitleView(view);
		initListview(view);
	}

	private void initTitleView(View view) {
		setTitleText(R.string.my_address);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setRightText(R.string.my_address_add, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(getActivity(),
						MyAddressAddOrEditActivity.class);
				mIntent.putExtra(IntentBundleKey.FLAG,
						MyAddressAddOrEditFragment.ADD_ADDRESS_FLAG);
				// Request code 0 is the one onActivityResult reacts to, for both add and edit.
				startActivityForResult(mIntent, 0);
			}
		});
	}

	private void initListview(View view) {
		mListView = (XListView) view.findViewById(R.id.my_address_list);
		// Pull-to-refresh and load-more are off, so the list is one page fetched as a whole.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mAdapter = new CommonAdapter<MyAddress>(mActivity, mdataAddress,
				R.layout.item_my_address_list) {

			@Override
			public void convert(ViewHolder holder, MyAddress item, int position) {
				
				// The area title has the form "0,province,city,district". Starting at index 1
				// drops the leading "0". For example, "0,A,B,C" becomes "ABC", and the label and
				// the detail address are then added around it.
				String[] mAreaList = item.getmAreaClassPathTitle().split(",");
				String mAddress = "";
				for (int i = 1; i < mAreaList.length; i++) {
					mAddress += mAreaList[i];
				}

				mAddress = getResources().getString(R.string.my_address)
						+ "\t:\t" + mAddress + item.getmMoreAddress();

				holder.setText(R.id.address_item_name, item.getmName());
				holder.setText(R.id.address_item_phone, item.getmPhone());
				holder.setText(R.id.address_item_address, mAddress);
				// Any selected value other than the text "null" marks the default address. Binding
				// such a row also saves that item through saveAddress, each time the row is bound.
				if (!(item.getmSelected().equalsIgnoreCase("null"))) {
					holder.getView(R.id.address_default_ic).setVisibility(
							View.VISIBLE);

					 SharePreferenceUtils.getInstance(mActivity).saveAddress( item);

				} else {
					holder.getView(R.id.address_default_ic).setVisibility(
							View.GONE);
				}
			}
		};
		mListView.setAdapter(mAdapter);
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View convertview, int position, long id) {

						MyAddress address = (MyAddress) parent
								.getItemAtPosition(position);

						// A missing or zero FLAG argument means edit mode. Any other value means
						// picking mode.
						int flag = 0;
						if (getArguments() != null) {
							flag = getArguments().getInt(IntentBundleKey.FLAG);
						}

						if (flag == 0) {
							Intent mIntent = new Intent(getActivity(),
									MyAddressAddOrEditActivity.class);
							mIntent.putExtra(IntentBundleKey.FLAG,
									MyAddressAddOrEditFragment.EDIT_ADDRESS_FLAG);
							mIntent.putExtra(IntentBundleKey.ADRESS, address);
							startActivityForResult(mIntent, 0);
						} else {
							// Picking mode: hand the chosen address back to the caller
							Intent data = new Intent();
							data.putExtra("address", address);
							getActivity().setResult(Activity.RESULT_OK, data);
							getActivity().finish();
						}
					}
				});
		mHintText = (TextView) view.findViewById(R.id.my_address_no_data);
	}

	@Override
	public void requestData() {

		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();

		url.setmBaseUrl("http://api.shop.example:8080//user/address/list");
		url.setmGetParamPrefix("userId").setmGetParamValues(
				String.valueOf(mUserId));
		param.setmParserClassName(MyAddressListParser.class.getName());
		param.setmHttpURL(url);

		RequestManager.getRequestData(getActivity(), creatReqSuccessListener(),
				createErrorListener(), param);
	}

	private Response.Listener<Object> creatReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object obj) {
				AppLog.Logd(obj.toString());
				AppLog.Loge(" data success to load" + obj.toString());

				if (getActivity() == null) {
					return;
				}

				if (isDetached()) {
					return;
				}

				mLoadHandler.removeMessages(Constant.NET_SUCCESS);
				mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);

				// The dialog exists only after a reload started from onActivityResult, so the
				// first load has none to dismiss.
				if (dialog != null) {
					dialog.dismiss();
				}
				// Cleared before refilling so the rows from an earlier load don't repeat.
				mdataAddress.clear();
				ArrayList<MyAddress> data = (ArrayList<MyAddress>) obj;

				// With no addresses, only the hint is shown. The list's visibility is changed only
				// in the non-empty branch.
				if (data.size() == 0 || data == null) {
					mHintText.setVisibility(View.VISIBLE);
				} else {
					mHintText.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}

				mdataAddress.addAll(data);
				mAdapter.notifyDataSetChanged();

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

				if (dialog != null) {
					dialog.dismiss();
				}
			}
		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 0) {

			// The dialog is created once and shown again on each later reload.
			if (dialog == null) {
				dialog = new UILoadingDialog(getActivity());
			}
			dialog.show();
			startReqTask(this);
		}
	}

}
