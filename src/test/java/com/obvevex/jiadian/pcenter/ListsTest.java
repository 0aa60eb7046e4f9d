/*
 * Checks the personal centre's message list and its goods and store favourite lists against the
 * shop server. Each test first seeds server state through Shop.get calls to order, test and
 * favourite endpoints, then stores a user so the screen loads that user's data. The lists'
 * adapters count a header at position 0 and a footer at the end, so counts read as 1 + rows + 1
 * and data rows start at position 1. Each Answered.all() call follows the screen build or tap
 * whose server replies the next assertions depend on.
 */
package com.obvevex.jiadian.pcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvevex.jiadian.R;
import com.obvevex.jiadian.bean.User;
import com.obvevex.jiadian.model.mall.activities.ProductDetailActivity;
import com.obvevex.jiadian.model.mall.activities.StoreDetailActivity;
import com.obvevex.jiadian.model.mall.parser.PostReqResultParser;
import com.obvevex.jiadian.model.pcenter.activities.BuyProductActivity;
import com.obvevex.jiadian.model.pcenter.activities.MyFavouriteActivity;
import com.obvevex.jiadian.model.pcenter.activities.MyMessageActivity;
import com.obvevex.jiadian.model.pcenter.bean.Order;
import com.obvevex.jiadian.model.pcenter.parser.MyOrderBuyListParser;
import com.obvevex.jiadian.util.IntentBundleKey;
import com.obvevex.jiadian.util.SharePreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import testutil.ServerTest;
import testutil.Answered;
import testutil.Shop;
import testutil.Wait;

