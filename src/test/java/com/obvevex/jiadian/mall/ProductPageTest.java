/*
 * Tests the product detail screen under Robolectric against the shop server that ServerTest
 * provides, checking what the screen shows and the requests it sends. Each test opens a product
 * through openProduct, which returns once the name text is filled in. It then taps views and uses
 * started to take the next launched intent and check its target class. Several follow-on screens
 * are built from that same intent, so the intent's extras are what link one screen to the next.
 * Results are read back through server.lastRequest or by fetching shop URLs directly, and a
 * favourite set on one page is seen by a page opened later in the same test.
 */
package com.obvevex.jiadian.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.home.activities.RecommendBrandActivity;
import com.obvevex.jiadian.model.home.activities.SearchActivity;
import com.obvevex.jiadian.model.home.activities.SubmitHelpbuyActivity;
import com.obvevex.jiadian.model.home.bean.Comment;
import com.obvevex.jiadian.model.mall.activities.ChooseStoreCategoryActivity;
import com.obvevex.jiadian.model.mall.activities.CommentListActivity;
import com.obvevex.jiadian.model.mall.activities.PictureDetailsActivity;
import com.obvevex.jiadian.model.mall.activities.ProductDetailActivity;
import com.obvevex.jiadian.model.mall.activities.ProductIntroActivity;
import com.obvevex.jiadian.model.mall.activities.ProductSpecActivity;
import com.obvevex.jiadian.model.mall.activities.StoreDetailActivity;
import com.obvevex.jiadian.model.mall.bean.ProductDetail;
import com.obvevex.jiadian.model.mall.bean.StoreDetail;
import com.obvevex.jiadian.model.mall.parser.ProductDetailParser;
import com.obvevex.jiadian.model.mall.parser.StoreDetailParser;
import com.obvevex.jiadian.model.pcenter.activities.LoginActivity;
import com.obvevex.jiadian.model.pcenter.fragment.ShopCarListActivity2;
import com.obvevex.jiadian.model.shopcar.activities.SubmitMyOrderActivity;
import com.obvevex.jiadian.util.SharePreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.net.URLConnection;

import stubs.ShopServer;
import testutil.Answered;
import testutil.ServerTest;
import testutil.Shop;
import testutil.Wait;

/** The product page and what it opens: comments, introduction, pictures; favourites and the login it asks for. */
@RunWith(RobolectricTestRunner.class)
public class ProductPageTest extends ServerTest {

	@Test
	public void productPageShowsGoodsAndOpensItsScreens() {
		// Logging in first makes the goods request carry the user id, and the saved province is
		// sent with it and decides the delivery fee shown.
		Shop.logIn(RuntimeEnvironment.getApplication());
		SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).saveProvince("山东省");
		Activity page = openProduct(106);
		// The province is cleared straight after openProduct returns, because by then the goods
		// request has already gone out with it.
		SharePreferenceUtils.getInstance(page).clearProvince();
		ShopServer.Req req = server.lastRequest("/goods/106");
		assertEquals("1001", req.param("userId"));
		assertEquals("山东省", req.param("province"));
		assertEquals("预约价：￥2799.00", text(page, R.id.product_real_price));
		assertEquals("免运费", text(page, R.id.product_deliver_fee)); // the store is in the saved province
		assertEquals("山东 青岛", text(page, R.id.product_store_address));

		ViewPager pager = (ViewPager) page.findViewById(R.id.product_vpWrapper);
		assertEquals(3, pager.getAdapter().getCount());
		// Moving to the last page and back to the first lets the child count below show that a
		// page no longer beside the shown one was removed rather than kept.
		pager.setCurrentItem(2, false);
		pager.setCurrentItem(0, false);
		assertEquals(2, pager.getChildCount()); // the pages beside the shown one, no more
		// Tapping the first picture opens the picture viewer with all three picture URLs in the
		// "pictrue" extra.
		pager.getChildAt(0).performClick();
		Intent pictures = started(page, PictureDetailsActivity.class);
		assertEquals(3, pictures.getStringArrayListExtra("pictrue").size());

		// Favouriting is answered asynchronously, so the label is waited for instead of being
		// asserted right after the click; the second click goes to the undo path with the same id.
		page.findViewById(R.id.product_collect_layout).performClick();
		Wait.until(() -> "已收藏".equals(text(page, R.id.product_store_label)));
		assertEquals("baobei", server.lastRequest("/user/favour/do").param("type"));
		assertEquals("106", server.lastRequest("/user/favour/do").param("id"));
		page.findViewById(R.id.product_collect_layout).performClick();
		Wait.until(() -> "收藏".equals(text(page, R.id.product_store_label)));
		assertEquals("106", server.lastRequest("/user/favour/undo").param("id"));

