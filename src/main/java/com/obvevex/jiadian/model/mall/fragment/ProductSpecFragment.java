/*
 * Shows the product detail passed in the hosting activity's intent and lets the user pick one
 * color, one guige item and a quantity, then either opens SubmitMyOrderActivity for an immediate
 * order or posts a goods XML string to the cart endpoint. onCreate copies the detail into mProduct
 * and seeds mCmId and mYsId from the first guige and color entries. onViewCreated then builds the
 * header, info block, grids, quantity view and buttons in that order. The grid click handlers keep
 * zero or one entry in mSelectedColor and mSelectedGuige and look up the matching YsggItem to
 * update mStoreCount, which the quantity watcher and the buttons both check against. requestData
 * sends mGoods, which the add-to-order button fills just before calling startReqTask.
 */
package com.obvevex.jiadian.model.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.home.adapter.CommonAdapter;
import com.obvevex.jiadian.model.home.adapter.ViewHolder;
import com.obvevex.jiadian.model.mall.bean.ColorItem;
import com.obvevex.jiadian.model.mall.bean.GuigeItem;
import com.obvevex.jiadian.model.mall.bean.PostReqResult;
import com.obvevex.jiadian.model.mall.bean.Product;
import com.obvevex.jiadian.model.mall.bean.ProductDetail;
import com.obvevex.jiadian.model.mall.bean.YsggItem;
import com.obvevex.jiadian.model.mall.parser.PostReqResultParser;
import com.obvevex.jiadian.model.shopcar.activities.SubmitMyOrderActivity;
import com.obvevex.jiadian.net.HttpURL;
import com.obvevex.jiadian.net.RequestManager;
import com.obvevex.jiadian.net.RequestParam;
import com.obvevex.jiadian.util.AppLog;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.ImageLoaderUtil;
import com.obvevex.jiadian.util.IntentBundleKey;
import com.obvevex.jiadian.util.SharePreferenceUtils;
import com.obvevex.jiadian.util.UIHelper;
import com.obvevex.jiadian.util.fragment.CommonFragment;
import com.obvevex.jiadian.util.view.GridViewForScrollView;
import com.obvevex.jiadian.util.view.ProductUpdateView;
import com.obvevex.jiadian.util.view.UILoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Acts as the ShopCallBack for ProductUpdateView: onFail shows a toast, while onSuccess and login
 * do nothing.
 */
public class ProductSpecFragment extends CommonFragment implements ProductUpdateView.ShopCallBack{
	/**
	 * Source of the title, image, price, stock and the color, guige and pair lists shown here.
	 */
	private ProductDetail mDetail;
	private ProductUpdateView mProductUpdateView;
	private RelativeLayout mProductInfoLayout;
	private LinearLayout mSpecColorLayout;
	private LinearLayout mSpecPlanLayout;
	private TextView mStoreText;
	private TextView mProductPrice;
	private UILoadingDialog dialog;
	private CommonAdapter<ColorItem> mColorGridAdapter;
	private CommonAdapter<GuigeItem> mPlanGridAdapter;
	/**
	 * Replaced in onCreate by the detail's own lists, so these initial empty lists only matter
	 * before onCreate runs.
	 */
	private ArrayList<ColorItem> mdataColor=new ArrayList<ColorItem>();
	private ArrayList<GuigeItem> mdataGuige=new ArrayList<GuigeItem>();
	/**
	 * Holds zero or one item: the click handlers either remove the clicked item or clear the list
	 * and add it.
	 */
	private ArrayList<ColorItem> mSelectedColor=new ArrayList<ColorItem>();
	private ArrayList<GuigeItem> mSelectedGuige=new ArrayList<GuigeItem>();
	/**
	 * Each entry pairs a guige id (cm id) with a color id (ys id) and carries its own stock
	 * number.
	 */
	private ArrayList<YsggItem> mYsGuigeList=new ArrayList<YsggItem>();
	/**
	 * Stock for the current selection; starts as the detail's total count and is narrowed by grid
	 * clicks, then compared with the chosen quantity.
	 */
	private int mStoreCount=0;
	/**
	 * Optional goods string from the intent; when non-empty it replaces the built XML in the
	 * color-and-guige add branch.
	 */
	private String goodsInfo;
	/**
	 * 1 produces haveornot="have" in the goods XML, any other value "nohave".
	 */
	private int goodsType;
	private Product mProduct;
	/**
	 * Body sent as the "goods" parameter by requestData; stays empty until the add-to-order button
	 * builds it.
	 */
	private String mGoods = "";
	/**
	 * mCmId and mYsId are seeded from the first list entries and are also overwritten by the
	 * adapters' getItem overrides.
	 */
	private String mCmId;
	private String mYsId;
	private ImageView mOrderSoonBtn;
	private ImageView mAddToOrderListBtn;
	private ImageView mShopcarBtn;
	/**
	 * Quantity captured from the quantity view when the goods XML is built.
	 */
	private int mNum = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The code below reads mDetail without a null check, so the hosting intent is expected to
		// carry the "product" extra.
		if(getActivity().getIntent().getSerializableExtra("product")!=null){
			mDetail=(ProductDetail) getActivity().getIntent().getSerializableExtra("product");
		}
		// mProduct must exist before initProduct fills it; at this point both selection lists are
		// still empty, so only the base fields are set.
		mProduct = new Product();
		initProduct();
		mdataColor=mDetail.getmYanseList();
		mdataGuige=mDetail.getmGuige();
		mYsGuigeList=mDetail.getmYsGgList();
		// Defaults the guige id to the first entry so a value exists before any click.
		if(mdataGuige!=null && mdataGuige.size()>0)
		{
			mCmId = mdataGuige.get(0).getmId();
		 }
	
