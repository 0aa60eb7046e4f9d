/*
 * Drives the new registration screens under Robolectric against the shop server of ServerTest,
 * playing the user's part with the SMS codes and mails the server records. codeSentTo walks from
 * the login's register button to the code screen with a code sent, and enterCode submits a code.
 * next takes each started intent, checks its target and builds that activity from it, so every
 * step gets the extras the step before it set. Wait.until runs the main looper so that server
 * answers reach the screens before the asserts.
 */
package com.obvevex.jiadian.pcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.pcenter.activities.LoginActivity;
import com.obvevex.jiadian.model.pcenter.activities.RegisterNewActivity;
import com.obvevex.jiadian.model.pcenter.activities.RegisterNewEmailSendActivity;
import com.obvevex.jiadian.model.pcenter.activities.RegisterNewGoEmailActivity;
import com.obvevex.jiadian.model.pcenter.activities.RegisterNewOkActivity;
import com.obvevex.jiadian.model.pcenter.activities.RegisterNewPhoneHadActivity;
import com.obvevex.jiadian.model.pcenter.activities.RegisterNewPwdActivity;
import com.obvevex.jiadian.model.pcenter.activities.RegisterNewYzmActivity;
import com.obvevex.jiadian.util.SharePreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import testutil.ServerTest;
import testutil.Wait;

