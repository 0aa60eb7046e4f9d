/*
 * Builds a list of ProductCategory beans from the data array of a response, reading each element's
 * id, upId and name; the String overload parses text and delegates here, returning null on invalid
 * JSON.
 */
package com.obvevex.jiadian.model.mall.parser;

import com.obvevex.jiadian.model.mall.bean.ProductCategory;
import com.obvevex.jiadian.net.pscontrol.Parser;
import com.obvevex.jiadian.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductCategoryParser implements Parser {

	@Override
	public Object fromJson(JSONObject object) {
		ArrayList<ProductCategory> mCategoryList = new ArrayList<ProductCategory>();
		
		AppLog.Logd("Fly", "object.optInt(JsonKey.CODE)===" + object.optInt("code"));		
		// Code 0 with a data array, even an empty one, yields a list; anything else yields null,
		// which lets callers tell a failure apart from an empty category set.
		if (object.optInt("code") == 0 && object.optJSONArray("data")!=null) {
			JSONArray jarray = object.optJSONArray("data");
			
			if(jarray.length() == 0)
				return mCategoryList;
			
			for (int i = 0; i < jarray.length(); i++) {
				JSONObject tempObj = jarray.optJSONObject(i);
				ProductCategory category = new ProductCategory();
				category.setId(tempObj.optInt("id"));
				// upId becomes the parent id; a missing key gives 0.
				category.setParentId(tempObj.optInt("upId"));
				category.setName(tempObj.optString("name"));
				mCategoryList.add(category);
			}
		}else{
			mCategoryList = null;
		}
		return mCategoryList;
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
}
