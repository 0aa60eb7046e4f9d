/*
 * Reads payment data from a response. The string overload parses the text and delegates to the
 * object overload. That overload maps the "data" object through toResult only when "code" equals
 * ResultCode.CODE_0.
 */
package com.obvevex.jiadian.model.pcenter.parser;

import com.obvevex.jiadian.model.pcenter.bean.PaymentInfo;
import com.obvevex.jiadian.net.ResultCode;
import com.obvevex.jiadian.net.pscontrol.Parser;
import com.obvevex.jiadian.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentParser implements Parser {

	@Override
	public Object fromJson(JSONObject object) {
		// This empty PaymentInfo is returned when the code differs or "data" is not an object.
		// Null comes only from unparsable text.
		PaymentInfo result = new PaymentInfo();
		AppLog.Logd("Fly", "object.optInt(JsonKey.CODE)===" + object.optInt("code"));
		if(object.optInt("code") == ResultCode.CODE_0 && object.optJSONObject("data") != null) {
			result = this.toResult(object.optJSONObject("data"));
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

	private PaymentInfo toResult(JSONObject obj) {
		PaymentInfo result = new PaymentInfo();
		// The buyer id is read as an int, with 0 when it is missing, while "oidstr" and "guid"
		// stay strings.
		result.setmUserIdBuy(obj.optInt("useridBuy"));
		result.setmOidStr(obj.optString("oidstr"));
		result.setmGuide(obj.optString("guid"));
		return result;
	}

}
