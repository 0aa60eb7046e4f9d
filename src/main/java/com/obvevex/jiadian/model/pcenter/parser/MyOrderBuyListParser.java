/*
 * Builds the buyer's order list from a response whose "code" equals ResultCode.CODE_0. The string
 * overload parses the text and delegates to the object overload. That overload maps each "data"
 * entry through toResult into an Order. toResult in turn maps that order's "goodsList" entries
 * through toProduct, so each Order holds its own ProductBuy list.
 */
package com.obvevex.jiadian.model.pcenter.parser;

import com.obvevex.jiadian.model.pcenter.bean.Order;
import com.obvevex.jiadian.model.pcenter.bean.ProductBuy;
import com.obvevex.jiadian.net.ResultCode;
import com.obvevex.jiadian.net.pscontrol.Parser;
import com.obvevex.jiadian.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderBuyListParser implements Parser {

	@Override
	public Object fromJson(JSONObject object) {
		// The list is empty, not null, when the code differs or "data" is missing or empty.
		// Unparsable text gives null from the string overload.
		ArrayList<Order> mResultList = new ArrayList<Order>();
		AppLog.Logd("Fly", "object.optInt(JsonKey.CODE)===" + object.optInt("code"));
		if(object.optInt("code") == ResultCode.CODE_0 && object.optJSONArray("data") != null) {
			JSONArray jarray = object.optJSONArray("data"); 
			if(jarray.length() == 0)
				return mResultList;
			for(int i = 0; i < jarray.length(); i++) {
				JSONObject tempObj = jarray.optJSONObject(i);
				mResultList.add(this.toResult(tempObj));
			}
		}
		return mResultList;
	}
	
	@Override
	public Object fromJson(String json) {
		JSONObject object;
		Object result = null;
		try {
			object = new JSONObject(json);
			result = this.fromJson(object);
		} catch (JSONException e) {
			e.printStackTrace();
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
		}
		return result;
	}

	private Order toResult(JSONObject obj) {
		Order result = new Order();
		result.setmId(obj.optInt("id"));
		result.setmOrderID(obj.optString("orderId"));
		result.setmSellUserId(obj.optInt("sellUserId"));
		result.setmSellName(obj.optString("sellerName"));
		// The numeric "status" becomes the order state, and a missing value reads as 0.
		result.setmOrderState(obj.optInt("status"));
		// Prices stay as strings, such as "orderPrice", and are not converted to numbers here.
		result.setmTotalPrice(obj.optString("orderPrice"));
		result.setmTime(obj.optString("time"));
		result.setmPingJiaBuyer(obj.optInt("pingJiaBuyer"));
		result.setmGuide(obj.optString("guid"));
		result.setmStatusTuiKuan(obj.optString("statusTuiKuan"));
		// Goods are added in server order. An empty, null or missing "goodsList" leaves the order
		// with an empty, non-null list.
		ArrayList<ProductBuy> mProductList = new ArrayList<ProductBuy>();
		JSONArray jarray = obj.optJSONArray("goodsList");
		if(jarray != null && jarray.length() != 0) {
			for(int i = 0; i < jarray.length(); i++) {
				JSONObject tempObj = jarray.optJSONObject(i);
				mProductList.add(this.toProduct(tempObj));
			}
		}
		result.setmGoodsList(mProductList);
		return result;
	}
	
	/**
	 * Maps one goods entry. Only "num" is read as an int, with a missing value giving 0. Every
	 * other field is a string that defaults to "".
	 */
	private ProductBuy toProduct(JSONObject obj) {
		ProductBuy product = new ProductBuy();
		product.setmHaveOrNot(obj.optString("haveornot"));
		product.setmGuid(obj.optString("guid"));
		product.setmId(obj.optString("id"));
		product.setmProBuyCount(obj.optInt("num"));
		product.setmProBuyPrice(obj.optString("price"));
		product.setmProBuyName(obj.optString("title"));
		product.setmProBuyImage(obj.optString("image"));
		product.setmOther(obj.optString("other"));
		return product;
	}

}
