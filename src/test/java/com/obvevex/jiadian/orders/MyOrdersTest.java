package com.obvevex.jiadian.orders;

import static com.obvevex.jiadian.orders.Screens.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.obvevex.jiadian.MainActivity;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.pcenter.activities.BuyProductActivity;
import com.obvevex.jiadian.model.pcenter.bean.Order;
import com.obvevex.jiadian.model.pcenter.parser.MyOrderBuyListParser;
import com.obvevex.jiadian.util.Constant;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ShopServer;
import testutil.Shop;

/** My orders (BuyProductActivity from the personal centre): all, to pay and to confirm, paged. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {
	private static ShopServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ShopServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static BuyProductActivity myOrders() {
		Shop.logIn(RuntimeEnvironment.getApplication());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_pcenter).performClick();
		view(main, R.id.pcenter_orders).performClick();
		return next(main, BuyProductActivity.class);
	}

	private static Order order(ListView list, int p) {
		return (Order) list.getItemAtPosition(p + list.getHeaderViewsCount());
	}

	@Test
	public void tabsListTheOrdersOfTheirStateAndRefreshOnTheFreshBroadcast() throws Exception {
		int before = server.requests().size();
		BuyProductActivity orders = myOrders();
		ListView all = orderTab(orders, "all");
		rows(all, 10);
		ShopServer.Req req = sent(server, before, "/order/list");
		assertEquals("0", req.param("start"));
		assertEquals("10", req.param("end"));
		assertEquals("", req.param("status"));
		assertEquals("2025-03-28 15:35:00", order(all, 0).getmTime());
		assertEquals("2025-03-10 20:15:00", order(all, 9).getmTime());

		ListView confirm = orderTab(orders, "confirm");
		rows(confirm, 2);
		assertEquals("待收货", text(row(confirm, 1), R.id.pro_buy_order_state));
		assertEquals("卖家：家电帮买服务中心", text(row(confirm, 0), R.id.pro_buy_order_no));

		before = server.requests().size();
		ListView pay = orderTab(orders, "pay");
		assertEquals("0", sent(server, before, "/order/list").param("status"));
		rows(pay, 3);
		for (int i = 0; i < 3; i++) {
			assertEquals("待付款", text(row(pay, i), R.id.pro_buy_order_state));
		}
		// The wallet reports the newest order paid; a screen that changed an order says so.
		Shop.get("http://app.shop.example:8080/test/order/paid?orderId=" + order(pay, 0).getmOrderID(),
				new MyOrderBuyListParser());
		orders.sendBroadcast(new Intent(Constant.ACTION_NAME_fresh));
		rows(pay, 2);
		assertEquals("2025-03-27 10:10:00", order(pay, 0).getmTime());
	}

	/** Taps the footer that loads the next page, and returns the request it sends. */
	private static ShopServer.Req loadMore(ListView list) {
		int before = server.requests().size();
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		adapter.getView(adapter.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content).performClick();
		return sent(server, before, "/order/list");
	}

	// Page n is start = n*10, end = start + 10; the slip in onLoadMore is mended by issue 4.
	@Test
	public void loadingMoreShowsTheNextPage() {
		ListView all = orderTab(myOrders(), "all");
		rows(all, 10);
		ShopServer.Req req = loadMore(all);
		assertEquals("10", req.param("start"));
		assertEquals("20", req.param("end"));
		rows(all, 13);
		assertEquals("2025-03-01 09:20:00", order(all, 12).getmTime());
	}

	@Test
	public void theFreshBroadcastAfterLoadingMoreStartsAgainAtTheFirstPage() {
		BuyProductActivity orders = myOrders();
		ListView all = orderTab(orders, "all");
		rows(all, 10);
		loadMore(all);
		int before = server.requests().size();
		orders.sendBroadcast(new Intent(Constant.ACTION_NAME_fresh));
		ShopServer.Req req = sent(server, before, "/order/list");
		assertEquals("0", req.param("start"));
		assertEquals("10", req.param("end"));
		rows(all, 10);
		assertEquals("2025-03-28 15:35:00", order(all, 0).getmTime());
	}
}
