/*
 * Drives the personal-centre screens under Robolectric against the shop server that ServerTest
 * provides. Each test taps views, then reads back which activity the tap started, what the screen
 * shows, what the server stored and which toast appeared. Most tests store a logged-in user
 * through Shop.logIn before building their activity, and clearing that user sends the same taps to
 * the login route instead. The avatar helpers run in a fixed order: avatar opens the popup and
 * picks an item, then pickAvatar feeds the gallery result and the crop result back to the screen
 * in the order the screen requests them.
 */
package com.obvevex.jiadian.pcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmerel.jdq.SheZhi_Activity;
import com.obvevex.jiadian.MainActivity;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.bean.User;
import com.obvevex.jiadian.model.pcenter.activities.BuyProductActivity;
import com.obvevex.jiadian.model.pcenter.activities.LoginActivity;
import com.obvevex.jiadian.model.pcenter.activities.MyAccountActivity;
import com.obvevex.jiadian.model.pcenter.activities.MyAccountBalanceActivity;
import com.obvevex.jiadian.model.pcenter.activities.MyAccountPersonalInfoActivity;
import com.obvevex.jiadian.model.pcenter.activities.MyAddressesActivity;
import com.obvevex.jiadian.model.pcenter.activities.MyFavouriteActivity;
import com.obvevex.jiadian.model.pcenter.activities.MyMessageActivity;
import com.obvevex.jiadian.util.SharePreferenceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ShopServer;
import testutil.ServerTest;
import testutil.Answered;
import testutil.Shop;
import testutil.Wait;

