/*
 * Exercises SettleOrderActivity with the extras the cart puts: an Order read from the server's
 * reservation list through the app's own parser, plus haveornot=have. The screen takes the address
 * stored in preferences, or otherwise the server's default. It asks the fee endpoint with that
 * address's area id, then fills freight and totals. On the settle button it posts order/create and
 * opens PaymentActivity. One test holds the server's order lock while screens close, to check that
 * answers arriving afterwards are handled. Another checks that a buyer with no address gets a
 * toast and no order.
 */
package com.obvevex.jiadian.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obvevex.jiadian.R;
import com.obvevex.jiadian.bean.User;
import com.obvevex.jiadian.model.pcenter.activities.MyAddressesActivity;
import com.obvevex.jiadian.model.pcenter.activities.PaymentActivity;
import com.obvevex.jiadian.model.pcenter.activities.SettleOrderActivity;
import com.obvevex.jiadian.model.pcenter.bean.MyAddress;
import com.obvevex.jiadian.model.pcenter.bean.Order;
import com.obvevex.jiadian.model.pcenter.parser.MyAddressListParser;
import com.obvevex.jiadian.model.pcenter.parser.MyYuYueListParser;
import com.obvevex.jiadian.util.SharePreferenceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.List;

import stubs.ShopServer;
import testutil.Answered;
import testutil.Shop;
import testutil.Wait;

