/*
 * Shows the comments of one goods item in four tabs, with one tab loaded at a time. onCreate reads
 * the goods id and a comma-separated count string from the host activity's intent and starts a
 * request. initCommentList labels the tabs from those counts and binds the list to mdata. A tab
 * click sets mType, empties mdata and requests again. The success listener drops any answer whose
 * captured type no longer equals mType; otherwise it fills mdata and overwrites that tab's label
 * with the number of comments received.
 */
package com.obvevex.jiadian.model.mall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.home.adapter.CommonAdapter;
import com.obvevex.jiadian.model.home.adapter.ViewHolder;
import com.obvevex.jiadian.model.home.bean.Comment;
import com.obvevex.jiadian.model.mall.parser.CommentParser;
import com.obvevex.jiadian.net.HttpURL;
import com.obvevex.jiadian.net.RequestManager;
import com.obvevex.jiadian.net.RequestParam;
import com.obvevex.jiadian.util.AppLog;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.fragment.CommonFragment;
import com.obvevex.jiadian.util.view.XListView;

import java.util.ArrayList;

public class CommentListFragment extends CommonFragment implements
		XListView.IXListViewListener, View.OnClickListener {

	/**
	 * This is the adapter's backing list and is never reassigned here. Tab clicks only clear it
	 * and the success listener only appends to it, so the object handed to the adapter stays the
	 * one being changed.
	 */
	private ArrayList<Comment> mdata = new ArrayList<Comment>();

	private Intent mIntent;
	private int mGoodsId;
	private String mPinglunCount;

	private XListView mCommentListview;

	// Http config
	private int mType = 1;

	private CommonAdapter<Comment> mAdapter;
	private TextView mHintText;

	private TextView mCommentPraiseText, mCommentNoBadText, mCommentBadText,
			mCommentAddedText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mIntent = this.getActivity().getIntent();
		// A missing extra gives goods id 0, which is still sent as the goodsId parameter.
		mGoodsId = mIntent.getIntExtra("goodsId", 0);
		mPinglunCount = mIntent.getStringExtra("comments");
		startReqTask(this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_comment_list, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initHeader();
		initCommentList(view);

	}

	private void initHeader() {
		setTitleText(R.string.comment);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
	}

	private void initCommentList(View view) {
		// Fields 1 to 4 label the four tabs and field 0 is never read. For example, a string
		// shaped x,12,3,1,2 labels the tabs 12, 3, 1 and 2. With fewer than five fields, one of
		// the index reads below throws.
		String[] mPinglunArray = mPinglunCount.split(",");

		mCommentPraiseText = (TextView) view.findViewById(R.id.comment_praise);
		// The praise tab starts highlighted because mType starts at 1, the type onClick gives this
		// tab.
		mCommentPraiseText.setTextColor(this.getResources().getColor(
				R.color.red));
		mCommentPraiseText.setText(String.format(getResources().getString(
				R.string.comment_good), mPinglunArray[1]));
		mCommentPraiseText.setOnClickListener(this);

		mCommentNoBadText = (TextView) view
				.findViewById(R.id.comment_not_good_or_bad);
		mCommentNoBadText.setText(String.format(getResources().getString(
				R.string.comment_not_good_or_bad), mPinglunArray[2]));
		mCommentNoBadText.setOnClickListener(this);

		mCommentBadText = (TextView) view.findViewById(R.id.comment_bad);
		mCommentBadText.setText(String.format(getResources().getString(
				R.string.comment_bad), mPinglunArray[3]));
		mCommentBadText.setOnClickListener(this);

		mCommentAddedText = (TextView) view
				.findViewById(R.id.comment_added_tab);
		mCommentAddedText.setText(String.format(getResources().getString(
				R.string.comment_add), mPinglunArray[4]));
		mCommentAddedText.setOnClickListener(this);

		mCommentListview = (XListView) view.findViewById(R.id.comment_listview);
		// Both pull actions are off, and onRefresh and onLoadMore below have empty bodies.
		mCommentListview.setPullLoadEnable(false);
		mCommentListview.setPullRefreshEnable(false);

		mAdapter = new CommonAdapter<Comment>(getActivity(), mdata,
				R.layout.item_comment_list) {

			@Override
			public void convert(ViewHolder holder, Comment item, int position) {

				holder.setText(R.id.comment_user_name, item.getmUserName());
				holder.setText(R.id.comment_time, getTime(item.getmAddTime()));

				holder.setText(R.id.comment_content, item.getmContent());
				holder.getView(R.id.comment_content)
						.setVisibility(View.VISIBLE);
			}
		};

		mCommentListview.setAdapter(mAdapter);

		mHintText = (TextView) view.findViewById(R.id.comment_hint_text);
	}

	@Override
	public void requestData() {

		RequestParam param = new RequestParam();

		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://app.store.example:8080//goods/comment/list");
		url.setmGetParamPrefix("goodsId").setmGetParamValues(
				String.valueOf(mGoodsId));
		url.setmGetParamPrefix("type").setmGetParamValues(
				String.valueOf(mType));

		param.setmParserClassName(CommentParser.class.getName());
		param.setmHttpURL(url);
		// mType is passed by value, so the listener keeps the type this request was made for and
		// can compare it with the current mType when the answer arrives.
		RequestManager.getRequestData(getActivity(),
				creatReqSuccessListener(mType), createErrorListener(), param);
	}

	private Response.Listener<Object> creatReqSuccessListener(final int type) {
		return new Response.Listener<Object>() {

			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object obj) {
				AppLog.Logd(obj.toString());
				AppLog.Loge(" data success to load" + obj.toString());
				// Responses can arrive after the fragment leaves its activity. getResources would
				// then throw, so the handler stops here. It stops too for the answer of a tab the
				// user has left since.
				if (getActivity() == null || isDetached() || type != mType) {
					return;
				}
				// Removing pending NET_SUCCESS messages first leaves at most one of them queued on
				// mLoadHandler when answers arrive in quick succession.
				mLoadHandler.removeMessages(Constant.NET_SUCCESS);
				mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);

				ArrayList<Comment> result = (ArrayList<Comment>) obj;
				if (result.size() != 0) {
					mHintText.setVisibility(View.GONE);
					mCommentListview.setVisibility(View.VISIBLE);
					// mdata was emptied by the tab click, so appending here shows only the new
					// tab's comments.
					mdata.addAll(result);
					mAdapter.notifyDataSetChanged();

				} else {
					// An empty answer shows the hint text in place of the list, and mdata is left
					// as it was.
					mHintText.setVisibility(View.VISIBLE);
					mCommentListview.setVisibility(View.GONE);
				}
				// The current tab's label is reset to the number of comments in this answer,
				// replacing the count that came from the intent. For example, 7 comments received
				// while mType is 3 make the bad tab show 7.
				switch (mType) {
				case 1:
					mCommentPraiseText.setText(String.format(getResources()
							.getString(R.string.comment_good),
							String.valueOf(result.size())));
					break;

				case 2:
					mCommentNoBadText
							.setText(String.format(getResources().getString(
									R.string.comment_not_good_or_bad),
									String.valueOf(result.size())));
					break;
				case 3:
					mCommentBadText.setText(String.format(getResources()
							.getString(R.string.comment_bad),
							String.valueOf(result.size())));
					break;
				case 4:
					mCommentAddedText.setText(String.format(getResources()
							.getString(R.string.comment_add),
							String.valueOf(result.size())));
					break;
				}

			}
		};
	}

	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				// This listener has no type check, so a failure of any request posts NET_FAILURE
				// while the fragment is still attached.
				if (getActivity() == null || isDetached()) {
					return;
				}
				// As on success, removing first keeps at most one NET_FAILURE message queued.
				mLoadHandler.removeMessages(Constant.NET_FAILURE);
				mLoadHandler.sendEmptyMessage(Constant.NET_FAILURE);
			}
		};
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.comment_praise:
			// Each case sets mType before startReqTask because requestData reads it for the type
			// parameter and for the stale-answer check. Each case also clears mdata so old rows
			// are not kept next to the new tab's rows.
			mType = 1;
			mdata.clear();

			startReqTask(this);
			// The clicked tab turns red and the other three turn black. The four cases differ only
			// in the type value and in which label is red.
			mCommentPraiseText.setTextColor(this.getResources().getColor(
					R.color.red));
			mCommentNoBadText.setTextColor(this.getResources().getColor(
					R.color.TextColorBLACK_CONTENT));
			mCommentBadText.setTextColor(this.getResources().getColor(
					R.color.TextColorBLACK_CONTENT));
			mCommentAddedText.setTextColor(this.getResources().getColor(
					R.color.TextColorBLACK_CONTENT));
			break;
		case R.id.comment_not_good_or_bad:
			mType = 2;
			mdata.clear();
			startReqTask(this);

			mCommentPraiseText.setTextColor(this.getResources().getColor(
					R.color.TextColorBLACK_CONTENT));
			mCommentNoBadText.setTextColor(this.getResources().getColor(
					R.color.red));
			mCommentBadText.setTextColor(this.getResources().getColor(
					R.color.TextColorBLACK_CONTENT));
			mCommentAddedText.setTextColor(this.getResources().getColor(
					R.color.TextColorBLACK_CONTENT));
			break;
		case R.id.comment_bad:
			mType = 3;
			mdata.clear();
			startReqTask(this);

			mCommentPraiseText.setTextColor(this.getResources().getColor(
					R.color.TextColorBLACK_CONTENT));
			mCommentNoBadText.setTextColor(this.getResources().getColor(
					R.color.TextColorBLACK_CONTENT));
			mCommentBadText.setTextColor(this.getResources().getColor(
					R.color.red));
			mCommentAddedText.setTextColor(this.getResources().getColor(
					R.color.TextColorBLACK_CONTENT));
			break;
		case R.id.comment_added_tab:
			mType = 4;
			mdata.clear();
			startReqTask(this);
			mCommentPraiseText.setTextColor(this.getResources().getColor(
					R.color.TextColorBLACK_CONTENT));
			mCommentNoBadText.setTextColor(this.getResources().getColor(
					R.color.TextColorBLACK_CONTENT));
			mCommentBadText.setTextColor(this.getResources().getColor(
					R.color.TextColorBLACK_CONTENT));
			mCommentAddedText.setTextColor(this.getResources().getColor(
					R.color.red));
			break;
		}
	}

	/**
	 * Keeps the text up to the first space and from the last space on, dropping the middle. For
	 * example, "a b c" gives start 1 and end 3, so "a" + " c" = "a c". With a single space, start
	 * equals end and the text comes back whole. The string needs a space: otherwise indexOf
	 * returns -1 and substring(0, -1) throws.
	 */
	private String getTime(String time) {
		int start = time.indexOf(" ");
		int end = time.lastIndexOf(" ");
		return time.substring(0, start) + time.substring(end, time.length());
	}
}
