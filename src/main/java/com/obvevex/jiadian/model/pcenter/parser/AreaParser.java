/*
 * Turns a server response into a list of Area beans. The string overload parses the text and hands
 * the object to the object overload, which maps each element of "data" through parse in server
 * order. Text that is not valid JSON gives null instead of a list.
 */
package com.obvevex.jiadian.model.pcenter.parser;

import com.obvevex.jiadian.model.pcenter.bean.Area;
import com.obvevex.jiadian.net.pscontrol.Parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaParser implements Parser {

	@Override
	public Object fromJson(JSONObject object) {
		List<Area> areas = new ArrayList<Area>();
		JSONArray array = object.optJSONArray("data");

		// An answer without a data array (an error) gives no areas.
		for (int i = 0; array != null && i < array.length(); i++) {
			areas.add(parse(array.optJSONObject(i)));
		}
		return areas;
	}

	/**
	 * Missing keys fall back to the org.json defaults, "" for the string fields and 0 for level.
	 */
	private Area parse(JSONObject object) {
		Area area = new Area();
		area.setId(object.optString("id"));
		area.setName(object.optString("name"));
		area.setLevel(object.optInt("level"));
		area.setUpId(object.optString("upId"));
		return area;
	}

	@Override
	public Object fromJson(String json) {
		JSONObject object;
		Object result = null;
		try {
			object = new JSONObject(json);
			result = this.fromJson(object);
		} catch (JSONException e) {
			// A parse failure is only printed, so callers must check for null as well as for an
			// empty list.
			e.printStackTrace();
		}
		return result;
	}

}
