/*
 * Lets the user rate and review each product of one order and submit all the reviews in a single
 * request. onCreate takes the order from the host activity's intent, and its goods list becomes
 * the adapter's data, so list row i and product i share an index. Each row offers three mutually
 * exclusive rating tabs and a text box. The header's submit button reads those views back row by
 * row, packs them into a JSON array and starts the request once every text box is filled. On a
 * zero result code it broadcasts Constant.ACTION_NAME_fresh so listening screens reload, then
 * closes the activity.
 */
package com.obvevex.jiadian.model.pcenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.home.adapter.CommonAdapter;
import com.obvevex.jiadian.model.home.adapter.ViewHolder;
import com.obvevex.jiadian.model.mall.bean.PostReqResult;
import com.obvevex.jiadian.model.mall.parser.PostReqResultParser;
import com.obvevex.jiadian.model.pcenter.bean.CommentBean;
import com.obvevex.jiadian.model.pcenter.bean.Order;
import com.obvevex.jiadian.model.pcenter.bean.ProductBuy;
import com.obvevex.jiadian.net.HttpURL;
import com.obvevex.jiadian.net.RequestManager;
import com.obvevex.jiadian.net.RequestParam;
import com.obvevex.jiadian.util.AppLog;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.ImageLoaderUtil;
import com.obvevex.jiadian.util.IntentBundleKey;
import com.obvevex.jiadian.util.SharePreferenceUtils;
import com.obvevex.jiadian.util.fragment.CommonFragment;
import com.obvevex.jiadian.util.view.UILoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentFragment extends CommonFragment {

	private Activity mActivity;
	private ListView mCommentListView;
	private CommonAdapter<ProductBuy> mAdapter;
	private ArrayList<ProductBuy>  mdata = new ArrayList<ProductBuy>() ;
	private Order mOrder;
	private String mOrderId;
	private int mUserId;
	/**
	 * Set in onCreate to 1 when the order's getmPingJiaBuyer() is 0 and to 2 when it is 1; any
	 * other value leaves it at 0. It is sent as the type parameter.
	 */
	private int mType;//评价人
	/**
	 * Gains one CommentBean per product on each submit press; the request itself sends mComments,
	 * not this list.
	 */
	private ArrayList<CommentBean> mCommentsList = new ArrayList<CommentBean>();
	/**
	 * JSON text of the array built by the last submit press, sent as the comments parameter in
	 * requestData.
	 */
	private String mComments = "";
	private JSONArray mJsonArray;
	/**
	 * Created on the first submit that passes the text check and reused after that; the network
	 * listeners dismiss it.
	 */
	private UILoadingDialog dialog;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent mIntent = getActivity().getIntent();
		// The activity must carry a serializable Order under IntentBundleKey.ORDER; without it
		// mOrder is null and the next line throws. The goods list replaces the empty initial list
		// before initListView hands it to the adapter.
		mOrder = (Order) mIntent.getSerializableExtra(IntentBundleKey.ORDER);
		mdata = mOrder.getmGoodsList();
		mOrderId = mOrder.getmOrderID();
		mUserId = SharePreferenceUtils.getInstance(getActivity()).getUser().getId();
		if(mOrder.getmPingJiaBuyer() == 0){
			mType = 1;
		}else if(mOrder.getmPingJiaBuyer() == 1){
			mType = 2;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_comment, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initHeader();
		initListView(view);
	}
	
	
	private void initHeader(){
		setTitleText(R.string.comment_title);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setRightText(R.string.person_center_submit, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isComment = true;
				// Rebuilt from scratch on every press, so a second press after a failed check
				// sends only the latest values.
				mJsonArray = new JSONArray();
				for(int i = 0;i < mdata.size();i++){
					// Row views come from getChildAt(i) and are paired with adapter item i, which
					// assumes every product row is a laid-out child of the list.
					final EditText mCommentEdit = (EditText) mCommentListView.getChildAt(i).findViewById(R.id.comment_edit);
					final TextView mCommentGoodText = (TextView)mCommentListView.getChildAt(i).findViewById(R.id.comment_good_tab);	
					final TextView mCommentMiddleText = (TextView)mCommentListView.getChildAt(i).findViewById(R.id.comment_middle_tab);
					final TextView mCommentBadText = (TextView)mCommentListView.getChildAt(i).findViewById(R.id.comment_bad_tab);				
					ProductBuy mProduct = mAdapter.getItem(i);
					CommentBean comment = new CommentBean();
					comment.setGoodsId(mProduct.getmId());
					comment.setGuid(mProduct.getmGuid());    
					// The tabs are checked in the order good, middle, bad and map to "1", "2" and
					// "3". convert and the tab listeners keep exactly one tab selected, so one
					// branch applies.
					if(mCommentGoodText.isSelected()){
						comment.setJibie("1");
					}else if(mCommentMiddleText.isSelected()){
						comment.setJibie("2");
					}else if(mCommentBadText.isSelected()){
						comment.setJibie("3");
					}
					comment.setContent(mCommentEdit.getEditableText().toString());
					// An empty text box in any row clears isComment, but the loop still finishes
					// building the array for every product.
					if(TextUtils.isEmpty(mCommentEdit.getEditableText().toString())){
						isComment = false;
					}
					mCommentsList.add(comment);
					JSONObject jsonObj = new JSONObject();
					try {						
						// If a JSONException is thrown, it is only printed, and the partly filled
						// object is still added to the array.
						jsonObj.put("guid", comment.getGuid());
						jsonObj.put("goodsId", comment.getGoodsId());
						jsonObj.put("jibie", comment.getJibie());
						jsonObj.put("content", comment.getContent());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mJsonArray.put(jsonObj);
				}
				mComments = mJsonArray.toString();
				// Nothing is sent unless every row has text; otherwise a comment_hint toast is
				// shown.
				if(!isComment){
					Toast.makeText(getActivity(), R.string.comment_hint, Toast.LENGTH_SHORT).show();
				}else{
					if(dialog == null){
						dialog = new UILoadingDialog(getActivity());
					}
					dialog.show();
					startReqTask(CommentFragment.this);	
				}					
			}
		});
	}
	
	private void initListView(View view){
		mCommentListView = (ListView) view.findViewById(R.id.wait_comment_listview);
		
		mAdapter = new CommonAdapter<ProductBuy>(mActivity, mdata,
				R.layout.item_wait_comment_list) {

			@Override
			public void convert(ViewHolder holder, ProductBuy item, int position) {
				
				RelativeLayout mProductInfoLayout = holder.getView(R.id.product_info_layout);
				mProductInfoLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_home_module));
				ImageView mProductImage = (ImageView)mProductInfoLayout.findViewById(R.id.search_result_image);
				RelativeLayout.LayoutParams  imageParams = (RelativeLayout.LayoutParams)mProductImage.getLayoutParams();
				// Square thumbnail a quarter of the screen wide; for example, a 1080 px screen
				// gives 270 x 270.
				imageParams.width = Constant.SCREEN_WIDTH/4;
				imageParams.height = imageParams.width;
				mProductImage.setLayoutParams(imageParams);
				ImageLoader.getInstance().displayImage(item.getmProBuyImage(), mProductImage, ImageLoaderUtil.mHallIconLoaderOptions);
				TextView mProductName = (TextView)mProductInfoLayout.findViewById(R.id.search_result_name);
				mProductName.setText(item.getmProBuyName());
				TextView mProductPrice = (TextView)mProductInfoLayout.findViewById(R.id.search_result_price);
				mProductPrice.setText("￥" + item.getmProBuyPrice());
				TextView mProductCount = (TextView)mProductInfoLayout.findViewById(R.id.search_result_count);
				mProductCount.setText(item.getmOther());
				ImageView mProductMore = (ImageView)mProductInfoLayout.findViewById(R.id.search_result_more_image);
				mProductMore.setVisibility(View.GONE);
				
				final TextView mCommentGoodText = holder.getView(R.id.comment_good_tab);	
				mCommentGoodText.setSelected(true);
				final TextView mCommentMiddleText = holder.getView(R.id.comment_middle_tab);
				mCommentMiddleText.setSelected(false);
				final TextView mCommentBadText = holder.getView(R.id.comment_bad_tab);
				mCommentBadText.setSelected(false);
				// The three listeners share this row's final tab references, so a click selects
				// its own tab and clears the other two.
				mCommentGoodText.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mCommentGoodText.setSelected(true);
						mCommentMiddleText.setSelected(false);
						mCommentBadText.setSelected(false);			
					}
				});
				
				mCommentMiddleText.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mCommentGoodText.setSelected(false);
						mCommentMiddleText.setSelected(true);
						mCommentBadText.setSelected(false);						
					}
				});
				
				mCommentBadText.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mCommentGoodText.setSelected(false);
						mCommentMiddleText.setSelected(false);
						mCommentBadText.setSelected(true);						
					}
				});
							
				EditText mCommentEdit = holder.getView(R.id.comment_edit);
				mCommentEdit.setFocusable(true);
				mCommentEdit.setFocusableInTouchMode(true);
				mCommentEdit.setClickable(true);
				mCommentEdit.requestFocus();
				
			}
		};
		mCommentListView.setAdapter(mAdapter);
		
	}
	
	@Override
	public void requestData() {
		// Sends a POST carrying orderId, userId, type and the JSON comments string as named URL
		// parameters; the reply is parsed by PostReqResultParser.
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://app.shop.example:8080//user/comment/add");
		url.setmGetParamPrefix("orderId").setmGetParamValues(mOrderId);
		url.setmGetParamPrefix("userId").setmGetParamValues(String.valueOf(mUserId));
		url.setmGetParamPrefix("type").setmGetParamValues(String.valueOf(mType));
		url.setmGetParamPrefix("comments").setmGetParamValues(mComments);
		param.setmParserClassName(PostReqResultParser.class.getName());
		param.setPostRequestMethod();
		param.setmHttpURL(url);
		RequestManager.getRequestData(mActivity, creatReqSuccessListener(),
				createErrorListener(), param);
		
	}
	
	private Response.Listener<Object> creatReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object obj) {
				// Logging and dismissing the dialog happen before the attachment check, so the
				// dialog closes even if the fragment is gone.
				AppLog.Logd(obj.toString());
				if(dialog != null ){
					dialog.dismiss();
				}
				if (getActivity() != null && !isDetached()) {
					mLoadHandler.removeMessages(Constant.NET_SUCCESS);
					mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);
					// The cast relies on the parser set in requestData. This local name hides the
					// goods list field inside this block.
					PostReqResult mdata = (PostReqResult)obj;
					AppLog.Loge(" data success to load" + mdata.getmCode());
					// Code 0 shows a success toast, broadcasts ACTION_NAME_fresh (which
					// ConfirmOrderFragment's receiver listens for) and finishes the host activity.
					// Code 500 only shows a failure toast, and any other code is just logged.
					if(mdata.getmCode() == 0) {
						Toast.makeText(mActivity, R.string.confirm_success, Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(Constant.ACTION_NAME_fresh);
						getActivity().sendBroadcast(intent);//发广播			
						getActivity().finish();
					}else if(mdata.getmCode() == 500){
						Toast.makeText(mActivity, R.string.confirm_fail, Toast.LENGTH_SHORT).show();
						}
				}
			}
		};
	}
	
	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Unlike the success path, the dialog is dismissed only while the fragment is
				// attached; the form stays open so submit can be pressed again.
				AppLog.Loge(" data failed to load" + error.getMessage());
				if (getActivity() != null && !isDetached()) {
					mLoadHandler.removeMessages(Constant.NET_FAILURE);
					mLoadHandler.sendEmptyMessage(Constant.NET_FAILURE);
					if(dialog != null ){
						dialog.dismiss();
					}
				}
			}
		};
	}
}
