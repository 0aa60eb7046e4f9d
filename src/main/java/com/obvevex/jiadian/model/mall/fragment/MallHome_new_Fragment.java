/*
 * Shows a two-pane category browser: a left list of top-level categories and a right list of
 * sub-category groups, each with a grid of image cells. Both lists come from XML fetched on
 * background threads. loadCategories parses the top level and posts showCategories to the
 * main-thread handler, which wires the left list and starts loadSubCategories for a fixed starting
 * id; each later tap stores a new categoryId and starts another loadSubCategories, whose result is
 * posted back as showSubCategories. Parsed objects are flattened into HashMap rows that the
 * adapters read back by key, and mLoadHandler is told of failure or completion through NET_FAILURE
 * and NET_SUCCESS messages.
 */
package com.obvevex.jiadian.model.mall.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.home.activities.SearchActivity;
import com.obvevex.jiadian.model.home.fragment.SearchFragment;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.IntentBundleKey;
import com.obvevex.jiadian.util.fragment.CommonFragment;
import com.dalmerel.common.AsyncImageTask;
import com.dalmerel.common.MyCommon;
import com.dalmerel.common.MyCommonXml;
import com.dalmerel.jdq.NoScrollGridView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MallHome_new_Fragment extends CommonFragment
{
	/**
	 * Written by loadCategories on its worker thread just before showCategories is posted, and
	 * read by showCategories when it runs on the main thread.
	 */
	private MyAdapter categoryAdapter;
	/**
	 * Rebuilt by every loadSubCategories run; showSubCategories attaches whatever this field holds
	 * at the moment it runs.
	 */
	private SubCategoryAdapter subCategoryAdapter; // 右边数据
	private ListView categoryListView;
	private ListView subCategoryListView;
	
	private SimpleAdapter adapter;// 适配器
	
	/**
	 * Shared by threads: the main thread writes it, from a tap or in showCategories, and each
	 * loadSubCategories thread reads it to build its URL; it holds the id as text.
	 */
	private String categoryId="";
	
	MyCommon MyCom = new MyCommon();
	MyCommonXml MyComxml = new MyCommonXml();
	/**
	 * Overwritten with a new MyListAdapter each time SubCategoryAdapter.getView binds a row, so it
	 * refers only to the adapter of the grid bound most recently.
	 */
	private MyListAdapter mylAdapter;

	// 首页Handler
	private Handler handler;

	@Override  
	public void onCreate(Bundle savedInstanceState) {  
	    super.onCreate(savedInstanceState);
	    this.startReqTask(this);
	    
	    // The handler is created here on the main thread, before the worker starts, because
	    // loadCategories posts showCategories through it.
	    handler = new Handler();
		new Thread(loadCategories).start();

	}
	
	private Runnable loadCategories = new Runnable() {  

          @Override  
          public void run() {  
  			String url = MyCommon.Url_Service+"/app/fenlei_get_main";
  			InputStream ins = MyCom.requestData(url);
  			// A null stream from requestData is the only failure check here; any non-null stream
  			// goes straight to parsing.
  			if(ins!=null){
  				List<fenlei> fenleis = parseXML(ins);
  			
  				// The row order matches the order of item elements in the response, so a row's
  				// position in the left list is its index in the XML.
  				List<HashMap<String, Object>> data = objToData(fenleis);    
  	            
  	  			// The adapter is built on the worker thread, but categoryListView is only touched in
  	  			// showCategories, which the handler runs on the main thread.
  	  			categoryAdapter = new MyAdapter(getActivity(), data);
  	  			handler.post(showCategories);
  			}
  			else {
  				// Pending NET_FAILURE messages are removed first, so repeated failures leave at most one
  				// queued.
  				mLoadHandler.removeMessages(Constant.NET_FAILURE);
  				mLoadHandler.sendEmptyMessage(Constant.NET_FAILURE);
  			}

          }  
     };  

	/**
	 * Runs on the main thread through handler; it attaches the left adapter, installs the tap
	 * listener and then loads the first sub-category list, so the right pane fills before any tap.
	 */
	private Runnable showCategories = new Runnable() {  

        @Override  
        public void run() {  
   		categoryListView.setAdapter(categoryAdapter);
   		categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Only the rows currently laid out as children are reset to the default style;
				// after that the tapped row alone gets the highlighted background and orange text.
				ListView myListView = (ListView) parent;
				for (int i=0; i < myListView.getChildCount(); i++){
					View v = myListView.getChildAt(i);
					TextView rowText = (TextView)v.findViewById(R.id.name);
					rowText.setBackgroundResource(R.drawable.xj_listview_border_def);
					rowText.setPadding(0, 0, 10, 0); 
					rowText.setTextColor(Color.parseColor("#444444"));
				}
				TextView tv = (TextView)view.findViewById(R.id.name);
				tv.setBackgroundResource(R.drawable.xj_listview_border_cur);
				tv.setPadding(0, 0, 10, 0); 
				tv.setTextColor(Color.parseColor("#e57919"));
				
				// Rows are the maps built by objToData, so "id" holds the Integer from
				// fenlei.getId and toString gives the text that goes into the request URL.
				HashMap<String, Object> item=(HashMap)myListView.getItemAtPosition(position);
				categoryId=item.get("id").toString();
				
				// Each tap starts a separate thread, and showSubCategories shows whatever
				// subCategoryAdapter holds when it runs, so overlapping requests end up showing
				// the adapter written last.
				new Thread(loadSubCategories).start();
			}
		});
		
		// Before any tap, the right pane is loaded for this fixed id, set just before the thread
		// that reads it starts.
		categoryId="1098";
		new Thread(loadSubCategories).start();
        }  
   };  
	   
	private Runnable loadSubCategories = new Runnable() {  

         @Override  
         public void run() {  
        	 // Every run of this Runnable is on a newly created Thread, so prepare is called once
        	 // per thread.
        	 Looper.prepare();
          // categoryId is read when this thread runs, so the request uses whatever the last tap, or the
          // initial value, stored.
          String url = MyCommon.Url_Service+"/app/fenlei_get_sub?id="+categoryId;
			InputStream ins = MyCom.requestData(url);
			if(ins!=null){
				List<fenlei_sub_out> fenleis = parseSubCategoryXML(ins);
			
				List<HashMap<String, Object>> data = subCategoriesToData(fenleis);      
				
				// getActivity is called from the worker thread; the adapter uses the context only
				// to obtain its LayoutInflater.
				subCategoryAdapter = new SubCategoryAdapter(getActivity(), data);
				handler.post(showSubCategories);
			}
			else {
				
				mLoadHandler.removeMessages(Constant.NET_FAILURE);
				mLoadHandler.sendEmptyMessage(Constant.NET_FAILURE);
			}

         }  
    };  

	private Runnable showSubCategories = new Runnable() {  

        @Override  
        public void run() {  
		// Runs on the main thread, the only place the right list's adapter is set, and NET_SUCCESS
		// is sent only after that.
		subCategoryListView.setAdapter(subCategoryAdapter);
		// As with NET_FAILURE, earlier NET_SUCCESS messages are dropped so only one is pending once the right
		// list is filled.
		mLoadHandler.removeMessages(Constant.NET_SUCCESS);
		mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);
        }  
   };  
	   
   	@Override  
   public View onCreateView(LayoutInflater inflater,
   		ViewGroup container, Bundle savedInstanceState)
   {
   	// attachToRoot is false, so the container adds the returned view itself.
   	return inflater.inflate(R.layout.xj_frgmt_mall_home, container, false);
   }
   
   @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Both lists are looked up here, after the view exists, and showCategories and showSubCategories
		// rely on them being set.
		categoryListView = (ListView)view.findViewById(R.id.listview_xml);
		subCategoryListView = (ListView)view.findViewById(R.id.listview_xml2);
	   initTitleView();
	}
	
	private void initTitleView()
	{
		this.setTitleText(R.string.home_mall_tab);
	}

	/**
	 * Does nothing here; this fragment's loading is started from onCreate instead.
	 */
	@Override
	public void requestData(){}
	
	/**
	 * 把XML解析成Item对象
	 * 
	 * @param ins
	 * @return
	 */
	private List<fenlei> parseXML(InputStream ins) {

		List<fenlei> fenleis = new ArrayList<fenlei>();
		Document dom = MyComxml._requestDom(ins);
		
		// ///////解析XML文件///////////
		// 这个路径是从根节点开始的：即root是根节点，item是root的下一级
		String xpathItem = "/root/item";
		// The absolute path /root/item reads only item elements directly under root, and each one
		// must carry id and name attributes.
		NodeList items = MyComxml._get_nodes(dom, xpathItem);
		Log.e("WisdomResiden", "" + items.getLength());
		for (int i = 0; i < items.getLength(); i++) {
			fenlei fl = new fenlei();
			Node nd;
			nd = items.item(i);
			// new Integer parses the id attribute text; a missing attribute or non-numeric text
			// throws, and nothing in this method catches it.
			fl.setId(new Integer(nd.getAttributes().getNamedItem("id")
					.getNodeValue()));
			fl.setName(nd.getAttributes().getNamedItem("name").getNodeValue());
			fenleis.add(fl);
		}

		return fenleis;
	}
	
	/**
	 * 把Item对象数据转成适配器要传进去的data,这里的data其实是一个List<HashMap<String, Object>>类型
	 * 
	 * @param fenleis
	 * @return
	 */
	private List<HashMap<String, Object>> objToData(List<fenlei> fenleis) {
		// One map per fenlei, in list order, with keys "id" and "name", which MyAdapter and the
		// tap listener read back.
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (fenlei category : fenleis) {
			// 一个item相当于List<HashMap<String, Object>>中的一个HashMap
			HashMap<String, Object> item = new HashMap<String, Object>();

			item.put("id", category.getId());
			item.put("name", category.getName());

			data.add(item);
		}

		return data;
	}
	
	/**
	 * One top-level category from an item element: a numeric id, 0 until set, and a display name.
	 */
	public class fenlei
	{
		private int id = 0;
		private String name;
		
		public void setId(int id)
		{
			this.id = id;
		}
	
		public int getId()
		{
			return this.id;
		}
		
		public void setName(String name)
		{
			this.name = name;
		}
	
		public String getName()
		{
			return this.name;
		}
	}
	
	
	/**
	 * 把XML解析成Item对象
	 * 
	 * @param ins
	 * @return
	 */
	private List<fenlei_sub_out> parseSubCategoryXML(InputStream ins) {

		List<fenlei_sub_out> fenleis = new ArrayList<fenlei_sub_out>();

		Document dom = MyComxml._requestDom(ins);
		
		// ///////解析XML文件///////////
		// 这个路径是从根节点开始的：即root是根节点，item是root的下一级，item_sub是item的下一级
		String xpathItem = "/root/item/item_sub";
		// The path gathers item_sub elements under every item in the response into one NodeList in
		// document order, so groups from different items end up side by side in the right list.
		NodeList item_subs = MyComxml._get_nodes(dom, xpathItem);

		// For example, two item_sub elements, the first with three sub_item children and the
		// second with none, yield two fenlei_sub_out objects whose lists have three and zero
		// entries.
		for (int k = 0; k < item_subs.getLength(); k++) {
			
			fenlei_sub_out fl_out = new fenlei_sub_out();
			Node nd_out;
			nd_out = item_subs.item(k);
			fl_out.setId(new Integer(nd_out.getAttributes().getNamedItem("id").getNodeValue()));
			
			fl_out.setName(nd_out.getAttributes().getNamedItem("name").getNodeValue());
			
			List<fenlei_sub> lfenlei = new ArrayList<fenlei_sub>();
			
			
			// The lookup is relative to the current item_sub node, so only its own sub_item
			// children are read; each needs id, name and imgsrc attributes.
			NodeList items = MyComxml._node_get_nodes(nd_out,"sub_item");
			for (int i = 0; i < items.getLength(); i++) {
				fenlei_sub fl = new fenlei_sub();
				Node nd;
				nd = items.item(i);
				fl.setId(new Integer(nd.getAttributes().getNamedItem("id")
						.getNodeValue()));
				fl.setName(nd.getAttributes().getNamedItem("name").getNodeValue());
				fl.setImgsrc(nd.getAttributes().getNamedItem("imgsrc").getNodeValue());
				lfenlei.add(fl);
			}	
			
			// Every group gets a list, possibly empty, so getFenlei_sub_items is non-null for
			// groups built here.
			fl_out.setFenlei_sub_items(lfenlei);
			
			fenleis.add(fl_out);
		}
		
		return fenleis;
	}
	
	/**
	 * 把Item对象数据转成适配器要传进去的data,这里的data其实是一个List<HashMap<String, Object>>类型
	 * 
	 * @param fenlei_sub_outs
	 * @return
	 */
	private List<HashMap<String, Object>> subCategoriesToData(List<fenlei_sub_out> fenlei_sub_outs) {
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		// One row per group; SubCategoryAdapter reads "name" and "fenlei_sub_items" from it, while
		// "id" is stored alongside.
		for (fenlei_sub_out group : fenlei_sub_outs) {
			// 一个item相当于List<HashMap<String, Object>>中的一个HashMap
			HashMap<String, Object> item = new HashMap<String, Object>();

			item.put("id", group.getId());
			item.put("name", group.getName());
			// The list is stored as it is under "fenlei_sub_items", and SubCategoryAdapter.getView casts
			// it back to List<fenlei_sub>.
			item.put("fenlei_sub_items", group.getFenlei_sub_items());
			data.add(item);
		}

		return data;
	}
	
	/**
	 * 把Item对象数据转成适配器要传进去的data,这里的data其实是一个List<HashMap<String, Object>>类型
	 * 
	 * @param fenlei_subs
	 * @return
	 */
	private List<HashMap<String, Object>> subItemsToData(List<fenlei_sub> fenlei_subs) {
		// Called from SubCategoryAdapter.getView each time a row is bound, producing the id, name
		// and imgsrc maps that MyListAdapter reads for that row's grid.
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (fenlei_sub subItem : fenlei_subs) {
			// 一个item相当于List<HashMap<String, Object>>中的一个HashMap
			HashMap<String, Object> item = new HashMap<String, Object>();

			item.put("id", subItem.getId());
			item.put("name", subItem.getName());
			item.put("imgsrc", subItem.getImgsrc());
			data.add(item);
		}

		return data;
	}
	
	/**
	 * A sub-category group: id, name and the fenlei_sub cells shown in its grid; the list stays
	 * null until setFenlei_sub_items is called.
	 */
	public class fenlei_sub_out
	{
		private int id = 0;
		private String name;
		private List<fenlei_sub> fenlei_sub_items;
		
		public void setId(int id)
		{
			this.id = id;
		}
	
		public int getId()
		{
			return this.id;
		}
		
		public void setName(String name)
		{
			this.name = name;
		}
	
		public String getName()
		{
			return this.name;
		}
		
		public void setFenlei_sub_items(List<fenlei_sub> fenlei_sub_items)
		{
			this.fenlei_sub_items = fenlei_sub_items;
		}
	
		public List<fenlei_sub> getFenlei_sub_items()
		{
			return this.fenlei_sub_items;
		}
	}
	
	/**
	 * One grid cell: its id is sent to SearchActivity on tap, its name labels the cell and imgsrc
	 * is passed to AsyncImageTask to load the picture.
	 */
	public class fenlei_sub
	{
		private int id = 0;
		private String name;
		private String imgsrc;
		
		public void setId(int id)
		{
			this.id = id;
		}
	
		public int getId()
		{
			return this.id;
		}
		
		public void setName(String name)
		{
			this.name = name;
		}
	
		public String getName()
		{
			return this.name;
		}
		
		public void setImgsrc(String imgsrc)
		{
			this.imgsrc = imgsrc;
		}
	
		public String getImgsrc()
		{
			return this.imgsrc;
		}
	}
	
	/**
	 * 自定义适配器，用于显示GridView的Item
	 */
	public class MyListAdapter extends SimpleAdapter {
		/**
		 * The grid this adapter fills; the image callback searches it by tag to find the cell
		 * whose image has arrived.
		 */
		private NoScrollGridView listView;
		private LayoutInflater inflater;
		private AsyncImageTask imageTask;
		public List<? extends HashMap<String, ?>> data;
		/**
		 * A single field reused across getView calls; it holds only the holder of the row
		 * currently being bound.
		 */
		ViewHold hold = null;
	
		public MyListAdapter(NoScrollGridView listView, Context context,
				List<HashMap<String, Object>> data) {
			// SimpleAdapter receives no layout or mappings; getView, getCount, getItem and
			// getItemId are all overridden, so cells are built here instead.
			super(context, data, 0, null, null);
			this.data = data;
			this.listView = listView;
			this.inflater = LayoutInflater.from(context);
			imageTask = new AsyncImageTask();
		}
	
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				hold = new ViewHold();
				convertView = inflater.inflate(R.layout.gridview_imgtextview_item,
						null);
				hold.ItemImage = (ImageView) convertView
						.findViewById(R.id.ItemImage);
				hold.ItemText = (TextView) convertView.findViewById(R.id.ItemText);
				convertView.setTag(hold);
			} else {
				hold = (ViewHold) convertView.getTag();
			}
			// The ImageView is tagged with its position so the callback can find it with
			// findViewWithTag; a recycled view takes the new position, so an image arriving late
			// for the old position no longer matches it.
			hold.ItemImage.setTag(position);
			hold.ItemText.setText(data.get(position).get("name").toString());
		
			final String imgsrc = data.get(position).get("imgsrc").toString();
			
			// When loadImage returns null the placeholder icon is shown, and the callback later
			// sets the image on whichever view in the grid still carries this position's tag.
			Drawable drawable = imageTask.loadImage(position, imgsrc,
				new AsyncImageTask.ImageCallback() {
					@Override
					public void imageLoaded(Drawable image, int position) {
						if (image != null) {
							ImageView imageView = (ImageView) listView
									.findViewWithTag(position);
							if (imageView != null) {
								imageView.setImageDrawable(image);
							}
						}
					}
				});
			if (drawable != null) {
				hold.ItemImage.setImageDrawable(drawable);
			} else {
				hold.ItemImage.setImageResource(R.drawable.ic_launcher);
			}
			return convertView;
		}
	
		class ViewHold {
			public ImageView ItemImage;
			public TextView ItemText;
		}
	
		@Override
		public int getCount() {
			return data.size();
		}
	
		@Override
		public Object getItem(int position) {
			return data == null ? null : data.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	/**
	 * Adapter for the left list; each row is one TextView showing the row's "name".
	 */
	public class MyAdapter extends BaseAdapter implements View.OnClickListener
	{ 
	         private LayoutInflater mInflater; 
	         private List<HashMap<String, Object>> mData;

	         public MyAdapter(Context context, List<HashMap<String, Object>> data) 
	         { 
	                  mInflater = LayoutInflater.from(context);   
	                  mData = data;
	         } 
	      
	         @Override 
	         public int getCount() { 
	                return mData == null ? 0:mData.size(); 
	         } 
	      
	         @Override 
	         public Object getItem(int position) { 
	                 return mData == null ? null:mData.get(position); 
	         } 
	      
	         @Override 
	         public long getItemId(int position) { 
	                 return position; 
	         } 
	      
	         @Override 
	         public View getView(int position, View convertView, ViewGroup parent) { 
	                  ViewHolder holder = null; 
	                 //在为对应的每行加载layout时，首先要判断一下有没有可Recycler的
	                  //convertView，若为null则需要定义，若不为null则可直接进行赋值。  
	                 if(convertView == null){
	                         holder = new ViewHolder(); 
	                         convertView = mInflater.inflate(R.layout.xj_textview_item, null); 
	                         //这里拿到对应的TextView，放到holder里
	                         holder.ItemText = (TextView)convertView.findViewById(R.id.name); 
	                         
	                         convertView.setTag(holder); 
	                  }else { 
	                          holder = (ViewHolder)convertView.getTag(); 
	                  } 
		      
	                 //设置TextView显示的内容，即我们存放在动态数组中的数据
	                  holder.ItemText.setText((String)mData.get(position).get("name"));
	                  
	                 // Row 0 is drawn highlighted; other positions are not restyled here, so their
	                 // look comes from the inflated layout or from the view's earlier use.
	                 if(position == 0){
	                	 holder.ItemText.setBackgroundResource(R.drawable.listview_border_cur);
	                	 holder.ItemText.setPadding(0, 0, 10, 0); 
	                	 holder.ItemText.setTextColor(Color.parseColor("#e57919"));
		                  }
					
	                 return convertView; 
			
	         } 
	          class ViewHolder 
	          { 
	                        public TextView ItemText; 
	          } 
	          
	          @Override
	          public void onClick(View v) { 
	           } 
	          
	          private void showInfo(){ 
	          } 
        
	} 
	
	/**
	 * Adapter for the right list: each row shows a group name above a NoScrollGridView of the
	 * group's sub-items.
	 */
	public class SubCategoryAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<HashMap<String, Object>> mData;

		public SubCategoryAdapter(Context context, List<HashMap<String, Object>> data) {
			mInflater = LayoutInflater.from(context);
			mData = data;
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData == null ? null : mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// 在为对应的每行加载layout时，首先要判断一下有没有可Recycler的
			// convertView，若为null则需要定义，若不为null则可直接进行赋值。
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.xj_listgridview_item,
						null);
				holder.ItemGrid = (NoScrollGridView) convertView.findViewById(R.id.gridview_item);
				holder.ItemText = (TextView)convertView.findViewById(R.id.name); 
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 设置TextView显示的内容，即我们存放在动态数组中的数据
			holder.ItemText.setText((String)mData.get(position).get("name")); 
			
			// The list placed under this key by subCategoriesToData, cast back without a type
			// check.
			List<fenlei_sub> subItems = (List<fenlei_sub>)mData.get(position).get("fenlei_sub_items");
			
			// A new MyListAdapter and a new click listener are made for the row's grid on every
			// bind, including when the row view is recycled.
			mylAdapter = new MyListAdapter(holder.ItemGrid, getActivity(), subItemsToData(subItems));
			holder.ItemGrid.setAdapter(mylAdapter);
			holder.ItemGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override  
	            public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
                	
                	NoScrollGridView myGridView = (NoScrollGridView) parent;
					
					// Grid items are the maps from subItemsToData, so "id" holds the Integer
					// sub_item id, which String.valueOf turns into text.
					HashMap<String, Object> item=(HashMap)myGridView.getItemAtPosition(position);

					// Tapping a grid cell opens SearchActivity with REQ_FLAG_CLASS_MALL, the sub_item
					// id as a string and an empty keyword.
					Intent intent = new Intent(getActivity(), SearchActivity.class);
					intent.putExtra(IntentBundleKey.FLAG, SearchFragment.REQ_FLAG_CLASS_MALL);
					intent.putExtra( IntentBundleKey.CLASSID,String.valueOf(item.get("id")) );
					intent.putExtra( IntentBundleKey.KEYWORD,"" );
					startActivity( intent );
	            }  
	        }); 

			return convertView;

		}

		class ViewHolder {
			public TextView ItemText;
			public NoScrollGridView ItemGrid;
		}
	}
}
