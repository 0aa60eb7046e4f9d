/*
 * Drives SearchActivity under Robolectric against the shop server from ServerTest, checking both
 * the requests it sends and the rows it shows. The activity is opened with an intent whose "flag"
 * extra picks which goods list it loads. The helpers click a search or "more" control and then
 * block in Wait.until until the loading dialog closes or the footer progress bar hides. Result
 * rows are read from the adapter wrapped inside the list's header/footer adapter. Search history
 * is read directly from the SearchHistoryDbAdapter database, which persists across tests, so that
 * stored entries can be compared with what the screen lists.
 */
package com.obvevex.jiadian.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvevex.jiadian.MainActivity;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.bean.SearchHistory;
import com.obvevex.jiadian.dao.Persistence;
import com.obvevex.jiadian.dao.SearchHistoryDbAdapter;
import com.obvevex.jiadian.model.home.activities.SearchActivity;
import com.obvevex.jiadian.model.home.activities.SubmitHelpbuyActivity;
import com.obvevex.jiadian.model.home.bean.SearchResult;
import com.obvevex.jiadian.model.home.parser.SearchResultParser;
import com.obvevex.jiadian.model.mall.activities.ProductDetailActivity;
import com.obvevex.jiadian.model.pcenter.activities.BuyProductActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.ShopServer;
import testutil.ServerTest;
import testutil.Shop;
import testutil.Wait;

