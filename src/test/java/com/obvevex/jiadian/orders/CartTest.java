/*
 * Drives the cart through Robolectric against ShopServer, in three places: the cart tab inside
 * MainActivity, the separate ShopCarListActivity, and ShopCarListActivity2. Each test logs the
 * buyer in, builds the screen and reads row views by id. It then checks what they show and what
 * taps produce: queued activity intents, dialogs and the requests recorded by the server. The
 * first test covers display, the enabling of the settle button and the intent to
 * SettleOrderActivity. The second covers the confirm dialog and the two delete endpoints.
 */
package com.obvevex.jiadian.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obvevex.jiadian.MainActivity;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.pcenter.activities.SettleOrderActivity;
import com.obvevex.jiadian.model.pcenter.bean.Order;
import com.obvevex.jiadian.model.pcenter.fragment.ShopCarListActivity2;
import com.obvevex.jiadian.model.shopcar.activities.ShopCarListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.ShopServer;
import testutil.Shop;

/** The cart (tab 2 and its two screens of its own): goods per seller, settling and deleting. */
@RunWith(RobolectricTestRunner.class)
public class CartTest extends Screens {
	@Test
	public void cartTabShowsEachSellersGoodsAndSettlesSelectedOnes() {
		Shop.logIn(RuntimeEnvironment.getApplication());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_cart).performClick();
		ListView list = view(main, R.id.shop_car_listview);
		// Two sellers are listed: row 0 is a priced line, and row 1 still waits for the seller's
		// quote, so its price and total views are hidden while its count is still shown.
		rows(list, 2);
		View priced = list.getChildAt(0);
		View waiting = list.getChildAt(1);
		assertEquals("卖家：海尔官方旗舰店", text(priced, R.id.my_ordering_seller_name));
		assertEquals("￥3299.00", text(priced, R.id.my_ordering_goods_price));
		assertEquals("金色", text(priced, R.id.my_ordering_goods_spec));
		assertEquals("卖家：三洋官方旗舰店", text(waiting, R.id.my_ordering_seller_name));
		assertEquals("等待报价", text(waiting, R.id.my_ordering_state));
		assertFalse(shown(waiting, R.id.my_ordering_goods_price));
		assertFalse(shown(waiting, R.id.my_ordering_total_price));
		assertEquals("x2", text(waiting, R.id.my_ordering_goods_count));

		// Settling waits for a goods to be chosen; a waiting line never settles.
		View settle = priced.findViewById(R.id.my_ordering_state);
		// The state view of a priced line acts as its settle button and starts disabled.
		assertEquals("结算", text(priced, R.id.my_ordering_state));
		assertFalse(settle.isEnabled());
		waiting.findViewById(R.id.my_ordering_state).performClick();
		// Tapping the waiting line's state view queues no activity at all.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		ListView goods = priced.findViewById(R.id.my_ordering_goods_list);
		// Selecting the first goods row both enables settling and marks that row's select image as
		// selected.
		goods.performItemClick(goods.getChildAt(0), 0, 0);
		assertTrue(settle.isEnabled());
		assertTrue(goods.getChildAt(0).findViewById(R.id.my_ordering_selcect_imag).isSelected());
		settle.performClick();
		// The intent carries the whole Order as a Serializable under order, with have under
		// haveornot; CheckoutTest builds the same extras by hand.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SettleOrderActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("have", intent.getStringExtra("haveornot"));
		Order order = (Order) intent.getSerializableExtra("order");
		assertEquals(8785, order.getmSellUserId());
		assertEquals("c0ffee00-0001-4b2a-8d3e-000000001001", order.getmGoodsList().get(0).getmGuid());

		// Help-buy goods: no picture, the colour and size as typed.
		main.findViewById(R.id.shop_car_nohave_tab).performClick();
		// The same ListView is reused for the other tab, so its rows are awaited again rather than
		// read from a new view.
		rows(list, 2);
		assertEquals("卖家：家电帮买服务中心", text(list.getChildAt(0), R.id.my_ordering_seller_name));
		// The spec joins the typed colour and size with two spaces.
		assertEquals("白色  3匹", text(list.getChildAt(0), R.id.my_ordering_goods_spec));
		assertFalse(shown(list.getChildAt(0), R.id.my_ordering_goods_imag));
		// The second help-buy line is already priced, so it offers settling.
		assertEquals("结算", text(list.getChildAt(1), R.id.my_ordering_state));
	}

	@Test
	public void deletingAsksFirstThenRemovesTheGoodsAndRefreshes() {
		Shop.logIn(RuntimeEnvironment.getApplication());
		ShopCarListActivity cart = Robolectric.buildActivity(ShopCarListActivity.class).setup().get();
		ListView list = view(cart, R.id.shop_car_listview);
		rows(list, 2);
		// Requests are counted first, so the lookups below see only the ones this test sends.
		int before = server.requests().size();
		list.getChildAt(1).findViewById(R.id.my_ordering_delete_imag).performClick();
		// The first tap is declined with the negative button; the count below shows that declining
		// sent no delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
		list.getChildAt(1).findViewById(R.id.my_ordering_delete_imag).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		ShopServer.Req del = sent(before, "/user/yuyue/del");
		// Exactly one request ends in /del, the one from the confirmed dialog.
		assertEquals(1, server.requests().stream().filter(r -> r.path.endsWith("/del")).count());
		assertEquals("c0ffee00-0002-4b2a-8d3e-000000001001", del.param("guid"));
		// After the delete, the list is reloaded down to the one remaining seller.
		rows(list, 1);
		assertEquals("卖家：海尔官方旗舰店", text(list.getChildAt(0), R.id.my_ordering_seller_name));

		// A priced help-buy line goes through the cart's own delete.
		ShopCarListActivity2 cart2 = Robolectric.buildActivity(ShopCarListActivity2.class).setup().get();
		view(cart2, R.id.shop_car_nohave_tab).performClick();
		ListView list2 = view(cart2, R.id.shop_car_listview);
		rows(list2, 2);
		list2.getChildAt(1).findViewById(R.id.my_ordering_delete_imag).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		// before still precedes both deletes, and the lookup asks for the cart path, so the
		// earlier reservation delete does not match.
		del = sent(before, "/user/cart/del");
		assertEquals("1001", del.param("userId"));
		assertEquals("c0ffee00-0004-4b2a-8d3e-000000001001", del.param("guid"));
		rows(list2, 1);
		// The line left is the help-buy one still waiting for its quote.
		assertEquals("等待报价", text(list2.getChildAt(0), R.id.my_ordering_state));
	}
}
