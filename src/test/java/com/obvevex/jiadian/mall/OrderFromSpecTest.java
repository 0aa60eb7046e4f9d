/*
 * Drives ProductSpecActivity and SubmitMyOrderActivity under Robolectric against the shop server
 * from ServerTest. A product reaches the spec screen either through ProductDetailActivity or
 * directly as a "product" extra built from the server's goods JSON by ProductDetailParser. The
 * tests pick colour and spec cells in two grids, set the quantity, and check the stock shown, the
 * toasts, and the intent or cart request sent. Cart and reservation lines are then looked up by
 * the guid in the request's goods XML and read back from the user's list on the server. This
 * confirms price release state, colour, spec and quantity as stored.
 */
package com.obvevex.jiadian.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.mall.activities.ProductDetailActivity;
import com.obvevex.jiadian.model.mall.activities.ProductSpecActivity;
import com.obvevex.jiadian.model.mall.bean.ColorItem;
import com.obvevex.jiadian.model.mall.bean.ProductDetail;
import com.obvevex.jiadian.model.mall.parser.ProductDetailParser;
import com.obvevex.jiadian.model.shopcar.activities.SubmitMyOrderActivity;
import com.obvevex.jiadian.util.SharePreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.ShopServer;
import testutil.ServerTest;
import testutil.Shop;
import testutil.Wait;

/** The spec screen: colour, spec and quantity against stock, "add to order list", and the reservation form it opens. */
@RunWith(RobolectricTestRunner.class)
public class OrderFromSpecTest extends ServerTest {
	/**
	 * The tests fetch from this host directly, outside the app, to read the same data the screens
	 * are given.
	 */
	private static final String BASE = "http://app.shop.example:8080/";

	@Test
	public void addToOrderListPutsTheChosenPairInTheCart() throws Exception {
		Shop.logIn(RuntimeEnvironment.getApplication());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("id", 106);
		Activity page = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
		// A non-empty name shows the product detail has loaded before the button is used.
		Wait.until(() -> ((TextView) page.findViewById(R.id.product_name)).getText().length() > 0);
		page.findViewById(R.id.product_add_order_list_btn).performClick();
		Activity spec = Robolectric.buildActivity(ProductSpecActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
		// Before a colour and spec are picked, the stock shown is the product's whole stock.
		assertEquals("库存27件", text(spec, R.id.spec_stock_text));
		assertEquals("白色", text(grid(spec, R.id.spec_color_layot).getChildAt(0)));
		assertEquals("延保套装", text(grid(spec, R.id.spec_plan_layot).getChildAt(1)));

		// Colour index 1 is sent as ys_id 2 and spec index 0 as cm_id 1 in the request checked
		// below.
		choose(spec, 1, 0); // 银色, 标准版
		assertEquals("库存8件", text(spec, R.id.spec_stock_text));
		((TextView) spec.findViewById(R.id.txt_product_num)).setText("3");
		spec.findViewById(R.id.product_add_order_list_btn).performClick();
		// Adding succeeds by finishing with RESULT_OK, so finishing is the signal the request was
		// answered.
		Wait.until(spec::isFinishing);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(spec).getResultCode());

		ShopServer.Req add = server.lastRequest("/user/cart/add");
		assertEquals("1001", add.param("userId"));
		String goods = add.param("goods");
		// The goods XML groups items under the seller's id; the guid differs on each add, so only
		// its character set is matched and it is extracted to find the stored line.
		assertTrue(goods, goods.matches("<sell selluserid=\"8785\"><item haveornot=\"have\" guid=\"[-0-9a-f]+\" id=\"106\" cm_id=\"1\" ys_id=\"2\" num=\"3\"/></sell>"));
		// Lines added to the cart are priced immediately, so isPriceRelease is 1 and the price is
		// set.
		JSONObject line = cartLine(guid(goods), "have");
		assertEquals(1, line.getInt("isPriceRelease")); // priced at once
		assertEquals("2799.00", line.getJSONObject("goods").getString("price"));
		assertEquals(3, line.getJSONObject("goods").getInt("number"));
		assertEquals("银色", line.getJSONObject("goods").getString("ysName"));
		assertEquals("标准版", line.getJSONObject("goods").getString("cmName"));
	}

