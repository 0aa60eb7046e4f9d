/*
 * Wraps a balance response in a MyBalance bean. The string overload parses the text and delegates
 * to the object overload, which passes the whole object to toResult.
 */
package com.obvevex.jiadian.model.pcenter.parser;

import com.obvevex.jiadian.model.pcenter.bean.MyBalance;
import com.obvevex.jiadian.net.pscontrol.Parser;
import com.obvevex.jiadian.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBalanceParser implements Parser {

	// The whole response (code, message, data) is mapped, whatever the code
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

	private MyBalance toResult(JSONObject obj) {
		MyBalance result = new MyBalance();
		// A missing or non-numeric code becomes 0, which looks the same as a real 0 code.
		result.setmCode(obj.optInt("code"));
		result.setmMessage(obj.optString("message"));
		// "data" is read as text, so a number such as 12.5 is stored as "12.5". A missing key
		// gives "".
		result.setmData(obj.optString("data"));
		return result;
	}

}
