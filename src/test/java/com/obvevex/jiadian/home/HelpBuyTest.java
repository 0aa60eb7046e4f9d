/*
 * Covers SubmitHelpbuyActivity. The first test starts logged out: the submit text opens a confirm
 * dialog, then the login screen, whose result is fed back. It then fills the four fields, raises
 * the count to 2 and submits, and checks the local shopcar row, the jump to MainActivity's tab 2,
 * the POST sent to /user/cart/add and what the server then lists. The second test checks that an
 * empty search and each missing help-buy field are refused with a toast, and that no request, cart
 * row or count change follows.
 */
package com.obvevex.jiadian.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import com.obvevex.jiadian.MainActivity;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.dao.JiadianSQLiteHelper;
import com.obvevex.jiadian.model.home.activities.SearchActivity;
import com.obvevex.jiadian.model.home.activities.SubmitHelpbuyActivity;
import com.obvevex.jiadian.model.pcenter.activities.LoginActivity;
import com.obvevex.jiadian.net.pscontrol.Parser;
import com.obvevex.jiadian.util.SharePreferenceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ShopServer;
import testutil.ServerTest;
import testutil.Shop;
import testutil.Wait;

/** Help-buy (SubmitHelpbuyActivity) and the empty-field checks of it and of the search. */
@RunWith(RobolectricTestRunner.class)
public class HelpBuyTest extends ServerTest {
	/**
	 * fill puts its values into these fields in this order. In the first test values[2] goes to
	 * submit_helpbuy_ys and values[3] to submit_helpbuy_cm, which is why the posted goods show
	 * ys_id and cm_id in that order.
	 */
	private static final int[] FIELDS = {R.id.submit_helpbuy_pinpai, R.id.submit_helpbuy_xinghao,
			R.id.submit_helpbuy_ys, R.id.submit_helpbuy_cm};

	/**
	 * values needs at least FIELDS.length entries, or the loop throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static void fill(Activity a, String... values) {
		for (int i = 0; i < FIELDS.length; i++) {
			((EditText) a.findViewById(FIELDS[i])).setText(values[i]);
		}
	}

	/**
	 * Counts the matching rows without summing their counts; a brand with no row gives 0.
	 */
	private static int shopcarRows(String pinpai) {
		Cursor c = JiadianSQLiteHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("SELECT count FROM shopcar WHERE pinpai=?", new String[] {pinpai});
		int n = c.getCount();
		c.close();
		return n;
	}

	/** The raw answer of a GET, for what the server holds. */
	private static JSONObject json(String url) throws Exception {
		// Both parser overloads hand back the raw JSONObject. An answer that is not JSON fails the
		// test as an AssertionError.
		return (JSONObject) Shop.get(url, new Parser() {
			@Override
			public Object fromJson(JSONObject o) {
				return o;
			}

			@Override
			public Object fromJson(String s) {
				try {
					return new JSONObject(s);
				} catch (JSONException e) {
					throw new AssertionError(e);
				}
			}
		});
	}