		page.findViewById(R.id.header_right_more).performClick();
		// The share button starts a chooser that wraps a plain-text intent, so the wrapped intent
		// is unpacked to check its type.
		Intent share = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals("text/plain", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

		// Buy now, add to cart and the spec row all open the spec screen with the whole product
		// serialised in, so each of them must carry the same count from the goods answer.
		for (int button : new int[] {R.id.product_order_soon_btn, R.id.product_add_order_list_btn, R.id.product_spec_layout}) {
			page.findViewById(button).performClick();
			ProductDetail product = (ProductDetail) started(page, ProductSpecActivity.class).getSerializableExtra("product");
			assertEquals(27, product.getmCount());
		}
		page.findViewById(R.id.product_order_shopcar_btn).performClick();
		started(page, ShopCarListActivity2.class);
		page.findViewById(R.id.product_store_layout).performClick();
		// The store row passes the store's id as an int extra named userId, and 0 is the default
		// if the extra is missing.
		assertEquals(8785, started(page, StoreDetailActivity.class).getIntExtra("userId", 0));
		page.findViewById(R.id.product_introduct_layout).performClick();
		// The introduction screen gets the goods id as a string rather than HTML, and it loads the
		// content itself, as the intro test shows.
		assertEquals("106", started(page, ProductIntroActivity.class).getStringExtra("content"));
	}