/** The personal centre's tab, my account, the personal info with its avatar, and the balance. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTest {

	/**
	 * Robolectric's application for the running test. Strings, toasts and the stored user are all
	 * read through it, in the same context the screens run in.
	 */
	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Taps the view and returns the class name of the activity it started. */
	private static String opens(Activity activity, int viewId) {
		activity.findViewById(viewId).performClick();
		// getNextStartedActivity removes the intent it returns, so repeated calls on the same
		// activity each see only what their own tap started. A tap that starts nothing makes this
		// line throw instead of returning a name.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** Taps the avatar, then the popup's item of that text; returns what it started. */
	private static ShadowActivity.IntentForResult avatar(Activity info, int item) {
		info.findViewById(R.id.user_icon).performClick();
		// The popup is taken as the most recently shown dialog, so this must run right after the
		// avatar tap.
		Dialog popup = ShadowDialog.getLatestDialog();
		ViewGroup items = popup.findViewById(R.id.root);
		for (int i = 0; i < items.getChildCount(); i++) {
			// Items are matched by their text, not by their position, so reordering the popup does
			// not change the result. Every child of R.id.root must be a TextView for the cast to
			// hold.
			if (app().getString(item).equals(((TextView) items.getChildAt(i)).getText().toString())) {
				items.getChildAt(i).performClick();
			}
		}
		// If no item matched, nothing was clicked, and this returns whatever was started for a
		// result before the tap, or null.
		return shadowOf(info).getNextStartedActivityForResult();
	}

	/** Picks a picture from the gallery and crops it; returns the cropped bitmap. */
	private static Bitmap pickAvatar(Activity info) {
		ShadowActivity.IntentForResult pick = avatar(info, R.string.avatar_choose);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri picture = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
		// The gallery's answer carries the picked picture's content URI as its data. The screen
		// reacts by starting a crop for a result.
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
		ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		// The crop must work on the very picture that was picked.
		assertEquals(picture, crop.intent.getData());
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		// The crop's answer carries the bitmap under the "data" extra. The bitmap is returned so
		// the caller can check later that the screen did not recycle it.
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		return cropped;
	}

	@Test
	public void personalCentreShowsTheUserAndOpensEachEntry() {
		Shop.logIn(app());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_pcenter).performClick();
		// Lets the personal-centre fragment attach and bind the user before its greeting is read.
		Wait.idle(50);
		assertEquals("您好，张三", ((TextView) main.findViewById(R.id.pcenter_user)).getText().toString());
		assertEquals(BuyProductActivity.class.getName(), opens(main, R.id.pcenter_orders));
		assertEquals(MyMessageActivity.class.getName(), opens(main, R.id.pcenter_message));
		assertEquals(MyFavouriteActivity.class.getName(), opens(main, R.id.pcenter_favourite));
		assertEquals(MyAddressesActivity.class.getName(), opens(main, R.id.pcenter_addresses));
		assertEquals(MyAccountActivity.class.getName(), opens(main, R.id.pcenter_account));
		assertEquals(SheZhi_Activity.class.getName(), opens(main, R.id.pcenter_setting));

		// The user is cleared without rebuilding the screen, so the orders and favourite entries
		// must check the login at tap time, not at creation.
		SharePreferenceUtils.getInstance(app()).clearUser();
		assertEquals(LoginActivity.class.getName(), opens(main, R.id.pcenter_orders));
		assertEquals(LoginActivity.class.getName(), opens(main, R.id.pcenter_favourite));
	}

	@Test
	public void myAccountOpensInfoAndBalanceOnlyWhenLoggedIn() {
		SharePreferenceUtils.getInstance(app()).clearUser();
		Activity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		account.findViewById(R.id.my_account_personal_info).performClick();
		assertEquals(app().getString(R.string.login_notice), ShadowToast.getTextOfLatestToast());
		// Resetting the toasts makes the next assertion read the toast from the balance tap, not
		// the one left over from the info tap.
		ShadowToast.reset();
		account.findViewById(R.id.my_account_balance).performClick();
		assertEquals(app().getString(R.string.login_notice), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(account).getNextStartedActivity());

		// Logging in after the screen already exists shows that both entries check the stored user
		// on each tap.
		Shop.logIn(app());
		assertEquals(MyAccountPersonalInfoActivity.class.getName(), opens(account, R.id.my_account_personal_info));
		assertEquals(MyAccountBalanceActivity.class.getName(), opens(account, R.id.my_account_balance));
	}

	@Test
	public void balanceShowsTheUsersBalance() {
		Shop.logIn(app());
		Activity balance = Robolectric.buildActivity(MyAccountBalanceActivity.class).setup().get();
		TextView text = balance.findViewById(R.id.my_balance_text);
		// The balance arrives from the server asynchronously, so the test waits for the text
		// instead of asserting it at once.
		Wait.until(() -> "账户余额：￥128.50".equals(text.getText().toString()));
	}

	/** The profile shown, edited and saved; then a picture from the gallery, cropped and uploaded as the avatar. */
	@Test
	public void personalInfoSavesEditsAndUploadsTheAvatar() throws Exception {
		Shop.logIn(app());
		ActivityController<MyAccountPersonalInfoActivity> controller = Robolectric.buildActivity(MyAccountPersonalInfoActivity.class).setup();
		Activity info = controller.get();
		EditText name = info.findViewById(R.id.user_name_edit);
		EditText tel = info.findViewById(R.id.telephone_edit);
		Wait.until(() -> "张三".equals(name.getText().toString()));
		assertEquals("男", ((EditText) info.findViewById(R.id.sex_edit)).getText().toString());
		assertEquals("010-12345678", tel.getText().toString());
		TextView button = info.findViewById(R.id.save_or_edit_btn);
		// The first tap switches the screen into editing, which relabels the button with the save
		// string.
		button.performClick();
		assertEquals(app().getString(R.string.save), button.getText().toString());
		name.setText("张三丰");
		tel.setText("010-7654321");
		// Created just before the save tap, so the all() call below covers the request that tap
		// sends.
		Answered answered = new Answered();
		button.performClick();
		answered.all();
		// The edit must reach both the locally stored user and the server's account record.
		assertEquals("张三丰", SharePreferenceUtils.getInstance(app()).getUser().getUsername());
		JSONObject stored = server.accounts.byId(Shop.BUYER_ID);
		assertEquals("张三丰", stored.getString("name"));
		assertEquals("010-7654321", stored.getString("guDingDianHua"));

		// The button toggles: this tap enters editing again, then the tap after pickAvatar saves
		// with the new picture.
		button.performClick();
		Bitmap cropped = pickAvatar(info);
		button.performClick();

		// The cropped bitmap is sent as a file part named "img" on the same update request.
		Wait.until(() -> server.lastRequest("/cust/update").files.containsKey("img"));
		String avatar = server.accounts.byId(Shop.BUYER_ID).getString("personPic");
		assertTrue(avatar, avatar.startsWith("http://app.shop.example:8080/upload/avatar/1001_"));
		Wait.until(() -> avatar.equals(SharePreferenceUtils.getInstance(app()).getUser().getAvatar()));
		Wait.until(() -> "头像设置成功".equals(ShadowToast.getTextOfLatestToast()));
		// Derives the path from the stored avatar URL and waits for the app to request that
		// picture back from the server.
		Wait.until(() -> server.lastRequest(avatar.substring(avatar.indexOf("/upload/"))) != null);
		assertFalse(cropped.isRecycled()); // the avatar still shows it

		// Another upload, and the screen left while it runs.
		answered.all();
		// The earlier all() drains anything still pending, and last remembers the previous update.
		// The wait below can then end only on a new upload, sent while the screen is being
		// destroyed.
		button.performClick();
		pickAvatar(info);
		ShopServer.Req last = server.lastRequest("/cust/update");
		button.performClick();
		controller.pause().stop().destroy();
		Wait.until(() -> server.lastRequest("/cust/update") != last);
		// Gives the upload's reply time to reach the destroyed screen while this test is still
		// running.
		Wait.idle(300);
	}

	/** A cancelled photo crops nothing; a refused avatar is not called set. */
	@Test
	public void cancelledPhotoAndRefusedAvatar() {
		User stranger = new User();
		// The user has only an id, so the profile fields come from whatever the server answers for
		// it.
		stranger.setId(9999); // no such account: the shop refuses its update
		SharePreferenceUtils.getInstance(app()).saveUser(stranger);
		// Created before the screen is built, so all() covers the profile load that building
		// starts.
		Answered answered = new Answered();
		Activity info = Robolectric.buildActivity(MyAccountPersonalInfoActivity.class).setup().get();
		answered.all();
		TextView button = info.findViewById(R.id.save_or_edit_btn);
		button.performClick();
		// A cancelled capture carries no data, and the next line checks that no crop is started
		// for it.
		shadowOf(info).receiveResult(avatar(info, R.string.avatar_capture).intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(info).getNextStartedActivityForResult());
		pickAvatar(info);
		((EditText) info.findViewById(R.id.cellphone_edit)).setText("13800000009");
		// The request count is taken before the save tap, so the wait below counts only the
		// requests caused by this tap.
		int requests = server.requests().size();
		button.performClick();
		Wait.until(() -> server.requests().size() == requests + 2); // the upload, then the profile again
		// The last toast stays the uploading notice, because the success message never follows the
		// refused update.
		assertEquals("头像上传中", ShadowToast.getTextOfLatestToast());
	}
}
