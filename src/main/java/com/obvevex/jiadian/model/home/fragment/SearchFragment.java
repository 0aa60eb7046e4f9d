/*
 * Runs a product search screen: the user searches by brand and model, or the screen lists products
 * for a category or store chosen by the launching Intent, with paged results and a stored search
 * history. onCreate reads the mode flag, class id, keyword and user id from the activity Intent,
 * and for any mode other than home search starts a load at once through startReqTask from
 * CommonFragment. requestData builds the query from mIsSerch, mFlag and the mStart/mEnd window.
 * The success listener records the search in history, shows results or an empty-result prompt, and
 * fills mdata, while the error listener rolls the page back. mHistoryList is shared by the history
 * adapter and every reload from DataHelper.
 */
package com.obvevex.jiadian.model.home.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.bean.SearchHistory;
import com.obvevex.jiadian.bean.User;
import com.obvevex.jiadian.dao.DataHelper;
import com.obvevex.jiadian.dao.Persistence;
import com.obvevex.jiadian.dao.SearchHistoryDbAdapter;
import com.obvevex.jiadian.model.home.adapter.CommonAdapter;
import com.obvevex.jiadian.model.home.adapter.ViewHolder;
import com.obvevex.jiadian.model.home.bean.SearchResult;
import com.obvevex.jiadian.model.home.parser.SearchResultParser;
import com.obvevex.jiadian.net.HttpURL;
import com.obvevex.jiadian.net.RequestManager;
import com.obvevex.jiadian.net.RequestParam;
import com.obvevex.jiadian.util.AlertDialogUtils;
import com.obvevex.jiadian.util.AppLog;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.ImageLoaderUtil;
import com.obvevex.jiadian.util.IntentBundleKey;
import com.obvevex.jiadian.util.SharePreferenceUtils;
import com.obvevex.jiadian.util.UIHelper;
import com.obvevex.jiadian.util.fragment.CommonFragment;
import com.obvevex.jiadian.util.view.UILoadingDialog;
import com.obvevex.jiadian.util.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends CommonFragment implements XListView.IXListViewListener {

	/**
	 * Values of the IntentBundleKey.FLAG extra; when not searching they pick which query
	 * parameters requestData adds to the list endpoint, and REQ_FLAG_SEARCH_HOME, the default,
	 * starts no request on creation.
	 */
	public static final int REQ_FLAG_SEARCH_HOME = 0;
	public static final int REQ_FLAG_CLASS_HOME = 1;
	public static final int REQ_FLAG_CLASS_MALL = 2;
	public static final int REQ_FLAG_CLASS_STORE = 3;
	public static final int REQ_FLAG_STORE_MORE = 4;

	private ImageView mBackArrow;
	private EditText mSearchBrandEdit;
	private EditText mSearchModelEdit;
	private ImageView mSearchBtn;
	private Intent mIntent;

	private ListView mHistoryListview;
	private LinearLayout mSearchLayout;
	private TextView mHintText;
	private XListView mProductListview;
	private LinearLayout mProductListLayout;

	/**
	 * Backs the product adapter; it is cleared only when a response for mStart 0 arrives, and
	 * later pages are appended.
	 */
	private ArrayList<SearchResult> mdata = new ArrayList<SearchResult>();
	private CommonAdapter<SearchResult> mProductListAdapter;
	/**
	 * Paging window kept as mStart = mPage * DEFAULT_SIZE and mEnd = mStart + DEFAULT_SIZE; with a
	 * page size of 10, page 2 asks for start 20 and end 30.
	 */
	private int mStart = 0;
	private int mEnd = Constant.DEFAULT_SIZE;
	private int mPage = 0;
	private String mClassId = "";
	private String mKeyword = "";
	private String mBrand = "";

	private int mFlag;
	private UILoadingDialog mLoadingDialog;
	private String mModel = "";
	/**
	 * Set by either search path and never set back to false here, so later refreshes and
	 * load-mores keep using the search endpoint with mBrand and mModel.
	 */
	private boolean mIsSerch = false;
	private LinearLayout mHintLayout;

	/**
	 * The adapter holds this list object, so reloads refill it in place with clear and addAll
	 * rather than replacing it.
	 */
	private ArrayList<Persistence> mHistoryList = new ArrayList<Persistence>();
	private TextView mClearText;
	private HistoryAdapter mHistoryListviewAdapter;
	private Dialog mDialog;
	private int mUserId;
	private SearchHistoryDbAdapter mHistoryDbAdapter;
	private DataHelper mDataHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIntent = getActivity().getIntent();
		mFlag = mIntent.getIntExtra(IntentBundleKey.FLAG, REQ_FLAG_SEARCH_HOME);
		// Missing or empty extras leave the "" defaults, which onViewCreated tests to decide
		// whether to show history first.
		if (!TextUtils.isEmpty(mIntent.getStringExtra(IntentBundleKey.CLASSID))) {
			mClassId = mIntent.getStringExtra(IntentBundleKey.CLASSID);
		}
		if (!TextUtils.isEmpty(mIntent.getStringExtra(IntentBundleKey.KEYWORD))) {
			mKeyword = mIntent.getStringExtra(IntentBundleKey.KEYWORD);
		}
		mUserId = mIntent.getIntExtra("userId", 0);
		// List modes load straight away and hide the keyboard, since no typing is needed to get
		// results.
		if (mFlag != REQ_FLAG_SEARCH_HOME) {
			startReqTask(this);
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
		// The history store is opened here so the first history list is loaded before
		// onViewCreated builds its adapter on it.
		mDataHelper = new DataHelper();
		mHistoryDbAdapter = new SearchHistoryDbAdapter(getActivity());
		mDataHelper.setmAdapter(mHistoryDbAdapter);
		mHistoryList = (ArrayList<Persistence>) mDataHelper.getDataList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initResultList makes the product list visible, so the check below has to run after it to
		// swap in the history list for a plain search screen.
		onInitHistoryListView(view);
		initSearchHeader(view);
		initResultList(view);
		if (mClassId.equals("") && mKeyword.equals("")) {
			mHistoryListview.setVisibility(View.VISIBLE);
			mProductListview.setVisibility(View.GONE);
			mHintText.setVisibility(View.GONE);
		}
	}

	private void onInitHistoryListView(View view) {
		mHistoryListview = (ListView) view.findViewById(R.id.search_history_listview);
		// The footer is inflated with no parent and its text clears the whole history.
		LinearLayout mClearLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.footview_list_history, null);
		mClearText = (TextView) mClearLayout.findViewById(R.id.footer_text);
		mHistoryListview.addFooterView(mClearLayout);
		mClearText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each stored row is deleted by id before the shared list is emptied; the list is
				// then hidden so the bare footer does not stay on screen.
				for (Persistence p : mHistoryList) {
					SearchHistory history = (SearchHistory)p;
					mDataHelper.deleteData(String.valueOf(history.getId()));
				}
				mHistoryList.clear();
				mHistoryListviewAdapter.notifyDataSetChanged();
				mHistoryListview.setVisibility(View.GONE);
			}
		});
		
		mHistoryListviewAdapter = new HistoryAdapter(mHistoryList);
		mHistoryListview.setAdapter(mHistoryListviewAdapter);
		
		mHistoryListview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer ("clear history") sits right after the last item
				if (position == mHistoryListviewAdapter.getCount()) {
					return;
				} else {
					SearchHistory history = (SearchHistory) parent.getAdapter().getItem(position);
					// History names are stored as brand, a tab, then model, so "Haier\tBCD-216"
					// fills both fields; for "Haier\t" split drops the trailing empty part,
					// leaving length 1, and the model field keeps its earlier text.
					String[] mNameList = history.getName().split("\t");
					mSearchBrandEdit.setText(mNameList[0]);
					if (mNameList.length>1) {
						mSearchModelEdit.setText(mNameList[1]);
					}
					// search() reads the edit fields again, so the request uses the restored text.
					search();
					
				}
			}
		});
	}

	private void initSearchHeader(View view) {
		mBackArrow = (ImageView) view.findViewById(R.id.search_back_arrow);
		mBackArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		mSearchLayout = (LinearLayout) view.findViewById(R.id.search_layout);
		mSearchBrandEdit = (EditText) mSearchLayout.findViewById(R.id.edit_brand);
		// Tapping either field reloads history from the store and shows it in place of the
		// results.
		mSearchBrandEdit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mHistoryList.clear();
				mHistoryList.addAll(mDataHelper.getDataList());
				mHistoryListviewAdapter.notifyDataSetChanged();
				mHistoryListview.setVisibility(View.VISIBLE);
				mProductListview.setVisibility(View.GONE);
				
			}
		});
		mSearchModelEdit = (EditText) mSearchLayout.findViewById(R.id.edit_model);
		mSearchModelEdit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mHistoryList.clear();
				mHistoryList.addAll(mDataHelper.getDataList());
				mHistoryListviewAdapter.notifyDataSetChanged();
				mHistoryListview.setVisibility(View.VISIBLE);
				mProductListview.setVisibility(View.GONE);
				
			}
		});
		mSearchBtn = (ImageView) mSearchLayout.findViewById(R.id.search_btn);
		mSearchBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mIsSerch = true;
				mBrand = mSearchBrandEdit.getText().toString();
				mModel = mSearchModelEdit.getText().toString();
				// With both fields empty only a toast appears; otherwise paging restarts at the
				// first page and a modal loading dialog is shown, created once and reused, and
				// dismissed by either listener.
				if (TextUtils.isEmpty(mBrand) && TextUtils.isEmpty(mModel)) {
					Toast.makeText(getActivity(), "请输入品牌或型号", Toast.LENGTH_SHORT)
							.show();
				} else {
					resetParam();
					if (mLoadingDialog == null) {
						mLoadingDialog = new UILoadingDialog(getActivity());
					}
					mLoadingDialog.setCanceledOnTouchOutside(false);
					mLoadingDialog.show();
					startReqTask(SearchFragment.this);
				}

			}
		});

	}

	private void initResultList(View view) {
		mProductListview = (XListView) view.findViewById(R.id.search_product_listview);
		mProductListview.setVisibility(View.VISIBLE);
		mProductListAdapter = new CommonAdapter<SearchResult>(getActivity(),
				mdata, R.layout.item_search_result_list) {

			@Override
			public void convert(ViewHolder holder, SearchResult item,
					int position) {
				holder.setText(R.id.search_result_name, item.getmName());
				// Price and count are filled into string resource templates.
				holder.setText(R.id.search_result_price, String.format(
						getResources().getString(R.string.search_result_price),
						item.getmPrice()));
				holder.setText(R.id.search_result_count, String.format(
						getResources().getString(R.string.search_result_count),
						String.valueOf(item.getmSum())));
				ImageView mResultImage = holder.getView(R.id.search_result_image);
				LayoutParams imageParam = (LayoutParams) mResultImage.getLayoutParams();
				// Thumbnails are square at a quarter of the screen width, so a 1080-pixel-wide
				// screen gives 270 by 270; the cast expects RelativeLayout parameters.
				imageParam.width = Constant.SCREEN_WIDTH / 4;
				imageParam.height = imageParam.width;
				mResultImage.setLayoutParams(imageParam);
				ImageLoader.getInstance().displayImage(item.getmImage(), mResultImage,ImageLoaderUtil.mHallIconLoaderOptions);
			}

		};
		mProductListview.setAdapter(mProductListAdapter);
		mProductListview.setXListViewListener(this);
		mProductListview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View convertview,
					int position, long id) {
				// Clicks are ignored while no results are loaded.
				if (mProductListAdapter.getCount() != 0) {
					// Position is offset by one for the list header
					SearchResult item = mProductListAdapter
							.getItem(position - 1);
					UIHelper.toProductInfoActivity(SearchFragment.this,
							item.getmId());
				}
			}
		});
		// These hint views are shown when a list request returns nothing or the empty-search
		// prompt is cancelled.
		mHintText = (TextView) view.findViewById(R.id.hint_text);
		mHintLayout = (LinearLayout) view.findViewById(R.id.hint_layout);
	}

	/**
	 * Keeps the saved state bundle from being empty.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
				"WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	/**
	 * Used by history clicks; unlike the search button it does not check for empty input or show
	 * the loading dialog.
	 */
	public void search() {
		mBrand = mSearchBrandEdit.getText().toString();
		mModel  = mSearchModelEdit.getText().toString();
		mIsSerch = true;
		resetParam();
		startReqTask(this);
	}

	@Override
	public void requestData() {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		// In search mode the brand goes as "pinpai" and the model as "xinghao", each only when
		// non-empty; otherwise the list endpoint gets parameters by mode, and REQ_FLAG_SEARCH_HOME
		// adds none.
		if (mIsSerch) {
			url.setmBaseUrl("http://app.appliance-shop.example:8080//goods/search");
			if (!TextUtils.isEmpty(mBrand)) {
				url.setmGetParamPrefix("pinpai").setmGetParamValues(mBrand);
			}
			if (!TextUtils.isEmpty(mModel)) {
				url.setmGetParamPrefix("xinghao").setmGetParamValues(mModel);
			}
		} else {
			url.setmBaseUrl("http://app.appliance-shop.example:8080//goods/list");
			switch (mFlag) {
			case REQ_FLAG_CLASS_HOME:
				url.setmGetParamPrefix(IntentBundleKey.CLASSID)
						.setmGetParamValues(mClassId);
				break;
			case REQ_FLAG_CLASS_MALL:
				url.setmGetParamPrefix(IntentBundleKey.CLASSID)
						.setmGetParamValues(mClassId);
				url.setmGetParamPrefix(IntentBundleKey.KEYWORD)
						.setmGetParamValues(mKeyword);
				break;
			case REQ_FLAG_CLASS_STORE:
				url.setmGetParamPrefix("fenleiClassId").setmGetParamValues(
						mClassId);
				url.setmGetParamPrefix("userId").setmGetParamValues(
						String.valueOf(mUserId));
				break;
			// Store-more sends only userId and runs on into default, which adds nothing.
			case REQ_FLAG_STORE_MORE:
				url.setmGetParamPrefix("userId").setmGetParamValues(

				String.valueOf(mUserId));
			default:
				break;
			}
		}
		// The paging window is sent on every request, whatever the mode.
		url.setmGetParamPrefix("start").setmGetParamValues(
				String.valueOf(mStart));
		url.setmGetParamPrefix("end").setmGetParamValues(String.valueOf(mEnd));

		// The parser class name is passed so RequestManager can turn the response into the
		// SearchResult list cast below.
		param.setmParserClassName(SearchResultParser.class.getName());
		param.setmHttpURL(url);

		RequestManager.getRequestData(getActivity(),
				creatReqSuccessListener(), createErrorListener(), param);
	}

	private Response.Listener<Object> creatReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object obj) {
				AppLog.Logd(obj.toString());
				AppLog.Loge(" data success to load" + obj.toString());
				// Responses that arrive after the fragment has left its activity are dropped,
				// because getActivity and the views would be unusable.
				if (getActivity() != null && !isDetached()) {
					// Load-success message for the base fragment's handler
					mLoadHandler.removeMessages(Constant.NET_SUCCESS);
					mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);
					if (mLoadingDialog != null) {
						mLoadingDialog.dismiss();
					}

					// The query is saved as "brand\tmodel" after each successful search response;
					// an equal earlier row is deleted first, so each query is stored once.
					if (mIsSerch) {
						SearchHistory history = new SearchHistory();
						String mName = "";
						mName += mBrand;
						mName += "\t"+ mModel;
						history.setName(mName);
						// Drop an identical earlier entry so the new one replaces it
						if (mHistoryDbAdapter.getDataList("name=?", new String[]{mName}).size() != 0) {
							SearchHistory repeatHistory = (SearchHistory)mHistoryDbAdapter.getDataList("name=?", new String[]{mName}).get(0);
							mDataHelper.deleteData(String.valueOf(repeatHistory.getId()));
						}
						mDataHelper.addData(history);
						mHistoryListviewAdapter.notifyDataSetChanged();
					}
					mHistoryListview.setVisibility(View.GONE);
					ArrayList<SearchResult> list = ( ArrayList<SearchResult>) obj;
					// An empty search opens the help-buy prompt, while an empty list load shows
					// the hint views.
					if (list.size() == 0 || list == null) {
						if (mIsSerch) {
							displayPrompt();
						} else {
							mHintText.setVisibility(View.VISIBLE);
							mHintLayout.setVisibility(View.VISIBLE);
						}
					} else {
						mHintText.setVisibility(View.GONE);
						mHintLayout.setVisibility(View.GONE);
						mProductListview.setVisibility(View.VISIBLE);
					}
					// The first page replaces old results and later pages append.
					if (mStart == 0) {
						mdata.clear();
					}
					mdata.addAll(list);
					mProductListAdapter.notifyDataSetChanged();
					mProductListview.stopRefresh();
					mProductListview.stopLoadMore();
					// A short page means no more data, so pull-to-load is turned off; with a page
					// size of 10 and 25 items the pages return 10, 10 and 5, and the third turns
					// it off.
					if (list.size() < Constant.DEFAULT_SIZE) {
						mProductListview.setPullLoadEnable(false);
					} else {
						mProductListview.setPullLoadEnable(true);
					}
				}

			}

		};
	}

	/**
	 * Builds the failure listener, which reports to the base handler, stops the list's loading
	 * indicators and restores the paging window.
	 */
	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				if (getActivity() != null && !isDetached()) {
					// Load-failure message for the base fragment's handler
					mLoadHandler.removeMessages(Constant.NET_FAILURE);
					mLoadHandler.sendEmptyMessage(Constant.NET_FAILURE);
					if (mLoadingDialog != null) {
						mLoadingDialog.dismiss();
					}
					mProductListview.stopRefresh();
					mProductListview.stopLoadMore();
					// A failed load-more asks for the same page next time.
					if (mPage > 0) {
						mPage--;
						mStart = mPage * Constant.DEFAULT_SIZE;
						mEnd = mStart + Constant.DEFAULT_SIZE;
					}
				}
			}
		};
	}

	@Override
	public void onRefresh() {
		// Restarts at the first page in the current mode and calls requestData directly, without
		// the loading dialog.
		mStart = 0;
		mEnd = Constant.DEFAULT_SIZE;
		mPage = 0;
		requestData();
	}

	@Override
	public void onLoadMore() {
		// Moves to the next page window before requesting; the error listener undoes this if the
		// load fails.
		mPage++;
		mStart = mPage * Constant.DEFAULT_SIZE;
		mEnd = mStart + Constant.DEFAULT_SIZE;
		requestData();
	}

	/**
	 * Shared by the search button and search() so that each new query starts from the first page.
	 */
	private void resetParam() {
		mStart = 0;
		mEnd = Constant.DEFAULT_SIZE;
		mPage = 0;
	}

	private void displayPrompt() {
		// Opened when a search finds nothing: the positive choice opens the help-buy submission
		// screen, and the negative one closes the dialog and shows the hint.
		mDialog = AlertDialogUtils.displayMyAlertChoice(getActivity(), "",
				getActivity().getString(R.string.helpbuy_is_needed),
				getActivity().getString(R.string.go_on),
				getAlertPositiveClickListener(),
				getResources().getString(R.string.cancel),
				getAlertNegativeClickListener());

		mDialog.show();
	}

	private OnClickListener getAlertPositiveClickListener() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.toSubmitHelpbuyActivity(getActivity());
			}
		};
	}

	private OnClickListener getAlertNegativeClickListener() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				mHintText.setVisibility(View.VISIBLE);
				mHintLayout.setVisibility(View.VISIBLE);
			}
		};
	}

	/**
	 * Counts the user as logged in only when a stored user exists and has a positive id.
	 */
	private boolean authLogin() {
		User user = SharePreferenceUtils.getInstance(getActivity()).getUser();
		return user != null && user.getId() > 0;
	}
	
	/**
	 * Shows each stored row as a SearchHistory, so every item in the list must be of that type.
	 */
	private class HistoryAdapter extends CommonAdapter<Persistence> {

		public HistoryAdapter(List<Persistence> data) {
			super(getActivity(), data, R.layout.list_item_history_list);
		}

		@Override
		public void convert(ViewHolder holder, Persistence item, int position) {
			final SearchHistory data = (SearchHistory) item;
			// The raw name is shown as stored, including its tab separator.
			holder.setText(R.id.history_text, data.getName());
			ImageView imag = holder.getView(R.id.clear_history_imag);
			imag.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Deletes this row and reloads the shared list; an empty result hides the
					// list, otherwise a new adapter over the same list object replaces this one.
					mDataHelper.deleteData(String.valueOf(data.getId()));
					mHistoryList.clear();
					mHistoryList.addAll(mDataHelper.getDataList());
					HistoryAdapter.this.notifyDataSetChanged();
					if (mHistoryList.size() == 0) {
						mHistoryListview.setVisibility(View.GONE);
					} else {
						mHistoryListviewAdapter = new HistoryAdapter(mHistoryList);
						mHistoryListview.setAdapter(mHistoryListviewAdapter);
					}
				}
			});

		}
	}

}
