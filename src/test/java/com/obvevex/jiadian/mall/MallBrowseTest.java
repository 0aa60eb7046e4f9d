/*
 * Walks the mall screens under Robolectric against the shop server from ServerTest. It goes from
 * the mall tab's category lists and a store's detail page, with hot goods and favouriting, down to
 * the store's category picker. Each path ends in the SearchActivity intent it starts, and
 * goodsShown runs that intent to read the first page of names it lists. Favourites are checked
 * both on screen and by reading the server's list for the logged-in user directly over HTTP. The
 * tests that favour a store take it back before ending, so the server's favourite list is left as
 * it was.
 */
package com.obvevex.jiadian.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvevex.jiadian.MainActivity;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.home.activities.SearchActivity;
import com.obvevex.jiadian.model.home.bean.SearchResult;
import com.obvevex.jiadian.model.mall.activities.ChooseStoreCategoryActivity;
import com.obvevex.jiadian.model.mall.activities.ProductDetailActivity;
import com.obvevex.jiadian.model.mall.activities.StoreDetailActivity;
import com.obvevex.jiadian.model.mall.bean.StoreCategory;
import com.obvevex.jiadian.model.mall.bean.StoreSecondCate;
import com.obvevex.jiadian.util.SharePreferenceUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.ShopServer;
import testutil.ServerTest;
import testutil.Shop;
import testutil.Wait;

/** The mall tab's categories, a store's page and its category picker, each down to the product list it opens. */
@RunWith(RobolectricTestRunner.class)
public class MallBrowseTest extends ServerTest {

	@Test
	public void mallTabShowsCategoriesAndOpensASubCategorysGoods() {
		// The logged-in user is the one whose id, 1001, appears in the requests checked here and
		// below.
		Shop.logIn(RuntimeEnvironment.getApplication());
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_mall).performClick();
		// The tab's content is inflated after the tap, so its views are awaited before use.
		Wait.until(() -> main.findViewById(R.id.listview_xml2) != null);
		ListView left = (ListView) main.findViewById(R.id.listview_xml);
		ListView right = (ListView) main.findViewById(R.id.listview_xml2);
		// Both the adapter and at least one laid-out child are needed before getChildAt can be
		// read.
		Wait.until(() -> right.getAdapter() != null && right.getChildCount() > 0);
		assertEquals(6, left.getAdapter().getCount());
		assertEquals("大家电", ((TextView) left.getChildAt(0).findViewById(R.id.name)).getText().toString());
		// Before any tap the right list holds the groups of the first top category.
		assertEquals("1098", server.lastRequest("/app/fenlei_get_sub").param("id"));
		assertEquals(4, right.getAdapter().getCount());
		View fridges = right.getChildAt(0);
		assertEquals("冰箱", ((TextView) fridges.findViewById(R.id.name)).getText().toString());
		// Each right-hand row holds a grid of sub-categories with a name and an image.
		GridView grid = (GridView) fridges.findViewById(R.id.gridview_item);
		assertEquals("对开门冰箱", ((TextView) grid.getChildAt(0).findViewById(R.id.ItemText)).getText().toString());
		ImageView image = (ImageView) grid.getChildAt(0).findViewById(R.id.ItemImage);
		// The image is fetched from the server, and a BitmapDrawable appears only after it loads.
		Wait.until(() -> image.getDrawable() instanceof BitmapDrawable);
		assertNotNull(server.lastRequest("/upload/fenlei/109811.png"));