/** Checkout (SettleOrderActivity, as the cart starts it): address, freight, memo, the new order. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends Screens {
	private static final String BASE = "http://app.shop.example:8080/";

	/** The settle screen for the cart line with this guid, with the extras the cart puts. */
	@SuppressWarnings("unchecked")
	private static SettleOrderActivity settle(String guid) throws Exception {
		// Parsing with MyYuYueListParser gives the Order extra exactly the shape the cart would
		// pass.
		List<Order> cart = (List<Order>) Shop.get(BASE + "/user/yuyue/list?userId=1001&haveornot=have", new MyYuYueListParser());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettleOrderActivity.class);
		// Orders are matched by the guid of their first goods; if none matches, the screen starts
		// with no order extra, and if two matched the later one's extras would replace the
		// earlier.
		for (Order order : cart) {
			if (order.getmGoodsList().get(0).getmGuid().equals(guid)) {
				intent.putExtra("order", order).putExtra("haveornot", "have");
			}
		}
		return Robolectric.buildActivity(SettleOrderActivity.class, intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static MyAddress address(int index) throws Exception {
		// index picks from the server's address list in its order; index 1 is the address with
		// area id 110000 used below.
		return ((List<MyAddress>) Shop.get(BASE + "/user/address/list?userId=1001", new MyAddressListParser())).get(index);
	}

	/** The choices of the freight popup, which a tap on the freight row opens. */
	private static ListView freightChoices(Activity settle) {
		// The freight row is the order_spinner view; tapping it shows a popup, and the
		// application's latest popup window holds the list of choices.
		settle.findViewById(R.id.order_spinner).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.spinner_listView);
	}

	@Test
	public void settlingPricedGoodsCreatesTheOrderWithFreightAndOpensPayment() throws Exception {
		// The seller prices the reservation of two washers; the stored address is in Beijing.
		call("/test/cart/price?guid=c0ffee00-0002-4b2a-8d3e-000000001001&price=2299.00");
		Shop.logIn(RuntimeEnvironment.getApplication());
		// Storing address 1 makes the fee request carry its area id 110000 rather than the server
		// default's.
		SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).saveAddress(address(1));
		int before = server.requests().size();
		SettleOrderActivity settle = settle("c0ffee00-0002-4b2a-8d3e-000000001001");
		// The fee request is already recorded once setup returns, before any answer is awaited.
		assertEquals("110000", sent(before, "/fee").param("areaid"));
		TextView freight = settle.findViewById(R.id.settle_order_freight);
		// Freight is filled when its answer arrives, so the totals are only read after that.
		Wait.until(() -> freight.getText().length() > 0);
		assertEquals("收货人：张三\t\t13800000001", text(settle, R.id.settle_order_receiver));
		assertEquals("收货地址\t:\t北京市北京市朝阳区建国路 88 号 5 号楼 302 室", text(settle, R.id.settle_order_address));
		// Goods total 2299.00 × 2 = 4598.0, and with express freight 12.00 the total is 4610.0.
		assertEquals("4598.0", text(settle, R.id.settle_order_price));
		assertEquals("快递:12.00", freight.getText().toString());
		assertEquals("4610.0", text(settle, R.id.settle_order_total_fee));

		// EMS from the freight popup, and a memo.
		ListView options = freightChoices(settle);
		assertEquals("平邮:8.00", options.getAdapter().getItem(1));
		// Position 2 is EMS; a null view works here because the choice is taken by position.
		options.performItemClick(null, 2, 2);
		assertEquals("EMS:22.00", freight.getText().toString());
		// 4598.0 + 22.00 = 4620.0.
		assertEquals("4620.0", text(settle, R.id.settle_order_total_fee));
		((TextView) settle.findViewById(R.id.settle_order_memo)).setText("周末送货");
		settle.findViewById(R.id.settle_order_btn).performClick();

		ShopServer.Req create = sent(before, "/order/create");
		assertEquals("8786", create.param("sellUserId"));
		// info lists each goods with its guid, goods id and count as attributes.
		assertTrue(create.param("info").contains("guid=\"c0ffee00-0002-4b2a-8d3e-000000001001\" id=\"115\" num=\"2\""));
		// allPrice nests the whole total, the goods total under chanpin and the freight type and
		// amount under kuaidi.
		assertEquals("<root money=\"4620.0\"><chanpin money=\"4598.0\"/><kuaidi type= \"EMS\" money=\"22.0\"/></root>", create.param("allPrice"));
		assertEquals("<root><item>周末送货</item></root>", create.param("beiZhuBuyer"));
		assertTrue(create.param("diZhiBuyer").startsWith("<root acpt=\"北京市北京市朝阳区\" ma=\"建国路 88 号 5 号楼 302 室\" lxr=\"张三\""));
		// The screen finishes once the order is created; the new order id passed to payment is
		// then looked up in the server's store, with status 0 and a two-decimal total.
		Wait.until(settle::isFinishing);
		Intent pay = shadowOf(settle).getNextStartedActivity();
		assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
		JSONObject order = server.orders.order(pay.getStringExtra("orderId"));
		assertEquals(0, order.getInt("status"));
		assertEquals("4620.00", order.getString("totalPrice"));
		assertEquals("周末送货", order.getString("reamrk"));
	}

	@Test
	public void settlingBeforeTheFreightIsKnownSendsTheExactGoodsTotalAndLateAnswersAreQuiet() throws Exception {
		// Three washers reserved and priced at 1299.90 each.
		String guid = "c0ffee00-0005-4b2a-8d3e-000000001001";
		// The reservation is added on the server directly, so this guid exists only for this test,
		// and it is priced before the screen opens.
		call("/user/yuyue/add?userId=1001&goods=" + URLEncoder.encode("<sell><item haveornot=\"have\" guid=\"" + guid
				+ "\" id=\"115\" num=\"3\" ys_id=\"1\" cm_id=\"1\"/></sell>", "UTF-8"));
		call("/test/cart/price?guid=" + guid + "&price=1299.90");
		Shop.logIn(RuntimeEnvironment.getApplication());
		// With no stored address, the screen must first ask the server for its default.
		SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).clearAddress();
		Answered answered = new Answered();
		// Only the intent is kept, so each screen below is a fresh one started from the same
		// extras.
		Intent intent = settle(guid).getIntent();
		synchronized (server.orders) { // no answer comes before the buyer has left
			Robolectric.buildActivity(SettleOrderActivity.class, intent).setup().pause().stop().destroy();
		}
		answered.all(); // the default address came to the closed screen

		SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).saveAddress(address(1));
		int before = server.requests().size();
		synchronized (server.orders) { // the freight answer waits until the order is sent and the buyer has left
			ActivityController<SettleOrderActivity> screen = Robolectric.buildActivity(SettleOrderActivity.class, intent).setup();
			// The button is pressed before the freight answer can arrive, so the order goes out
			// with freight 0.0 under type EXPRESS.
			screen.get().findViewById(R.id.settle_order_btn).performClick();
			screen.pause().stop().destroy();
		}
		// 1299.90 × 3 is expected as exactly 3899.7, with no rounding tail in either the goods
		// total or the whole total.
		assertEquals("<root money=\"3899.7\"><chanpin money=\"3899.7\"/><kuaidi type= \"EXPRESS\" money=\"0.0\"/></root>",
				sent(before, "/order/create").param("allPrice"));
		answered.all(); // the freight and the new order came to the closed screen
	}

	@Test
	public void addressIsTheStoredOneElseTheServersDefaultAndThePickerChangesIt() throws Exception {
		Shop.logIn(RuntimeEnvironment.getApplication());
		SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).clearAddress();
		int before = server.requests().size();
		SettleOrderActivity settle = settle("c0ffee00-0001-4b2a-8d3e-000000001001");
		// With nothing stored, the server's default address supplies area id 440000.
		assertEquals("440000", sent(before, "/fee").param("areaid"));
		Wait.until(() -> text(settle, R.id.settle_order_freight).equals("快递:10.00"));
		assertEquals("收货地址\t:\t广东省广州市天河区体育西路 101 号 1201 室", text(settle, R.id.settle_order_address));

		settle.findViewById(R.id.settle_order_edit_imag).performClick();
		MyAddressesActivity picker = next(settle, MyAddressesActivity.class);
		ListView list = view(picker, R.id.my_address_list);
		rows(list, 2);
		// The position passed is one more than the row index, counting the list's header.
		list.performItemClick(row(list, 1), 2, 0);
		// Picking finishes the picker at once; back then hands its result to the settle screen.
		assertTrue(picker.isFinishing());
		before = server.requests().size();
		back(settle, picker);
		// The new address sends a fresh fee request with its own area id.
		assertEquals("110000", sent(before, "/fee").param("areaid"));
		Wait.until(() -> text(settle, R.id.settle_order_freight).equals("快递:12.00"));
		assertEquals("收货地址\t:\t北京市北京市朝阳区建国路 88 号 5 号楼 302 室", text(settle, R.id.settle_order_address));
		// 3299.00 goods + 12.00 express freight = 3311.0.
		assertEquals("3311.0", text(settle, R.id.settle_order_total_fee));

		// Leaving the picker without a choice keeps the address and its freight choices.
		settle.findViewById(R.id.settle_order_edit_imag).performClick();
		MyAddressesActivity left = next(settle, MyAddressesActivity.class);
		left.finish();
		back(settle, left);
		// Surface mail: 3299 + 8 = 3307.0, which shows the kept address still has its freight
		// choices.
		freightChoices(settle).performItemClick(null, 1, 1);
		assertEquals("平邮:8.00", text(settle, R.id.settle_order_freight));
		assertEquals("3307.0", text(settle, R.id.settle_order_total_fee));

		// A buyer with no address at all is asked for one, and nothing is ordered.
		User other = new User();
		// User 1002 has no addresses on the server and replaces the logged-in buyer in
		// preferences.
		other.setId(1002);
		SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).saveUser(other);
		SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).clearAddress();
		int last = server.requests().size();
		Activity none = settle("c0ffee00-0001-4b2a-8d3e-000000001001");
		// The address request must go out; the idle wait lets its empty answer arrive before the
		// button is pressed.
		sent(last, "/user/address/list");
		Wait.idle(300);
		none.findViewById(R.id.settle_order_btn).performClick();
		assertEquals("请先设置收货地址", ShadowToast.getTextOfLatestToast());
		Wait.idle(300);
		// skip(last) limits the check to requests made in this part of the test.
		assertTrue(server.requests().stream().skip(last).noneMatch(r -> r.path.equals("/order/create")));
	}
}
