/*
 * Builds a StoreDetail with a two-level category tree from a store response. toStoreDetail maps
 * the store's own fields, then passes each fenleiList element to toFirstCategory, which passes
 * each of its itemList elements to toSecondCategory. A non-zero code, a missing data object or
 * invalid JSON gives null.
 */
package com.obvevex.jiadian.model.mall.parser;

import com.obvevex.jiadian.model.mall.bean.StoreCategory;
import com.obvevex.jiadian.model.mall.bean.StoreDetail;
import com.obvevex.jiadian.model.mall.bean.StoreSecondCate;
import com.obvevex.jiadian.net.pscontrol.Parser;
import com.obvevex.jiadian.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreDetailParser implements Parser {
	@Override
	public Object fromJson(JSONObject object) {
		StoreDetail mDetail = new StoreDetail();
		
		AppLog.Logd("Fly", "object.optInt(JsonKey.CODE)===" + object.optInt("code"));		
		// The StoreDetail made above is discarded either way; the caller gets a freshly built one
		// or null.
		if (object.optInt("code") == 0 && object.optJSONObject("data")!=null) {
			JSONObject jObj = object.optJSONObject("data");
			mDetail = toStoreDetail(jObj);		
		}else{
			mDetail = null;
		}
		return mDetail;
	}

	@Override
	public Object fromJson(String json) {
		Object data = null;
		try {
			JSONObject object = new JSONObject(json);
			data = fromJson(object);
		} catch (JSONException e) {
			e.printStackTrace();
			AppLog.Logd("Fly", "JSONException"+ e.getMessage());
		}
		return data;
	}
	
	private StoreDetail toStoreDetail(JSONObject obj) {
		StoreDetail detail = new StoreDetail();
		detail.setmId(obj.optInt("id"));	
		detail.setmUserId(obj.optInt("userId"));
		detail.setmDatu(obj.optString("datu"));
		detail.setmGoodsCount(obj.optInt("goodsCount"));
		detail.setmIsStore(obj.optInt("isStore"));
		detail.setmLogo(obj.optString("logo"));
		// The store name comes from the nameDianPu key, not name.
		detail.setmName(obj.optString("nameDianPu"));
		detail.setmQQxml(obj.optString("qqxml"));
		detail.setmWWxml(obj.optString("wwxml"));
		// Without fenleiList the category list stays empty rather than null; an empty array gives
		// the same result because the loop runs zero times.
		ArrayList<StoreCategory> mFirstList = new ArrayList<StoreCategory>();
		JSONArray array = obj.optJSONArray("fenleiList");
		if(array != null){
			for(int i=0;i<array.length();i++){
				JSONObject tempObj = array.optJSONObject(i);
				StoreCategory mFirst = toFirstCategory(tempObj);
				mFirstList.add(mFirst);
			}
		}
		detail.setmFenLeiList(mFirstList);
		return detail;
	}
	
	/**
	 * A first-level category reads the same four string fields as a second-level one, plus its
	 * nested itemList, which is likewise empty when absent.
	 */
	private StoreCategory toFirstCategory(JSONObject obj){
		StoreCategory mFirst = new StoreCategory();
		mFirst.setmClass1(obj.optString("class1"));
		mFirst.setmClassPath(obj.optString("classpath"));
		mFirst.setmStep(obj.optString("step"));
		mFirst.setmTitle(obj.optString("title"));
		ArrayList<StoreSecondCate> mSecondList = new ArrayList<StoreSecondCate>();
		JSONArray array = obj.optJSONArray("itemList");
		if(array != null){
			for(int i=0;i<array.length();i++){
				JSONObject tempObj = array.optJSONObject(i);
				StoreSecondCate mSecond = toSecondCategory(tempObj);
				mSecondList.add(mSecond);
			}
		}
		mFirst.setmItemList(mSecondList);
		return mFirst;
	}
	
    /**
     * Second-level entries are leaves: no nested list is read, so the tree never goes deeper than
     * two levels.
     */
    private StoreSecondCate toSecondCategory(JSONObject obj){
    	StoreSecondCate mSecond = new StoreSecondCate();
    	mSecond.setmClass1(obj.optString("class1"));
    	mSecond.setmClassPath(obj.optString("classpath"));
    	mSecond.setmStep(obj.optString("step"));
    	mSecond.setmTitle(obj.optString("title"));    	
    	return mSecond;
    }
	
}