	@Test
	public void commentTabsListTheirComments() {
		// No login here, since comments are read without a user.
		Activity page = openProduct(120);
		// The comment row's label wraps the total in words, so removing every non-digit leaves
		// just the count.
		assertEquals("3", text(page, R.id.product_comment_layout, R.id.item_label_content).replaceAll("\\D", ""));
		page.findViewById(R.id.product_comment_layout).performClick();
		Intent intent = started(page, CommentListActivity.class);
		// The comment list is built from the intent the product page sent, so it gets the same
		// goods id and counts.
		Activity comments = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
		ListView list = (ListView) comments.findViewById(R.id.comment_listview);
		// rows counts only the wrapped adapter, so header rows are left out; this is also why the
		// first comment is read at position 1 and not 0.
		Wait.until(() -> rows(list) == 1);
		assertEquals("好评(1)", text(comments, R.id.comment_praise));
		assertEquals("中评(0)", text(comments, R.id.comment_not_good_or_bad));
		Comment good = (Comment) list.getAdapter().getItem(1);
		// Opening the list asks for type 1, the praise tab.
		assertEquals(1, server.lastRequest("/goods/comment/list").intParam("type"));
		assertEquals(120, server.lastRequest("/goods/comment/list").intParam("goodsId"));

		// The middle tab has no comments, so the list is hidden and the hint is shown in its
		// place.
		comments.findViewById(R.id.comment_not_good_or_bad).performClick();
		Wait.until(() -> comments.findViewById(R.id.comment_hint_text).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(2, server.lastRequest("/goods/comment/list").intParam("type"));

		comments.findViewById(R.id.comment_bad).performClick();
		Wait.until(() -> list.getVisibility() == View.VISIBLE && rows(list) == 1);
		// A short idle lets the row views bind before child 1 is read.
		Wait.idle(50);
		Comment bad = (Comment) list.getAdapter().getItem(1);
		// The bad comment must differ from the good one, which proves the adapter's data was
		// replaced and not kept from the first tab.
		assertFalse(bad.getmContent().equals(good.getmContent()));
		View row = list.getChildAt(1);
		assertEquals(bad.getmUserName(), ((TextView) row.findViewById(R.id.comment_user_name)).getText().toString());
		assertEquals(bad.getmContent(), ((TextView) row.findViewById(R.id.comment_content)).getText().toString());

		comments.findViewById(R.id.comment_added_tab).performClick();
		// The added tab uses type 4, so the wait checks both that this request went out and that
		// its one row arrived.
		Wait.until(() -> 4 == server.lastRequest("/goods/comment/list").intParam("type") && rows(list) == 1);
		assertEquals("追加(1)", text(comments, R.id.comment_added_tab));

		// A tab tapped before the last one's answer came shows its own comments alone.
		Answered answered = new Answered();
		comments.findViewById(R.id.comment_praise).performClick();
		comments.findViewById(R.id.comment_bad).performClick();
		answered.all();
		assertEquals(1, rows(list));
		// Bad was the last tab tapped, so its comment must be the only one left, with praise's
		// earlier answer not shown.
		assertEquals(bad.getmContent(), ((Comment) list.getAdapter().getItem(1)).getmContent());
	}

	@Test
	public void introPageAndPicturesComeFromTheShop() throws Exception {
		Activity page = openProduct(103);
		page.findViewById(R.id.product_introduct_layout).performClick();
		Activity intro = Robolectric.buildActivity(ProductIntroActivity.class, started(page, ProductIntroActivity.class)).setup().get();
		// The web view is given a URL and not HTML, so the test fetches that URL itself to see
		// what the shop serves as the intro.
		String url = shadowOf((WebView) intro.findViewById(R.id.product_intro_webview)).getLastLoadedUrl();
		String html = new String(new URL(url).openStream().readAllBytes(), "UTF-8");
		// The page is passed as the failure message, so a mismatch prints what was served.
		assertTrue(html, html.contains("<h3>海尔 BCD-326WDGH 326升三门冰箱 风冷</h3>"));
		assertTrue(html, html.contains("/upload/goods/103_3.png"));

		((ViewPager) page.findViewById(R.id.product_vpWrapper)).getChildAt(0).performClick();
		// Tapping the first banner picture on the product page passes the URLs on to the picture
		// viewer, which is built from that intent.
		Intent intent = started(page, PictureDetailsActivity.class);
		Activity pictures = Robolectric.buildActivity(PictureDetailsActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) pictures.findViewById(R.id.picture_details_pager);
		assertEquals(3, pager.getAdapter().getCount());
		// The shop's 120px picture, not the 64px stand-in shown while it loads.
		Wait.until(() -> ((ImageView) pager.getChildAt(0)).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) pager.getChildAt(0)).getDrawable()).getBitmap().getWidth() == 120);
		// Fetching the first picture URL directly checks that the shop serves it as a PNG.
		URLConnection png = new URL(intent.getStringArrayListExtra("pictrue").get(0)).openConnection();
		assertEquals("image/png", png.getContentType());
	}

	@Test
	public void favouriteStateIsTheServersAndToggles() throws Exception {
		Shop.logIn(RuntimeEnvironment.getApplication());
		// 104 is one of the buyer's favourites from the start.
		Activity page = openProduct(104);
		assertEquals("已收藏", text(page, R.id.product_store_label));
		// The favourite state is also drawn as a background on the favourite row, and it is
		// removed again when unfavoured.
		assertNotNull(page.findViewById(R.id.product_collect_layout).getBackground());
		page.findViewById(R.id.product_collect_layout).performClick();
		Wait.until(() -> "收藏".equals(text(page, R.id.product_store_label)));
		assertNull(page.findViewById(R.id.product_collect_layout).getBackground());
		// favouriteGoods reads the list straight from the server, so this checks that the undo
		// reached the server and not only the label.
		assertFalse(favouriteGoods().contains("\"id\":104"));

		// A freshly opened page must get the state from the server, not from the earlier page.
		Activity again = openProduct(104);
		assertEquals("收藏", text(again, R.id.product_store_label));
		again.findViewById(R.id.product_collect_layout).performClick();
		Wait.until(() -> "已收藏".equals(text(again, R.id.product_store_label)));
		assertTrue(favouriteGoods().contains("\"id\":104"));
		assertEquals("已收藏", text(openProduct(104), R.id.product_store_label));
	}

	@Test
	public void loggedOutUserIsAskedToLogIn() throws Exception {
		// With the user cleared, no id is sent, so the page cannot mark 104 as a favourite.
		SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).clearUser();
		Activity page = openProduct(104);
		assertEquals("收藏", text(page, R.id.product_store_label)); // no user, so not the buyer's favourite
		// sent records which request objects were last seen on each favourite, cart and
		// reservation path, so comparing it later shows whether any new one arrived.
		String sent = sent();
		page.findViewById(R.id.product_collect_layout).performClick();
		// Without a user, favourite shows a toast and opens login at once, with no dialog.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		started(page, LoginActivity.class);

		// The cart button asks first in a dialog, and declining must start nothing.
		page.findViewById(R.id.product_order_shopcar_btn).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("是否登录或注册", ((TextView) ask.findViewById(R.id.dialog_message)).getText().toString());
		ask.findViewById(R.id.dialog_negative).performClick();
		assertNull(shadowOf(page).getNextStartedActivity());

		// The spec screen and the reservation form send the user to log in as well.
		ProductDetail detail = (ProductDetail) Shop.get("http://app.shop.example:8080/goods/104", new ProductDetailParser());
		Intent withProduct = new Intent().putExtra("product", detail).putExtra("num", 1);
		Activity spec = Robolectric.buildActivity(ProductSpecActivity.class, withProduct).setup().get();
		spec.findViewById(R.id.product_add_order_list_btn).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		started(spec, LoginActivity.class);
		// The reservation form goes to login as soon as it is created.
		started(Robolectric.buildActivity(SubmitMyOrderActivity.class, withProduct).setup().get(), LoginActivity.class);
		// The short idle gives any request the screens might have sent time to reach the server
		// before the comparison.
		Wait.idle(50);
		assertEquals(sent, sent()); // no favourite, cart or reservation was sent

		// Buy now also asks in the dialog; confirming opens login with action 1.
		page.findViewById(R.id.product_order_soon_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		Intent login = started(page, LoginActivity.class);
		assertEquals(1, login.getIntExtra("action", 0));
		// The login screen is built from that intent, and it finishes once the login answer
		// arrives.
		Activity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		((TextView) loginScreen.findViewById(R.id.user_email_edit)).setText("buyer@shop.example");
		((TextView) loginScreen.findViewById(R.id.user_password_edit)).setText("secret1");
		loginScreen.findViewById(R.id.login_btn).performClick();
		Wait.until(loginScreen::isFinishing);
		// The same page, not reopened, now goes to the spec screen, so it checks the user when the
		// button is tapped and not only when the page opens.
		page.findViewById(R.id.product_order_soon_btn).performClick();
		started(page, ProductSpecActivity.class);
		// The last favourite request is kept by identity, so the wait below notices a new one,
		// which must carry the logged-in user's id.
		ShopServer.Req favoured = server.lastRequest("/user/favour/do");
		page.findViewById(R.id.product_collect_layout).performClick();
		Wait.until(() -> server.lastRequest("/user/favour/do") != favoured);
		assertEquals("1001", server.lastRequest("/user/favour/do").param("userId"));
	}

	@Test
	public void recreatedScreensKeepOneFragment() throws Exception {
		String shop = "http://app.shop.example:8080/";
		// Each screen gets the extras it needs to start and is then recreated; a screen that added
		// its fragment again on recreation would end up holding two.
		recreate(RecommendBrandActivity.class, new Intent());
		recreate(SearchActivity.class, new Intent());
		recreate(SubmitHelpbuyActivity.class, new Intent());
		recreate(ProductDetailActivity.class, new Intent().putExtra("id", 106));
		recreate(CommentListActivity.class, new Intent().putExtra("goodsId", 120).putExtra("comments", "3,1,0,1,1"));
		recreate(ProductSpecActivity.class, new Intent().putExtra("product", (ProductDetail) Shop.get(shop + "goods/106", new ProductDetailParser())));
		recreate(StoreDetailActivity.class, new Intent().putExtra("userId", 8785));
		recreate(ChooseStoreCategoryActivity.class, new Intent().putExtra("store", (StoreDetail) Shop.get(shop + "shop/8785", new StoreDetailParser())));
	}

	/** Opens the screen, recreates it as a rotation does, and checks it holds one fragment. */
	private static <T extends Activity> void recreate(Class<T> screen, Intent intent) {
		// setup runs create, start and resume, so the first fragment is in place before recreate
		// tears the activity down and rebuilds it.
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		c.recreate();
		// android.R.id.content is the activity's content root, so more than one child means a
		// fragment was added twice; the class name labels the failure.
		assertEquals(screen.getSimpleName(), 1, ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildCount());
	}

	/**
	 * Opens the product screen for a goods id and returns it once the name text is non-empty,
	 * which means the goods answer has been shown; the short idle lets the rest of that answer
	 * settle.
	 */
	private static Activity openProduct(int id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("id", id);
		Activity page = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
		Wait.until(() -> page.findViewById(R.id.product_name) != null && text(page, R.id.product_name).length() > 0);
		Wait.idle(50);
		return page;
	}

	/** The next activity the screen started, checked to be of the given class. */
	private static Intent started(Activity from, Class<?> cls) {
		// getNextStartedActivity removes the intent from the queue, so each started call uses up
		// one intent and the next call sees the one after it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(cls.getSimpleName(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Counts the data rows of a list whose adapter is wrapped for headers or footers, leaving
	 * those out.
	 */
	private static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/**
	 * Follows the ids in order, looking each one up inside the view found before, so a label
	 * inside an included layout can be reached; the last view must be a TextView.
	 */
	private static String text(Activity activity, int... ids) {
		View view = activity.findViewById(ids[0]);
		for (int i = 1; i < ids.length; i++) {
			view = view.findViewById(ids[i]);
		}
		return ((TextView) view).getText().toString();
	}

	/** The last favourite, cart and reservation requests the server got. */
	private static String sent() {
		StringBuilder out = new StringBuilder();
		for (String path : new String[] {"/user/favour/do", "/user/favour/undo", "/user/cart/add", "/user/yuyue/add"}) {
			// Identity hash codes stand for the request objects themselves, so a new request on
			// any path changes the string even when its contents are equal.
			out.append(System.identityHashCode(server.lastRequest(path))).append(' ');
		}
		return out.toString();
	}

	/**
	 * Reads the buyer's favourite goods straight from the server as raw JSON text, without going
	 * through the app.
	 */
	private static String favouriteGoods() throws Exception {
		URL url = new URL("http://app.shop.example:8080/user/favour/list?userId=1001&type=baobei");
		return new String(url.openStream().readAllBytes(), "UTF-8");
	}
}
