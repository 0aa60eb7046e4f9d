/*
 * Maps the single order-detail object of a response into an OrderDetail. The string overload
 * parses the text and delegates to the object overload. That overload calls toOrderDetail only
 * when "code" equals ResultCode.CODE_0 and "data" is an object. toOrderDetail fills the order
 * fields and builds the nested GoodsItem list.
 */
package com.obvevex.jiadian.model.pcenter.parser;

import com.obvevex.jiadian.model.pcenter.bean.GoodsItem;
import com.obvevex.jiadian.model.pcenter.bean.OrderDetail;
import com.obvevex.jiadian.net.ResultCode;
import com.obvevex.jiadian.net.pscontrol.Parser;
import com.obvevex.jiadian.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailParser implements Parser {

	@Override
	public Object fromJson(JSONObject object) {
		// This first bean is discarded on every path, because a failed code or missing "data" sets
		// the result to null. Callers therefore see null both for a rejected response and for
		// unparsable text.
		OrderDetail result = new OrderDetail();
		AppLog.Logd("Fly", "object.optInt(JsonKey.CODE)===" + object.optInt("code"));
		if(object.optInt("code") == ResultCode.CODE_0 && object.optJSONObject("data") != null) {
			result = this.toOrderDetail(object.optJSONObject("data"));
		} else {
			result = null;
		}
		return result;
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

	private OrderDetail toOrderDetail(JSONObject obj) {
		OrderDetail detail = new OrderDetail();
		detail.setmId(obj.optInt("id"));
		detail.setmOrderId(obj.optString("orderId"));
		detail.setmBuyUserId(obj.optInt("buyUserId"));
		detail.setmSellUserId(obj.optInt("sellUserId"));
		detail.setmStatus(obj.optInt("status"));
		detail.setmTime(obj.optString("time"));
		detail.setmTimeFaHuo(obj.optString("timeFaHuo"));
		detail.setmTimeQueRen(obj.optString("timeQueRen"));
		detail.setmLxr(obj.optString("lxr"));
		detail.setmDizhi(obj.optString("dizhi"));
		detail.setmGoodsPrice(obj.optString("goodsPrice"));
		detail.setmExpFee(obj.optString("expfee"));
		detail.setmTotalPrice(obj.optString("totalPrice"));
		// The remark is read from the key "reamrk" exactly as written, and gives "" when that key
		// is absent.
		detail.setmRemark(obj.optString("reamrk"));
		// Shipping details come from short keys: "fhkd" for the carrier, "fhkddh" for the tracking
		// number and "fhsj" for the time.
		detail.setFahuoKuaidi(obj.optString("fhkd"));
		detail.setFahuoNum(obj.optString("fhkddh"));
		detail.setFahuoTime(obj.optString("fhsj"));
		// Return details mirror the shipping ones: "thdz" for the address, "thkd" for the carrier,
		// "thkddh" for the tracking number and "thsj" for the time.
		detail.setTuihuoAddress(obj.optString("thdz"));
		detail.setTuihuoKuaidi(obj.optString("thkd"));
		detail.setTuihuoNum(obj.optString("thkddh"));
		detail.setTuihuoTime(obj.optString("thsj"));
		// Goods are copied field by field into GoodsItem in server order. An empty, null or missing
		// array leaves an empty, non-null list.
		JSONArray jArray = obj.optJSONArray("goodsList");
		ArrayList<GoodsItem> goodsList = new ArrayList<GoodsItem>();
		if(jArray != null && jArray.length() != 0) {
			for(int i = 0; i < jArray.length(); i++) {
				GoodsItem item = new GoodsItem();
				JSONObject tempObj = jArray.optJSONObject(i);
				item.setmHaveornot(tempObj.optString("haveornot"));
				item.setmGuide(tempObj.optString("guid"));
				item.setmId(tempObj.optString("id"));
				// "num" is the only int field of an item, so a missing count becomes 0.
				item.setmNum(tempObj.optInt("num"));
				item.setmPrice(tempObj.optString("price"));
				item.setmTitle(tempObj.optString("title"));
				item.setmImage(tempObj.optString("image"));
				item.setmOther(tempObj.optString("other"));
				goodsList.add(item);
			}
		}
		detail.setmGoodsList(goodsList);
		return detail;
	}

}
