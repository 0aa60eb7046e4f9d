/*
 * Converts a server response into a list of Comment beans. The String overload parses the text and
 * hands the resulting object to the JSONObject overload, which walks the data array and maps each
 * element through toComment.
 */
package com.obvevex.jiadian.model.mall.parser;

import com.obvevex.jiadian.model.home.bean.Comment;
import com.obvevex.jiadian.net.pscontrol.Parser;
import com.obvevex.jiadian.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentParser implements Parser {

	@Override
	public Object fromJson(JSONObject object) {
		ArrayList<Comment> mResultList = new ArrayList<Comment>();
		AppLog.Logd("Fly", "object.optInt(JsonKey.CODE)===" + object.optInt("code"));		
		// A non-zero code or an absent or non-array data field leaves the list empty, never null,
		// so callers see the same result for a failure and for no comments.
		if (object.optInt("code") == 0 && object.optJSONArray("data")!=null) {
			JSONArray jarray = object.optJSONArray("data");
			
			if(jarray.length() == 0)
				return mResultList;
			
			for (int i = 0; i < jarray.length(); i++) {
				JSONObject tempObj = jarray.optJSONObject(i);
				mResultList.add(toComment(tempObj));
			}
		}
		return mResultList;
	}

	@Override
	public Object fromJson(String json) {
		// Stays null when the text is not valid JSON.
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
	
	private Comment toComment(JSONObject obj) {
		Comment comment = new Comment();
		comment.setmUserId(obj.optInt("userId"));
		comment.setmUserName(obj.optString("userName"));
		comment.setmAddTime(obj.optString("addTime"));
		comment.setmContent(obj.optString("content"));
		comment.setmJibie(obj.optInt("jibie"));	
		return comment;
	}
}
