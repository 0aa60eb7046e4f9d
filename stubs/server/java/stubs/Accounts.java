package stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's store of accounts, seeded from shop-seed.json's "users": every registration adds to
 * it and login reads it.
 */
public class Accounts {
	private final List<JSONObject> mUsers = new ArrayList<JSONObject>();

	Accounts(ShopServer server) throws JSONException {
		JSONArray seed = server.seed.getJSONArray("users");
		for (int i = 0; i < seed.length(); i++) {
			mUsers.add(new JSONObject(seed.getJSONObject(i).toString()));
		}
		server.route("/cust/login", this::login);
	}

	public synchronized JSONObject byId(int id) throws JSONException {
		for (JSONObject u : mUsers) {
			if (u.getInt("id") == id) {
				return u;
			}
		}
		return null;
	}

	public synchronized JSONObject byField(String field, String value) {
		for (JSONObject u : mUsers) {
			if (!value.isEmpty() && value.equalsIgnoreCase(u.optString(field))) {
				return u;
			}
		}
		return null;
	}

	/** The user as the app's UserParser reads it: no password. */
	static JSONObject publicView(JSONObject u) throws JSONException {
		JSONObject o = new JSONObject();
		for (String key : new String[] {"id", "usertype", "email", "name", "phone", "personPic"}) {
			o.put(key, u.opt(key));
		}
		return o;
	}

	private synchronized Object login(ShopServer.Req req) throws JSONException {
		JSONObject u = byField("email", req.param("email"));
		if (u == null) {
			u = byField("phone", req.param("email"));
		}
		if (u == null || !u.getString("pwd").equals(req.param("pwd"))) {
			return ShopServer.answer(1, "用户名或密码错误", null);
		}
		return ShopServer.answer(0, "登录成功", publicView(u));
	}
}
