/*
 * Reads the three shipping fees from a server response. The string overload parses the text and
 * delegates to the object overload. That overload maps the "data" object through toResult only
 * when "code" equals ResultCode.CODE_0.
 */
package com.obvevex.jiadian.model.pcenter.parser;

import com.obvevex.jiadian.model.pcenter.bean.ExpFee;
import com.obvevex.jiadian.net.ResultCode;
import com.obvevex.jiadian.net.pscontrol.Parser;
import com.obvevex.jiadian.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpFeeParser implements Parser {

	@Override
	public Object fromJson(JSONObject object) {
		// This empty ExpFee is returned when the code differs or "data" is not an object, so
		// callers get a non-null bean unless the text fails to parse.
		ExpFee result = new ExpFee();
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
			// A parse failure is printed and logged, and the method returns null.
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
		}
		return result;
	}

	private ExpFee toResult(JSONObject obj) {
		ExpFee result = new ExpFee();
		// Each fee is kept as text, and a missing key gives "".
		result.setmKuaidi(obj.optString("kuaidi"));
		result.setmPingyou(obj.optString("pingyou"));
		result.setmEMS(obj.optString("ems"));
		return result;
	}

}
