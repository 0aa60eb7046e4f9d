/*
 * Checks the buyer's order list screen against the orders held by ShopServer, whether reached from
 * the personal centre tab or built directly. Each tab fetches order/list with a status filter and
 * a window of ten, from start to end. The status is empty for all orders and 0 for the orders to
 * pay. The footer loads the next window, and the fresh broadcast starts again from the first
 * window. Helpers map list rows past the header to Order items. One parser test covers entries
 * without goods, and the last test follows a row into OrderDetailActivity.
 */
package com.obvevex.jiadian.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.obvevex.jiadian.MainActivity;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.pcenter.activities.BuyProductActivity;
import com.obvevex.jiadian.model.pcenter.activities.OrderDetailActivity;
import com.obvevex.jiadian.model.pcenter.bean.Order;
import com.obvevex.jiadian.model.pcenter.bean.OrderDetail;
import com.obvevex.jiadian.model.pcenter.parser.MyOrderBuyListParser;
import com.obvevex.jiadian.model.pcenter.parser.MyYuYueListParser;
import com.obvevex.jiadian.model.pcenter.parser.OrderDetailParser;
import com.obvevex.jiadian.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubs.ShopServer;
import testutil.Shop;
import testutil.Wait;

/** My orders (BuyProductActivity from the personal centre): all, to pay and to confirm, paged. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest extends Screens {
	private static BuyProductActivity myOrders() {
		Shop.logIn(RuntimeEnvironment.getApplication());
		// The screen is reached through MainActivity's personal centre tab and its orders entry,
		// after logging in.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_pcenter).performClick();
		view(main, R.id.pcenter_orders).performClick();
		return next(main, BuyProductActivity.class);
	}

	private static Order order(ListView list, int p) {
		// getItemAtPosition counts header views, so p, the index among orders, is shifted past
		// them.
		return (Order) list.getItemAtPosition(p + list.getHeaderViewsCount());
	}

	@Test
	public void tabsListTheOrdersOfTheirStateAndRefreshOnTheFreshBroadcast() throws Exception {
		int before = server.requests().size();
		BuyProductActivity orders = myOrders();
		ListView all = orderTab(orders, "all");
		rows(all, 10);
		ShopServer.Req req = sent(before, "/order/list");
		// The first page is start 0, end 10, and an empty status asks for all states.
		assertEquals("0", req.param("start"));
		assertEquals("10", req.param("end"));
		assertEquals("", req.param("status"));
		// Orders come newest first; rows 0 and 9 are the ends of the first page.
		assertEquals("2025-03-28 15:35:00", order(all, 0).getmTime());
		assertEquals("2025-03-10 20:15:00", order(all, 9).getmTime());

		ListView confirm = orderTab(orders, "confirm");
		rows(confirm, 2);
		assertEquals("待收货", text(row(confirm, 1), R.id.pro_buy_order_state));
		assertEquals("卖家：家电帮买服务中心", text(row(confirm, 0), R.id.pro_buy_order_no));

		// The pay tab's request is looked for after this count, since the other tabs have already
		// sent theirs.
		before = server.requests().size();
		ListView pay = orderTab(orders, "pay");
		assertEquals("0", sent(before, "/order/list").param("status"));
		rows(pay, 3);
		for (int i = 0; i < 3; i++) {
			assertEquals("待付款", text(row(pay, i), R.id.pro_buy_order_state));
		}
		// The wallet reports the newest order paid; a screen that changed an order says so.
		call("/test/order/paid?orderId=" + order(pay, 0).getmOrderID());
		// The paid mark only changes server state; the list catches up on the broadcast, which
		// drops that order and leaves two.
		orders.sendBroadcast(new Intent(Constant.ACTION_NAME_fresh));
		rows(pay, 2);
		assertEquals("2025-03-27 10:10:00", order(pay, 0).getmTime());
	}

	/** Taps the footer that loads the next page, and returns the request it sends. */
	private static ShopServer.Req loadMore(ListView list) {
		int before = server.requests().size();
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// The footer is the adapter's last item; a view for it is made through getView and its
		// content clicked.
		View footer = adapter.getView(adapter.getCount() - 1, null, list);
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		ShopServer.Req req = sent(before, "/order/list");
		// A hidden progress bar marks the page as loaded; the request was taken before waiting.
		Wait.until(() -> !shown(footer, R.id.xlistview_footer_progressbar));
		return req;
	}

	// Page n is start = n*10, end = start + 10 (onLoadMore).
	@Test
	public void loadingMoreShowsTheNextPage() {
		ListView all = orderTab(myOrders(), "all");
		rows(all, 10);
		ShopServer.Req req = loadMore(all);
		assertEquals("10", req.param("start"));
		assertEquals("20", req.param("end"));
		// The second page adds three orders, 13 rows in all, with the oldest last.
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
		ShopServer.Req req = sent(before, "/order/list");
		// After loading more, the broadcast resets paging to start 0, end 10, and the list shows
		// ten rows again rather than adding to thirteen.
		assertEquals("0", req.param("start"));
		assertEquals("10", req.param("end"));
		rows(all, 10);
		assertEquals("2025-03-28 15:35:00", order(all, 0).getmTime());
	}

	@Test
	public void backOnTheScreenTheListReloadsAndOnceItClosesNoTabListensForTheRefresh() {
		Shop.logIn(RuntimeEnvironment.getApplication());
		ActivityController<BuyProductActivity> screen = Robolectric.buildActivity(BuyProductActivity.class).setup();
		// Built directly, so each tab is opened once to create it before the all tab is used.
		orderTab(screen.get(), "pay");
		orderTab(screen.get(), "confirm");
		ListView all = orderTab(screen.get(), "all");
		rows(all, 10);
		// The rows are dropped for the reload, and the list is told so at once.
		screen.pause().resume();
		// Comparing with the adapter's own count catches a list view that was not told of the
		// cleared data.
		assertEquals(all.getAdapter().getCount(), all.getCount());
		rows(all, 10);
		screen.pause().stop().destroy();
		// After destroy, no receiver is left for the fresh action from any of the three tabs.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent(Constant.ACTION_NAME_fresh)).isEmpty());
	}

	@Test
	public void entriesWithoutAGoodsListParseWithNoGoods() {
		// An entry with only an order id still yields an Order whose goods list is empty; the
		// detail parser does the same.
		List<?> orders = (List<?>) new MyOrderBuyListParser().fromJson("{\"code\":0,\"data\":[{\"orderId\":\"1\"}]}");
		assertEquals(0, ((Order) orders.get(0)).getmGoodsList().size());
		OrderDetail detail = (OrderDetail) new OrderDetailParser().fromJson("{\"code\":0,\"data\":{\"orderId\":\"1\"}}");
		assertEquals(0, detail.getmGoodsList().size());
		String sellers = "{\"code\":0,\"data\":[{\"sellerName\":\"a\"},{\"sellerName\":\"b\",\"goods\":[{\"title\":\"t\"}]}]}";
		// A seller with no goods array is left out of the cart list, so two sellers parse to one.
		assertEquals(1, ((List<?>) new MyYuYueListParser().fromJson(sellers)).size());
	}

	@Test
	public void aRowOpensTheOrdersDetailWithItsGoodsTotalsDeliveryAndReturn() throws Exception {
		BuyProductActivity orders = myOrders();
		ListView all = orderTab(orders, "all");
		rows(all, 10);
		// The buyer has sent the refrigerator back with Yunda (the seller had shipped it with YTO).
		Order returned = order(all, 8);
		assertEquals("202503120005", returned.getmOrderID());
		// The return is posted straight to the server with courier type 2 and code YD77, so the
		// detail shows it without going through the return screen.
		call("/order/tuihuo?orderId=202503120005&userid=1001&kuaidiType=2&kuaidiCode=YD77&guid=" + returned.getmGuide());
		// Position 9 is row 8 plus the header.
		all.performItemClick(row(all, 8), 9, 0);
		OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
		Wait.until(() -> text(detail, R.id.order_detail_no).equals("订单号：202503120005"));
		assertEquals("收货人：张三 13800000001", text(detail, R.id.order_detail_receiver));
		assertEquals("￥2599.00", text(detail, R.id.order_detail_price));
		assertEquals("￥10.00", text(detail, R.id.order_detail_freight));
		// 2599.00 goods + 10.00 freight = 2609.00.
		assertEquals("￥2609.00", text(detail, R.id.order_detail_total_fee));
		ListView goods = detail.findViewById(R.id.order_detail_goods_list);
		rows(goods, 1);
		assertEquals("海尔 BCD-326WDGH 326升三门冰箱 风冷", text(goods.getChildAt(0), R.id.order_detail_pro_name));
		assertEquals("x1", text(goods.getChildAt(0), R.id.order_detail_pro_count));
		assertEquals("发货快递：圆通快递", text(detail, R.id.order_detail_fahuo_kuaidi));
		assertEquals("发货快递单号：YT2025031200004", text(detail, R.id.order_detail_fahuo_kuaidi_num));
		assertEquals("退货地址：广东省广州市天河区天河路 200 号 家电商城售后部 020-38000000", text(detail, R.id.order_detail_tuihuo_address));
		assertEquals("退货快递：韵达快递", text(detail, R.id.order_detail_tuihuo_kuaidi));
		assertEquals("退货快递单号：YD77", text(detail, R.id.order_detail_tuihuo_kuaidi_num));
		goods.performItemClick(goods.getChildAt(0), 0, 0);
		// Tapping a goods line opens its product, passing goods id 103 in the id extra.
		assertEquals(103, shadowOf(detail).getNextStartedActivity().getIntExtra("id", 0));

		// An order not yet shipped has no delivery or return lines.
		all.performItemClick(row(all, 1), 2, 0);
		OrderDetailActivity unpaid = next(orders, OrderDetailActivity.class);
		Wait.until(() -> text(unpaid, R.id.order_detail_no).equals("订单号：202503270012"));
		// Row 1 is unpaid; its delivery and return views are checked as hidden on the decor view.
		assertFalse(shown(unpaid.getWindow().getDecorView(), R.id.order_detail_fahuo_kuaidi));
		assertFalse(shown(unpaid.getWindow().getDecorView(), R.id.order_detail_tuihuo_address));
		assertFalse(shown(unpaid.getWindow().getDecorView(), R.id.order_detail_tuihuo_kuaidi));
	}
}
