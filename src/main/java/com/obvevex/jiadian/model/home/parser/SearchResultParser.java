/*
 * Turns a search reply into a List of SearchResult. A list is returned only when code equals
 * ResultCode.CODE_0 and the DATA array exists. Otherwise, or when the string is not valid JSON,
 * the result is null.
 */
package com.obvevex.jiadian.model.home.parser;

import com.obvevex.jiadian.model.home.bean.SearchResult;
import com.obvevex.jiadian.net.ResultCode;
import com.obvevex.jiadian.net.pscontrol.Parser;
import com.obvevex.jiadian.util.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultParser  implements Parser {
	
	@Override
	public Object fromJson(JSONObject object) {
		List<SearchResult> mResultList = new ArrayList<SearchResult>();
		AppLog.Logd("Fly","object.optInt(JsonKey.CODE)==="+object.optInt("code"));
		if (object.optInt("code") == ResultCode.CODE_0 
				&& object.optJSONArray(ResultCode.DATA)!= null) {
			JSONArray jarray = object.optJSONArray(ResultCode.DATA);
			// An empty DATA array yields an empty list, not null, so callers can tell no matches
			// apart from a failed reply.
			if (jarray.length() != 0) {
				for (int i = 0; i < jarray.length(); i++) {
					mResultList.add(toSearchResult(jarray.optJSONObject(i)));
				}
			}
		} else {
			mResultList = null;
		}
		return mResultList;
	}

	@Override
	public Object fromJson(String json) {
		Object o = null;
		try {
			JSONObject object = new JSONObject(json);
			o = fromJson(object);
		} catch (JSONException e) {
			e.printStackTrace();
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
			// Unparseable text gives the same null as a non-zero code.
			o = null;
		}
		return o;
	}
	
	private SearchResult toSearchResult(JSONObject obj){
		SearchResult result = new SearchResult();
		// The opt getters default missing keys to 0 or "", so an incomplete item still becomes a
		// SearchResult. The price is kept as the raw string from priceYuYue.
		result.setmId(obj.optInt("id"));
		result.setmClassId(obj.optInt("classId"));
		result.setmName(obj.optString("title"));
		result.setmImage(obj.optString("image"));
		result.setmPrice(obj.optString("priceYuYue"));
		result.setmSum(obj.optInt("countSell"));
		return result;
	}
}
