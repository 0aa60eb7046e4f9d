/*
 * Builds the home screen: a red header, a search bar, an order-process panel sized from the screen
 * width, a brand grid and a category grid. It also keeps a location client saving the current
 * province into shared preferences. onCreate fills the fixed brand and category lists and starts
 * location before any view exists, so the adapters made in onViewCreated wrap lists that are
 * already full. Brand taps open a store page or show a toast, category taps open SearchActivity
 * with a class id from a list kept parallel to the category list, and the search fields open
 * SearchActivity in home-search mode.
 */
package com.obvevex.jiadian.model.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.bean.User;
import com.obvevex.jiadian.model.home.activities.SearchActivity;
import com.obvevex.jiadian.model.home.adapter.CommonAdapter;
import com.obvevex.jiadian.model.home.adapter.ViewHolder;
import com.obvevex.jiadian.model.home.bean.Brand;
import com.obvevex.jiadian.model.home.bean.HomeCategory;
import com.obvevex.jiadian.util.AppLog;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.IntentBundleKey;
import com.obvevex.jiadian.util.SharePreferenceUtils;
import com.obvevex.jiadian.util.UIHelper;
import com.obvevex.jiadian.util.fragment.CommonFragment;
import com.obvevex.jiadian.util.view.GridViewForScrollView;

import java.util.ArrayList;

public class HomeFragment extends CommonFragment {

	private RelativeLayout mHeaderLayout;
	private LinearLayout mSearchLayout;
	private ImageView mSearchBtn;
	
	private LinearLayout mOrderProcessLayout;
	
	private TextView mBrandModuleName;
	private TextView mBrandModuleMore;
	private GridViewForScrollView mBrandGrid;
	private CommonAdapter<Brand> mBrandGridAdapter;
	
	private TextView mCategoryModuleName;
	private TextView mCategoryModuleMore;
	private GridViewForScrollView mCategoryGrid;
	private CommonAdapter<HomeCategory> mCategoryGridAdapter;
	
	/**
	 * Filled once in initData during onCreate and passed to the brand grid adapter created later
	 * in initBrandModule.
	 */
	private ArrayList<Brand> mdataBrandGrid = new ArrayList<Brand>();
	private ArrayList<HomeCategory> mdataCategoryGrid = new ArrayList<HomeCategory>();
	
	/**
	 * Holds the class id for each category at the same index as mdataCategoryGrid; the category
	 * click handler reads it by grid position, so both lists must get entries in the same order
	 * and count.
	 */
	private ArrayList<String> mdataCategoryID = new ArrayList<String>();
	
