/*
 * Shows the recommended brands as a grid, with the header title set to the recommended-brand
 * string and the left header icon shown by a flag. onCreate fills a fixed list of four brands, and
 * onViewCreated builds an adapter over that list and wires the taps. A tap opens the store page
 * for a brand with a nonzero id and shows a toast otherwise. The brand list and click rule match
 * HomeFragment's brand module, with slightly smaller images.
 */
package com.obvevex.jiadian.model.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.home.adapter.CommonAdapter;
import com.obvevex.jiadian.model.home.adapter.ViewHolder;
import com.obvevex.jiadian.model.home.bean.Brand;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.UIHelper;
import com.obvevex.jiadian.util.fragment.CommonFragment;

import java.util.ArrayList;

public class RecommendBrandFragment extends CommonFragment {

	private GridView mRecommendBrandGrid;
	private ArrayList<Brand> mdataBrandGrid = new ArrayList<Brand>();
	private CommonAdapter<Brand> mBrandGridAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		initHeader();
		// Fills the list before onViewCreated runs, so the adapter starts with all four brands.
		initData();
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.fragment_recommend_brand, container, false);
    }
    
    @Override
    public void onViewCreated(View view,Bundle savedInstanceState){
    	super.onViewCreated(view, savedInstanceState);
    	initHeader();
    	initGrid(view);
    }
    
    private void initHeader() {
    	setTitleText(R.string.recommended_brand);
    	setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
	}
    
    private void initGrid(View view){
    	mRecommendBrandGrid = (GridView) view.findViewById(R.id.recommend_brand_grid);
    	mBrandGridAdapter = new CommonAdapter<Brand>(getActivity(), mdataBrandGrid, R.layout.item_grid_home_brand) {
         	public void convert(ViewHolder holder, Brand item, int position) {
         		ImageView mBrandImage = holder.getView(R.id.item_home_brand);
         		LinearLayout.LayoutParams ImageParams = (LinearLayout.LayoutParams) mBrandImage.getLayoutParams();
         		// Brand images here are 83% of a quarter of the screen width: with 1080, 1080 / 4
         		// * 0.83 = 224.1, truncated to 224, and the height copies it to stay square.
         		ImageParams.width = (int) (Constant.SCREEN_WIDTH / 4 * 0.83);
         		ImageParams.height = ImageParams.width;
         		mBrandImage.setLayoutParams(ImageParams);
                 mBrandImage.setImageResource(item.getmImage());
             }
         };
         mRecommendBrandGrid.setAdapter(mBrandGridAdapter);
         
         mRecommendBrandGrid.setOnItemClickListener(
         		new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
						// brands without a store id have no store page
						if (mBrandGridAdapter.getItem(position).getmId() != 0) {
							// The store id comes from the adapter item at the tapped position, so
							// list order decides which store opens.
							UIHelper.toStoreDetailActivity(RecommendBrandFragment.this, mBrandGridAdapter.getItem(position).getmId());
						} else {
							Toast.makeText(getActivity(), R.string.store_not_use, Toast.LENGTH_SHORT).show();
						}
					
					}
         		});
    }
    
    @Override
	public void requestData() {
		
	}
    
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
    	
    	// brand4 has no id set, so the click handler's != 0 test decides whether a tap on it shows
    	// the toast.
    	Brand brand4 = new Brand();
    	brand4.setmImage(R.drawable.brand_meidi);
    	mdataBrandGrid.add(brand4);

    }
}