	@Test
	public void helpBuyLogsInThenAddsTheWishToTheCart() throws Exception {
		// With no stored user, the submit takes the login path.
		SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).clearUser();
		Activity a = Robolectric.buildActivity(SubmitHelpbuyActivity.class).setup().get();
		a.findViewById(R.id.header_rignt_text).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		// The login screen is started for a result, which is later passed back to the activity
		// with receiveResult.
		ShadowActivity.IntentForResult toLogin = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
		Activity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
		((EditText) login.findViewById(R.id.user_email_edit)).setText("buyer@shop.example");
		((EditText) login.findViewById(R.id.user_password_edit)).setText("secret1");
		login.findViewById(R.id.login_btn).performClick();
		// The login completes asynchronously, so the test polls until the screen finishes.
		Wait.until(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		shadowOf(a).receiveResult(toLogin.intent, Activity.RESULT_OK, null);
		assertEquals(a.getString(R.string.submit_yuyue_login_already), ShadowToast.getTextOfLatestToast());

		fill(a, "格力", "KFR-26GW", "白色", "大1匹");
		// Raises the stepper from 1 to 2; this is where num="2" in the request and number 2 on the
		// server come from.
		a.findViewById(R.id.imgbtn_product_add).performClick();
		a.findViewById(R.id.header_rignt_text).performClick();
		assertEquals(1, shopcarRows("格力"));
		Intent cart = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), cart.getComponent().getClassName());
		assertEquals(2, cart.getIntExtra("tab_id", 0));
		// This toast comes only after the server answers, so the test waits for it.
		Wait.until(() -> a.getString(R.string.confirm_success).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());

		ShopServer.Req req = server.lastRequest("/user/cart/add");
		assertEquals("POST", req.method);
		assertEquals("1001", req.param("userId"));
		String goods = req.param("goods");
		// The guid is not known in advance, so only the start and end of the goods XML are
		// checked. The check below links it to the guid the server stored.
		assertTrue(goods, goods.startsWith("<sell selluserid=\"8109\"><item haveornot=\"nohave\" guid=\""));
		assertTrue(goods, goods.endsWith("pinpai=\"格力\" xinghao=\"KFR-26GW\" cm_id=\"大1匹\" ys_id=\"白色\" price=\"0.0\" priceyuyue=\"0.0\" num=\"2\"/></sell>"));
		// Searches every seller's goods for the model just sent and checks that seller's fields on
		// the match. If nothing matches, line stays null and the next assertion fails.
		JSONArray sellers = json("http://app.shop.example:8080//user/yuyue/list?userId=1001&haveornot=nohave").getJSONArray("data");
		JSONObject line = null;
		for (int i = 0; i < sellers.length(); i++) {
			JSONArray items = sellers.getJSONObject(i).getJSONArray("goods");
			for (int j = 0; j < items.length(); j++) {
				if ("KFR-26GW".equals(items.getJSONObject(j).getString("xinghao"))) {
					assertEquals(0, sellers.getJSONObject(i).getInt("isPriceRelease"));
					assertEquals(8109, sellers.getJSONObject(i).getInt("sellUserId"));
					line = items.getJSONObject(j);
				}
			}
		}
		assertEquals(2, line.getInt("number"));
		assertEquals("白色", line.getString("ysId"));
		assertTrue(goods.contains("guid=\"" + line.getString("guid") + "\""));
	}

	@Test
	public void emptyFieldsAreRefused() {
		Activity search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("flag", 0)).setup().get();
		// Records the request count now, so the final check proves none of the refused actions
		// reached the server.
		int before = server.requests().size();
		search.findViewById(R.id.search_btn).performClick();
		assertEquals("请输入品牌或型号", ShadowToast.getTextOfLatestToast());

		Shop.logIn(RuntimeEnvironment.getApplication());
		Activity a = Robolectric.buildActivity(SubmitHelpbuyActivity.class).setup().get();
		String[] values = {"松下", "NA-V10", "银色", "10公斤"};
		// Each of the four passes refills every field and blanks exactly one, so each field is
		// tested on its own.
		for (int missing = 0; missing < FIELDS.length; missing++) {
			fill(a, values);
			((EditText) a.findViewById(FIELDS[missing])).setText("");
			// Clears earlier toasts, so the check reads the toast from this click.
			ShadowToast.reset();
			a.findViewById(R.id.header_rignt_text).performClick();
			assertEquals(a.getString(R.string.input_all_yuyue_info), ShadowToast.getTextOfLatestToast());
		}
		Wait.idle(300);
		assertEquals(before, server.requests().size());
		assertEquals(0, shopcarRows("松下"));
		// The stepper still shows its starting 1 after all the refused submits.
		assertEquals("1", ((TextView) a.findViewById(R.id.txt_product_num)).getText().toString());
	}
}
