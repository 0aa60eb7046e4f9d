/*
 * Maps the data object of a product response into one ProductDetail, including four child lists:
 * strings from imgAttr, ColorItem entries from yanseList, GuigeItem entries from guige and
 * YsggItem entries from ysGgList. The String overload parses text and delegates to the JSONObject
 * overload, which checks the code and hands the data object to toProductDetail. Invalid JSON, a
 * non-zero code or a missing data object each give null.
 */
package com.obvevex.jiadian.model.mall.parser;

import com.obvevex.jiadian.model.mall.bean.ColorItem;
import com.obvevex.jiadian.model.mall.bean.GuigeItem;
import com.obvevex.jiadian.model.mall.bean.ProductDetail;
import com.obvevex.jiadian.model.mall.bean.YsggItem;
import com.obvevex.jiadian.net.pscontrol.Parser;
import com.obvevex.jiadian.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailParser implements Parser {
	@Override
	public Object fromJson(JSONObject object) {
		ProductDetail mDetail = new ProductDetail();
		
		AppLog.Logd("Fly", "object.optInt(JsonKey.CODE)===" + object.optInt("code"));		
		// The ProductDetail created above is replaced in both branches, so the result is either a
		// freshly built detail or null.
		if (object.optInt("code") == 0 && object.optJSONObject("data")!=null) {
			JSONObject jObj = object.optJSONObject("data");
			mDetail = toProductDetail(jObj);		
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
	

	private ProductDetail toProductDetail(JSONObject obj) {
		ProductDetail mDetail = new ProductDetail();
		mDetail.setmId(obj.optInt("id"));
		mDetail.setmUserId(obj.optInt("userId"));
		mDetail.setmTitle(obj.optString("title"));
		mDetail.setmAreaFrom(obj.optString("areaFrom"));
		mDetail.setmContent(obj.optString("content"));
		mDetail.setmCount(obj.optInt("count"));
		mDetail.setmCountSell(obj.optInt("countSell"));
		mDetail.setmCountShouCang(obj.optInt("countShouCang"));
		mDetail.setmIsStore(obj.optInt("isStore"));
		// Prices are kept as the strings sent, while counts, ids and fee are ints that default to
		// 0 when absent.
		mDetail.setmPriceJD(obj.optString("priceJD"));
		mDetail.setmPriceSuNing(obj.optString("priceSuNing"));
		mDetail.setmPriceTMall(obj.optString("priceTMall"));
		mDetail.setmPriceYuYue(obj.optString("priceYuYue"));
		// The zhuanGuiJia key feeds the PriceZhuanGui setter, so key and setter names do not match
		// here.
		mDetail.setmPriceZhuanGui(obj.optString("zhuanGuiJia"));
		mDetail.setmPingLunCount(obj.optString("pingLunCount"));
		mDetail.setmYunfeiPayType(obj.optString("yunFeiPayType"));
		mDetail.setmImage(obj.optString("image"));
		mDetail.setmFee(obj.optInt("fee"));
		
		//设置图片数组
		JSONArray jArray = obj.optJSONArray("imgAttr");
		// Each child list is created before its array is checked, so the detail always receives a
		// non-null list, empty when the array is missing or has no elements.
		ArrayList<String> imagList = new ArrayList<String>();
		if(jArray != null && jArray.length() != 0){
			for(int i=0;i<jArray.length();i++){
				imagList.add((String) jArray.opt(i));
			}
		}
		mDetail.setmImagArray(imagList);
		//设置颜色列表
		JSONArray colorArray = obj.optJSONArray("yanseList");
		ArrayList<ColorItem> colorList = new ArrayList<ColorItem>();
		
		if(colorArray != null && colorArray.length() != 0){
			for(int i=0;i<colorArray.length();i++){
				JSONObject tempObj = colorArray.optJSONObject(i);
				ColorItem colorItem = new ColorItem();
				// Colour ids are read as strings, unlike the product id; number is the only int
				// field.
				colorItem.setmId(tempObj.optString("id"));
				colorItem.setmName(tempObj.optString("name"));
				colorItem.setmImageSrc(tempObj.optString("imgsrc"));
				colorItem.setmPrice(tempObj.optString("price"));
				colorItem.setmNumber(tempObj.optInt("number"));
				colorList.add(colorItem);
			}
		}
		mDetail.setmYanseList(colorList);
		
		//设置规格列表
		JSONArray guigeArray = obj.optJSONArray("guige");
		ArrayList<GuigeItem> mGuigeList = new ArrayList<GuigeItem>();
		
		if(guigeArray != null && guigeArray.length() != 0){
			for(int i=0;i<guigeArray.length();i++){
				JSONObject tempObj = guigeArray.optJSONObject(i);
				GuigeItem Item = new GuigeItem();
				Item.setmId(tempObj.optString("id"));
				Item.setmName(tempObj.optString("name"));
				mGuigeList.add(Item);
			}
		}
		mDetail.setmGuige(mGuigeList);
		
		//设置颜色规格对应的价格
		JSONArray ysGgArray = obj.optJSONArray("ysGgList");
		ArrayList<YsggItem> ysGgList = new ArrayList<YsggItem>();
		
		if(ysGgArray != null && ysGgArray.length() != 0){
			for(int i=0;i<ysGgArray.length();i++){
				JSONObject tempObj = ysGgArray.optJSONObject(i);
				YsggItem ysggItem = new YsggItem();
				// Entries are copied in array order with no matching against the colour or spec
				// lists; cmid and ysid stay strings.
				ysggItem.setmCmid(tempObj.optString("cmid"));
				ysggItem.setmYsid(tempObj.optString("ysid"));
				ysggItem.setmPrice(tempObj.optString("price"));
				ysggItem.setmNumber(tempObj.optInt("number"));
				ysGgList.add(ysggItem);
			}
		}
		mDetail.setmYsGgList(ysGgList);		
		return mDetail;
	}
	
}
