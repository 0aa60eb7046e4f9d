/*
 * Copies a response's code and message into a PostReqResult; the String overload parses the text
 * first and returns null if it is not valid JSON.
 */
package com.obvevex.jiadian.model.mall.parser;

import com.obvevex.jiadian.model.mall.bean.PostReqResult;
import com.obvevex.jiadian.net.pscontrol.Parser;
import com.obvevex.jiadian.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PostReqResultParser implements Parser {

	@Override
	public Object fromJson(JSONObject object) {
		AppLog.Logd("Fly", "object.optInt(JsonKey.CODE)===" + object.optInt("code"));
		
		// Unlike the list parsers, no code check is made here, so a failing code reaches the
		// caller inside the result.
		return toPostResult(object);
	}

	@Override
	public Object fromJson(String json) {
		Object data = null;
		try {
			JSONObject object = new JSONObject(json);
			data = fromJson(object);
		} catch (JSONException e) {
			e.printStackTrace();
			AppLog.Logd("Fly", "JSONException"+ e.getMessage());
		}
		return data;
	}
		
	private PostReqResult toPostResult(JSONObject obj) {
		PostReqResult mResult = new PostReqResult();
		mResult.setmCode(obj.optInt("code"));
		mResult.setmMessage(obj.optString("message"));
		return mResult;
	}
	
}
