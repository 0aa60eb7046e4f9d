/*
 * Tests the older registration screen and the SMS activation against the shop server. codeChecked
 * opens RegisterActivity the way UIHelper does from the login's first fragment, types a phone and
 * asks for a code. It then enters the recorded code or a wrong one and waits for the expected
 * toast. Each test then drives the part of the form that the answer shows or hides. toastIs and
 * Wait run the main looper so server answers arrive before each assert.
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
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmerel.common.MyCommon;
import com.obvevex.jiadian.MainActivity;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.pcenter.activities.IdentifyActivity;
import com.obvevex.jiadian.model.pcenter.activities.LoginActivity;
import com.obvevex.jiadian.model.pcenter.activities.RegisterActivity;
import com.obvevex.jiadian.util.IntentBundleKey;
import com.obvevex.jiadian.util.SharePreferenceUtils;
import com.obvevex.jiadian.util.UIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import testutil.ServerTest;
import testutil.Wait;

/** Registration by phone or e-mail (RegisterActivity) and the activation with an SMS code (IdentifyActivity). */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends ServerTest {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Waits up to Wait.until's 10 s limit for the latest toast to read exactly this text; if an
	 * older toast already matches, the wait passes at once.
	 */
	private static void toastIs(String text) {
		Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String text(int resId) {
		return app().getString(resId);
	}

	/** RegisterActivity as UIHelper.toRegisterActivity opens it (from the login's fragment), the code sent and checked. */
	private static FragmentActivity codeChecked(String phone, boolean rightCode, String answer) {
		FragmentActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// UIHelper starts the register screen from a fragment, and the login screen's first
		// fragment is that caller.
		UIHelper.toRegisterActivity(login.getSupportFragmentManager().getFragments().get(0));
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
		FragmentActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		((EditText) register.findViewById(R.id.register_phone_edit)).setText(phone);
		TextView yzmBtn = register.findViewById(R.id.id_yzm_btn);
		yzmBtn.performClick();
		// One button both sends the code and, after its label changes, checks it; the label change
		// marks the code as sent.
		Wait.until(() -> "检查验证码".equals(yzmBtn.getText().toString()));
		String code = server.accounts.lastSmsCode(phone);
		((EditText) register.findViewById(R.id.id_input_yzm)).setText(rightCode ? code : code.equals("000000") ? "1" : "000000");
		// The second tap on the relabelled button sends the typed code to be checked.
		yzmBtn.performClick();
		toastIs(answer);
		return register;
	}

	@Test
	public void newPhoneRegistersWithTheCheckedCode() {
		FragmentActivity register = codeChecked("13900000031", true, "验证成功");
		// A right code for a new phone opens the name and password part of the form.
		assertEquals(View.VISIBLE, register.findViewById(R.id.id_input_msg).getVisibility());
		((EditText) register.findViewById(R.id.nick_name_edit)).setText("赵六");
		((EditText) register.findViewById(R.id.register_password_edit)).setText("zhao66");
		((EditText) register.findViewById(R.id.ensure_pwd_edit)).setText("zhao67");
		register.findViewById(R.id.register_btn).performClick();
		// The two passwords differ by one character, so registration is refused and the server
		// holds no account for the phone.
		toastIs("两次输入的密码不一致");
		assertNull(server.accounts.byField("phone", "13900000031"));
		((EditText) register.findViewById(R.id.ensure_pwd_edit)).setText("zhao66");
		register.findViewById(R.id.register_btn).performClick();
		toastIs(text(R.string.register_success));
		// The server stores the nickname field as the account's name.
		assertEquals("赵六", server.accounts.byField("phone", "13900000031").optString("name"));
		// another number needs its own code
		((EditText) register.findViewById(R.id.register_phone_edit)).setText("13900000035");
		register.findViewById(R.id.register_btn).performClick();
		toastIs(text(R.string.please_identify_yzm_first));
		// The last adduser request still carries the first phone, so the tap with the changed
		// number sent no registration.
		assertEquals("13900000031", server.lastRequest("/cust/adduser").param("phone"));
	}

	/** A recreated screen keeps its restored forms, and switches between them even before both exist. */
	@Test
	public void recreatedScreenSwitchesItsRestoredForms() {
		// After recreation the phone form is restored, and it is the only fragment.
		ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class).setup().recreate();
		FragmentManager fm = c.get().getSupportFragmentManager();
		assertEquals(1, fm.getFragments().size());
		c.get().changeFragment(RegisterActivity.FRAGMENT_FLAG.FRAGMENT_FLAG_EMAIL);
		// Fragment transactions run on the main looper, so the looper runs before the check.
		Wait.idle(50);
		// Switching to e-mail adds the e-mail form and hides the phone form at index 0.
		assertTrue(fm.getFragments().get(0).isHidden());
		c.recreate().get().changeFragment(RegisterActivity.FRAGMENT_FLAG.FRAGMENT_FLAG_PHONE);
		Wait.idle(50);
		// After a second recreation both forms are restored; switching back to phone hides the
		// e-mail form at index 1.
		assertTrue(c.get().getSupportFragmentManager().getFragments().get(1).isHidden());
		// A fresh screen switching to the phone form it already shows, before any e-mail form
		// exists, must not throw.
		Robolectric.buildActivity(RegisterActivity.class).setup().get().changeFragment(RegisterActivity.FRAGMENT_FLAG.FRAGMENT_FLAG_PHONE);
		Wait.idle(50);
	}

	@Test
	public void knownPhoneLeadsToTheEmailFormThatChecksAddresses() {
		// This is the buyer's phone from Shop, expected to have an account, so the app offers
		// registration by e-mail.
		FragmentActivity register = codeChecked("13800000001", true, "可通过邮箱注册");
		// For a known phone, the name and password part stays hidden.
		assertEquals(View.GONE, register.findViewById(R.id.id_input_msg).getVisibility());
		View toEmail = register.findViewById(R.id.id_register_change_tv1);
		assertEquals(View.VISIBLE, toEmail.getVisibility());
		toEmail.performClick();
		Wait.idle(50);
		// The e-mail form is the second fragment, added when the link is tapped.
		View emailForm = register.getSupportFragmentManager().getFragments().get(1).getView();
		TextView email = emailForm.findViewById(R.id.id_emailReg_et1);
		email.setText("buyer@shop.example");
		emailForm.findViewById(R.id.id_emailReg_et2).performClick();
		// The buyer's own address is already registered.
		toastIs(text(R.string.email_exsist));
		email.setText("zhao@mail.example");
		emailForm.findViewById(R.id.id_emailReg_et2).performClick();
		// A new, well-formed address is free.
		toastIs(text(R.string.email_success));
		email.setText("zhao@");
		emailForm.findViewById(R.id.id_emailReg_et2).performClick();
		// "zhao@" has no domain, so it fails the server's address pattern and the answer is code
		// 500.
		toastIs(text(R.string.email_not_valid));
	}

	@Test
	public void wrongCodeKeepsTheFormClosed() {
		FragmentActivity register = codeChecked("13900000032", false, "验证码错误");
		// A wrong code keeps the name and password part hidden. Registering is then refused with a
		// prompt to check the code first, and no account exists.
		assertEquals(View.GONE, register.findViewById(R.id.id_input_msg).getVisibility());
		((EditText) register.findViewById(R.id.nick_name_edit)).setText("孙七");
		((EditText) register.findViewById(R.id.register_password_edit)).setText("sun777");
		register.findViewById(R.id.register_btn).performClick();
		toastIs(text(R.string.please_identify_yzm_first));
		assertNull(server.accounts.byField("phone", "13900000032"));
	}

	/** An account waiting for activation (made as the e-mail registration makes one) is activated by code and logged in. */
	@Test
	public void activationLogsInToThePersonalCentre() {
		// No user is stored beforehand, so the later getUser shows only what the activation
		// stored.
		SharePreferenceUtils.getInstance(app()).clearUser();
		// Posts the XML the e-mail registration sends. The server creates an inactive account for
		// the address with this phone and mails its first password.
		new MyCommon().SendPost("http://www.appserver.example/ajax/checkemail_sendemail",
				"<root><email>zhou@mail.example</email><phone>13900000033</phone></root>", "utf-8");
		// The first password follows the full-width colon in the mail.
		Matcher pwd = Pattern.compile("初始密码：(\\S+)").matcher(server.accounts.lastMail("zhou@mail.example"));
		assertEquals(true, pwd.find());
		Activity caller = Robolectric.buildActivity(LoginActivity.class).setup().get();
		UIHelper.toIdentifyActivity(caller, "13900000033", "zhou@mail.example", pwd.group(1));
		// IdentifyActivity is built from the intent UIHelper started. On opening it sends a code
		// to the phone, which the send-success toast confirms.
		Activity identify = Robolectric.buildActivity(IdentifyActivity.class, shadowOf(caller).getNextStartedActivity())
				.setup().get();
		toastIs(text(R.string.send_success));
		((EditText) identify.findViewById(R.id.identify_edit)).setText(server.accounts.lastSmsCode("13900000033"));
		// The server activates the account found by this phone when the code matches the last one
		// sent to it.
		identify.findViewById(R.id.identify_btn).performClick();
		Wait.until(() -> shadowOf(identify).peekNextStartedActivity() != null);
		Intent next = shadowOf(identify).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The main screen is asked to open tab 3, and the stored account is the e-mail address.
		assertEquals(3, next.getIntExtra(IntentBundleKey.TAB_ID, 0));
		assertEquals("zhou@mail.example", SharePreferenceUtils.getInstance(app()).getUser().getAccount());
		// The progress dialog is closed once activation is done.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
