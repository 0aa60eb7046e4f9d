/*
 * Builds the list of MyAddress beans from a response whose "code" is 0. The string overload parses
 * the text and delegates to the object overload. That overload walks the "data" array in server
 * order and maps each entry through toResult.
 */
package com.obvevex.jiadian.model.pcenter.parser;

import com.obvevex.jiadian.model.pcenter.bean.MyAddress;
import com.obvevex.jiadian.net.pscontrol.Parser;
import com.obvevex.jiadian.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAddressListParser implements Parser {

	@Override
	public Object fromJson(JSONObject object) {
		// The list stays empty, not null, when the code is not 0 or "data" is missing or empty.
		// Only unparsable text in the string overload yields null.
		ArrayList<MyAddress> mResultList = new ArrayList<MyAddress>();
		AppLog.Logd("Fly", "object.optInt(JsonKey.CODE)===" + object.optInt("code"));
		if(object.optInt("code") == 0 && object.optJSONArray("data") != null) {
			JSONArray jarray = object.optJSONArray("data");
			// The early return gives the same empty list the skipped loop would.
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

	private MyAddress toResult(JSONObject obj) {
		MyAddress result = new MyAddress();
		// Server keys map onto differently named setters: "guid" to setmGuide, "lianxiren" to
		// setmName, "shouji" to setmPhone. Missing keys become "".
		result.setmGuide(obj.optString("guid"));
		result.setmAreaId(obj.optString("areaid"));
		result.setmAreaClassPath(obj.optString("areaclasspath"));
		result.setmAreaClassPathTitle(obj.optString("areaclasspathtitle"));
		result.setmMoreAddress(obj.optString("moreaddress"));
		result.setmYouBian(obj.optString("youbian"));
		result.setmName(obj.optString("lianxiren"));
		result.setmPhone(obj.optString("shouji"));
		result.setmDianHua(obj.optString("dianhua"));
		// "selected" is kept as the raw string the server sends.
		result.setmSelected(obj.optString("selected"));
		return result;
	}

}
