/*
 * Wraps the response to a registration code request in a RegYzmResult. The string overload parses
 * the text and delegates to the object overload, which hands the whole object to toResult.
 */
package com.obvevex.jiadian.model.pcenter.parser;

import android.util.Log;

import com.obvevex.jiadian.model.pcenter.bean.RegYzmResult;
import com.obvevex.jiadian.net.pscontrol.Parser;
import com.obvevex.jiadian.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class RegYzmParser implements Parser {

	// The whole response (code, data, message) is mapped, whatever the code
	@Override
	public Object fromJson(JSONObject object) {
		AppLog.Logd("Fly", "object.optInt(JsonKey.CODE)===" + object.optInt("code"));
		return this.toResult(object);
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

	private RegYzmResult toResult(JSONObject obj) {
		RegYzmResult result = new RegYzmResult();
		// The message is logged through optInt, so a text message shows as 0 in the log even
		// though it is stored as text below.
		Log.i("test","code = "+obj.optInt("code"));
		Log.i("test","data = "+obj.optInt("data"));
		Log.i("test","msg = "+obj.optInt("message"));
		result.setCode(obj.optInt("code"));
		// "data" is stored as an int. A numeric string such as "123" is converted to 123, while a
		// missing or non-numeric value gives 0.
		result.setData(obj.optInt("data"));
		result.setMsg(obj.optString("message"));
		return result;
	}

}
