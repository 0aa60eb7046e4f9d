/*
 * Drives the login screen under Robolectric from each way it is entered: from the personal centre,
 * from a caller passing an "action" or "flag" extra, and by a bare start. It checks where the
 * screen goes after the shop server accepts or refuses the credentials. Tests that log in through
 * the form clear the stored user first and read it back afterwards. The forgotten-password test
 * sends the reset forms itself through post, then logs in through the same form helper.
 */
package com.obvevex.jiadian.pcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.obvevex.jiadian.MainActivity;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.bean.User;
import com.obvevex.jiadian.model.pcenter.activities.ForgetPassActivity;
import com.obvevex.jiadian.model.pcenter.activities.LoginActivity;
import com.obvevex.jiadian.util.IntentBundleKey;
import com.obvevex.jiadian.util.SharePreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import testutil.ServerTest;
import testutil.Shop;
import testutil.Wait;

/** The login screen: from the personal centre and back to it, back to a caller, its failures, the forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTest {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Fills in the login form and taps the login button. */
	static void logIn(Activity login, String account, String pwd) {
		((EditText) login.findViewById(R.id.user_email_edit)).setText(account);
		((EditText) login.findViewById(R.id.user_password_edit)).setText(pwd);
		// The tap only starts the login, and the server's answer arrives later. Callers therefore
		// wait for a toast, a started activity or the screen finishing.
		login.findViewById(R.id.login_btn).performClick();
	}

	@Test
	public void logsInFromThePersonalCentreAndShowsTheUser() {
		SharePreferenceUtils.getInstance(app()).clearUser();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.main_tab_pcenter).performClick();
		Wait.idle(50);
		TextView user = main.get().findViewById(R.id.pcenter_user);
		// With no stored user, the user line offers to log in, and tapping it starts the login
		// screen.
		assertEquals(app().getString(R.string.pcenter_to_login), user.getText().toString());
		user.performClick();
		Intent toLogin = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

		// Built from the exact intent the main screen sent, so any extras it carried reach the
		// login screen.
		Activity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		logIn(login, "buyer@shop.example", "secret1");
		// peekNextStartedActivity leaves the intent in place for getNextStartedActivity on the
		// next line.
		Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent back = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		// The login screen returns to the main screen with a tab id of 3, not the default 0.
		assertEquals(3, back.getIntExtra(IntentBundleKey.TAB_ID, 0));
		assertEquals("buyer@shop.example", server.lastRequest("/cust/login").param("email"));
		assertEquals(1001, SharePreferenceUtils.getInstance(app()).getUser().getId());

		// Delivers the returned intent to the same main screen instance, so the greeting refreshes
		// on the user view read earlier.
		main.pause().newIntent(back).resume();
		assertEquals("您好，张三", user.getText().toString());
	}

	/** The stored user keeps every field but the password, which nothing reads back. */
	@Test
	public void storedUserKeepsNoPassword() {
		Shop.logIn(app());
		User user = SharePreferenceUtils.getInstance(app()).getUser();
		assertNull(user.getPass());
		// The stored fields are id, type, account, phone, name and avatar. The avatar is null
		// because no picture has been uploaded.
		assertEquals("1001 1 buyer@shop.example 13800000001 张三 null", user.getId() + " " + user.getType() + " "
				+ user.getAccount() + " " + user.getPhone() + " " + user.getUsername() + " " + user.getAvatar());
	}

	@Test
	public void wrongOrMissingInputShowsItsMessage() {
		SharePreferenceUtils.getInstance(app()).clearUser();
		// recreate() rebuilds the screen once, and the next line checks that the rebuild leaves a
		// single fragment rather than two.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().recreate().get();
		assertEquals(1, ((LoginActivity) login).getSupportFragmentManager().getFragments().size());
		logIn(login, "buyer@shop.example", "");
		// This toast is asserted without waiting, unlike the wrong-password case, which depends on
		// the server's reply.
		assertEquals(app().getString(R.string.input_login_info), ShadowToast.getTextOfLatestToast());

		logIn(login, "buyer@shop.example", "wrong");
		Wait.until(() -> app().getString(R.string.login_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(SharePreferenceUtils.getInstance(app()).getUser());
		// A refused login stores nothing and starts nothing.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void goesBackToTheCallerWithActionOrFlag() {
		SharePreferenceUtils.getInstance(app()).clearUser();
		Activity fromCart = Robolectric.buildActivity(LoginActivity.class,
				new Intent(app(), LoginActivity.class).putExtra("action", 1)).setup().get();
		logIn(fromCart, "buyer@shop.example", "secret1");
		// With the "action" extra, a successful login only finishes the screen and starts nothing.
		Wait.until(fromCart::isFinishing);
		assertNull(shadowOf(fromCart).getNextStartedActivity());
		assertEquals(1001, SharePreferenceUtils.getInstance(app()).getUser().getId());
		// Cleared again so the "flag" case also has to log in from scratch.
		SharePreferenceUtils.getInstance(app()).clearUser();

		Activity fromBooking = Robolectric.buildActivity(LoginActivity.class,
				new Intent(app(), LoginActivity.class).putExtra("flag", 1)).setup().get();
		logIn(fromBooking, "buyer@shop.example", "secret1");
		Wait.until(fromBooking::isFinishing);
		// With the "flag" extra, the screen finishes with RESULT_OK for its caller.
		assertEquals(Activity.RESULT_OK, shadowOf(fromBooking).getResultCode());
		assertNull(shadowOf(fromBooking).getNextStartedActivity());
		assertEquals(1001, SharePreferenceUtils.getInstance(app()).getUser().getId());
	}

	/** The forget button's page, its two forms sent as its web view would, then the new password logs in. */
	@Test
	public void forgottenPasswordIsResetOnTheServersPage() throws Exception {
		SharePreferenceUtils.getInstance(app()).clearUser();
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forget_pwd_btn).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(ForgetPassActivity.class.getName(), next.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(ForgetPassActivity.class, next).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
		// The web view loads the server's forgotten-password page, and both forms below are posted
		// to that same URL.
		assertEquals("http://app.shop.example:8080//sys/forgetpass", url);

		assertTrue(post(url, "account=13800000002").contains("验证码已发送"));
		// The first post, with the account only, makes the server record a code. The second post
		// must send that code along with the new password.
		String code = server.accounts.lastSmsCode("13800000002");
		assertTrue(post(url, "account=13800000002&code=" + code + "&pwd=newpass2").contains("密码已重置"));
		// The still-open login screen accepts the phone number and the new password, and the
		// stored id shows it maps to the second account.
		logIn(login, "13800000002", "newpass2");
		Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(1002, SharePreferenceUtils.getInstance(app()).getUser().getId());
	}

	/** Posts a form as a web view does and returns the page's text. */
	private static String post(String url, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Enabling output makes HttpURLConnection send a POST.
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		// Reading the input stream sends the request and returns the whole reply. An error status
		// makes getInputStream throw instead.
		return new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
