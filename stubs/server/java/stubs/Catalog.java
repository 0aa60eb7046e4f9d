package stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The shop catalogue: goods, searches and lists, goods pages and images, comments, stores and their
 * categories, the mall categories, and favourites.
 */
public class Catalog {

	Catalog(ShopServer server) throws JSONException {
		mGoodsSeed = server.seed.optJSONArray("goods");
	}

	// Smallest working form of the two members the orders module uses, over the seed's "goods";
	// the catalogue's own versions replace them.
	private final JSONArray mGoodsSeed;
	private final List<JSONObject> mAddedComments = new ArrayList<JSONObject>();

	/** The goods record by id (id, title, image, priceYuYue, sellUserId, sellerName, pinpai, xinghao), or null. */
	public synchronized JSONObject goods(int id) throws JSONException {
		for (int i = 0; mGoodsSeed != null && i < mGoodsSeed.length(); i++) {
			if (mGoodsSeed.getJSONObject(i).optInt("id") == id) {
				return mGoodsSeed.getJSONObject(i);
			}
		}
		return null;
	}

	/** Adds a buyer's comment (jibie 1 good, 2 middle, 3 bad) to a goods. */
	public synchronized void addComment(int goodsId, int userId, String userName, int jibie, String content) throws JSONException {
		JSONObject c = new JSONObject();
		c.put("goodsId", goodsId);
		c.put("userId", userId);
		c.put("userName", userName);
		c.put("jibie", jibie);
		c.put("content", content);
		c.put("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		mAddedComments.add(c);
	}
}
