/*
 * Reads the user's profile from a response whose "code" is 0. The string overload parses the text
 * and delegates to the object overload. That overload maps the "data" object through toResult.
 */
package com.obvevex.jiadian.model.pcenter.parser;

import com.obvevex.jiadian.model.pcenter.bean.PersonalInfo;
import com.obvevex.jiadian.net.pscontrol.Parser;
import com.obvevex.jiadian.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoParser implements Parser {

	@Override
	public Object fromJson(JSONObject object) {
		// This empty PersonalInfo is returned when the code is not 0 or "data" is not an object. A
		// null result means the text failed to parse.
		PersonalInfo result = new PersonalInfo();
		AppLog.Logd("Fly", "object.optInt(JsonKey.CODE)===" + object.optInt("code"));
		if(object.optInt("code") == 0 && object.optJSONObject("data") != null) {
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

	private PersonalInfo toResult(JSONObject obj) {
		PersonalInfo result = new PersonalInfo();
		// userId becomes 0 when missing, and the text fields become "". Note the key casing, as in
		// "shouJi" and "guDingDianHua".
		result.setmUserId(obj.optInt("userId"));
		result.setmUserName(obj.optString("userName"));
		result.setmRealName(obj.optString("realName"));
		result.setmXingBie(obj.optString("xingBie"));
		result.setmPersonPic(obj.optString("personPic"));
		result.setmShouji(obj.optString("shouJi"));
		result.setmGuDingDianHua(obj.optString("guDingDianHua"));
		return result;
	}

}
