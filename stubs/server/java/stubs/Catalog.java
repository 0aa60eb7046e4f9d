package stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The shop catalogue: goods, searches and lists, goods pages and images, comments, stores and their
 * categories, the mall categories, and favourites. Seeded from shop-seed.json's "categories" (the
 * mall tree: top categories, groups, leaves; goods' classIds are leaves), "shops" (one store per
 * seller with its own two-level category tree), "goods" (each with its seller, store category
 * "fenlei", prices, colours, specs and stock), "comments" and "favours". Every picture is served
 * from one placeholder PNG.
 */
public class Catalog {
	/** The host every goods, store and category picture URL names. */
	static final String IMAGE_HOST = "http://www.shop-server.example";

	private final ShopServer mServer;
	private final byte[] mPlaceholder;
	private final JSONArray mCategories;
	/** Parent of each mall group and leaf id (a top category has none). */
	private final Map<Integer, Integer> mParentClass = new HashMap<Integer, Integer>();
	private final Map<Integer, String> mClassName = new HashMap<Integer, String>();
	private final List<JSONObject> mShops = new ArrayList<JSONObject>();
	private final List<JSONObject> mGoods = new ArrayList<JSONObject>();
	private final List<JSONObject> mComments = new ArrayList<JSONObject>();
	/** {userId, type ("baobei" goods | "dianpu" store), id}, oldest first. */
	private final List<JSONObject> mFavours = new ArrayList<JSONObject>();

	Catalog(ShopServer server) throws JSONException, IOException {
		mServer = server;
		mPlaceholder = ShopServer.readAll(Catalog.class.getResourceAsStream("/goods-placeholder.png"));
		mCategories = new JSONArray(server.seed.getJSONArray("categories").toString());
		for (int i = 0; i < mCategories.length(); i++) {
			JSONObject top = mCategories.getJSONObject(i);
			mClassName.put(top.getInt("id"), top.getString("name"));
			JSONArray groups = top.getJSONArray("groups");
			for (int j = 0; j < groups.length(); j++) {
				JSONObject group = groups.getJSONObject(j);
				mClassName.put(group.getInt("id"), group.getString("name"));
				mParentClass.put(group.getInt("id"), top.getInt("id"));
				JSONArray items = group.getJSONArray("items");
				for (int k = 0; k < items.length(); k++) {
					mClassName.put(items.getJSONObject(k).getInt("id"), items.getJSONObject(k).getString("name"));
					mParentClass.put(items.getJSONObject(k).getInt("id"), group.getInt("id"));
				}
			}
		}
		copy(server.seed.getJSONArray("shops"), mShops);
		copy(server.seed.getJSONArray("goods"), mGoods);
		copy(server.seed.getJSONArray("comments"), mComments);
		copy(server.seed.getJSONArray("favours"), mFavours);

		server.route("/goods/search", this::search);
		server.route("/goods/list", this::list);
		server.route("/goods/comment/list", this::commentList);
		server.route("/goods/", this::goodsPage);
		server.route("/shop/", this::shop);
		server.route("/app/fenlei_get_main", this::fenleiMain);
		server.route("/app/fenlei_get_sub", this::fenleiSub);
		server.route("/user/favour/do", this::favourDo);
		server.route("/user/favour/undo", this::favourUndo);
		server.route("/user/favour/list", this::favourList);
		server.route("/upload/goods/", this::picture);
		server.route("/upload/shop/", this::picture);
		server.route("/upload/fenlei/", this::picture);
	}

	private static void copy(JSONArray from, List<JSONObject> into) throws JSONException {
		for (int i = 0; i < from.length(); i++) {
			into.add(new JSONObject(from.getJSONObject(i).toString()));
		}
	}

	// ---- for the other modules ----

