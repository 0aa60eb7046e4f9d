/*
 * Builds the list of favourite stores from a response whose "code" is 0. The string overload
 * parses the text and delegates to the object overload. That overload maps each "data" entry in
 * order through toResult into a StoreDetail.
 */
package com.obvevex.jiadian.model.pcenter.parser;

import com.obvevex.jiadian.model.mall.bean.StoreDetail;
import com.obvevex.jiadian.net.pscontrol.Parser;
import com.obvevex.jiadian.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFavorStoreListParser implements Parser {

	@Override
	public Object fromJson(JSONObject object) {
		// The list is empty, not null, when the code is not 0 or "data" is missing or empty. Null
		// comes only from unparsable text.
		ArrayList<StoreDetail> mResultList = new ArrayList<StoreDetail>();
		AppLog.Logd("Fly", "object.optInt(JsonKey.CODE)===" + object.optInt("code"));
		if(object.optInt("code") == 0 && object.optJSONArray("data") != null) {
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

	private StoreDetail toResult(JSONObject obj) {
		StoreDetail result = new StoreDetail();
		// The ids are read as ints, so missing values become 0. The store name comes from
		// "nameDianPu".
		result.setmId(obj.optInt("id"));
		result.setmUserId(obj.optInt("userId"));
		result.setmName(obj.optString("nameDianPu"));
		result.setmLogo(obj.optString("logo"));
		return result;
	}

}
