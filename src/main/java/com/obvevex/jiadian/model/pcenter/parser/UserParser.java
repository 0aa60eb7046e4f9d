/*
 * Turns a server reply into a ResultInfo. The String overload parses the JSON text and hands it to
 * the JSONObject overload, which copies "code" and attaches a User built from the "data" object.
 */
package com.obvevex.jiadian.model.pcenter.parser;

import com.obvevex.jiadian.bean.ResultInfo;
import com.obvevex.jiadian.bean.User;
import com.obvevex.jiadian.net.pscontrol.Parser;
import com.obvevex.jiadian.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UserParser implements Parser {

	@Override
	public Object fromJson(JSONObject object) {

		ResultInfo result = new ResultInfo();
		AppLog.Logd("Fly","object.optInt(JsonKey.CODE)==="+object.optInt("code"));
		result.setmCode(object.optInt("code"));
		// A nonzero code or a missing "data" leaves the result's object unset, so callers must
		// check the code before reading a User.
		if (object.optInt("code") == 0 && object.optJSONObject("data") != null) {
			result.setObject(toResult(object.optJSONObject("data")));
		}
		return result;
	}

	@Override
	public Object fromJson(String json) {
		// Stays null when the text is not valid JSON; the exception is logged, not rethrown.
		Object o = null;
		try {
			JSONObject object = new JSONObject(json);
			o = fromJson(object);
		} catch (JSONException e) {
			e.printStackTrace();
			AppLog.Logd("Fly","JSONException"+e.getMessage());
		}
		return o;
	}
	/**
	 * Absent keys become 0 or an empty string through optInt/optString.
	 */
	private User toResult(JSONObject obj) {
		User result = new User();
		result.setId(obj.optInt("id"));
		result.setType(obj.optInt("usertype"));
		result.setAccount(obj.optString("email"));
		result.setUsername(obj.optString("name"));
		result.setPhone(obj.optString("phone"));
		result.setAvatar(obj.optString("personPic"));
		return result;
	}
}
