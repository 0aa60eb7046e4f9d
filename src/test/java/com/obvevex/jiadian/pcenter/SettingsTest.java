/*
 * Tests the settings screen SheZhi_Activity against the shop server. It covers log-off with and
 * without a stored user, the update check's version comparison and download offer, and the rows
 * that open web pages and the account screen. checkUpdate taps the check and waits for a dialog
 * past its checking message. Between checks, ShadowAlertDialog.reset clears the latest dialog so
 * the next wait sees only the new one.
 */
package com.obvevex.jiadian.pcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.dalmerel.jdq.SheZhi_Activity;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.pcenter.activities.AboutUsActivity;
import com.obvevex.jiadian.model.pcenter.activities.HelpCenterActivity;
import com.obvevex.jiadian.model.pcenter.activities.LoginActivity;
import com.obvevex.jiadian.model.pcenter.activities.MyAccountActivity;
import com.obvevex.jiadian.model.pcenter.activities.OtherActivity;
import com.obvevex.jiadian.model.pcenter.activities.SuggestActivity;
import com.obvevex.jiadian.model.pcenter.bean.MyAddress;
import com.obvevex.jiadian.util.SharePreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import testutil.ServerTest;
import testutil.Shop;
import testutil.Wait;

/** The settings screen: log off, the update check, its pages and my account. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ServerTest {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void logOffClearsTheUserAndAddressThenGoesToLogin() {
		// Stores the shop's buyer as the logged-in user; the saved address checks that log-off
		// clears more than the user.
		Shop.logIn(app());
		MyAddress address = new MyAddress();
		address.setmAreaId("110000");
		SharePreferenceUtils.getInstance(app()).saveAddress(address);
		Activity settings = Robolectric.buildActivity(SheZhi_Activity.class).setup().get();
		settings.findViewById(R.id.tv_tuichu).performClick();
		assertNull(SharePreferenceUtils.getInstance(app()).getUser());
		assertNull(SharePreferenceUtils.getInstance(app()).getAddress());
		assertTrue(settings.isFinishing());
		// Log-off both finishes the settings screen and starts login.
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		// With no user stored, a second log-off only toasts its failure and starts nothing.
		Activity again = Robolectric.buildActivity(SheZhi_Activity.class).setup().get();
		again.findViewById(R.id.tv_tuichu).performClick();
		assertEquals(app().getString(R.string.log_off_fail), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	/** Taps the update check and returns the dialog it ends with. */
	private static AlertDialog checkUpdate(Activity settings) {
		settings.findViewById(R.id.tv_update_check).performClick();
		// The first dialog reads as checking; the wait ends once the latest dialog reads
		// otherwise, which is the answer.
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !"检查中...".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The server's version against the app's: only a higher one offers the download; each part counts as a number. */
	@Test
	public void updateCheckComparesTheVersions() {
		Activity settings = Robolectric.buildActivity(SheZhi_Activity.class).setup().get();
		// The installed app's version is "1.0": both an equal version and a lower one ("0.9") get
		// the up-to-date message.
		server.accounts.setAppVersion("1.0");
		assertEquals("当前已是最新版本", shadowOf(checkUpdate(settings)).getMessage().toString());
		ShadowAlertDialog.reset();
		server.accounts.setAppVersion("0.9");
		assertEquals("当前已是最新版本", shadowOf(checkUpdate(settings)).getMessage().toString());
		ShadowAlertDialog.reset();

		server.accounts.setAppVersion("1.1");
		AlertDialog offer = checkUpdate(settings);
		assertEquals("发现新版本，是否立即下载更新？", shadowOf(offer).getMessage().toString());
		// Accepting the offer queues exactly one DownloadManager request and toasts that the
		// download is under way.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
		Wait.until(() -> shadowOf(downloads).getRequestCount() == 1);
		assertEquals("正在下载新版本...", ShadowToast.getTextOfLatestToast());

		ShadowAlertDialog.reset();
		// 1.0.1 against 1.0: the first two parts tie, and the extra third part makes the server's
		// version higher.
		server.accounts.setAppVersion("1.0.1");
		assertEquals("发现新版本，是否立即下载更新？", shadowOf(checkUpdate(settings)).getMessage().toString());
		ShadowAlertDialog.reset();
		// Installed 1.9 against server 1.10: compared as numbers, 10 beats 9 and the offer shows,
		// whereas as text "1.10" would sort below "1.9".
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.9";
		server.accounts.setAppVersion("1.10");
		assertEquals("发现新版本，是否立即下载更新？", shadowOf(checkUpdate(settings)).getMessage().toString());
	}

	@Test
	public void rowsOpenTheirPagesAndMyAccount() {
		Activity settings = Robolectric.buildActivity(SheZhi_Activity.class).setup().get();
		// The three arrays pair by index: the row's id, its page name under /sys/ and the screen
		// the row opens.
		int[] rows = {R.id.pcenter_aboutus, R.id.pcenter_help_center, R.id.pcenter_other, R.id.pcenter_suggest};
		String[] pages = {"aboutus", "help", "other", "suggest"};
		Class<?>[] screens = {AboutUsActivity.class, HelpCenterActivity.class, OtherActivity.class, SuggestActivity.class};
		for (int i = 0; i < rows.length; i++) {
			settings.findViewById(rows[i]).performClick();
			Intent next = shadowOf(settings).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			@SuppressWarnings("unchecked")
			Activity page = Robolectric.buildActivity((Class<? extends Activity>) screens[i], next).setup().get();
			WebView web = page.findViewById(R.id.webView);
			// Each page loads the app host's /sys/ address followed by its page name, including
			// the double slash exactly.
			assertEquals("http://app.shop.example:8080//sys/" + pages[i], shadowOf(web).getLastLoadedUrl());
		}
		// My account opens a native screen, so only its start is checked.
		settings.findViewById(R.id.pcenter_my_account).performClick();
		assertEquals(MyAccountActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}
}
