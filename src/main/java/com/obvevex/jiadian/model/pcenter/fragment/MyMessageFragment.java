/*
 * Shows the signed-in user's messages in a single unpaged list. onCreate reads the user id and
 * passes the fragment to startReqTask. onViewCreated sets the title and the left header icon, then
 * builds the list with pull-to-refresh and load-more turned off. requestData asks for messages
 * with userId alone and parses them with MyMessageListParser. The success listener appends the
 * reply to mdata and toggles the hint, while the error listener only posts NET_FAILURE. Any row
 * tap opens BuyProductActivity.
 */
package com.obvevex.jiadian.model.pcenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.home.adapter.CommonAdapter;
import com.obvevex.jiadian.model.home.adapter.ViewHolder;
import com.obvevex.jiadian.model.pcenter.activities.BuyProductActivity;
import com.obvevex.jiadian.model.pcenter.bean.MyMessage;
import com.obvevex.jiadian.model.pcenter.parser.MyMessageListParser;
import com.obvevex.jiadian.net.HttpURL;
import com.obvevex.jiadian.net.RequestManager;
import com.obvevex.jiadian.net.RequestParam;
import com.obvevex.jiadian.util.AppLog;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.ImageLoaderUtil;
import com.obvevex.jiadian.util.SharePreferenceUtils;
import com.obvevex.jiadian.util.UIHelper;
import com.obvevex.jiadian.util.fragment.CommonFragment;
import com.obvevex.jiadian.util.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyMessageFragment extends CommonFragment implements XListView.IXListViewListener{
	private CommonAdapter<MyMessage> mAdapter;
	private XListView mMessageListview;
	private TextView mHintText;
	/**
	 * mAdapter builds its rows from this list. The success listener only appends to it, and no
	 * step here clears it.
	 */
	private ArrayList<MyMessage> mdata = new ArrayList<MyMessage>();
	private int mUserId ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getUser() must return a stored user at creation, since its id is read without a check.
		mUserId = SharePreferenceUtils.getInstance(getActivity())
				.getUser().getId();
		startReqTask(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pcenter_message, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitleView();
		initListview(view);

	}

	private void initTitleView() {
		setTitleText(R.string.person_center_message);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);

	}

	private void initListview(View view) {

		mMessageListview = (XListView) view
				.findViewById(R.id.my_message_listview);
		// There is no paging: both pull gestures are off, and requestData sends no start or end.
		mMessageListview.setPullLoadEnable(false);// 取消上拉加载
		mMessageListview.setPullRefreshEnable(false);// 取消下拉刷新

		mAdapter = new CommonAdapter<MyMessage>(getActivity(), mdata,
				R.layout.item_search_result_list) {

			@Override
			public void convert(ViewHolder holder, MyMessage item, int position) {
				// The row reuses the search-result layout. The name slot holds the title in red,
				// the price slot holds the goods name in black, and the count slot holds the time.
				TextView titleText = holder.getView(R.id.search_result_name);
				titleText.setTextColor(getResources().getColor(R.color.red));
				titleText.setText(item.getmTitle());
				
				TextView NameText = holder.getView(R.id.search_result_price);
				NameText.setTextColor(getResources().getColor(R.color.TextColorBLACK_CONTENT));
				NameText.setText(item.getmGoodsName());
				
				holder.setText(R.id.search_result_count,  item.getmTime());
				ImageView mResultImage = holder
						.getView(R.id.search_result_image);
				RelativeLayout.LayoutParams imageParam = (RelativeLayout.LayoutParams) mResultImage
						.getLayoutParams();
				// Square image a quarter of the screen wide, for example 270 by 270 when
				// SCREEN_WIDTH is 1080.
				imageParam.width = Constant.SCREEN_WIDTH / 4;
				imageParam.height = imageParam.width;
				mResultImage.setLayoutParams(imageParam);
				ImageLoader.getInstance().displayImage(item.getmGoodsImag(),
						mResultImage, ImageLoaderUtil.mHallIconLoaderOptions);
				// The row's search_result_more_image view is hidden for messages.
				holder.getView(R.id.search_result_more_image).setVisibility(
						View.GONE);

			}
		};
		mMessageListview.setAdapter(mAdapter);
		mMessageListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {

				// The tapped position and item are not used; every row opens the same activity.
				UIHelper.toClassActivity(MyMessageFragment.this,
						BuyProductActivity.class.getName());
			}

		});
		mHintText = (TextView) view.findViewById(R.id.my_message_hint);

	}

	@Override
	public void requestData() {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		// Only userId is sent here; there are no start or end parameters.
		url.setmBaseUrl("http://api.appliance-mall.example:8080/user/msg");
		url.setmGetParamPrefix("userId").setmGetParamValues(
				String.valueOf(mUserId));
		param.setmParserClassName(MyMessageListParser.class.getName());
		param.setmHttpURL(url);
		RequestManager.getRequestData(getActivity(),
				creatReqSuccessListener(), createErrorListener(), param);

	}

	private Response.Listener<Object> creatReqSuccessListener() {
		return new Response.Listener<Object>() {

			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object obj) {
				AppLog.Logd(obj.toString());
				AppLog.Loge(" data success to load" + obj.toString());
				// A reply that arrives after the activity is gone or the fragment is detached is
				// dropped before it touches views or mdata.
				if (getActivity() == null || isDetached()) {
					return;
				}
				// 通知加载成功
				mLoadHandler
				.removeMessages(Constant.NET_SUCCESS);
				mLoadHandler
						.sendEmptyMessage(Constant.NET_SUCCESS);
				ArrayList<MyMessage> list = (ArrayList<MyMessage>) obj;
				// An empty reply shows the hint. A non-empty reply hides the hint and shows the
				// list.
				if (list == null || list.size() == 0) {
					// 显示提示空界面
					mHintText.setVisibility(View.VISIBLE);
				} else {
					mHintText.setVisibility(View.GONE);
					mMessageListview.setVisibility(View.VISIBLE);

				}
				// The reply is appended to whatever mdata already holds, and the adapter is then
				// told to redraw.
				mdata.addAll(list);
				mAdapter.notifyDataSetChanged();

			}

		};

	}

	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				if (getActivity() == null || isDetached()) {
					return;
				}
				// 通知加载失败
				mLoadHandler
				.removeMessages(Constant.NET_FAILURE);
				// On failure only the handler is notified; the hint and the list are left as they
				// were.
				mLoadHandler
						.sendEmptyMessage(Constant.NET_FAILURE);
			}
		};
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}

}
