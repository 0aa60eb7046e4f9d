/*
 * Checks each button in a row of the buyer's order list, and the screens and requests it leads to:
 * pay, close, refund and its cancelling, confirming receipt, return shipping and comments. Tests
 * find a row by its order id and press its left or right button. They fill the screen that opens,
 * then check the request sent to ShopServer and the order's status in the server's store. Rows are
 * looked up again after each action because the list reloads. The last test builds rows straight
 * from ProBuyListAdapter to pin the state text and buttons for each state in its table.
 */
package com.obvevex.jiadian.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.pcenter.activities.ApplyRefundActivity;
import com.obvevex.jiadian.model.pcenter.activities.BuyProductActivity;
import com.obvevex.jiadian.model.pcenter.activities.CloseReasonActivity;
import com.obvevex.jiadian.model.pcenter.activities.CommentActivity;
import com.obvevex.jiadian.model.pcenter.activities.PaymentActivity;
import com.obvevex.jiadian.model.pcenter.activities.ReturnGoodsActivity;
import com.obvevex.jiadian.model.mall.activities.CommentListActivity;
import com.obvevex.jiadian.model.pcenter.adapter.ProBuyListAdapter;
import com.obvevex.jiadian.model.pcenter.bean.Order;
import com.obvevex.jiadian.model.pcenter.bean.ProductBuy;
import com.obvevex.jiadian.util.Constant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.ShopServer;
import testutil.Shop;
import testutil.Wait;

