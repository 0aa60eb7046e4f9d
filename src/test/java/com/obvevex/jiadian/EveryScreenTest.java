/*
 * Logs in, then fetches a product, a store, a list of bought orders and a list of cart entries
 * through the app's parsers. For each activity in the manifest it builds one intent that carries
 * every extra the screens read. It starts that activity through the whole Robolectric lifecycle,
 * checks it was not destroyed, and tears it down before the next one.
 */
package com.obvevex.jiadian;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.obvevex.jiadian.model.mall.bean.ProductDetail;
import com.obvevex.jiadian.model.mall.parser.ProductDetailParser;
import com.obvevex.jiadian.model.mall.parser.StoreDetailParser;
import com.obvevex.jiadian.model.pcenter.bean.Order;
import com.obvevex.jiadian.model.pcenter.parser.MyOrderBuyListParser;
import com.obvevex.jiadian.model.pcenter.parser.MyYuYueListParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import testutil.ServerTest;
import testutil.Shop;
import testutil.Wait;

/** Opens every activity of the manifest with the extras its callers put, logged in. */
@RunWith(RobolectricTestRunner.class)
public class EveryScreenTest extends ServerTest {
	private static final String BASE = "http://app.shop.example:8080/";

	@Test
	public void everyActivityOpens() throws Exception {
		Shop.logIn(RuntimeEnvironment.getApplication());
		ProductDetail product = (ProductDetail) Shop.get(BASE + "/goods/106?userId=1001", new ProductDetailParser());
		Serializable store = (Serializable) Shop.get(BASE + "/shop/8785", new StoreDetailParser());
		@SuppressWarnings("unchecked")
		List<Order> orders = (List<Order>) Shop.get(BASE + "/order/list?userId=1001&start=0&end=10", new MyOrderBuyListParser());
		// The order list must not be empty; otherwise get(0) throws and the test fails before any
		// screen opens. cart.get(0) below has the same precondition.
		Order order = orders.get(0);
		@SuppressWarnings("unchecked")
		List<Order> cart = (List<Order>) Shop.get(BASE + "/user/yuyue/list?userId=1001&haveornot=have", new MyYuYueListParser());

		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("com.obvevex.jiadian", PackageManager.GET_ACTIVITIES).activities;
		// Makes sure the manifest read found many activities, so the loop cannot pass by running
		// zero times.
		assertTrue(activities.length > 40);
		for (ActivityInfo info : activities) {
			Intent intent = new Intent();
			intent.setClassName(RuntimeEnvironment.getApplication(), info.name);
			// Every screen gets the same full set of keys and reads only the ones it needs.
			intent.putExtra("id", 106).putExtra("userId", 8785).putExtra("store", store)
					.putExtra("goodsId", 101).putExtra("comments", "5,2,1,1,1").putExtra("product", product)
					.putExtra("num", 1).putExtra("cmId", "1").putExtra("ysId", "1").putExtra("content", "101")
					.putExtra("order", order).putExtra("orderId", order.getmOrderID()).putExtra("haveornot", "have")
					.putExtra("phone", "13900000009").putExtra("email", "new@shop.example").putExtra("pwd", "pw1234")
					.putExtra("flag", 0).putExtra("classId", "1098")
					.putStringArrayListExtra("pictrue", product.getmImagArray());
			// This screen is given a cart entry instead of a bought order. The second putExtra on
			// "order" replaces the first.
			if (info.name.endsWith("SettleOrderActivity")) {
				intent.putExtra("order", cart.get(0));
			}
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
			// setup() runs create, start, resume and makes the window visible before the check.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
			Wait.idle(300);
			// The activity name is the assertion message, so a failure says which screen broke.
			assertFalse(info.name, controller.get().isDestroyed());
			// Each activity is destroyed before the next starts, so screens do not pile up across
			// the loop.
			controller.pause().stop().destroy();
		}
	}
}