/** The messages and the two favourite lists of the personal centre. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest extends ServerTest {
	/**
	 * Joined to paths that begin with a slash, the same way the app's own URLs are formed.
	 */
	private static final String BASE = "http://app.shop.example:8080/";

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The text a row of the list shows in the view of the given id (position 0 is the pull header). */
	private static String rowText(ListView list, int position, int viewId) {
		// Takes a raw adapter position, so the first data row is 1. Passing a null convert view
		// makes the adapter bind a fresh row.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(viewId)).getText().toString();
	}

	/** Taps a row and returns what it started. */
	private static Intent tap(Activity activity, ListView list, int position) {
		// The listener receives the raw position, header included, so tap positions count from the
		// header just as rowText does.
		list.performItemClick(null, position, 0);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void messagesShowTheOrderEventsAndOpenMyOrders() throws Exception {
		Shop.logIn(app());
		@SuppressWarnings("unchecked")
		List<Order> toShip = (List<Order>) Shop.get(BASE + "/order/list?userId=1001&status=1&start=0&end=10",
				new MyOrderBuyListParser());
		Shop.get(BASE + "/test/order/ship?orderId=" + toShip.get(0).getmOrderID(), new PostReqResultParser());

		Activity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		ListView list = messages.findViewById(R.id.my_message_listview);
		// More than the header and footer means the messages have loaded.
		Wait.until(() -> list.getAdapter().getCount() > 2);
		// Four message rows between the header and the footer.
		assertEquals(1 + 4 + 1, list.getAdapter().getCount());
		assertEquals("卖家已发货", rowText(list, 1, R.id.search_result_name));
		// The first message row is the shipping event just made, and its second text begins with
		// the first goods name of that order.
		assertTrue(rowText(list, 1, R.id.search_result_price).startsWith(toShip.get(0).getmGoodsList().get(0).getmProBuyName()));
		assertEquals("订单已确认收货，交易成功", rowText(list, 4, R.id.search_result_name));
		assertEquals(BuyProductActivity.class.getName(), tap(messages, list, 2).getComponent().getClassName());
	}

	@Test
	public void favouritesPageTheGoodsAndListTheStores() throws Exception {
		// Goods 101 to 111 give eleven favourites, which is more than one page of ten.
		for (int goods = 101; goods <= 111; goods++) {
			Shop.get(BASE + "/user/favour/do?userId=1002&type=baobei&id=" + goods, new PostReqResultParser());
		}
		Shop.get(BASE + "/user/favour/do?userId=1002&type=dianpu&id=302", new PostReqResultParser());
		User user = new User();
		user.setId(1002);
		user.setUsername("李四");
		// The screen loads the favourites of the stored user's id, 1002, which is the id seeded
		// above.
		SharePreferenceUtils.getInstance(app()).saveUser(user);

		Answered answered = new Answered();
		FragmentActivity favourites = Robolectric.buildActivity(MyFavouriteActivity.class).setup().get();
		ListView goods = favourites.getSupportFragmentManager().findFragmentByTag("goods").getView()
				.findViewById(R.id.my_favourite_list);
		answered.all();
		// The first page shows ten of the eleven goods, with the load-more footer showing.
		assertEquals(1 + 10 + 1, goods.getAdapter().getCount());
		View more = goods.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		answered.all();
		assertEquals(1 + 11 + 1, goods.getAdapter().getCount());
		// Once all eleven goods are shown, the footer is hidden.
		assertEquals(View.GONE, more.getVisibility());
		// The second page is asked for with start=1, a page number rather than a row offset of 10.
		assertEquals("1", server.lastRequest("/user/favour/list").param("start"));
		assertTrue(rowText(goods, 1, R.id.search_result_name).length() > 0);
		Intent product = tap(favourites, goods, 11);
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		// Row 11, the last data row, carries goods 101, which was favoured first, so the list runs
		// from the newest favourite to the oldest.
		assertEquals(101, product.getIntExtra(IntentBundleKey.ID, 0));

		FragmentTabHost tabs = favourites.findViewById(android.R.id.tabhost);
		// Robolectric's TabHost keeps no indicator views to tap: the tab is chosen as a tap on it does.
		tabs.setCurrentTab(1);
		// Lets the store fragment attach and start its load after the tab switch.
		Wait.idle(50);
		ListView stores = favourites.getSupportFragmentManager().findFragmentByTag("store").getView()
				.findViewById(R.id.my_favourite_list);
		answered.all();
		assertEquals(1 + 1 + 1, stores.getAdapter().getCount());
		Intent store = tap(favourites, stores, 1);
		assertEquals(StoreDetailActivity.class.getName(), store.getComponent().getClassName());
		// The "userId" extra holds a value from the store's record, not the favoured id 302.
		assertEquals(8786, store.getIntExtra("userId", 0));
	}

	/** A failed page is asked again, an empty one keeps the list; coming back loads page 0 again. */
	@Test
	public void favouriteGoodsKeepTheirPages() throws Exception {
		for (int goods = 101; goods <= 110; goods++) { // with the seeded 104: one full page
			Shop.get(BASE + "/user/favour/do?userId=1001&type=baobei&id=" + goods, new PostReqResultParser());
		}
		Shop.logIn(app());
		Answered answered = new Answered();
		ActivityController<MyFavouriteActivity> favourites = Robolectric.buildActivity(MyFavouriteActivity.class).setup();
		ListView goods = favourites.get().getSupportFragmentManager().findFragmentByTag("goods").getView()
				.findViewById(R.id.my_favourite_list);
		answered.all();
		View more = goods.findViewById(R.id.xlistview_footer_content);
		System.setProperty("http.proxyPort", "1"); // nothing answers there: the load fails
		more.performClick();
		answered.all();
		// Pointing the proxy port back at the shop server lets the next tap reach it again.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		more.performClick();
		answered.all();
		// The retry still asks for start=1, so the failed load did not advance the page count.
		assertEquals("1", server.lastRequest("/user/favour/list").param("start"));
		assertEquals(View.VISIBLE, goods.getVisibility());
		// The second page comes back empty, yet the list stays visible and keeps its ten rows.
		assertEquals(1 + 10 + 1, goods.getAdapter().getCount());

		Shop.get(BASE + "/user/favour/do?userId=1001&type=baobei&id=111", new PostReqResultParser());
		// Resuming reloads page 0 and replaces the rows rather than appending to them. With eleven
		// favourites, page 0 still shows ten, so the count does not change.
		favourites.pause().resume();
		answered.all();
		assertEquals(1 + 10 + 1, goods.getAdapter().getCount());
	}
}