	@Test
	public void reservationIsSentAndTheSpecScreenHearsOfIt() throws Exception {
		Shop.logIn(RuntimeEnvironment.getApplication());
		// 118 has colours and no specs.
		Intent withProduct = new Intent().putExtra("product", (java.io.Serializable) Shop.get(BASE + "goods/118", new ProductDetailParser()));
		Activity spec = Robolectric.buildActivity(ProductSpecActivity.class, withProduct).setup().get();
		// With no specs, the spec block is hidden and only a colour needs choosing.
		assertEquals(android.view.View.GONE, spec.findViewById(R.id.spec_plan_layot).getVisibility());
		shadowOf(grid(spec, R.id.spec_color_layot)).performItemClick(1); // 白色
		assertEquals("库存12件", text(spec, R.id.spec_stock_text));
		((TextView) spec.findViewById(R.id.txt_product_num)).setText("2");
		spec.findViewById(R.id.product_order_soon_btn).performClick();
		// The form is started for a result, and that result is handed back to the spec screen at
		// the end.
		ShadowActivity.IntentForResult forResult = shadowOf(spec).getNextStartedActivityForResult();
		Intent form = forResult.intent;
		assertEquals(SubmitMyOrderActivity.class.getName(), form.getComponent().getClassName());
		assertEquals(2, form.getIntExtra("num", 0));
		// Without a spec, cmId is sent as an empty string.
		assertEquals("", form.getStringExtra("cmId"));
		assertEquals("2", form.getStringExtra("ysId"));

		Activity submit = Robolectric.buildActivity(SubmitMyOrderActivity.class, form).setup().get();
		// Lets the form finish its setup before its fields are filled.
		Wait.idle(50);
		((TextView) submit.findViewById(R.id.submit_yuyue_name)).setText("张三");
		((TextView) submit.findViewById(R.id.submit_yuyue_phone)).setText("1380000001");
		((TextView) submit.findViewById(R.id.submit_yuyue_address_detail)).setText("青岛市市南区香港中路1号");
		ShopServer.Req before = server.lastRequest("/user/yuyue/add");
		// The 10-digit phone is rejected with a toast, and no reservation is sent.
		submit.findViewById(R.id.header_rignt_text).performClick();
		assertEquals("手机号输入有误请重新输入", ShadowToast.getTextOfLatestToast());
		Wait.idle(50);
		// The same request object before and after shows no new call reached the server.
		assertTrue(before == server.lastRequest("/user/yuyue/add"));

		((TextView) submit.findViewById(R.id.submit_yuyue_phone)).setText("13800000001");
		submit.findViewById(R.id.header_rignt_text).performClick();
		Wait.until(submit::isFinishing);
		ShopServer.Req add = server.lastRequest("/user/yuyue/add");
		assertEquals("张三", add.param("yyr"));
		assertEquals("13800000001", add.param("shouji"));
		assertEquals("青岛市市南区香港中路1号", add.param("dizhi"));
		// A reservation is stored in the same "have" list as cart lines, but with isPriceRelease
		// 0.
		JSONObject line = cartLine(guid(add.param("goods")), "have");
		assertEquals(0, line.getInt("isPriceRelease")); // a reservation waits for the seller's price
		assertEquals(118, line.getJSONObject("goods").getInt("goodsId"));
		assertEquals(2, line.getJSONObject("goods").getInt("number"));
		assertEquals("白色", line.getJSONObject("goods").getString("ysName"));

		assertEquals(Activity.RESULT_OK, shadowOf(submit).getResultCode());
		// Robolectric does not deliver the result by itself, so it is passed back by hand; the
		// spec screen then reports the product as reserved.
		shadowOf(spec).receiveResult(form, shadowOf(submit).getResultCode(), shadowOf(submit).getResultIntent());
		assertEquals("此商品已预约", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reservationOfAUserWhoLogsInFromTheFormCarriesTheirId() throws Exception {
		// No user is saved when the form opens, so this checks the id is taken at submit time.
		SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).clearUser();
		Intent form = new Intent().putExtra("product", (java.io.Serializable) Shop.get(BASE + "goods/118", new ProductDetailParser())).putExtra("num", 1);
		Activity submit = Robolectric.buildActivity(SubmitMyOrderActivity.class, form).setup().get();
		Shop.logIn(RuntimeEnvironment.getApplication()); // on the login screen that the form opened
		((TextView) submit.findViewById(R.id.submit_yuyue_name)).setText("张三");
		((TextView) submit.findViewById(R.id.submit_yuyue_phone)).setText("13800000001");
		((TextView) submit.findViewById(R.id.submit_yuyue_address_detail)).setText("青岛市市南区香港中路1号");
		ShopServer.Req before = server.lastRequest("/user/yuyue/add");
		submit.findViewById(R.id.header_rignt_text).performClick();
		// Waiting for a request object other than the earlier one confirms this tap reached the
		// server.
		Wait.until(() -> server.lastRequest("/user/yuyue/add") != before);
		assertEquals("1001", server.lastRequest("/user/yuyue/add").param("userId"));
	}

	@Test
	public void stockAndQuantityFollowTheChosenPair() throws Exception {
		Shop.logIn(RuntimeEnvironment.getApplication());
		// 132: 银色/金色 x 16GB/32GB with 10, 5, 8 and 4 in stock.
		Intent withProduct = new Intent().putExtra("product", (java.io.Serializable) Shop.get(BASE + "goods/132", new ProductDetailParser()));
		Activity spec = Robolectric.buildActivity(ProductSpecActivity.class, withProduct).setup().get();
		TextView num = (TextView) spec.findViewById(R.id.txt_product_num);
		// 27 is the sum of the four pairs' stock: 10 + 5 + 8 + 4.
		assertEquals("库存27件", text(spec, R.id.spec_stock_text));
		ShopServer.Req before = server.lastRequest("/user/cart/add");
		// Ordering with nothing picked only toasts, and no cart request is sent.
		assertEquals("请选择颜色和规格", click(spec, R.id.product_order_soon_btn));
		// 5 is accepted while the limit is still the whole stock of 27.
		num.setText("5"); // taken while the whole stock counts

		shadowOf(grid(spec, R.id.spec_color_layot)).performItemClick(1); // 金色
		// A colour alone asks for a spec and leaves the total stock shown.
		assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
		assertEquals("库存27件", text(spec, R.id.spec_stock_text));
		shadowOf(grid(spec, R.id.spec_plan_layot)).performItemClick(1); // 32GB
		assertEquals("库存4件", text(spec, R.id.spec_stock_text));
		// 5 exceeds the 金色/32GB pair's stock of 4, so both buttons refuse, no activity starts and
		// no cart call is made.
		assertEquals("库存不足", click(spec, R.id.product_order_soon_btn));
		assertEquals("库存不足", click(spec, R.id.product_add_order_list_btn));
		assertNull(shadowOf(spec).getNextStartedActivity());
		Wait.idle(50);
		assertTrue(before == server.lastRequest("/user/cart/add"));

		// Typed or stepped past the pair's stock, the quantity falls back to it.
		num.setText("9");
		assertEquals("4", num.getText().toString());
		spec.findViewById(R.id.imgbtn_product_add).performClick();
		assertEquals("4", num.getText().toString());
		choose(spec, 0, 0); // 银色, 16GB
		assertEquals("库存10件", text(spec, R.id.spec_stock_text));
		spec.findViewById(R.id.imgbtn_product_add).performClick();
		// Under the 银色/16GB pair's stock of 10, the plus button raises 4 to 5.
		assertEquals("5", num.getText().toString());

		// Tapping the chosen colour again takes it back.
		shadowOf(grid(spec, R.id.spec_color_layot)).performItemClick(0);
		assertTrue(!grid(spec, R.id.spec_color_layot).getChildAt(0).isSelected());
		assertEquals("请选择颜色和规格", click(spec, R.id.product_order_soon_btn));
		shadowOf(grid(spec, R.id.spec_color_layot)).performItemClick(0);
		spec.findViewById(R.id.product_order_soon_btn).performClick();
		Intent form = shadowOf(spec).getNextStartedActivity();
		assertNotNull(form);
		// Index 0 of each grid is sent as "1" for both cmId and ysId.
		assertEquals(5, form.getIntExtra("num", 0));
		assertEquals("1", form.getStringExtra("cmId"));
		assertEquals("1", form.getStringExtra("ysId"));
	}

	@Test
	public void productWithoutColoursIsOrderedWithoutOne() throws Exception {
		Shop.logIn(RuntimeEnvironment.getApplication());
		ProductDetail product = (ProductDetail) Shop.get(BASE + "goods/108", new ProductDetailParser());
		// With the colour list emptied, ordering is tested with no colour possible.
		product.setmYanseList(new ArrayList<ColorItem>());
		Activity spec = Robolectric.buildActivity(ProductSpecActivity.class, new Intent().putExtra("product", product)).setup().get();
		spec.findViewById(R.id.product_order_soon_btn).performClick();
		assertEquals("", shadowOf(spec).getNextStartedActivity().getStringExtra("ysId"));
	}

	/** Taps the view and gives the toast that the tap showed, null for none. */
	private static String click(Activity activity, int id) {
		// Clearing toasts first means a null return is this tap showing none, not an earlier
		// toast.
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps a colour, then a spec. */
	private static void choose(Activity spec, int colour, int plan) {
		// The colour is tapped before the spec; a colour alone shows the "请选择规格" toast instead of
		// the pair's stock.
		shadowOf(grid(spec, R.id.spec_color_layot)).performItemClick(colour);
		shadowOf(grid(spec, R.id.spec_plan_layot)).performItemClick(plan);
	}

	private static GridView grid(Activity spec, int block) {
		// Both the colour and spec blocks contain a grid with the same id, so the block is looked
		// up first.
		return (GridView) spec.findViewById(block).findViewById(R.id.spec_grid);
	}

	private static String text(Activity activity, int id) {
		return text(activity.findViewById(id));
	}

	private static String text(android.view.View view) {
		return ((TextView) view).getText().toString();
	}

	private static String guid(String goods) {
		// Takes the first guid attribute in the goods XML and fails the test if there is none.
		Matcher m = Pattern.compile("guid=\"([^\"]+)\"").matcher(goods);
		assertTrue(goods, m.find());
		return m.group(1);
	}

	/** The buyer's cart group holding the line with this guid, with that line as its "goods". */
	private static JSONObject cartLine(String guid, String haveornot) throws Exception {
		// Reads the reservations of user 1001 that have the given haveornot value from the server,
		// grouped, each group with its own goods array.
		URL url = new URL(BASE + "user/yuyue/list?userId=1001&haveornot=" + haveornot);
		JSONArray groups = new JSONObject(new String(url.openStream().readAllBytes(), "UTF-8")).getJSONArray("data");
		for (int i = 0; i < groups.length(); i++) {
			JSONArray goods = groups.getJSONObject(i).getJSONArray("goods");
			for (int j = 0; j < goods.length(); j++) {
				if (goods.getJSONObject(j).getString("guid").equals(guid)) {
					// The matching line replaces the group's goods array in this parsed copy, so
					// callers read group fields such as isPriceRelease alongside
					// line.getJSONObject("goods").
					return groups.getJSONObject(i).put("goods", goods.getJSONObject(j));
				}
			}
		}
		// Not finding the guid in any group fails the test with that guid in the message.
		throw new AssertionError("no cart line " + guid);
	}
}