		shadowOf(left).performItemClick(2);
		// The count, a laid-out child and the first group's name are all awaited, because the
		// previous category's views could otherwise satisfy a looser check.
		Wait.until(() -> right.getAdapter().getCount() == 2 && right.getChildCount() > 0
				&& "厨房小电".equals(((TextView) right.getChildAt(0).findViewById(R.id.name)).getText().toString()));
		assertEquals("1100", server.lastRequest("/app/fenlei_get_sub").param("id"));
		GridView kitchen = (GridView) right.getChildAt(0).findViewById(R.id.gridview_item);
		assertEquals("微波炉", ((TextView) kitchen.getChildAt(1).findViewById(R.id.ItemText)).getText().toString());
		// A sub-category opens the goods list with flag 2 and its own classId, e.g. 微波炉 gives
		// "110012".
		shadowOf(kitchen).performItemClick(1);
		Intent list = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(2, list.getIntExtra("flag", 0));
		assertEquals("110012", list.getStringExtra("classId"));
		assertEquals("[三洋 EM-L520 20升微波炉]", goodsShown(list).toString());
	}

	@Test
	public void storePageShowsStoreHotGoodsAndFavourite() {
		Shop.logIn(RuntimeEnvironment.getApplication());
		Activity store = openStore();
		// The store request carries the logged-in user's id as userId.
		assertEquals("共14件商品", text(store, R.id.store_pro_sum));
		assertEquals("1001", server.lastRequest("/shop/8785").param("userId"));
		ListView hot = (ListView) store.findViewById(R.id.store_hot_goods_listview);
		Wait.until(() -> rows(hot).getCount() == 5);
		SearchResult second = (SearchResult) rows(hot).getItem(1);
		// This is why row 1's item is the one expected to open.
		shadowOf(hot).performItemClick(2); // row 0 is the list's pull header
		Intent product = shadowOf(store).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals(second.getmId(), product.getIntExtra("id", 0));

		// Favourite the store (its own id, not the seller's) and take it back.
		TextView label = (TextView) store.findViewById(R.id.store_collect_layout).findViewById(R.id.cell_name);
		assertEquals("收藏店铺", label.getText().toString());
		store.findViewById(R.id.store_collect_layout).performClick();
		Wait.until(() -> "已收藏".equals(label.getText().toString()));
		ShopServer.Req favour = server.lastRequest("/user/favour/do");
		assertEquals("dianpu", favour.param("type"));
		assertEquals("301", favour.param("id"));
		// favouriteStores reads the server's own record, so this checks the favour was stored, not
		// just the label.
		assertTrue(favouriteStores().contains("海尔官方旗舰店"));
		// A second tap takes the favour back, and the label returns to "收藏店铺".
		store.findViewById(R.id.store_collect_layout).performClick();
		Wait.until(() -> "收藏店铺".equals(label.getText().toString()));
		assertFalse(favouriteStores().contains("海尔官方旗舰店"));

		store.findViewById(R.id.home_module_more).performClick();
		Intent more = shadowOf(store).getNextStartedActivity();
		// "More" opens flag 4 with the store's userId; only the first page of 10 of its 14 goods
		// is listed.
		assertEquals(4, more.getIntExtra("flag", 0));
		assertEquals(8785, more.getIntExtra("userId", 0));
		List<String> all = goodsShown(more);
		assertEquals(10, all.size()); // the first page of the store's 14 goods
		assertTrue(all.contains(second.getmName()));
	}

	@Test
	public void storeCategoryPickerOpensTheLeafsGoods() {
		Shop.logIn(RuntimeEnvironment.getApplication());
		Activity store = openStore();
		store.findViewById(R.id.store_all_category).performClick();
		Intent pick = shadowOf(store).getNextStartedActivity();
		assertEquals(ChooseStoreCategoryActivity.class.getName(), pick.getComponent().getClassName());
		Activity picker = Robolectric.buildActivity(ChooseStoreCategoryActivity.class, pick).setup().get();
		ListView left = (ListView) picker.findViewById(R.id.category_left_listview);
		ListView right = (ListView) picker.findViewById(R.id.category_right_listview);
		assertEquals(5, left.getAdapter().getCount());
		// The right list stays empty until a left category is picked.
		assertEquals(0, right.getAdapter().getCount());

		// 洗衣机 has sub-categories: they fill the right list, and one opens its goods.
		assertEquals("洗衣机", ((StoreCategory) left.getAdapter().getItem(1)).getmTitle());
		// A category with sub-categories fills the right list and starts no activity.
		shadowOf(left).performItemClick(1);
		assertEquals(2, right.getAdapter().getCount());
		assertEquals("波轮洗衣机", ((StoreSecondCate) right.getAdapter().getItem(1)).getmTitle());
		assertEquals(null, shadowOf(picker).getNextStartedActivity());
		// A sub-category opens flag 3 with its classId and the store's userId.
		shadowOf(right).performItemClick(1);
		Intent washers = shadowOf(picker).getNextStartedActivity();
		assertEquals(3, washers.getIntExtra("flag", 0));
		assertEquals("3122", washers.getStringExtra("classId"));
		assertEquals(8785, washers.getIntExtra("userId", 0));
		assertEquals("[海尔 EB80M39TH 8公斤全自动波轮洗衣机]", goodsShown(washers).toString());

		// 空调 is a leaf: it opens its goods at once.
		shadowOf(left).performItemClick(2);
		Intent air = shadowOf(picker).getNextStartedActivity();
		assertEquals("3103", air.getStringExtra("classId"));
		assertEquals(2, goodsShown(air).size());
	}

	@Test
	public void storeIsFavouredOnceTheUserHasLoggedIn() {
		// With no saved user, tapping favourite only shows the login toast.
		SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).clearUser();
		Activity store = openStore();
		store.findViewById(R.id.store_collect_layout).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// The activity is not restarted, so the tap below must read the user saved now.
		Shop.logIn(RuntimeEnvironment.getApplication()); // as the login screen it opened does
		TextView label = (TextView) store.findViewById(R.id.store_collect_layout).findViewById(R.id.cell_name);
		store.findViewById(R.id.store_collect_layout).performClick();
		Wait.until(() -> "已收藏".equals(label.getText().toString()));
		assertEquals("1001", server.lastRequest("/user/favour/do").param("userId"));
		// Taking the favour back leaves the server's list as other tests expect it.
		store.findViewById(R.id.store_collect_layout).performClick();
		Wait.until(() -> "收藏店铺".equals(label.getText().toString()));
	}

	private static Activity openStore() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class).putExtra("userId", 8785);
		Activity store = Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().get();
		// The store name being filled shows the store request has been answered.
		Wait.until(() -> "海尔官方旗舰店".equals(text(store, R.id.store_name)));
		return store;
	}

	/** The names the product list that the intent opens shows, once its first answer is in. */
	private static List<String> goodsShown(Intent intent) {
		// The request count is recorded before building, so the wait needs a request made after
		// this point as well as at least one row.
		int before = server.requests().size();
		Activity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		ListView list = (ListView) search.findViewById(R.id.search_product_listview);
		Wait.until(() -> server.requests().size() > before && rows(list).getCount() > 0);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows(list).getCount(); i++) {
			names.add(((SearchResult) rows(list).getItem(i)).getmName());
		}
		return names;
	}

	/**
	 * Unwraps the header/footer adapter so counts and items cover result rows only.
	 */
	private static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the data array as JSON text, so callers test it with contains on a store name; any
	 * I/O or parse failure becomes an AssertionError, so test methods need no throws clause.
	 */
	private static String favouriteStores() {
		try {
			java.net.URL url = new java.net.URL("http://app.shop.example:8080/user/favour/list?userId=1001&type=dianpu");
			JSONArray data = new org.json.JSONObject(new String(url.openStream().readAllBytes(), "UTF-8")).getJSONArray("data");
			return data.toString();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