/** Search, its history, the product lists by flag and their paging, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ServerTest {

	/**
	 * setup() runs the activity through create, start and resume, so its first load has already
	 * begun when a test touches the views.
	 */
	private static Activity open(Intent intent) {
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	/**
	 * Only "flag" is set here; callers add classId, keyword or userId for the flags that read
	 * them, and flag 0 serves as the plain search screen with its history list.
	 */
	private static Intent list(int flag) {
		return new Intent().putExtra("flag", flag);
	}

	/** The result rows' own adapter, without the list's header and footer. */
	private static ListAdapter rows(Activity a) {
		ListView list = a.findViewById(R.id.search_product_listview);
		// The list carries a header and the "more" footer, so its adapter is a
		// HeaderViewListAdapter; unwrapping gives counts of result rows only, e.g. 10 for a full
		// first page.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Types brand and model and taps search; waits until the loading dialog closes on the answer. */
	private static void search(Activity a, String brand, String model) {
		((EditText) a.findViewById(R.id.edit_brand)).setText(brand);
		((EditText) a.findViewById(R.id.edit_model)).setText(model);
		a.findViewById(R.id.search_btn).performClick();
		// Taken right after the click, so this is the dialog the search just opened; it closing is
		// the sign the answer has been handled.
		Dialog loading = ShadowDialog.getLatestDialog();
		Wait.until(() -> !loading.isShowing());
	}

	/** Taps the list's "more" footer, as pulling up past the last row does; waits for the page. */
	private static void loadMore(View list) {
		list.findViewById(R.id.xlistview_footer_content).performClick();
		View progress = list.findViewById(R.id.xlistview_footer_progressbar);
		// The progress bar is hidden again once the page is handled, whether it loaded or failed.
		Wait.until(() -> progress.getVisibility() == View.GONE);
	}

	/** A load-more that nothing answers, so it fails. */
	private static void failedLoadMore(View list) {
		// Requests normally go through the server as HTTP proxy on server.port(), as the restore
		// below shows; port 1 has no listener, so this page request cannot connect.
		System.setProperty("http.proxyPort", "1");
		loadMore(list);
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	/**
	 * History entries come back in the adapter's stored order, newest first, each named brand,
	 * tab, model: "三洋\t" for a brand-only search and "\tBCD" for a model-only one.
	 */
	private static List<String> history() {
		List<String> names = new ArrayList<String>();
		for (Persistence p : new SearchHistoryDbAdapter(RuntimeEnvironment.getApplication()).getDataList()) {
			names.add(((SearchHistory) p).getName());
		}
		return names;
	}

	@Test
	public void searchByBrandListsPagesOpensAndOffersHelpBuy() {
		Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.home_search_btn).performClick();
		Activity a = open(shadowOf(home).getNextStartedActivity());
		search(a, "海尔", "");
		// lastRequest is the most recent call to that path; a brand-only search sends pinpai and
		// leaves xinghao out entirely.
		ShopServer.Req req = server.lastRequest("/goods/search");
		assertEquals("海尔", req.param("pinpai"));
		assertFalse(req.params.containsKey("xinghao"));
		// The first page is full at 10 rows; the footer stays so more can be asked for.
		assertEquals(10, rows(a).getCount());
		View first = rows(a).getView(0, null, null);
		assertEquals("海尔 EB80M39TH 8公斤全自动波轮洗衣机", text(first, R.id.search_result_name));
		assertEquals("预约价：￥1299.00", text(first, R.id.search_result_price));
		assertEquals("已售705件", text(first, R.id.search_result_count));

		// The second page holds 4 rows: 10 + 4 = 14, and a page under 10 hides the footer.
		loadMore(a.findViewById(R.id.search_product_listview));
		assertEquals(14, rows(a).getCount());
		assertEquals(View.GONE, a.findViewById(R.id.xlistview_footer_content).getVisibility());

		((ListView) a.findViewById(R.id.search_product_listview)).performItemClick(null, 1, 0);
		Intent product = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals(108, product.getIntExtra("id", 0));

		// A model with no match empties the list and offers help-buying in a dialog; its positive
		// button opens SubmitHelpbuyActivity.
		search(a, "海尔", "NO-SUCH-MODEL");
		assertEquals(0, rows(a).getCount());
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.helpbuy_is_needed), text(offer.getWindow().getDecorView(), R.id.dialog_message));
		offer.findViewById(R.id.dialog_positive).performClick();
		assertEquals(SubmitHelpbuyActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void historyIsKeptListedRerunDeletedAndCleared() {
		// The database outlives each test, so it is emptied to make the exact list below hold.
		new SearchHistoryDbAdapter(RuntimeEnvironment.getApplication()).deleteData();
		Activity a = open(list(0));
		search(a, "三洋", "");
		search(a, "", "BCD");
		assertEquals(List.of("\tBCD", "三洋\t"), history());

		Activity b = open(list(0));
		ListView shown = b.findViewById(R.id.search_history_listview);
		assertEquals(View.VISIBLE, shown.getVisibility());
		// The history adapter has one extra item past the entries, the "clear all" footer tapped
		// at the end, hence the minus one.
		assertEquals(2, shown.getAdapter().getCount() - 1);
		assertEquals("三洋\t", text(shown.getAdapter().getView(1, null, shown), R.id.history_text));
		// Tapping an entry reruns it: the 三洋 search comes back with 5 rows and the history list
		// hides.
		shown.performItemClick(null, 1, 1);
		Wait.until(() -> rows(b).getCount() == 5);
		assertEquals("三洋", server.lastRequest("/goods/search").param("pinpai"));
		assertEquals(View.GONE, shown.getVisibility());

		// Tapping the brand field shows the history list again.
		b.findViewById(R.id.edit_brand).performClick();
		assertEquals(View.VISIBLE, shown.getVisibility());
		// Row 1's delete icon removes only that entry, leaving "三洋\t".
		shown.getAdapter().getView(1, null, shown).findViewById(R.id.clear_history_imag).performClick();
		assertEquals(List.of("三洋\t"), history());
		assertEquals(1, shown.getAdapter().getCount() - 1);
		// After a delete the list is still told of what changes: two searches put the newer first.
		search(b, "美的", "");
		b.findViewById(R.id.edit_brand).performClick();
		search(b, "三洋", "");
		b.findViewById(R.id.edit_brand).performClick();
		// Lets the list lay out its child views before getChildAt reads the top row.
		Wait.idle(50);
		assertEquals("三洋\t", text(shown.getChildAt(0), R.id.history_text));
		// The footer clears every entry and hides the list.
		b.findViewById(R.id.footer_text).performClick();
		assertEquals(List.of(), history());
		assertEquals(View.GONE, shown.getVisibility());
	}

	@Test
	public void aRepeatedSearchReplacesItsHistoryEntry() {
		// History is not cleared here, so only the top two entries and the count of "美的\t" are
		// checked; repeating 美的 moves it to the front rather than adding a second copy.
		Activity a = open(list(0));
		search(a, "美的", "");
		search(a, "飞利浦", "HP");
		search(a, "美的", "");
		List<String> names = history();
		assertEquals("美的\t", names.get(0));
		assertEquals("飞利浦\tHP", names.get(1));
		assertEquals(1, names.stream().filter("美的\t"::equals).count());
	}

	@Test
	public void eachFlagListsItsGoods() {
		// Flag 1 sends classId as given; flag 2 adds keyword; flag 3 sends its classId as
		// fenleiClassId with userId; flag 4 sends userId with the first page's start 0 and end 10.
		Activity home = open(list(1).putExtra("classId", "1101"));
		Wait.until(() -> rows(home).getCount() == 4);
		assertEquals("1101", server.lastRequest("/goods/list").param("classId"));

		Activity mall = open(list(2).putExtra("classId", "10982").putExtra("keyword", "洗衣机"));
		Wait.until(() -> rows(mall).getCount() == 8);
		ShopServer.Req req = server.lastRequest("/goods/list");
		assertEquals("10982", req.param("classId"));
		assertEquals("洗衣机", req.param("keyword"));

		Activity storeCategory = open(list(3).putExtra("classId", "3301").putExtra("userId", 8953));
		Wait.until(() -> rows(storeCategory).getCount() == 2);
		req = server.lastRequest("/goods/list");
		assertEquals("3301", req.param("fenleiClassId"));
		// The int extra 8953 arrives at the server as the string "8953".
		assertEquals("8953", req.param("userId"));
		assertEquals("小天鹅 TB80-easy60W 8公斤全自动波轮洗衣机", text(rows(storeCategory).getView(0, null, null), R.id.search_result_name));

		Activity storeMore = open(list(4).putExtra("userId", 8786));
		Wait.until(() -> rows(storeMore).getCount() == 5);
		req = server.lastRequest("/goods/list");
		assertEquals("8786", req.param("userId"));
		assertEquals("0", req.param("start"));
		assertEquals("10", req.param("end"));
		assertEquals(View.VISIBLE, storeMore.findViewById(R.id.search_product_listview).getVisibility());
	}

	@Test
	public void nextPagesFollowOnWithoutSkippingRows() throws Exception {
		// The whole class-1098 list, fetched in one request, is the reference order the paged
		// screen must match.
		@SuppressWarnings("unchecked")
		List<SearchResult> all = (List<SearchResult>) Shop.get(
				"http://app.shop.example:8080//goods/list?classId=1098", new SearchResultParser());
		assertEquals(18, all.size());
		Activity a = open(list(1).putExtra("classId", "1098"));
		Wait.until(() -> rows(a).getCount() == 10);
		assertEquals(View.VISIBLE, a.findViewById(R.id.xlistview_footer_content).getVisibility());
		// The failed load must leave the page pointer where it was, so the next try asks again
		// from start 10.
		failedLoadMore(a.findViewById(R.id.search_product_listview)); // the next try asks for the same page
		loadMore(a.findViewById(R.id.search_product_listview));
		ShopServer.Req req = server.lastRequest("/goods/list");
		// 18 rows in all: 10 from the first page and 8 from the second, with ids matching the
		// reference list one by one, so nothing is skipped or repeated.
		assertEquals("10", req.param("start"));
		assertEquals("20", req.param("end"));
		assertEquals(18, rows(a).getCount());
		for (int i = 0; i < 18; i++) {
			assertEquals(all.get(i).getmId(), ((SearchResult) rows(a).getItem(i)).getmId());
		}
		// A short page is the last: no more to load.
		assertEquals(View.GONE, a.findViewById(R.id.xlistview_footer_content).getVisibility());

		// The orders list pages the same way.
		Shop.logIn(RuntimeEnvironment.getApplication());
		// Needs the login above, since the orders list is per user.
		Activity orders = Robolectric.buildActivity(BuyProductActivity.class).setup().get();
		ListView orderList = orders.findViewById(R.id.pro_buy_listview);
		// This count is taken on the list's own adapter, not unwrapped, so it includes the views
		// the list adds around its rows along with the rows themselves.
		Wait.until(() -> orderList.getAdapter().getCount() == 12);
		failedLoadMore(orderList);
		loadMore(orderList);
		assertEquals("10", server.lastRequest("/order/list").param("start"));
		assertEquals("20", server.lastRequest("/order/list").param("end"));
		// Same rule as above: start stays at 10 after the failed try, and the second page brings
		// the count from 12 to 15.
		assertEquals(15, orderList.getAdapter().getCount());
	}
}
