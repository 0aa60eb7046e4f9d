package com.obvevex.jiadian.bizz.parser;

import com.obvevex.jiadian.bean.ResultInfo;
import com.obvevex.jiadian.model.pcenter.parser.UserParser;
import com.obvevex.jiadian.net.pscontrol.Parser;
import com.obvevex.jiadian.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads {"code", "message", "data"} into a ResultInfo, with data kept as text. When a successful
 * answer's data is the user (as cust/update gives it), object is that User, read as UserParser reads it.
 */
public class CommonParser implements Parser {

	@Override
	public Object fromJson(JSONObject object) {
		ResultInfo result = new ResultInfo();
		result.setmCode(object.optInt("code"));
		result.setmMessage(object.optString("message"));
		result.setmData(object.optString("data"));
		result.setObject(((ResultInfo) new UserParser().fromJson(object)).getObject());
		return result;
	}

	@Override
	public Object fromJson(String json) {
		try {
			return fromJson(new JSONObject(json));
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
			return null;
		}
	}
}
