/*
 * Builds the list of MyMessage beans from a response whose "code" is 0. The string overload parses
 * the text and delegates to the object overload. That overload maps each "data" entry in server
 * order through toResult.
 */
package com.obvevex.jiadian.model.pcenter.parser;

import com.obvevex.jiadian.model.pcenter.bean.MyMessage;
import com.obvevex.jiadian.net.pscontrol.Parser;
import com.obvevex.jiadian.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageListParser implements Parser {

	@Override
	public Object fromJson(JSONObject object) {
		// The list is empty, not null, when the code is not 0 or "data" is missing or empty. Null
		// comes only when the text fails to parse.
		ArrayList<MyMessage> mResultList = new ArrayList<MyMessage>();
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

	private MyMessage toResult(JSONObject obj) {
		MyMessage result = new MyMessage();
		// The id and userId fall back to 0 when missing, and the text fields fall back to "".
		result.setmId(obj.optInt("id"));
		result.setmUserId(obj.optInt("userId"));
		result.setmTitle(obj.optString("title"));
		result.setmTime(obj.optString("time"));
		result.setmGoodsName(obj.optString("goodsName"));
		// The image comes from the key "goodsImg" and is stored through setmGoodsImag.
		result.setmGoodsImag(obj.optString("goodsImg"));
		return result;
	}

}