	/**
	 * Created in onCreate and used again by onResume and onPause, which call it without a null
	 * check.
	 */
	private LocationClient mLocationClient;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		initData();
		initMyLocation();
		// Posts NET_SUCCESS to the inherited mLoadHandler after a 5000 ms delay.
		mLoadHandler.sendEmptyMessageDelayed(Constant.NET_SUCCESS, 5000);
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	// attachToRoot is false because the fragment manager adds the returned view to the
    	// container itself.
    	return inflater.inflate(R.layout.fragment_home, container, false);
    }
    
    @Override
    public void onViewCreated(View view,Bundle savedInstanceState){
    	super.onViewCreated(view, savedInstanceState);
    	// Each init step looks up views in the inflated layout, so these calls belong here and not
    	// in onCreate.
    	initHeader(view);
    	initSearchLayout(view);
    	initProcess(view);
    	initBrandModule(view);
    	initHotCategory(view);
    }
    
    
    private void initHeader(View view) {
    	//get the header layout from the home fragment
    	 mHeaderLayout = (RelativeLayout) view.findViewById(R.id.fragment_common).findViewById(R.id.fragment_header);
    	 // The header sits inside the fragment_common view, so the lookup goes through it first;
    	 // the header and both icons below are all given the same red background.
    	 mHeaderLayout.setBackgroundColor(getResources().getColor(R.color.red));
    	
    	//set the logo
         setLeftHeadIcon(R.drawable.logo, 
         		new View.OnClickListener() {
        	
     			@Override
     			public void onClick(View v) {
     			}
		});
         // The cast requires the left icon's parent to be a LinearLayout; the left margin of 15 is
         // in raw pixels, since LayoutParams fields take pixels.
         ImageView mLeftImage = (ImageView) mHeaderLayout.findViewById(R.id.header_left_icon);
         LinearLayout.LayoutParams mLeftImageParams = (LinearLayout.LayoutParams) mLeftImage.getLayoutParams();
         mLeftImageParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
         mLeftImageParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
         mLeftImageParams.gravity = Gravity.CENTER_VERTICAL;
         mLeftImageParams.leftMargin = 15;
         mLeftImage.setLayoutParams(mLeftImageParams);
         mLeftImage.setBackgroundColor(getResources().getColor(R.color.red));
         
         //set the message icon 
         ImageView mRightImage = (ImageView) mHeaderLayout.findViewById(R.id.header_right_more);
         // Here the parent must be a RelativeLayout, because CENTER_VERTICAL is added as a
         // RelativeLayout rule.
         RelativeLayout.LayoutParams mRightImageParams = (RelativeLayout.LayoutParams) mRightImage.getLayoutParams();
         mRightImageParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
         mRightImageParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
         mRightImageParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
         mRightImage.setLayoutParams(mRightImageParams);
         mRightImage.setBackgroundColor(getResources().getColor(R.color.red));
        
         setRightMoreIcon(R.drawable.header_right_image);
     
	}
    
    /**
     * Treats a stored user with an id above 0 as logged in; a missing user or an id of 0 or less
     * counts as logged out.
     */
    private boolean authLogin(){
    	User user = SharePreferenceUtils.getInstance(getActivity()).getUser();
    	return user != null && user.getId() >0 ;
    }
    
    private void initSearchLayout(View view){
    	mSearchLayout = (LinearLayout) view.findViewById(R.id.home_search_layout);
    	TextView mBrandEdit = (TextView)view.findViewById(R.id.home_edit_brand);
    	// The brand field, the model field and the search button all open SearchActivity with
    	// REQ_FLAG_SEARCH_HOME. The category grid uses REQ_FLAG_CLASS_HOME plus a class id.
    	mBrandEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				intent.putExtra(IntentBundleKey.FLAG, SearchFragment.REQ_FLAG_SEARCH_HOME);
				startActivity(intent);
			}
		});
    	TextView mModelEdit = (TextView)view.findViewById(R.id.home_edit_model);
    	mModelEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				intent.putExtra(IntentBundleKey.FLAG, SearchFragment.REQ_FLAG_SEARCH_HOME);
				startActivity(intent);
			}
		});
    	// The button is looked up inside mSearchLayout, so it must be a descendant of
    	// home_search_layout.
    	mSearchBtn = (ImageView) mSearchLayout.findViewById(R.id.home_search_btn);
    	mSearchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				intent.putExtra(IntentBundleKey.FLAG, SearchFragment.REQ_FLAG_SEARCH_HOME);
				startActivity(intent);
			}
		});
    }
    
    private void initProcess(View view){
    	mOrderProcessLayout = (LinearLayout) view.findViewById(R.id.order_process_layout);
    	LinearLayout.LayoutParams processParams = (LinearLayout.LayoutParams) mOrderProcessLayout.getLayoutParams();
    	
    	// The panel height follows the screen width at a ratio of 0.715: with a width of 1080 it
    	// becomes (int) 772.2, so 772 pixels.
    	processParams.height = (int) (Constant.SCREEN_WIDTH * 0.715);
    	
    	mOrderProcessLayout.setLayoutParams(processParams);
    }
    
    private void initBrandModule(View view){
    	 RelativeLayout mBrandModuleHeader = (RelativeLayout) view.findViewById(R.id.brand_module_header);
         mBrandModuleName = (TextView) mBrandModuleHeader.findViewById(R.id.home_module_name);
         mBrandModuleName.setText(R.string.recommended_brand);
         mBrandModuleMore = (TextView) mBrandModuleHeader.findViewById(R.id.home_module_more);
         mBrandModuleMore.setOnClickListener(
         		new View.OnClickListener() {
     			
     			@Override
     			public void onClick(View view) {
     				UIHelper.toRecommendBrandActivity(HomeFragment.this);
     			}
     		});
         mBrandGrid = (GridViewForScrollView) view.findViewById(R.id.home_brand_grid);
         mBrandGridAdapter = new CommonAdapter<Brand>(getActivity(), mdataBrandGrid, R.layout.item_grid_home_brand) {
         	public void convert(ViewHolder holder, Brand item, int position) {
         		ImageView mBrandImage = holder.getView(R.id.item_home_brand);
         		LinearLayout.LayoutParams ImageParams = (LinearLayout.LayoutParams) mBrandImage.getLayoutParams();
         		// Sizes each brand image at 85% of a quarter of the screen width: with 1080, 1080
         		// / 4 * 0.85 gives 229.5, truncated to 229; the height copies it to keep the image
         		// square.
         		ImageParams.width = (int) (Constant.SCREEN_WIDTH / 4 * 0.85);
         		ImageParams.height = ImageParams.width;
         		mBrandImage.setLayoutParams(ImageParams);
                 mBrandImage.setImageResource(item.getmImage());
             }
         };
         mBrandGrid.setAdapter(mBrandGridAdapter);
         mBrandGrid.setOnItemClickListener(
         		new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
						// brands without a store id have no store page
						if (mBrandGridAdapter.getItem(position).getmId() != 0) {
							// The id comes from the adapter item at the tapped position, so the
							// order of mdataBrandGrid decides which store opens.
							UIHelper.toStoreDetailActivity(HomeFragment.this, mBrandGridAdapter.getItem(position).getmId());
						} else {
							Toast.makeText(getActivity(), R.string.store_not_use, Toast.LENGTH_SHORT).show();
						}
					
					}
         		});
    }
    
    private void initHotCategory(View view){
    	RelativeLayout mHotCategoryHeader = (RelativeLayout) view.findViewById(R.id.category_module_header);
        mCategoryModuleName = (TextView) mHotCategoryHeader.findViewById(R.id.home_module_name);
        mCategoryModuleName.setText(R.string.hot_category);
        mCategoryModuleMore = (TextView) mHotCategoryHeader.findViewById(R.id.home_module_more);
        mCategoryModuleMore.setOnClickListener(
        		new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				UIHelper.toMallHomeActivity(HomeFragment.this);
			}
		});
        mCategoryGrid = (GridViewForScrollView) view.findViewById(R.id.home_category_grid);
        mCategoryGridAdapter = new CommonAdapter<HomeCategory>(getActivity(), mdataCategoryGrid, R.layout.item_category_grid) {
        	public void convert(ViewHolder holder, HomeCategory item, int position) {
        		holder.setText(R.id.category_name, item.getmCategoryName());
                holder.setText(R.id.category_content, item.getmCategoryContent());
                
            	ImageView mCategoryImage = holder.getView(R.id.category_image);
            	RelativeLayout.LayoutParams ImageParams = (RelativeLayout.LayoutParams) mCategoryImage.getLayoutParams();
             	// Category images are half of half the screen width: with 1080 that is 1080 / 2 *
             	// 0.5 = 270 pixels, made square by the next line.
             	ImageParams.width = (int) (Constant.SCREEN_WIDTH / 2 * 0.5);
             	ImageParams.height = ImageParams.width;
             	mCategoryImage.setLayoutParams(ImageParams);
                mCategoryImage.setImageResource(item.getmCategoryImage());
            }
        };
        mCategoryGrid.setAdapter(mCategoryGridAdapter);
        mCategoryGrid.setOnItemClickListener(
        		new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
						Intent intent = new Intent(getActivity(), SearchActivity.class);
						intent.putExtra(IntentBundleKey.FLAG, SearchFragment.REQ_FLAG_CLASS_HOME);
						// position indexes mdataCategoryID, so tapping the third cell sends
						// "1100"; a position past the end of that list would throw
						// IndexOutOfBoundsException.
						intent.putExtra(IntentBundleKey.CLASSID,mdataCategoryID.get(position));
						startActivity(intent);
					}
        		});
    }
    @Override
	public void requestData() {
		
	}
    
    /**
     * Runs from onCreate; since both lists are initialised with the fragment, a second call on the
     * same instance would append every entry again.
     */
    private void initData(){
    	Brand brand1 = new Brand();
    	brand1.setmId(8785);
    	brand1.setmImage(R.drawable.brand_example);
    	mdataBrandGrid.add(brand1);
    	
    	Brand brand2 = new Brand();
    	brand2.setmId(8786);
    	brand2.setmImage(R.drawable.brand_sanyang);
    	mdataBrandGrid.add(brand2);
    	
    	Brand brand3 = new Brand();
    	brand3.setmId(8953);
    	brand3.setmImage(R.drawable.brand_xiaotiane);
    	mdataBrandGrid.add(brand3);
    	
    	Brand brand4 = new Brand();
    	// brand4 gets no id, so the brand grid's getmId() != 0 check decides whether a tap on it
    	// opens a store or shows the toast.
    	brand4.setmImage(R.drawable.brand_meidi);
    	mdataBrandGrid.add(brand4);

    	
    	// Each category is added together with its id string so the two lists stay index-aligned.
    	HomeCategory cate1 = new HomeCategory();
    	cate1.setmCategoryName("大家电");
    	cate1.setmCategoryContent("电视冰洗空调");
    	cate1.setmCategoryImage(R.drawable.big_appliance);
    	mdataCategoryGrid.add(cate1);
    	mdataCategoryID.add("1098");
    	
    	HomeCategory cate2 = new HomeCategory();
    	cate2.setmCategoryName("厨卫电器");
    	cate2.setmCategoryContent("厨卫生活电器");
    	cate2.setmCategoryImage(R.drawable.kitchen_appliance);
    	mdataCategoryGrid.add(cate2);
    	mdataCategoryID.add("1099");
    	
    	HomeCategory cate3 = new HomeCategory();
    	cate3.setmCategoryName("生活电器");
    	cate3.setmCategoryContent("电视冰洗空调");
    	cate3.setmCategoryImage(R.drawable.living_appliance);
    	mdataCategoryGrid.add(cate3);
    	mdataCategoryID.add("1100");
    	
    	HomeCategory cate4 = new HomeCategory();
    	cate4.setmCategoryName("个人护理");
    	cate4.setmCategoryContent("厨卫生活电器");
    	cate4.setmCategoryImage(R.drawable.personal_appliance);
    	mdataCategoryGrid.add(cate4);
    	mdataCategoryID.add("1101");
    	
    	HomeCategory cate5 = new HomeCategory();
    	cate5.setmCategoryName("健康电器");
    	cate5.setmCategoryContent("电视冰洗空调");
    	cate5.setmCategoryImage(R.drawable.health_appliance);
    	mdataCategoryGrid.add(cate5);
    	mdataCategoryID.add("1102");
    	
    	HomeCategory cate6 = new HomeCategory();
    	cate6.setmCategoryName("电脑手机数码");
    	cate6.setmCategoryContent("电视冰洗空调");
    	cate6.setmCategoryImage(R.drawable.phone_appliance);
    	mdataCategoryGrid.add(cate6);
    	mdataCategoryID.add("1103");
    	
    }
    
    private void initMyLocation() {
    	// getActivity() is the context here, so this needs the fragment attached, which holds
    	// during onCreate.
    	mLocationClient = new LocationClient(getActivity());
    	mLocationClient.registerLocationListener(new MyLocationListener());
    	LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);				//打开gps
		option.setCoorType("bd09ll");			//设置坐标类型
		// Asks for a fix every 1000 ms while started, with address data turned on so that
		// getProvince() has a value in the listener.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		// start() begins the periodic updates and requestLocation() asks for a fix straight away.
		mLocationClient.start();
		mLocationClient.requestLocation();
    }
    
    /**
     * The client polls while the screen is shown: it stops in onPause and starts again here (the
     * first resume finds it started by onCreate).
     */
    @Override
    public void onResume() {
    	super.onResume();
    	if (!mLocationClient.isStarted()) {
    		mLocationClient.start();
    	}
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	// Stopping here ends the 1000 ms updates while the screen is hidden; onResume starts them
    	// again.
    	mLocationClient.stop();
    }
    
    /**
     * A non-static inner class, so it can call the fragment's getActivity() to reach the
     * preference store.
     */
    public  class MyLocationListener implements BDLocationListener {

		public MyLocationListener() {
			
		}

		public void onReceiveLocation(BDLocation location) {
			// Null locations are ignored; otherwise the province is logged under the tag "zhu" and
			// overwrites the saved province on every update.
			if (location != null) {
				AppLog.Logd("zhu",location.getProvince());
				SharePreferenceUtils.getInstance(getActivity()).saveProvince(location.getProvince());
			}
		}

	}
}