/** The new registration from the login's register button: a new phone, a known phone (the e-mail way), a wrong code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterNewTest extends ServerTest {

	/**
	 * The Robolectric application, which SharePreferenceUtils and string lookups need.
	 */
	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The activity the screen started, built with its intent; fails unless it is of the class expected. */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Many starts happen only after a server answer arrives, so this peeks without removing
		// until one is queued. getNextStartedActivity then removes it, so a second call sees the
		// start that came after it.
		Wait.until(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Building from the intent passes its extras to the new screen. setup runs create, start
		// and resume, so the views exist for findViewById.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** From the login's register button to the code screen of the phone, with the code sent. */
	private static Activity codeSentTo(String phone) {
		// Clears any stored user, so the login screen opens logged out whatever earlier tests
		// stored.
		SharePreferenceUtils.getInstance(app()).clearUser();
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.register_btn).performClick();
		Activity first = next(login, RegisterNewActivity.class);
		TextView go = first.findViewById(R.id.register_btn);
		((EditText) first.findViewById(R.id.register_phone_edit)).setText(phone);
		// With only a phone typed, the continue button stays unclickable; checking the agreement
		// box is what enables it.
		assertFalse(go.isClickable());
		((CheckBox) first.findViewById(R.id.ck_xieyi)).setChecked(true);
		assertTrue(go.isClickable());
		go.performClick();
		Activity yzm = next(first, RegisterNewYzmActivity.class);
		// The phone typed on the first step reaches the code screen through the intent's extras.
		assertEquals(phone, ((TextView) yzm.findViewById(R.id.phone)).getText().toString());
		yzm.findViewById(R.id.tv_get_yzm).performClick();
		// The get-code button turning unclickable marks the send as done; only after that does
		// lastSmsCode have a code for this phone.
		Wait.until(() -> !yzm.findViewById(R.id.tv_get_yzm).isClickable());
		return yzm;
	}

	private static void enterCode(Activity yzm, String code) {
		((EditText) yzm.findViewById(R.id.et_yzm)).setText(code);
		// Any typed code makes the next button clickable; whether the code is right is left to the
		// server.
		assertTrue(yzm.findViewById(R.id.tv_next).isClickable());
		yzm.findViewById(R.id.tv_next).performClick();
	}

	/** Logs in on the login screen and returns the stored user's id. */
	private static int logIn(Activity login, String account, String pwd) {
		LoginTest.logIn(login, account, pwd);
		// Login stores the user before it starts its next screen, so waiting for that start
		// guarantees getUser is not null.
		Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);
		return SharePreferenceUtils.getInstance(app()).getUser().getId();
	}

	@Test
	public void newPhoneGetsAnAccountThatLogsIn() {
		// An 11-digit number starting with 1, so it passes the server's phone pattern; the test
		// expects the server to hold no account for it, so the check reports a new phone.
		Activity yzm = codeSentTo("13900000011");
		enterCode(yzm, server.accounts.lastSmsCode("13900000011"));
		Activity pwd = next(yzm, RegisterNewPwdActivity.class);
		((EditText) pwd.findViewById(R.id.et_name)).setText("王五");
		((EditText) pwd.findViewById(R.id.et_pwd)).setText("wang55");
		pwd.findViewById(R.id.tv_over).performClick();
		// Registering waits for the server's answer, so nothing has been started right after the
		// tap.
		assertNull(shadowOf(pwd).getNextStartedActivity());
		Activity ok = next(pwd, RegisterNewOkActivity.class);
		// The password step starts two screens in order: the success screen, already taken by next
		// above, and then the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(pwd).getNextStartedActivity().getComponent().getClassName());
		// Once the account exists, both earlier steps have been closed.
		assertTrue(yzm.isFinishing() && pwd.isFinishing());
		assertEquals("13900000011", ((TextView) ok.findViewById(R.id.phone)).getText().toString());
		ok.findViewById(R.id.tv_next).performClick();
		Activity login = next(ok, LoginActivity.class);
		// The id the app stores after logging in with the new phone and password must equal the id
		// the server gave the account.
		assertEquals(server.accounts.byField("phone", "13900000011").optInt("id"), logIn(login, "13900000011", "wang55"));
		assertEquals("王五", SharePreferenceUtils.getInstance(app()).getUser().getUsername());
	}

	@Test
	public void knownPhoneRegistersByMailThenLogsIn() throws Exception {
		// The test expects the server to know this phone, so a right code leads to the screen for
		// a phone that already has an account.
		Activity yzm = codeSentTo("13800000002");
		enterCode(yzm, server.accounts.lastSmsCode("13800000002"));
		Activity had = next(yzm, RegisterNewPhoneHadActivity.class);
		assertEquals("13800000002", ((TextView) had.findViewById(R.id.phone)).getText().toString());
		had.findViewById(R.id.tv_next).performClick();
		Activity email = next(had, RegisterNewGoEmailActivity.class);
		((EditText) email.findViewById(R.id.et_email)).setText("buyer@shop.example");
		email.findViewById(R.id.tv_next).performClick();
		// The buyer's address is already registered and active, so the server answers "have"; the
		// app only toasts and stays on the form.
		Wait.until(() -> "邮箱已被注册！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(email).getNextStartedActivity());

		((EditText) email.findViewById(R.id.et_email)).setText("li4@mail.example");
		email.findViewById(R.id.tv_next).performClick();
		// For a new address the server creates an account that waits for activation and mails its
		// link and first password.
		Activity sent = next(email, RegisterNewEmailSendActivity.class);
		assertEquals("li4@mail.example", ((TextView) sent.findViewById(R.id.tv_email)).getText().toString());
		sent.findViewById(R.id.tv_next).performClick();
		Activity login = next(sent, LoginActivity.class);
		// Reaching login from the mail-sent screen closes all three screens of the e-mail path.
		assertTrue(yzm.isFinishing() && had.isFinishing() && email.isFinishing());

		String mail = server.accounts.lastMail("li4@mail.example");
		// The mail holds the activation link and a line with the first password. The patterns take
		// the link up to the next whitespace and the password after the full-width colon.
		Matcher link = Pattern.compile("(http\\S+)").matcher(mail);
		Matcher pwd = Pattern.compile("初始密码：(\\S+)").matcher(mail);
		assertTrue(mail, link.find() && pwd.find());
		// Opening the link activates the account on the server; otherwise login is answered with
		// "not activated".
		new URL(link.group(1)).openStream().close();
		assertEquals(server.accounts.byField("email", "li4@mail.example").optInt("id"), logIn(login, "li4@mail.example", pwd.group(1)));
	}

	/** A refused code request or registration closes its dialog, says so and stays. */
	@Test
	public void refusedAnswersCloseTheDialogAndStay() {
		// 23900000013 starts with 2, so it fails the server's phone pattern and the code request
		// is refused.
		Activity yzm = Robolectric.buildActivity(RegisterNewYzmActivity.class,
				new Intent(app(), RegisterNewYzmActivity.class).putExtra("phone", "23900000013")).setup().get();
		yzm.findViewById(R.id.tv_get_yzm).performClick();
		Wait.until(() -> app().getString(R.string.send_fail).equals(ShadowToast.getTextOfLatestToast()));
		// The refusal also closes the progress dialog shown for the request.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// No code was ever checked for 13900000013, so the server has no verified phone for it and
		// refuses the account.
		Activity pwd = Robolectric.buildActivity(RegisterNewPwdActivity.class,
				new Intent(app(), RegisterNewPwdActivity.class).putExtra("phone", "13900000013")).setup().get();
		((EditText) pwd.findViewById(R.id.et_name)).setText("王五");
		((EditText) pwd.findViewById(R.id.et_pwd)).setText("wang55");
		pwd.findViewById(R.id.tv_over).performClick();
		Wait.until(() -> "注册失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(pwd).getNextStartedActivity());
	}

	/** A recreated step keeps its one restored screen. */
	@Test
	public void recreatedStepsKeepOneScreen() {
		// Recreation restores the step's fragment. A count of exactly one means no second copy was
		// added next to the restored one.
		assertEquals(1, Robolectric.buildActivity(RegisterNewActivity.class).setup().recreate().get()
				.getSupportFragmentManager().getFragments().size());
		assertEquals(1, Robolectric.buildActivity(RegisterNewYzmActivity.class).setup().recreate().get()
				.getSupportFragmentManager().getFragments().size());
	}

	@Test
	public void wrongCodeShowsItsErrorAndStays() {
		Activity yzm = codeSentTo("13900000012");
		String right = server.accounts.lastSmsCode("13900000012");
		// The code is random, so send whichever of the two fixed strings differs from it.
		enterCode(yzm, right.equals("000000") ? "111111" : "000000");
		Wait.until(() -> "验证码错误！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(yzm).getNextStartedActivity());
		// A wrong code leaves the phone unverified, so no account is made for it.
		assertNull(server.accounts.byField("phone", "13900000012"));
	}
}
