/*
 * Runs the home tab inside MainActivity. Brand cells open their stores, and a cell without a store
 * only shows store_not_use. The search field, model field and search button open SearchActivity
 * with flag 0. Each "more" link opens the brands screen or switches MainActivity to tab 1. A
 * category opens its product list, and a product page then sends the province the app saved from
 * the jiadian.location.province property. Two further tests cover the recommended-brands screen
 * and a repeat of the location lookup on resume. After each test, both the property and the saved
 * province are cleared.
 */
package com.obvevex.jiadian.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.obvevex.jiadian.MainActivity;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.home.activities.RecommendBrandActivity;
import com.obvevex.jiadian.model.home.activities.SearchActivity;
import com.obvevex.jiadian.model.mall.activities.ProductDetailActivity;
import com.obvevex.jiadian.model.mall.activities.StoreDetailActivity;
import com.obvevex.jiadian.util.SharePreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import testutil.ServerTest;
import testutil.Wait;

/** The home tab and the recommended brands, run from MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends ServerTest {

	/** The province outlives the test in the preferences' singleton: other tests must not get it. */
	@After
	public void forgetProvince() {
		// Both are cleared: the property the test sets and the province the app saved from it.
		System.clearProperty("jiadian.location.province");
		SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).clearProvince();
	}

	/** Clicks a grid cell the way a tap does. */
	static void tapCell(GridView grid, int position) {
		// Passes a fresh cell view from the adapter as the tapped view and uses the position as
		// the id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	private static Intent next(Activity activity) {
		// Takes the next started intent off the queue; it is null when nothing was started, which
		// the assertNull checks rely on.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void homeTabOpensItsScreensAndKeepsTheProvince() {
		// Cleared first, so the wait below can only succeed on a province saved during this run.
		SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).clearProvince();
		System.setProperty("jiadian.location.province", "山东");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Activity home = main.get();
		Wait.until(() -> "山东".equals(SharePreferenceUtils.getInstance(home).getProvince()));

		GridView brands = home.findViewById(R.id.home_brand_grid);
		tapCell(brands, 0);
		Intent store = next(home);
		assertEquals(StoreDetailActivity.class.getName(), store.getComponent().getClassName());
		assertEquals(8785, store.getIntExtra("userId", 0));
		// Cell 3 has no store, so nothing starts and only the toast appears.
		tapCell(brands, 3);
		assertNull(next(home));
		assertEquals(home.getString(R.string.store_not_use), ShadowToast.getTextOfLatestToast());

		// All three controls lead to the same search screen with flag 0.
		for (int id : new int[] {R.id.home_edit_brand, R.id.home_edit_model, R.id.home_search_btn}) {
			home.findViewById(id).performClick();
			Intent search = next(home);
			assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
			assertEquals(0, search.getIntExtra("flag", -1));
		}
		home.findViewById(R.id.brand_module_header).findViewById(R.id.home_module_more).performClick();
		assertEquals(RecommendBrandActivity.class.getName(), next(home).getComponent().getClassName());
		home.findViewById(R.id.category_module_header).findViewById(R.id.home_module_more).performClick();
		Intent mall = next(home);
		assertEquals(MainActivity.class.getName(), mall.getComponent().getClassName());
		assertEquals(1, mall.getIntExtra("tab_id", 0));
		// Delivers the tab-1 intent to the running activity. Idling the main looper lets the
		// fragment switch finish before visibility is checked.
		main.newIntent(mall);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.get().getSupportFragmentManager().findFragmentByTag("tab1").isVisible());
		assertTrue(main.get().getSupportFragmentManager().findFragmentByTag("tab0").isHidden());

		// A category opens its list (flag 1); a product of it asks its page with the saved province.
		tapCell((GridView) home.findViewById(R.id.home_category_grid), 0);
		Intent category = next(home);
		assertEquals(1, category.getIntExtra("flag", -1));
		assertEquals("1098", category.getStringExtra("classId"));
		Activity list = Robolectric.buildActivity(SearchActivity.class, category).setup().get();
		ListView results = list.findViewById(R.id.search_product_listview);
		Wait.until(() -> results.getAdapter().getCount() > 2);
		assertEquals("1098", server.lastRequest("/goods/list").param("classId"));
		results.performItemClick(null, 1, 0);
		Intent product = next(list);
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		int id = product.getIntExtra("id", 0);
		Robolectric.buildActivity(ProductDetailActivity.class, product).setup();
		// The product page sends its request asynchronously, so the test waits for it to be logged
		// before reading its province parameter.
		Wait.until(() -> server.lastRequest("/goods/" + id) != null);
		assertEquals("山东", server.lastRequest("/goods/" + id).param("province"));
	}

	@Test
	public void recommendedBrandsOpenTheirStores() {
		Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.brand_module_header).findViewById(R.id.home_module_more).performClick();
		Activity brands = Robolectric.buildActivity(RecommendBrandActivity.class, next(home)).setup().get();
		GridView grid = brands.findViewById(R.id.recommend_brand_grid);
		assertEquals(4, grid.getAdapter().getCount());
		// The first three cells map to these store ids in order; the fourth has no store and is
		// checked after the loop.
		int[] stores = {8785, 8786, 8953};
		for (int i = 0; i < stores.length; i++) {
			tapCell(grid, i);
			Intent store = next(brands);
			assertEquals(StoreDetailActivity.class.getName(), store.getComponent().getClassName());
			assertEquals(stores[i], store.getIntExtra("userId", 0));
		}
		tapCell(grid, 3);
		assertNull(next(brands));
		assertEquals(brands.getString(R.string.store_not_use), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void locationStartsAgainWhenTheTabResumes() {
		System.setProperty("jiadian.location.province", "山东");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Wait.until(() -> "山东".equals(SharePreferenceUtils.getInstance(main.get()).getProvince()));
		// Pauses, changes the province source, then resumes. The new value only reaches the
		// preferences if the lookup starts again on resume.
		main.pause();
		System.setProperty("jiadian.location.province", "江苏");
		main.resume();
		Wait.until(() -> "江苏".equals(SharePreferenceUtils.getInstance(main.get()).getProvince()));
	}
}
