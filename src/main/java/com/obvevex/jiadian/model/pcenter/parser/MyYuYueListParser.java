/*
 * Builds a flat list of appointment orders from a response whose "code" equals ResultCode.CODE_0.
 * Each "data" entry is a seller holding a "goods" array. toResult turns every good into its own
 * Order, and addAll joins them in server order. For example, two sellers with 2 and 3 goods give 5
 * orders. toProduct maps the single good each Order carries.
 */
package com.obvevex.jiadian.model.pcenter.parser;

import com.obvevex.jiadian.model.pcenter.bean.Order;
import com.obvevex.jiadian.model.pcenter.bean.ProductBuy;
import com.obvevex.jiadian.net.ResultCode;
import com.obvevex.jiadian.net.pscontrol.Parser;
import com.obvevex.jiadian.util.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyYuYueListParser implements Parser {

	@Override
	public Object fromJson(JSONObject object) {
		// The list is empty, not null, when the code differs or "data" is missing or empty.
		// Unparsable text gives null.
		ArrayList<Order> mResultList = new ArrayList<Order>();
		AppLog.Logd("Fly", "object.optInt(JsonKey.CODE)===" + object.optInt("code"));
		if(object.optInt("code") == ResultCode.CODE_0 && object.optJSONArray("data") != null) {
			JSONArray jarray = object.optJSONArray("data");	
			if(jarray.length() == 0)
				return mResultList;
			for(int i = 0; i < jarray.length(); i++) {
				JSONObject tempObj = jarray.optJSONObject(i);
				// addAll flattens the orders, so the result no longer shows which orders shared a
				// seller except through the repeated seller fields.
				mResultList.addAll(this.toResult(tempObj));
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

	// Each entry of "goods" becomes its own order carrying the seller's data
	private List<Order> toResult(JSONObject obj) {
		List<Order> list=new ArrayList<Order>();
		JSONArray jarray=obj.optJSONArray("goods");
		// A seller with an empty, null or missing "goods" array contributes no orders.
		if(jarray == null || jarray.length() == 0)
			return list;
		
		for (int i = 0; i < jarray.length(); i++) {
			Order result = new Order();
			// The seller's id and name are copied onto every order built from that seller.
			result.setmSellUserId(obj.optInt("sellUserId"));
			result.setmSellName(obj.optString("sellerName"));
			// The order state holds the seller's "isPriceRelease" value rather than a status key.
			result.setmOrderState(obj.optInt("isPriceRelease"));
			// Each order gets a fresh one-item goods list, so orders built from the same seller
			// share no list.
			ArrayList<ProductBuy> mProductList = new ArrayList<ProductBuy>();
			JSONObject tempObj = jarray.optJSONObject(i);
			mProductList.add(this.toProduct(tempObj));
			result.setmGoodsList(mProductList);
			list.add(result);
		}
		return list;
	}
	
	private ProductBuy toProduct(JSONObject obj) {
		ProductBuy product = new ProductBuy();
		product.setmYyId(obj.optInt("yyid"));
		product.setmGuid(obj.optString("guid"));
		// "goodsId" is read as an int and then turned into text, so a missing id is stored as "0",
		// not "".
		product.setmId(String.valueOf(obj.optInt("goodsId")));
		product.setmProBuyImage(obj.optString("img"));
		product.setmProBuyName(obj.optString("title"));
		product.setmProBuyPrice(obj.optString("price"));
		product.setmYsId(obj.optString("ysId"));
		product.setmYsName(obj.optString("ysName"));
		product.setmCmId(obj.optString("cmId"));
		product.setmCmName(obj.optString("cmName"));
		// The count comes from "number" here, not "num".
		product.setmProBuyCount(obj.optInt("number"));
		product.setPinpai(obj.optString("pinpai"));
		product.setXinghao(obj.optString("xinghao"));
		return product;
	}

}