	/** The goods with this id as an order line needs it (id, title, image, priceYuYue, sellUserId, sellerName, pinpai, xinghao, classId, yanseList and guige when it has them), or null. */
	public synchronized JSONObject goods(int id) throws JSONException {
		JSONObject g = goodsById(id);
		if (g == null) {
			return null;
		}
		JSONObject o = new JSONObject();
		for (String key : new String[] {"id", "title", "priceYuYue", "sellUserId", "pinpai", "xinghao", "classId"}) {
			o.put(key, g.get(key));
		}
		o.put("image", goodsImage(id, 1));
		o.put("sellerName", sellerName(g.getInt("sellUserId")));
		o.putOpt("yanseList", g.opt("yanseList"));
		o.putOpt("guige", g.opt("guige"));
		return o;
	}

	/** The store name of a seller (its user id), "" when it has no store. */
	public synchronized String sellerName(int sellUserId) {
		JSONObject shop = shopOfSeller(sellUserId);
		return shop == null ? "" : shop.optString("nameDianPu");
	}

	/** Stock of a colour/spec pair (cmId "" for goods without specs); -1 when no such goods or pair. */
	public synchronized int stock(int goodsId, String ysId, String cmId) throws JSONException {
		JSONObject slot = stockSlot(goodsById(goodsId), ysId, cmId);
		return slot == null ? -1 : slot.getInt("number");
	}

	/** Takes num from that pair's stock and adds it to the goods' sales count; false (nothing changes) when the stock is short. */
	public synchronized boolean sell(int goodsId, String ysId, String cmId, int num) throws JSONException {
		JSONObject g = goodsById(goodsId);
		JSONObject slot = stockSlot(g, ysId, cmId);
		if (slot == null || num <= 0 || slot.getInt("number") < num) {
			return false;
		}
		slot.put("number", slot.getInt("number") - num);
		g.put("countSell", g.getInt("countSell") + num);
		return true;
	}

	/** The delivery fee of the goods to a province (free within the store's own province), -1 when unknown. */
	public synchronized int fee(int goodsId, String province) throws JSONException {
		JSONObject g = goodsById(goodsId);
		return g == null ? -1 : feeOf(g, province);
	}

	/** Adds a user's comment on a goods (jibie 1 good, 2 medium, 3 bad; added = a follow-up comment); false when the goods or jibie is unknown. */
	public synchronized boolean addComment(int goodsId, int userId, int jibie, String content, boolean added) throws JSONException {
		if (goodsById(goodsId) == null || jibie < 1 || jibie > 3) {
			return false;
		}
		JSONObject user = mServer.accounts.byId(userId);
		String name = "";
		if (user != null) {
			name = user.optString("name");
			if (name.isEmpty()) {
				name = user.optString("phone").isEmpty() ? user.optString("email") : user.optString("phone");
			}
		}
		JSONObject c = new JSONObject();
		c.put("goodsId", goodsId);
		c.put("userId", userId);
		c.put("userName", name);
		c.put("jibie", jibie);
		c.put("content", content);
		c.put("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		c.put("added", added);
		mComments.add(c);
		return true;
	}

	// ---- goods lists ----

	/** goods/search: pinpai and/or xinghao, each contained (any case) in the goods' brand / model. */
	private synchronized Object search(ShopServer.Req req) throws JSONException {
		String pinpai = req.param("pinpai").trim().toLowerCase(Locale.ROOT);
		String xinghao = req.param("xinghao").trim().toLowerCase(Locale.ROOT);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject g : byHotness()) {
			if (g.getString("pinpai").toLowerCase(Locale.ROOT).contains(pinpai)
					&& g.getString("xinghao").toLowerCase(Locale.ROOT).contains(xinghao)) {
				rows.add(searchRow(g));
			}
		}
		return ShopServer.answer(0, "", ShopServer.page(rows, req));
	}

