package com.obvevex.jiadian.net.pscontrol;

import org.json.JSONObject;

/**
 * Turns a server answer into the object a screen shows. ObjectRequest creates each parser by its
 * class name, so every implementation keeps a public no-argument constructor.
 */
public interface Parser {
	public Object fromJson(JSONObject object);

	public Object fromJson(String json);
}