		// Normalizes null, empty, the literal "null" and " null" to "", e.g. a server value "null"
		// becomes "".
		if ((mCmId == null)||(TextUtils.isEmpty(mCmId)) || (mCmId.equals("null")) ||  (mCmId.equals(" null")) )
		{
			mCmId = "";
		 }
		if(mdataColor!=null && mdataColor.size()>0)
		{
			mYsId = mdataColor.get(0).getmId();
		}
		 if ((mYsId == null)||(TextUtils.isEmpty(mYsId)) || (mYsId.equals("null")) ||  (mYsId.equals(" null")) )
		 {
			 mYsId = "";
		 }
		 goodsInfo = getActivity().getIntent().getStringExtra(IntentBundleKey.GOODSINFO);
		 
		 // Read after initProduct, which sets the type to 1 when a detail is present.
		 goodsType = mProduct.getmType();
		 
		 // Schedules NET_SUCCESS on the inherited handler one second later; the success listener
		 // removes any pending copy before sending its own.
		 mLoadHandler.sendEmptyMessageDelayed(Constant.NET_SUCCESS, 1000);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_product_spec, container, false);
	}
		
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Order matters: initProductInfo creates mProductPrice and mStoreText used by the grid
		// handlers, and initData reads the quantity view created by initProductCountView.
		initHeader();
		initProductInfo(view);
		initSpecGridLayout(view);
		initProductCountView(view);
		initOrderLayout(view);
		initData();
	}

	@Override
	public void requestData() {
		// The add-to-order button checks getUser for null before it starts this request.
		int mUserId = SharePreferenceUtils.getInstance(getActivity()).getUser().getId();
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();

		url.setmBaseUrl("http://app.shop.example:8080/user/cart/add");
		// The user id and the goods XML go in as named parameters; PostReqResultParser turns the
		// reply into the PostReqResult read by the success listener.
		url.setmGetParamPrefix("userId").setmGetParamValues(String.valueOf(mUserId));
		url.setmGetParamPrefix("goods").setmGetParamValues(mGoods);
		param.setmParserClassName(PostReqResultParser.class.getName());
		param.setPostRequestMethod();
		param.setmHttpURL(url);
		RequestManager.getRequestData(getActivity(), creatReqSuccessListener(), createErrorListener(), param);
	}
	 /**
	  * Returns early if the fragment has lost its activity or is detached; code 0 shows success,
	  * returns RESULT_OK and closes the activity, 500 shows a failure toast, and any other code
	  * only logs.
	  */
	 private Response.Listener<Object> creatReqSuccessListener()
	 {
	 return new Response.Listener<Object>()
	 {
	  @Override
	  public void onResponse(Object obj)
	  {
		  AppLog.Logd(obj.toString());
		  if (getActivity()==null||isDetached())
	      {
	   return;
	      }
		  if (dialog != null)
	      {
	    dialog.dismiss();
	      }
		  // Removing first prevents the delayed NET_SUCCESS from onCreate firing a second time.
		  mLoadHandler.removeMessages(Constant.NET_SUCCESS);
	   	  mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);
	      // The cast holds because the request names PostReqResultParser as its parser.
	      PostReqResult mdata = (PostReqResult)obj;
	      AppLog.Loge(" data success to load" + mdata.getmCode());
	      if(mdata.getmCode() == 0)
	      {
	    	  Toast.makeText(getActivity(), R.string.confirm_success, Toast.LENGTH_SHORT).show();
	          getActivity().setResult(Activity.RESULT_OK, new Intent());
	          getActivity().finish();
	      }
	      else if(mdata.getmCode() == 500)
	      {
	       	  Toast.makeText(getActivity(), R.string.confirm_fail, Toast.LENGTH_SHORT).show();
	      }
	      	return;
	  }
	  };
	 }

	 /**
	  * Signals NET_FAILURE and closes the loading dialog; unlike the success path it checks only
	  * for a missing activity.
	  */
	 private Response.ErrorListener createErrorListener()
	 {
	 return new Response.ErrorListener()
	 {
	  @Override
	  public void onErrorResponse(VolleyError error)
	  {
	   AppLog.Loge(" data failed to load" + error.getMessage());
	   if (getActivity()==null)
	   {
	    return;
	   }
	   mLoadHandler.removeMessages(Constant.NET_FAILURE);
	   mLoadHandler.sendEmptyMessage(Constant.NET_FAILURE);
	   if (dialog != null)
	   {
	    dialog.dismiss();
	   }
	  }
	 };
	 }
	 
	/**
	 * Runs after initProductCountView has attached mProduct, so this is the view's starting
	 * quantity.
	 */
	private void initData(){
		mNum = this.mProductUpdateView.getProductCount();
	}

	private void initHeader()
	{
		setTitleText(R.string.product_spec);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
	}
	
	private void initProductInfo(View view)
	{
		//设置商品信息
		mProductInfoLayout = (RelativeLayout)view.findViewById(R.id.product_info_layout);
		mProductInfoLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_home_module));
		ImageView mProductImage = (ImageView) mProductInfoLayout.findViewById(R.id.search_result_image);
		RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) mProductImage.getLayoutParams();
		// Keeps the image square at a quarter of the screen width, e.g. 1080 gives 270 by 270.
		imageParams.width = Constant.SCREEN_WIDTH / 4 ;
		imageParams.height = imageParams.width;
		mProductImage.setLayoutParams(imageParams);
		ImageLoader.getInstance().displayImage(mDetail.getmImage(), mProductImage,  ImageLoaderUtil.mHallIconLoaderOptions);

		TextView mProductName = (TextView) mProductInfoLayout.findViewById(R.id.search_result_name);
		mProductName.setText(mDetail.getmTitle());

		mProductPrice = (TextView) mProductInfoLayout.findViewById(R.id.search_result_price);
		// The price shown is the detail's getmPriceYuYue value, later replaced by a color's price
		// when there are no guige items.
		mProductPrice.setText(String.format(getResources().getString(R.string.search_result_price),mDetail.getmPriceYuYue()));

		TextView mProductCount = (TextView) mProductInfoLayout.findViewById(R.id.search_result_count);
		mProductCount.setText(String.format(getResources().getString(R.string.search_result_count), String.valueOf(mDetail.getmCountSell())));
		
		ImageView mMoreImage = (ImageView) mProductInfoLayout.findViewById(R.id.search_result_more_image);
		mMoreImage.setVisibility(View.GONE);
		
		//设置剩余
		mStoreText = (TextView)view.findViewById(R.id.spec_stock_text);
		mStoreText.setText(String.format(getResources().getString(R.string.spec_store_num), mDetail.getmCount()));
		// Starting stock before any grid click narrows it to one color or color-guige pair.
		mStoreCount=mDetail.getmCount();
	}
	
	private void initSpecGridLayout(View view)
	{
		//颜色
		mSpecColorLayout = (LinearLayout)view.findViewById(R.id.spec_color_layot);
		// The color block is hidden when the product has no colors.
		if(mdataColor.size()==0)
		{
			mSpecColorLayout.setVisibility(View.GONE);
		}
		else
		{
			mSpecColorLayout.setVisibility(View.VISIBLE);
		}
		TextView TxcolorName = (TextView)mSpecColorLayout.findViewById(R.id.spec_grid_name);
		TxcolorName.setText(R.string.spec_color);
		final GridViewForScrollView colorGrid = (GridViewForScrollView)mSpecColorLayout.findViewById(R.id.spec_grid);
		mColorGridAdapter = new CommonAdapter<ColorItem>(getActivity(), mdataColor, R.layout.item_spec_grid)
		{
			@Override
			public void convert(ViewHolder holder, ColorItem item, int position)
			{
				holder.setText(R.id.spec_item_name, item.getmName());
				TextView mNameText = holder.getView(R.id.spec_item_name);
				AbsListView.LayoutParams nameParams = (AbsListView.LayoutParams) mNameText.getLayoutParams();
				// Three cells per row after a 60 pixel allowance, e.g. (1080 - 60) / 3 = 340.
				nameParams.width = (Constant.SCREEN_WIDTH - 60) / 3;
				mNameText.setLayoutParams(nameParams);
			}
			// Each call overwrites mYsId with that item's id, so mYsId follows the last color
			// fetched through this adapter, such as the one the click handler reads.
			@Override
			public ColorItem getItem(int position){
				mYsId = super.getItem(position).getmId();
				return super.getItem(position);
			}
		};
		colorGrid.setAdapter(mColorGridAdapter);

		//规格
		mSpecPlanLayout = (LinearLayout)view.findViewById(R.id.spec_plan_layot);
		// The guige block is shown only when both colors and guige items exist.
		if(mdataColor.size()==0||mdataGuige.size()==0)
		{
			mSpecPlanLayout.setVisibility(View.GONE);
		}
		else
		{
			mSpecPlanLayout.setVisibility(View.VISIBLE);
		}
		TextView specplanName = (TextView)mSpecPlanLayout.findViewById(R.id.spec_grid_name);
		specplanName.setText(R.string.spec_plan);
		final GridViewForScrollView planGrid = (GridViewForScrollView)mSpecPlanLayout.findViewById(R.id.spec_grid);
		mPlanGridAdapter = new CommonAdapter<GuigeItem>(getActivity(), mdataGuige, R.layout.item_spec_grid)
		{
			@Override
			public void convert(ViewHolder holder, GuigeItem item, int position)
			{
				holder.setText(R.id.spec_item_name, item.getmName());
				TextView mNameText = holder.getView(R.id.spec_item_name);
				AbsListView.LayoutParams nameParams = (AbsListView.LayoutParams) mNameText.getLayoutParams();
				nameParams.width = (Constant.SCREEN_WIDTH - 60) / 3;
				mNameText.setLayoutParams(nameParams);
			}
			// Same side effect as the color adapter, but for mCmId.
			@Override
			public GuigeItem getItem(int position){
				mCmId = super.getItem(position).getmId();
				return super.getItem(position);
			}
		};
		planGrid.setAdapter(mPlanGridAdapter);
		
		colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View convertview, int position, long arg3)
			{
				// isSelect is evaluated before the list changes, so setItemSelected gets the old
				// state and flips the cell.
				ColorItem item = mColorGridAdapter.getItem(position);
				setItemSelected(colorGrid, position, isSelect(mSelectedColor, item));
				
				// Clicking the selected color again clears the selection; clicking another
				// replaces it, keeping at most one.
				if (isSelect(mSelectedColor, item))
				{
					mSelectedColor.remove(item);
				}
				else
				{
					mSelectedColor.clear();
					mSelectedColor.add(item);
				}
				//重新设置当前库存和价格模块
				
		        ColorItem coloritem=new ColorItem();
	            GuigeItem guigeitem=new GuigeItem();
	            // Without guige items the color alone carries price and stock, so both texts and
	            // mStoreCount come from the clicked color.
	            if(mdataGuige.size()==0)
	            {
	            		mProductPrice.setText(String.format(getResources()
								.getString(R.string.search_result_price), item.getmPrice()));
	            		mStoreText.setText(String.format(getResources()
							.getString(R.string.spec_store_num), item.getmNumber()));
	            		mStoreCount=(item.getmNumber());
	            }
	            else
	            {	
		            // Toasts prompt for the missing choice; the locals keep their freshly created
		            // placeholder objects in that case.
		            if(mSelectedColor.size()==0)
		            {
		            	 Toast.makeText(getActivity(), R.string.choose_yanse, Toast.LENGTH_SHORT).show();
		            }
		            else
		            {
		            	coloritem=mSelectedColor.get(0);
		            }
	
		            if(mSelectedGuige.size()==0)
		            {
		            	Toast.makeText(getActivity(), R.string.choose_guige, Toast.LENGTH_SHORT).show();
		            }
		            else
		            {
		            	 guigeitem=mSelectedGuige.get(0);
		            }
	
		            if(coloritem==null||guigeitem==null);
		            else
		            {
		            	// Scans every pair for a case-insensitive match on both guige id and color
		            	// id; the last match sets the stock text and mStoreCount, and with no
		            	// match the previous stock stays. The price is not changed here.
		            	for (int i = 0; i < mYsGuigeList.size(); i++)
				 		{
				 			YsggItem ysggItem=mYsGuigeList.get(i);
				 			if(ysggItem.getmCmid().equalsIgnoreCase(guigeitem.getmId())&&ysggItem.getmYsid().equalsIgnoreCase(coloritem.getmId())){
				 				mStoreText.setText(String.format(getResources()
								.getString(R.string.spec_store_num), ysggItem.getmNumber()));
				 				mStoreCount=ysggItem.getmNumber();
				 			}
				 		}
		            
		            }
	            }
		      
			}
			
		});
		
		planGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View convertview, int position, long arg3)
			{
				// Mirrors the color handler; both selections are always checked because this grid
				// is only shown when colors also exist.
				GuigeItem item = mPlanGridAdapter.getItem(position);
				setItemSelected(planGrid, position, isSelect(mSelectedGuige, item));
				
				if (isSelect(mSelectedGuige, item))
				{
					mSelectedGuige.remove(item);
				}
				else
				{
					mSelectedGuige.clear();
					mSelectedGuige.add(item);
				}
				//重新设置当前库存和价格模块
				
				  ColorItem coloritem=new ColorItem();
		          GuigeItem guigeitem=new GuigeItem();
				  if(mSelectedColor.size()==0)
		          {
		           	 Toast.makeText(getActivity(), R.string.choose_yanse, Toast.LENGTH_SHORT).show();
		          }
				  else
		          {
		           	coloritem=mSelectedColor.get(0);
		          }

		          if(mSelectedGuige.size()==0)
		          {
		          	Toast.makeText(getActivity(), R.string.choose_guige, Toast.LENGTH_SHORT).show();
		          }
		          else
		          {
		           	 guigeitem=mSelectedGuige.get(0);
		          }

		          if(coloritem==null||guigeitem==null);
		          else
		          {
		           	for (int i = 0; i < mYsGuigeList.size(); i++)
			 		{
			 			YsggItem ysggItem=mYsGuigeList.get(i);
			 			if(ysggItem.getmCmid().equalsIgnoreCase(guigeitem.getmId())&&ysggItem.getmYsid().equalsIgnoreCase(coloritem.getmId())){
			 				mStoreText.setText(String.format(getResources()
							.getString(R.string.spec_store_num), ysggItem.getmNumber()));
			 				mStoreCount=ysggItem.getmNumber();
			 			}
			 		}
		            
		          }

				
			}
			
		});
	}
	private void initProductCountView(View view)
	{
		//购买数量
		mProductUpdateView = (ProductUpdateView)view.findViewById(R.id.spec_product_update_view);
        //监听购买数量，超出库存时回退为库存数
        TextView tv=(TextView) mProductUpdateView.findViewById(R.id.txt_product_num);
        // Keeps the typed quantity within mStoreCount.
        tv.addTextChangedListener(new TextWatcher(){
        @Override
        public void afterTextChanged(Editable s) {        
        	ImageButton ib = (ImageButton) mProductUpdateView.findViewById(R.id.imgbtn_product_add);
        	// Parses the current text as an int, so the field is expected to hold digits.
        	int choicedata=Integer.parseInt(s.toString());
        	// E.g. stock 5 and quantity 7: toast, the add control is disabled and the text is
        	// reset to "5"; setting the text runs this watcher again with 5, which takes the else
        	// branch.
        	if(choicedata>mStoreCount){
        		Toast.makeText(getActivity(), "库存不足", Toast.LENGTH_SHORT).show();
        		mProductUpdateView.setAddClickable(false);
        		TextView tv=(TextView) mProductUpdateView.findViewById(R.id.txt_product_num);
        		tv.setText(mStoreCount+"");
        	}
        		else{
        			ib.setClickable(true);
        		}

        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {       
        }
        });

		// Binds mProduct, whose max was set to the detail's total count, to the quantity view.
		mProductUpdateView.onAttachView(mProduct);
	}

	private void initOrderLayout(View view){
		//立即下单
		mOrderSoonBtn = (ImageView)view.findViewById(R.id.product_order_soon_btn);
		mOrderSoonBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//判断是否选择颜色/规格，库存
					if (mdataColor.size()==0)
					{
						if(mStoreCount>0){
							toSubmitMyOrderActivity(getActivity(), mDetail, mProductUpdateView.getProductCount(),"","");
						}
						else
						Toast.makeText(getActivity(), R.string.good_not_enougn, Toast.LENGTH_SHORT).show();
					}
					else if(mdataGuige.size()==0){
						if (mSelectedColor.size()!=0){
							if(mStoreCount>=mProductUpdateView.getProductCount()){
								toSubmitMyOrderActivity(getActivity(), mDetail, mProductUpdateView.getProductCount(), "", mSelectedColor.get(0).getmId());
							}
							else
							{
								Toast.makeText(getActivity(), R.string.good_not_enougn, Toast.LENGTH_SHORT).show();
							}
						}else
						{
							Toast.makeText(getActivity(), R.string.choose_yanse, Toast.LENGTH_SHORT).show();
						}
					}
					else if(mSelectedColor.size()!=0&&mSelectedGuige.size()!=0)
					{
					
						if(mStoreCount>=mProductUpdateView.getProductCount()){
							toSubmitMyOrderActivity(getActivity(), mDetail, mProductUpdateView.getProductCount(), mSelectedGuige.get(0).getmId(),mSelectedColor.get(0).getmId());
						}
						else
						{
							Toast.makeText(getActivity(), R.string.good_not_enougn, Toast.LENGTH_SHORT).show();
						}
				}else
				{
					Toast.makeText(getActivity(), R.string.choose_yanse_and_guige, Toast.LENGTH_SHORT).show();
				}
			}
		});
		//加入订单
		mAddToOrderListBtn = (ImageView)view.findViewById(R.id.product_add_order_list_btn);
		mAddToOrderListBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//如果用户没有登录，先去登录
					if(SharePreferenceUtils.getInstance(getActivity()).getUser()==null){
						Toast.makeText(getActivity(), R.string.login_first, Toast.LENGTH_SHORT).show();
						UIHelper.toLoginActivity(getActivity());
					}
					else{
						//判断是否选择颜色和规格，
							if(mdataColor.size()==0){
								if(mStoreCount>0){
									mProductUpdateView.onReqPullToShopCart(ProductSpecFragment.this);
								}
								else
								Toast.makeText(getActivity(), R.string.good_not_enougn, Toast.LENGTH_SHORT).show();
							}
							else if(mdataGuige.size()==0){
								if(mSelectedColor.size()!=0){
									// Copies the current selection into mProduct before
									// onReqPullToShopCart reads it.
									refreshProduct();
									if(mStoreCount>=mProductUpdateView.getProductCount()){
			    
										mProductUpdateView.onReqPullToShopCart(ProductSpecFragment.this);
		    
		    
		    						int itemId = mDetail.getmId();
		    						String com_Id ="";
		    						String type_str="have";
		    						if(1 == goodsType)
		    						{
		    							type_str = "have";
		    						}
		    						else
		    						{
		    							type_str = "nohave";
		    						}
		    						// A fresh random UUID per add, so each cart line gets its own
		    						// guid.
		    						com_Id = UUID.randomUUID().toString();
		    						// ys_id comes from mYsId, set by the color adapter's last
		    						// getItem; cm_id is empty because there are no guige items.
		    						String itemYs = mYsId;
		    						String m_str_guige = "";
		    						mNum = mProductUpdateView.getProductCount();
		    						// e.g. seller 7, item 12, ys id 3, quantity 2 gives <sell
		    						// selluserid="7"><item haveornot="have" guid="..." id="12"
		    						// cm_id="" ys_id="3" num="2"/></sell>; htmlEncode escapes the
		    						// seller id and the cm and ys ids for the attribute values.
		    						mGoods = "<sell selluserid=\"" + TextUtils.htmlEncode(String.valueOf(mDetail.getmUserId())) + "\">" +
		    								"<item haveornot=\"" + type_str + "\" guid=\"" + com_Id +  "\" id=\"" +itemId + "\" cm_id=\""+  TextUtils.htmlEncode(String.valueOf(m_str_guige)) + "\" ys_id=\"" + TextUtils.htmlEncode(String.valueOf(itemYs)) + "\" num=\"" + String.valueOf(mNum) + "\"/></sell>";
		    						// One dialog is created lazily and reused; both response
		    						// listeners dismiss it.
		    						if (dialog == null)
		    							dialog = new UILoadingDialog(getActivity());
		    		        dialog.setCanceledOnTouchOutside(false);
		    						dialog.show("提交数据中");
		    		        startReqTask(ProductSpecFragment.this);
									}
		    			else
		    			{
		    				Toast.makeText(getActivity(), R.string.good_not_enougn, Toast.LENGTH_SHORT).show();
		    			}
		    				}
		    				else
		    				{
		    					Toast.makeText(getActivity(), R.string.choose_yanse, Toast.LENGTH_SHORT).show();
		    					
		    				}
		    			}
		    			else if(mSelectedColor.size()!=0&&mSelectedGuige.size()!=0)
		    			{
		    				refreshProduct();
		    				if(mStoreCount>=mProductUpdateView.getProductCount()){
		    					mProductUpdateView.onReqPullToShopCart(ProductSpecFragment.this);
		    				
		    				String com_Id = UUID.randomUUID().toString();
		    				// A goods string from the intent takes precedence over the one built
		    				// here.
		    				if(!TextUtils.isEmpty(goodsInfo))
		    				{
		    					mGoods = goodsInfo;
		    				}
		    				else
		    				{
		    								int itemId = mDetail.getmId();
		    								
		    								String type_str="have";
		    								if(1 == goodsType)
		    								{
		    									type_str = "have";
		    								}
		    								else
		    								{
		    									type_str = "nohave";
		    								}
		    								// The ids come from mYsId and mCmId, kept current by
		    								// the adapters' getItem overrides.
		    								String yanseId = mYsId;
		    								String guigeId = mCmId;
		    								mNum = mProductUpdateView.getProductCount();
		    								mGoods = "<sell selluserid=\"" + TextUtils.htmlEncode(String.valueOf(mDetail.getmUserId())) + "\">" +
		    										"<item haveornot=\"" + type_str + "\" guid=\"" + com_Id +  "\" id=\"" +itemId + "\" cm_id=\""+  TextUtils.htmlEncode(String.valueOf(guigeId)) + "\" ys_id=\"" + TextUtils.htmlEncode(String.valueOf(yanseId)) + "\" num=\"" + String.valueOf(mNum) + "\"/></sell>";
		    				}
		    				
		    				if (dialog == null)
		    				dialog = new UILoadingDialog(getActivity());
		        				dialog.setCanceledOnTouchOutside(false);
		        				dialog.show("提交数据中");
		        				startReqTask(ProductSpecFragment.this);
								} else
								{
									Toast.makeText(getActivity(), R.string.good_not_enougn, Toast.LENGTH_SHORT).show();
								}
							}
							else
							{
								Toast.makeText(getActivity(), R.string.choose_yanse_and_guige, Toast.LENGTH_SHORT).show();
							}
					}

			}
    });
		mShopcarBtn = (ImageView)view.findViewById(R.id.product_order_shopcar_btn);
		mShopcarBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opening the cart list also requires a logged-in user.
				if(SharePreferenceUtils.getInstance(getActivity()).getUser()==null){
					Toast.makeText(getActivity(), R.string.login_first, Toast.LENGTH_SHORT).show();
						UIHelper.toLoginActivity(getActivity());
				}
				else{
					UIHelper.toShopCarListActivity2(getActivity());
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the one toSubmitMyOrderActivity uses.
		if(resultCode==Activity.RESULT_OK && requestCode==0)
			Toast.makeText(getActivity(), "此商品已预约", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Matches by id, case-insensitively, not by object identity; e.g. "A1" and "a1" count as the
	 * same color.
	 */
	private boolean isSelect(ArrayList<ColorItem> list, ColorItem color)
	{
		boolean isSelect = false;
		for (int i = 0; i < list.size(); i++){
			if(color.getmId().equalsIgnoreCase(list.get(i).getmId())){
				isSelect = true;
			}
		}
		return isSelect;
	}
	
	private boolean isSelect(ArrayList<GuigeItem> list, GuigeItem guige)
	{
		boolean isSelect = false;
		for (int i = 0; i < list.size(); i++)
		{
			if(guige.getmId().equalsIgnoreCase(list.get(i).getmId()))
			{
				isSelect = true;
			}
		}
		return isSelect;
	}

	
	/**
	 * isSelect is the state before the click: an unselected cell becomes selected and a selected
	 * one is cleared.
	 */
	private void setItemSelected(GridView gridview, int position, boolean isSelect)
	{
		View mContentView = gridview.getChildAt(position);
		if (!isSelect)
		{
			mContentView.setSelected(true);
		}
		else
		{
			mContentView.setSelected(false);
		}
	}

	/**
	 * Does nothing when no detail was passed; otherwise fills mProduct for the quantity view and
	 * the cart call.
	 */
	private void initProduct(){
		if( mDetail != null){
			// Each fragment instance gives its product a new random guid.
			String mGuid = UUID.randomUUID().toString();
			mProduct.setMax(mDetail.getmCount());
			mProduct.setmId(String.valueOf(mDetail.getmId()));
			mProduct.setmType(1);
			mProduct.setmImg(mDetail.getmImage());
			mProduct.setmName(mDetail.getmTitle());
			// The price string must parse as a float.
			mProduct.setmPrice(Float.parseFloat(mDetail.getmPriceYuYue()));
			mProduct.setmSellUserId(mDetail.getmUserId());
			mProduct.setmGuid(mGuid);
				// Both selection lists are empty when this runs from onCreate, so these blocks
				// only matter on a later call.
				if(mSelectedGuige.size() != 0){
					mProduct.setmCmId(mSelectedGuige.get(0).getmId());
					mProduct.setmCmName(mSelectedGuige.get(0).getmName());
				}
				if(mSelectedColor.size() != 0){
					mProduct.setmYsId(mSelectedColor.get(0).getmId());
					mProduct.setmYsName(mSelectedColor.get(0).getmName());
				}
		}
	}

	/**
	 * Copies the first selected guige and color into mProduct, storing "" for empty ids or names;
	 * with nothing selected the matching fields keep their old values.
	 */
	private void refreshProduct(){
			if(mSelectedGuige.size() != 0){
				 GuigeItem mguigeItem=mSelectedGuige.get(0);
				 if(!TextUtils.isEmpty(mguigeItem.getmId())){
					 mProduct.setmCmId(mguigeItem.getmId());
				 }else
				 {
					mProduct.setmCmId(""); 
				 }
				if(!TextUtils.isEmpty(mguigeItem.getmName())){
					mProduct.setmCmName(mguigeItem.getmName());
				}else
				{
					mProduct.setmCmName("");
				}
			}
			if(mSelectedColor.size() != 0){
				ColorItem mcolorItem=mSelectedColor.get(0);
				if(!TextUtils.isEmpty(mcolorItem.getmId())){
					mProduct.setmYsId(mcolorItem.getmId());
				}else
				{
					mProduct.setmYsId("");
				}
				if(!TextUtils.isEmpty(mcolorItem.getmName())){
				mProduct.setmYsName(mcolorItem.getmName());
				}else
				{
					mProduct.setmYsName("");
				}
			}

	}

	/**
	 * The detail, quantity and both ids travel under the keys "product", "num", "cmId" and "ysId";
	 * request code 0 leads back to onActivityResult.
	 */
	private void toSubmitMyOrderActivity(Activity mContext, ProductDetail detail, int num,String cmId,String ysId){
		Intent intent = new Intent(mContext, SubmitMyOrderActivity.class);
		intent.putExtra("product", detail);
		intent.putExtra("num", num);
		intent.putExtra("cmId", cmId);
		intent.putExtra("ysId", ysId);
		startActivityForResult(intent, 0);
	}
	/**
	 * Shows a fixed failure text; the message argument is not used.
	 */
	@Override
	public void onFail(String message) 
	{
		showSmartToast("加入预约单失败", Toast.LENGTH_LONG);
	}
	@Override
	public void onSuccess() {
		
	}
	@Override
	public void login() {
		
	}
}