/** The actions in a row of my orders, each by its state, and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class OrderActionsTest extends Screens {
	private static BuyProductActivity myOrders() {
		Shop.logIn(RuntimeEnvironment.getApplication());
		// Built directly rather than through MainActivity, after logging in.
		return Robolectric.buildActivity(BuyProductActivity.class).setup().get();
	}

	/** The row of this order once the list shows it. */
	private static View rowOf(ListView list, String orderId) {
		// A one-element array lets the lambda record where the order was found.
		int[] at = {-1};
		Wait.until(() -> {
			// Only data items are scanned: positions before the headers' end and after the
			// footers' start are skipped.
			for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
				if (((Order) list.getAdapter().getItem(i)).getmOrderID().equals(orderId)) {
					// The adapter position is turned back into a row index without headers, the
					// form row takes.
					at[0] = i - list.getHeaderViewsCount();
					return true;
				}
			}
			return false;
		});
		return row(list, at[0]);
	}

	/** The guid of an order the list shows. */
	private static String guid(ListView list, String orderId) {
		// Every position is scanned, headers and footers included, and the instanceof check passes
		// over non-orders; the result is null when the order is not listed.
		for (int i = 0; i < list.getCount(); i++) {
			Object o = list.getItemAtPosition(i);
			if (o instanceof Order && ((Order) o).getmOrderID().equals(orderId)) {
				return ((Order) o).getmGuide();
			}
		}
		return null;
	}

	/** Waits until the order's row shows this text in the view with this id. */
	private static void shows(ListView list, String orderId, int id, String text) {
		// rowOf is called again on each check, since a reload replaces the row views.
		Wait.until(() -> text(rowOf(list, orderId), id).equals(text));
	}

	@Test
	public void payOpensTheWalletsPageAndTheOrderStaysUnpaid() throws Exception {
		BuyProductActivity orders = myOrders();
		// On an unpaid row, the right button is pay.
		rowOf(orderTab(orders, "pay"), "202503260011").findViewById(R.id.pro_buy_right_btn).performClick();
		int before = server.requests().size();
		PaymentActivity payment = next(orders, PaymentActivity.class);
		assertEquals("202503260011", payment.getIntent().getStringExtra("orderId"));
		// The pay request is a POST with the buyer's id and e-mail, sent as the payment screen
		// starts.
		ShopServer.Req req = sent(before, "/order/pay");
		assertEquals("POST", req.method);
		assertEquals("1001", req.param("userid"));
		assertEquals("buyer@shop.example", req.param("email"));
		WebView web = view(payment, R.id.webView);
		// The page URL is awaited before it is read.
		Wait.until(() -> shadowOf(web).getLastLoadedUrl() != null);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://wallet.example/record/receive_pay.htm?from=djm&userid_buy=1001&oidstr=202503260011&guid="));
		// The wallet page itself reports the order unpaid; the fresh broadcast is still sent and
		// the status stays 0.
		assertTrue(call(url).contains("未支付"));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> Constant.ACTION_NAME_fresh.equals(i.getAction())));
		assertEquals(0, server.orders.order("202503260011").getInt("status"));
	}

	@Test
	public void closingAnUnpaidOrderSendsTheReason() throws Exception {
		BuyProductActivity orders = myOrders();
		View row = rowOf(orderTab(orders, "pay"), "202503270012");
		// On an unpaid row, the left button closes the order.
		assertEquals("取消订单", text(row, R.id.pro_buy_left_btn));
		row.findViewById(R.id.pro_buy_left_btn).performClick();
		CloseReasonActivity close = next(orders, CloseReasonActivity.class);
		((EditText) close.findViewById(R.id.close_reason_edit)).setText("买错了型号");
		int before = server.requests().size();
		close.findViewById(R.id.close_deal_btn).performClick();
		ShopServer.Req req = sent(before, "/order/close");
		assertEquals("202503270012", req.param("orderId"));
		assertEquals("买错了型号", req.param("reason"));
		Wait.until(close::isFinishing);
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(close).getResultCode());
		assertEquals("订单已关闭", ShadowToast.getTextOfLatestToast());
		// Closing sends the typed reason, returns RESULT_OK and moves the order to status 5, which
		// the states table shows as closed.
		assertEquals(5, server.orders.order("202503270012").getInt("status"));
	}

	@Test
	public void refundOfChosenGoodsThenItsCancelling() throws Exception {
		BuyProductActivity orders = myOrders();
		ListView all = orderTab(orders, "all");
		rowOf(all, "202503240010").findViewById(R.id.pro_buy_right_btn).performClick();
		ApplyRefundActivity refund = next(orders, ApplyRefundActivity.class);
		// Applying with no goods chosen is refused with a toast.
		refund.findViewById(R.id.refund_apply_btn).performClick();
		assertEquals("请先选择要退款的商品", ShadowToast.getTextOfLatestToast());
		ListView goods = refund.findViewById(R.id.refund_goods_list);
		goods.performItemClick(goods.getChildAt(0), 0, 0);
		// Choosing the first goods fills the refund sum.
		assertEquals("5198.0", text(refund, R.id.refund_sum));
		((EditText) refund.findViewById(R.id.refund_reason_edit)).setText("不想要了");
		int before = server.requests().size();
		refund.findViewById(R.id.refund_apply_btn).performClick();
		ShopServer.Req req = sent(before, "/order/tuikuan");
		assertEquals("5198.0", req.param("money"));
		assertEquals("不想要了", req.param("reason"));
		Wait.until(refund::isFinishing);
		assertEquals("退款申请已提交", ShadowToast.getTextOfLatestToast());
		// Status 4 is the refunding state in the states table.
		assertEquals(4, server.orders.order("202503240010").getInt("status"));

		// The broadcast reloads the list; the row now offers to cancel the refund.
		shows(all, "202503240010", R.id.pro_buy_right_btn, "取消退款");
		before = server.requests().size();
		rowOf(all, "202503240010").findViewById(R.id.pro_buy_right_btn).performClick();
		assertEquals("202503240010", sent(before, "/order/tuikuan/cancel").param("orderId"));
		shows(all, "202503240010", R.id.pro_buy_order_state, "待发货");
		// Cancelling the refund puts the order back to status 1, awaiting shipment.
		assertEquals(1, server.orders.order("202503240010").getInt("status"));
	}

	@Test
	public void refundAmountIsTheExactSumOfTheChosenGoodsAndNoneWhenNoneIsChosen() {
		Shop.logIn(RuntimeEnvironment.getApplication());
		// One goods line at 1299.90 × 3, so the sum must be exactly 3899.7.
		ProductBuy washers = new ProductBuy();
		washers.setmProBuyPrice("1299.90");
		washers.setmProBuyCount(3);
		Order order = new Order();
		order.setmGoodsList(new ArrayList<>(List.of(washers)));
		ApplyRefundActivity refund = Robolectric.buildActivity(ApplyRefundActivity.class, new Intent().putExtra("order", order)).setup().get();
		ListView goods = refund.findViewById(R.id.refund_goods_list);
		goods.performItemClick(goods.getChildAt(0), 0, 0);
		assertEquals("3899.7", text(refund, R.id.refund_sum));
		goods.performItemClick(goods.getChildAt(0), 0, 0); // taken back: nothing is chosen
		// Tapping the same row again deselects it and empties the sum, and applying is then
		// refused.
		assertEquals("", text(refund, R.id.refund_sum));
		refund.findViewById(R.id.refund_apply_btn).performClick();
		assertEquals("请先选择要退款的商品", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void confirmingReceiptAsksFirst() throws Exception {
		BuyProductActivity orders = myOrders();
		ListView confirm = orderTab(orders, "confirm");
		rowOf(confirm, "202503180007").findViewById(R.id.pro_buy_left_btn).performClick();
		int before = server.requests().size();
		// Only the dialog's positive button sends the receipt request; the order then reaches
		// status 3 and leaves the confirm tab.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		ShopServer.Req req = sent(before, "/order/qianshou");
		assertEquals("202503180007", req.param("orderId"));
		rows(confirm, 1);
		assertEquals(3, server.orders.order("202503180007").getInt("status"));
	}

	@Test
	public void aCancelOrAConfirmTheServerRefusesKeepsTheList() throws Exception {
		BuyProductActivity orders = myOrders();
		ListView all = orderTab(orders, "all");
		rows(all, 10);
		// Meanwhile the seller has refunded one order, and receipt of another was confirmed elsewhere.
		call("/test/order/refund/accept?orderId=202503150006");
		// The guid is read from the listed order, because the receipt call needs it.
		call("/order/qianshou?orderId=202503200008&userid=1001&guid=" + guid(all, "202503200008"));
		rowOf(all, "202503150006").findViewById(R.id.pro_buy_right_btn).performClick();
		// Counting toasts tells the two refusals apart: one after the refund cancel, two after the
		// receipt.
		Wait.until(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
		// The number of listed orders stays at ten, so a refused action drops no row.
		assertEquals(10, data(all));
		rowOf(all, "202503200008").findViewById(R.id.pro_buy_left_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		Wait.until(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(10, data(all));
	}

	@Test
	public void returningGoodsSendsTheCourierAndItsNumber() throws Exception {
		BuyProductActivity orders = myOrders();
		ListView all = orderTab(orders, "all");
		View row = rowOf(all, "202503120005");
		// This order waits for the buyer to send goods back, so its right button is return.
		assertEquals("退货", text(row, R.id.pro_buy_right_btn));
		row.findViewById(R.id.pro_buy_right_btn).performClick();
		ReturnGoodsActivity ret = next(orders, ReturnGoodsActivity.class);
		ret.findViewById(R.id.return_goods_btn).performClick();
		// Without a courier number, nothing is sent.
		assertEquals("请输入快递单号", ShadowToast.getTextOfLatestToast());
		((Spinner) ret.findViewById(R.id.return_goods_type)).setSelection(1);
		((EditText) ret.findViewById(R.id.return_goods_code)).setText("YD1234567890");
		int before = server.requests().size();
		ret.findViewById(R.id.return_goods_btn).performClick();
		ShopServer.Req req = sent(before, "/order/tuihuo");
		// Spinner position 1 goes out as courier type 2.
		assertEquals("2", req.param("kuaidiType"));
		assertEquals("YD1234567890", req.param("kuaidiCode"));
		Wait.until(ret::isFinishing);
		JSONObject o = server.orders.order("202503120005");
		assertEquals("2", o.getString("thkd"));
		// The server stores the courier type and number under thkd and thkddh.
		assertEquals("YD1234567890", o.getString("thkddh"));
		// Now the seller is to confirm the goods: no action is left in the row.
		Wait.until(() -> !shown(rowOf(all, "202503120005"), R.id.pro_buy_right_btn));
		assertTrue(!shown(rowOf(all, "202503120005"), R.id.pro_buy_left_btn));
	}

	@Test
	public void commentsOnEachGoodsShowInTheProductsComments() throws Exception {
		BuyProductActivity orders = myOrders();
		ListView all = orderTab(orders, "all");
		View row = rowOf(all, "202503100004");
		// A completed order not yet commented on offers a first comment.
		assertEquals("评价晒单", text(row, R.id.pro_buy_right_btn));
		row.findViewById(R.id.pro_buy_right_btn).performClick();
		CommentActivity comment = next(orders, CommentActivity.class);
		ListView goods = comment.findViewById(R.id.wait_comment_listview);
		rows(goods, 2);
		comment.findViewById(R.id.header_rignt_text).performClick();
		// Sending with an empty comment is refused.
		assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
		((EditText) goods.getChildAt(0).findViewById(R.id.comment_edit)).setText("洗得干净，噪音小");
		goods.getChildAt(1).findViewById(R.id.comment_bad_tab).performClick();
		((EditText) goods.getChildAt(1).findViewById(R.id.comment_edit)).setText("门有点松");
		int before = server.requests().size();
		comment.findViewById(R.id.header_rignt_text).performClick();
		ShopServer.Req req = sent(before, "/user/comment/add");
		assertEquals("1", req.param("type"));
		JSONArray sent = new JSONArray(req.param("comments"));
		assertEquals("115", sent.getJSONObject(0).getString("goodsId"));
		assertEquals("1", sent.getJSONObject(0).getString("jibie"));
		// The first goods keeps its default rating and is sent as jibie 1; the bad tab on the
		// second gives 3.
		assertEquals("3", sent.getJSONObject(1).getString("jibie"));
		Wait.until(comment::isFinishing);
		// After commenting, the row offers a follow-up comment, as a comment state of 1 does in
		// the states table.
		shows(all, "202503100004", R.id.pro_buy_right_btn, "追加评价");

		// The washer's page lists the new praise.
		CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class,
				new android.content.Intent().putExtra("goodsId", 115).putExtra("comments", "1,1,0,0,0")).setup().get();
		// The comment list for goods 115 is opened, and its visible rows are scanned until one
		// shows the new text.
		ListView shown = view(list, R.id.comment_listview);
		Wait.until(() -> {
			for (int i = 0; i < shown.getChildCount(); i++) {
				View content = shown.getChildAt(i).findViewById(R.id.comment_content);
				// Rows without a content view are skipped.
				if (content != null && ((android.widget.TextView) content).getText().toString().equals("洗得干净，噪音小")) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void commentAnsweredAfterItsScreenIsGoneIsTakenQuietly() {
		Shop.logIn(RuntimeEnvironment.getApplication());
		Order order = new Order();
		// A minimal order already commented on once, with one blank goods line.
		order.setmOrderID("202503060003");
		order.setmPingJiaBuyer(1);
		order.setmGoodsList(new ArrayList<>(List.of(new ProductBuy())));
		ActivityController<CommentActivity> screen = Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("order", order)).setup();
		ListView goods = screen.get().findViewById(R.id.wait_comment_listview);
		((EditText) goods.getChildAt(0).findViewById(R.id.comment_edit)).setText("用了一个月，还是很安静");
		synchronized (server.orders) { // the answer waits until the screen is gone
			screen.get().findViewById(R.id.header_rignt_text).performClick();
			screen.pause().stop().destroy();
		}
		Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing()); // the answer came, and nothing failed
	}

	@Test
	public void eachStateOffersItsOwnActions() {
		BuyProductActivity orders = myOrders();
		ListView all = orderTab(orders, "all");
		// Each entry is order status, refund status and comment state, then the expected state
		// text, left button and right button, where an empty button means hidden.
		String[][] states = {{"0", "", "0", "待付款", "取消订单", "立即付款"}, {"1", "", "0", "待发货", "", "申请退款"},
				{"2", "", "0", "待收货", "确认收货", "申请退款"}, {"3", "", "0", "交易成功", "", "评价晒单"},
				{"3", "", "1", "交易成功", "", "追加评价"}, {"3", "", "2", "交易成功", "", "已追评"},
				{"4", "WAIT_SELLER_AGREE", "0", "退款中", "", "取消退款"},
				{"4", "WAIT_BUYER_RETURN_GOODS", "0", "退款中", "取消退款", "退货"},
				{"4", "WAIT_SELLER_CONFIRM_GOODS", "0", "退款中", "", ""}, {"5", "", "0", "交易关闭", "", ""}};
		java.util.ArrayList<Order> list = new java.util.ArrayList<Order>();
		for (String[] state : states) {
			Order order = new Order();
			order.setmOrderState(Integer.parseInt(state[0]));
			order.setmStatusTuiKuan(state[1]);
			order.setmPingJiaBuyer(Integer.parseInt(state[2]));
			order.setmGoodsList(new java.util.ArrayList<>());
			list.add(order);
		}
		// The adapter is used directly with the list as parent, so no request or wait is involved.
		ProBuyListAdapter adapter = new ProBuyListAdapter(orders, list, R.layout.item_pro_buy_list);
		for (int i = 0; i < states.length; i++) {
			View row = adapter.getView(i, null, all);
			String left = shown(row, R.id.pro_buy_left_btn) ? text(row, R.id.pro_buy_left_btn) : "";
			String right = shown(row, R.id.pro_buy_right_btn) ? text(row, R.id.pro_buy_right_btn) : "";
			// Joining both sides with slashes makes a mismatch report the whole row, inputs
			// included.
			assertEquals(String.join("/", states[i]), String.join("/", states[i][0], states[i][1], states[i][2],
					text(row, R.id.pro_buy_order_state), left, right));
		}
	}
}