	/**
	 * goods/list: every filter given applies. classId: the goods' class or one of its parents;
	 * keyword: in the title, brand, model or a name of the goods' class chain; userId: the seller;
	 * fenleiClassId: the goods' store category or its parent.
	 */
	private synchronized Object list(ShopServer.Req req) throws JSONException {
		String classId = req.param("classId").trim();
		String keyword = req.param("keyword").trim();
		int userId = req.intParam("userId");
		String fenlei = req.param("fenleiClassId").trim();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject g : byHotness()) {
			if (!classId.isEmpty() && !classChain(g.getInt("classId")).contains(parseInt(classId))) {
				continue;
			}
			if (!keyword.isEmpty() && !matchesKeyword(g, keyword)) {
				continue;
			}
			if (userId != 0 && g.getInt("sellUserId") != userId) {
				continue;
			}
			if (!fenlei.isEmpty() && !fenlei.equals(g.getString("fenlei"))
					&& !fenlei.equals(storeParentCategory(g))) {
				continue;
			}
			rows.add(searchRow(g));
		}
		return ShopServer.answer(0, "", ShopServer.page(rows, req));
	}

	/** Best-selling first, then by id. */
	private List<JSONObject> byHotness() {
		List<JSONObject> all = new ArrayList<JSONObject>(mGoods);
		all.sort((a, b) -> a.optInt("countSell") != b.optInt("countSell")
				? b.optInt("countSell") - a.optInt("countSell") : a.optInt("id") - b.optInt("id"));
		return all;
	}

	private JSONObject searchRow(JSONObject g) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("id", g.getInt("id"));
		o.put("classId", g.getInt("classId"));
		o.put("title", g.getString("title"));
		o.put("image", goodsImage(g.getInt("id"), 1));
		o.put("priceYuYue", g.getString("priceYuYue"));
		o.put("countSell", g.getInt("countSell"));
		return o;
	}

	private List<Integer> classChain(int classId) {
		List<Integer> chain = new ArrayList<Integer>();
		Integer id = classId;
		while (id != null) {
			chain.add(id);
			id = mParentClass.get(id);
		}
		return chain;
	}

	private boolean matchesKeyword(JSONObject g, String keyword) throws JSONException {
		String k = keyword.toLowerCase(Locale.ROOT);
		StringBuilder text = new StringBuilder();
		text.append(g.getString("title")).append('\n').append(g.getString("pinpai")).append('\n').append(g.getString("xinghao"));
		for (int id : classChain(g.getInt("classId"))) {
			text.append('\n').append(mClassName.get(id));
		}
		return text.toString().toLowerCase(Locale.ROOT).contains(k);
	}

	/** The class1 of the store category above the goods' own, "" when its own is a top one. */
	private String storeParentCategory(JSONObject g) throws JSONException {
		JSONObject shop = shopOfSeller(g.getInt("sellUserId"));
		if (shop == null) {
			return "";
		}
		JSONArray tops = shop.getJSONArray("fenleiList");
		for (int i = 0; i < tops.length(); i++) {
			JSONArray items = tops.getJSONObject(i).optJSONArray("itemList");
			for (int j = 0; items != null && j < items.length(); j++) {
				if (items.getJSONObject(j).getString("class1").equals(g.getString("fenlei"))) {
					return tops.getJSONObject(i).getString("class1");
				}
			}
		}
		return "";
	}

	// ---- one goods ----

	/** goods/{id} (the detail; userId and province parameters) and goods/{id}/content (its page). */
	private synchronized Object goodsPage(ShopServer.Req req) throws JSONException {
		String rest = ShopServer.tail(req, "/goods/");
		if (rest.endsWith("/content")) {
			return contentPage(goodsById(parseInt(rest.substring(0, rest.length() - "/content".length()))));
		}
		JSONObject g = goodsById(parseInt(rest));
		if (g == null) {
			return ShopServer.answer(1, "商品不存在", null);
		}
		int id = g.getInt("id");
		JSONObject shop = shopOfSeller(g.getInt("sellUserId"));
		JSONObject d = new JSONObject();
		d.put("id", id);
		d.put("userId", g.getInt("sellUserId"));
		d.put("title", g.getString("title"));
		d.put("areaFrom", shop == null ? "" : shop.getString("areaFrom"));
		d.put("content", g.getString("content"));
		d.put("countSell", g.getInt("countSell"));
		d.put("countShouCang", favourCount("baobei", id));
		d.put("isStore", isFavour(req.intParam("userId"), "baobei", id) ? 1 : 0);
		d.put("priceJD", g.getString("priceJD"));
		d.put("priceSuNing", g.getString("priceSuNing"));
		d.put("priceTMall", g.getString("priceTMall"));
		d.put("priceYuYue", g.getString("priceYuYue"));
		d.put("zhuanGuiJia", g.getString("zhuanGuiJia"));
		int[] counts = commentCounts(id);
		d.put("pingLunCount", (counts[1] + counts[2] + counts[3] + counts[4]) + "," + counts[1] + "," + counts[2] + ","
				+ counts[3] + "," + counts[4]);
		int fee = feeOf(g, req.param("province"));
		d.put("fee", fee);
		d.put("yunFeiPayType", fee == 0 ? "卖家承担运费" : "买家承担运费");
		d.put("image", goodsImage(id, 1));
		JSONArray images = new JSONArray();
		for (int n = 1; n <= 3; n++) {
			images.put(goodsImage(id, n));
		}
		d.put("imgAttr", images);

		JSONArray specs = g.optJSONArray("guige");
		JSONArray pairs = new JSONArray();
		int count = 0;
		JSONArray colours = new JSONArray();
		JSONArray ys = g.getJSONArray("yanseList");
		for (int i = 0; i < ys.length(); i++) {
			JSONObject colour = ys.getJSONObject(i);
			int number = 0;
			if (specs == null) {
				number = colour.getInt("number");
			} else {
				JSONArray seedPairs = g.getJSONArray("ysGgList");
				for (int j = 0; j < seedPairs.length(); j++) {
					JSONObject pair = seedPairs.getJSONObject(j);
					if (pair.getString("ysid").equals(colour.getString("id"))) {
						number += pair.getInt("number");
						JSONObject p = new JSONObject();
						p.put("cmid", pair.getString("cmid"));
						p.put("ysid", pair.getString("ysid"));
						p.put("price", pair.optString("price", g.getString("priceYuYue")));
						p.put("number", pair.getInt("number"));
						pairs.put(p);
					}
				}
			}
			count += number;
			JSONObject c = new JSONObject();
			c.put("id", colour.getString("id"));
			c.put("name", colour.getString("name"));
			c.put("imgsrc", IMAGE_HOST + "/upload/goods/" + id + "_ys" + colour.getString("id") + ".png");
			c.put("price", colour.optString("price", g.getString("priceYuYue")));
			c.put("number", number);
			colours.put(c);
		}
		d.put("count", count);
		d.put("yanseList", colours);
		d.put("guige", specs == null ? new JSONArray() : new JSONArray(specs.toString()));
		d.put("ysGgList", pairs);
		return ShopServer.answer(0, "", d);
	}

	private String contentPage(JSONObject g) throws JSONException {
		if (g == null) {
			return "<html><head><meta charset=\"utf-8\"></head><body><p>商品不存在</p></body></html>";
		}
		int id = g.getInt("id");
		StringBuilder html = new StringBuilder();
		html.append("<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>")
				.append(escape(g.getString("title"))).append("</title></head><body>");
		html.append("<h3>").append(escape(g.getString("title"))).append("</h3>");
		html.append("<p>品牌：").append(escape(g.getString("pinpai"))).append("　型号：")
				.append(escape(g.getString("xinghao"))).append("</p>");
		html.append("<p>").append(escape(g.getString("content"))).append("</p>");
		for (int n = 1; n <= 3; n++) {
			html.append("<p><img style=\"width:100%\" src=\"").append(goodsImage(id, n)).append("\"/></p>");
		}
		return html.append("</body></html>").toString();
	}

	private JSONObject goodsById(int id) {
		for (JSONObject g : mGoods) {
			if (g.optInt("id") == id) {
				return g;
			}
		}
		return null;
	}

	private static String goodsImage(int id, int n) {
		return IMAGE_HOST + "/upload/goods/" + id + "_" + n + ".png";
	}

	/** The stock entry of a pair: the ysGgList entry (goods with specs) or the colour (goods without). */
	private static JSONObject stockSlot(JSONObject g, String ysId, String cmId) throws JSONException {
		if (g == null) {
			return null;
		}
		if (g.optJSONArray("guige") == null) {
			JSONArray ys = g.getJSONArray("yanseList");
			for (int i = 0; i < ys.length(); i++) {
				if (ys.getJSONObject(i).getString("id").equals(ysId)) {
					return ys.getJSONObject(i);
				}
			}
			return null;
		}
		JSONArray pairs = g.getJSONArray("ysGgList");
		for (int i = 0; i < pairs.length(); i++) {
			JSONObject pair = pairs.getJSONObject(i);
			if (pair.getString("ysid").equals(ysId) && pair.getString("cmid").equals(cmId)) {
				return pair;
			}
		}
		return null;
	}

	private static String nameIn(JSONObject g, String listKey, String id) throws JSONException {
		JSONArray list = g == null ? null : g.optJSONArray(listKey);
		for (int i = 0; list != null && i < list.length(); i++) {
			if (list.getJSONObject(i).getString("id").equals(id)) {
				return list.getJSONObject(i).getString("name");
			}
		}
		return "";
	}

	/** The goods' own fee (else its store's), nothing when the buyer's province is the store's. */
	private int feeOf(JSONObject g, String province) throws JSONException {
		JSONObject shop = shopOfSeller(g.getInt("sellUserId"));
		if (shop != null && !province.isEmpty() && province.startsWith(shop.getString("province"))) {
			return 0;
		}
		return g.has("fee") ? g.getInt("fee") : shop == null ? 0 : shop.getInt("fee");
	}

	// ---- comments ----

	/** goods/comment/list: goodsId, type 1 good / 2 medium / 3 bad (first comments) / 4 follow-ups; newest first. */
	private synchronized Object commentList(ShopServer.Req req) throws JSONException {
		int goodsId = req.intParam("goodsId");
		int type = req.intParam("type");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : mComments) {
			if (c.getInt("goodsId") == goodsId && (type == 0 || commentType(c) == type)) {
				JSONObject o = new JSONObject();
				for (String key : new String[] {"userId", "userName", "addTime", "content", "jibie"}) {
					o.put(key, c.get(key));
				}
				rows.add(o);
			}
		}
		rows.sort((a, b) -> b.optString("addTime").compareTo(a.optString("addTime")));
		return ShopServer.answer(0, "", ShopServer.page(rows, req));
	}

	private static int commentType(JSONObject c) throws JSONException {
		return c.getBoolean("added") ? 4 : c.getInt("jibie");
	}

	/** Comments of the goods by tab: [unused, good, medium, bad, follow-up]. */
	private int[] commentCounts(int goodsId) throws JSONException {
		int[] counts = new int[5];
		for (JSONObject c : mComments) {
			if (c.getInt("goodsId") == goodsId) {
				counts[commentType(c)]++;
			}
		}
		return counts;
	}

	// ---- stores ----

	/** shop/{seller's userId}; the userId parameter (the logged-in user) gives isStore. */
	private synchronized Object shop(ShopServer.Req req) throws JSONException {
		JSONObject shop = shopOfSeller(parseInt(ShopServer.tail(req, "/shop/")));
		if (shop == null) {
			return ShopServer.answer(1, "店铺不存在", null);
		}
		int sellUserId = shop.getInt("userId");
		int goodsCount = 0;
		for (JSONObject g : mGoods) {
			if (g.getInt("sellUserId") == sellUserId) {
				goodsCount++;
			}
		}
		JSONObject d = storeRow(shop);
		d.put("datu", IMAGE_HOST + "/upload/shop/" + shop.getInt("id") + "_datu.png");
		d.put("goodsCount", goodsCount);
		d.put("isStore", isFavour(req.intParam("userId"), "dianpu", shop.getInt("id")) ? 1 : 0);
		d.put("qqxml", shop.getString("qq"));
		d.put("wwxml", shop.getString("ww"));
		JSONArray tops = new JSONArray();
		JSONArray seedTops = shop.getJSONArray("fenleiList");
		for (int i = 0; i < seedTops.length(); i++) {
			JSONObject top = seedTops.getJSONObject(i);
			String path = "," + top.getString("class1") + ",";
			JSONObject t = storeCategory(top, path, "1");
			JSONArray items = new JSONArray();
			JSONArray seedItems = top.optJSONArray("itemList");
			for (int j = 0; seedItems != null && j < seedItems.length(); j++) {
				JSONObject item = seedItems.getJSONObject(j);
				items.put(storeCategory(item, path + item.getString("class1") + ",", "2"));
			}
			t.put("itemList", items);
			tops.put(t);
		}
		d.put("fenleiList", tops);
		return ShopServer.answer(0, "", d);
	}

	private static JSONObject storeCategory(JSONObject seed, String path, String step) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("class1", seed.getString("class1"));
		o.put("classpath", path);
		o.put("step", step);
		o.put("title", seed.getString("title"));
		return o;
	}

	/** A store as MyFavorStoreListParser reads it: id, userId, nameDianPu, logo. */
	private static JSONObject storeRow(JSONObject shop) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("id", shop.getInt("id"));
		o.put("userId", shop.getInt("userId"));
		o.put("nameDianPu", shop.getString("nameDianPu"));
		o.put("logo", IMAGE_HOST + "/upload/shop/" + shop.getInt("id") + ".png");
		return o;
	}

	private JSONObject shopOfSeller(int sellUserId) {
		for (JSONObject s : mShops) {
			if (s.optInt("userId") == sellUserId) {
				return s;
			}
		}
		return null;
	}

	private JSONObject shopById(int id) {
		for (JSONObject s : mShops) {
			if (s.optInt("id") == id) {
				return s;
			}
		}
		return null;
	}

	// ---- mall categories (XML) ----

	/** app/fenlei_get_main: {@code <root><item id name/>...</root>}, the top categories. */
	private synchronized Object fenleiMain(ShopServer.Req req) throws JSONException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root>");
		for (int i = 0; i < mCategories.length(); i++) {
			JSONObject top = mCategories.getJSONObject(i);
			xml.append("<item id=\"").append(top.getInt("id")).append("\" name=\"").append(escape(top.getString("name")))
					.append("\"/>");
		}
		return xml(xml.append("</root>"));
	}

	/** app/fenlei_get_sub?id=: the top category's groups (item_sub) and their leaves (sub_item with imgsrc). */
	private synchronized Object fenleiSub(ShopServer.Req req) throws JSONException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root>");
		for (int i = 0; i < mCategories.length(); i++) {
			JSONObject top = mCategories.getJSONObject(i);
			if (top.getInt("id") != req.intParam("id")) {
				continue;
			}
			xml.append("<item id=\"").append(top.getInt("id")).append("\" name=\"").append(escape(top.getString("name")))
					.append("\">");
			JSONArray groups = top.getJSONArray("groups");
			for (int j = 0; j < groups.length(); j++) {
				JSONObject group = groups.getJSONObject(j);
				xml.append("<item_sub id=\"").append(group.getInt("id")).append("\" name=\"")
						.append(escape(group.getString("name"))).append("\">");
				JSONArray items = group.getJSONArray("items");
				for (int k = 0; k < items.length(); k++) {
					JSONObject leaf = items.getJSONObject(k);
					xml.append("<sub_item id=\"").append(leaf.getInt("id")).append("\" name=\"")
							.append(escape(leaf.getString("name"))).append("\" imgsrc=\"").append(IMAGE_HOST)
							.append("/upload/fenlei/").append(leaf.getInt("id")).append(".png\"/>");
				}
				xml.append("</item_sub>");
			}
			xml.append("</item>");
		}
		return xml(xml.append("</root>"));
	}

	private static ShopServer.Response xml(StringBuilder xml) {
		return new ShopServer.Response("text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	// ---- favourites ----

	/** user/favour/do: userId, type (baobei | dianpu), id (goods id | store id). */
	private synchronized Object favourDo(ShopServer.Req req) throws JSONException {
		JSONObject wrong = checkFavour(req);
		if (wrong != null) {
			return wrong;
		}
		int userId = req.intParam("userId");
		String type = req.param("type");
		int id = req.intParam("id");
		if (isFavour(userId, type, id)) {
			return ShopServer.answer(0, "已收藏", null);
		}
		JSONObject f = new JSONObject();
		f.put("userId", userId);
		f.put("type", type);
		f.put("id", id);
		mFavours.add(f);
		return ShopServer.answer(0, "收藏成功", null);
	}

	/** user/favour/undo: the same parameters as favour/do. */
	private synchronized Object favourUndo(ShopServer.Req req) throws JSONException {
		JSONObject wrong = checkFavour(req);
		if (wrong != null) {
			return wrong;
		}
		JSONObject f = favour(req.intParam("userId"), req.param("type"), req.intParam("id"));
		if (f != null) {
			mFavours.remove(f);
		}
		return ShopServer.answer(0, "已取消收藏", null);
	}

	/** An answer when the user, the type or the thing favoured is unknown; null when all is well. */
	private JSONObject checkFavour(ShopServer.Req req) throws JSONException {
		if (mServer.accounts.byId(req.intParam("userId")) == null) {
			return ShopServer.answer(1, "请先登录", null);
		}
		String type = req.param("type");
		if ("baobei".equals(type)) {
			return goodsById(req.intParam("id")) == null ? ShopServer.answer(1, "商品不存在", null) : null;
		}
		if ("dianpu".equals(type)) {
			return shopById(req.intParam("id")) == null ? ShopServer.answer(1, "店铺不存在", null) : null;
		}
		return ShopServer.answer(1, "收藏类型不正确", null);
	}

	/** user/favour/list: userId, type; the latest favourite first, page start of end rows. */
	private synchronized Object favourList(ShopServer.Req req) throws JSONException {
		int userId = req.intParam("userId");
		String type = req.param("type");
		if (!"baobei".equals(type) && !"dianpu".equals(type)) {
			return ShopServer.answer(1, "收藏类型不正确", null);
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = mFavours.size() - 1; i >= 0; i--) {
			JSONObject f = mFavours.get(i);
			if (f.getInt("userId") != userId || !type.equals(f.getString("type"))) {
				continue;
			}
			if ("baobei".equals(type)) {
				JSONObject g = goodsById(f.getInt("id"));
				if (g != null) {
					rows.add(searchRow(g));
				}
			} else {
				JSONObject shop = shopById(f.getInt("id"));
				if (shop != null) {
					rows.add(storeRow(shop));
				}
			}
		}
		// The favourite lists count pages: start is the page (0, 1, ...) and end the rows of a page.
		int size = req.params.containsKey("end") ? req.intParam("end") : rows.size();
		int from = Math.min(rows.size(), Math.max(0, req.intParam("start")) * size);
		return ShopServer.answer(0, "", new JSONArray(rows.subList(from, Math.min(rows.size(), from + size))));
	}

	private JSONObject favour(int userId, String type, int id) throws JSONException {
		for (JSONObject f : mFavours) {
			if (f.getInt("userId") == userId && f.getString("type").equals(type) && f.getInt("id") == id) {
				return f;
			}
		}
		return null;
	}

	private boolean isFavour(int userId, String type, int id) throws JSONException {
		return userId != 0 && favour(userId, type, id) != null;
	}

	private int favourCount(String type, int id) throws JSONException {
		int n = 0;
		for (JSONObject f : mFavours) {
			if (f.getString("type").equals(type) && f.getInt("id") == id) {
				n++;
			}
		}
		return n;
	}

	// ---- pictures and helpers ----

	/** Every goods, store and category picture: the placeholder PNG. */
	private Object picture(ShopServer.Req req) {
		return new ShopServer.Response("image/png", mPlaceholder);
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
