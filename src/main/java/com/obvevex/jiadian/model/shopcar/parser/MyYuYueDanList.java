/*
 * Turns a JSON reply into a flat list of Order objects, one per item in each seller's "goods"
 * array. fromJson(String) parses the text and hands the object to fromJson(JSONObject), which
 * checks the status code and the data array and passes each seller entry to toResult. toResult
 * builds one Order per goods item, and each Order holds exactly one Product made by toProduct. The
 * seller id and name reach toProduct through two instance fields that toResult sets just before
 * each call, so one instance should not parse two replies at once.
 */
package com.obvevex.jiadian.model.shopcar.parser;

import android.util.Log;

import com.obvevex.jiadian.model.mall.bean.Product;
import com.obvevex.jiadian.model.pcenter.bean.Order;
import com.obvevex.jiadian.net.ResultCode;
import com.obvevex.jiadian.net.pscontrol.Parser;
import com.obvevex.jiadian.util.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyYuYueDanList implements Parser {
	/**
	 * Seller id of the entry toResult is handling now; toProduct copies it into each Product.
	 */
	private int sellUserid=0;
	private String sellUserName="";
	@Override
	public Object fromJson(JSONObject object) {	
		// A non-zero code or a missing data array yields this empty list, never null.
		ArrayList<Order> mResultList = new ArrayList<Order>();
		AppLog.Logd("Fly", "object.optInt(JsonKey.CODE)==="
				+ object.optInt("code"));
		if (object.optInt("code") == ResultCode.CODE_0
				&& object.optJSONArray(ResultCode.DATA) != null) {
			JSONArray jarray = object.optJSONArray(ResultCode.DATA);
			Log.i("test1","data length = " + jarray.length());
			if (jarray.length() != 0) {
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject tempObj = jarray.optJSONObject(i);
					// Orders from all sellers are appended into one list, so seller grouping
					// survives only in each Order's seller fields.
					mResultList.addAll(toResult(tempObj));
				}
			}
		}		
		
		return mResultList;
	}
	@Override
	public Object fromJson(String json) {
		JSONObject object;
		Object o = null;
		try {
			object = new JSONObject(json);
			// Malformed JSON text makes this method return null, unlike the empty list above.
			o = fromJson(object);
		} catch (JSONException e) {
			e.printStackTrace();
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
		}
		return o;
	}
	
	private List<Order> toResult(JSONObject obj) {
		List<Order> list = new ArrayList<Order>();
		JSONArray jarray = obj.optJSONArray("goods");
		Log.i("test1","goods length = "+jarray.length());
		if (jarray.length() != 0) {
			for (int i = 0; i < jarray.length(); i++) {
				// Example: a seller entry with 3 goods gives 3 Orders, each carrying the same
				// seller and one Product.
				Order result = new Order();
				ArrayList<Product> mProductList = new ArrayList<Product>();				
				result.setmSellUserId(obj.optInt("sellUserId"));
				result.setmSellName(obj.optString("sellerName"));
				sellUserid=obj.optInt("sellUserId");
				sellUserName=obj.optString("sellerName");
				Log.i("test1","selluserid = "+obj.optInt("sellUserId"));
				JSONObject tempObj = jarray.optJSONObject(i);
				mProductList.add(toProduct(tempObj));
				result.setmProductList(mProductList);
				list.add(result);
			}
		}
	
		return list;
	}

	private Product toProduct(JSONObject obj) {
			Log.i("test1","product enter");
			Product product=new Product();
			product.setmSellUserId(sellUserid);
			product.setmSellerName(sellUserName);
			product.setmType(obj.optInt("haveornot"));
			product.setmGuid(obj.optString("guid"));
			product.setmImg(obj.optString("img"));
			product.setmName(obj.optString("title"));
			product.setmId(obj.optString("goodsId"));
			product.setmPinPai(obj.optString("pinpai"));
			product.setmXinghao(obj.optString("xinghao"));
			product.setmYsId(obj.optString("ysId"));
			product.setmYsName(obj.optString("ysName"));
			product.setmCmId(obj.optString("cmId"));
			product.setmCmName(obj.optString("cmName"));
			product.setmAmount(obj.optInt("number"));
			// optDouble gives NaN for a missing price, so the cast stores Float.NaN.
			product.setmPrice((float)obj.optDouble("price"));
			product.setMax(obj.optInt("allCount"));
			return product;
	}
}
