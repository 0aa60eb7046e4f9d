package com.obvevex.jiadian.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.obvevex.jiadian.R;

import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import stubs.ShopServer;
import testutil.ServerTest;
import testutil.Wait;

/**
 * What the order tests share: one stand-in server for each test class, the next screen, a list's
 * rows and texts, the requests a screen sends.
 */
abstract class Screens extends ServerTest {

	/** Builds the screen that from started last (for a result or not), after checking its class. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The view with this id once the screen shows it (fragments come in on the main looper). */
	static <T extends View> T view(Activity activity, int id) {
		Wait.until(() -> activity.findViewById(id) != null);
		return activity.findViewById(id);
	}

	/** The order list of a tab of my orders ("all", "pay", "confirm"), once that tab shows. */
	static ListView orderTab(FragmentActivity orders, String tag) {
		((TabHost) orders.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
		Wait.until(() -> {
			Fragment f = orders.getSupportFragmentManager().findFragmentByTag(tag);
			return f != null && f.getView() != null;
		});
		return orders.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.pro_buy_listview);
	}

	/** Hands the result of a finished screen back to the screen that started it. */
	static void back(Activity caller, Activity finished) {
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** Row p of the list's data (its header rows left out), bound by the list's own adapter. */
	static View row(ListView list, int p) {
		return list.getAdapter().getView(p + list.getHeaderViewsCount(), null, list);
	}

	/** The rows of data the list's adapter holds (its header and footer rows left out). */
	static int data(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Waits until the list shows n rows of data. */
	static void rows(ListView list, int n) {
		Wait.until(() -> data(list) == n);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static boolean shown(View root, int id) {
		return root.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** GETs a URL, or a path of the shop's host: a control call, or a call as another screen makes it. */
	static String call(String url) throws Exception {
		try (InputStream in = new URL(url.startsWith("http") ? url : "http://app.shop.example:8080" + url).openStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	/** Waits for the first request to path after the first `after` requests, and returns it. */
	static ShopServer.Req sent(int after, String path) {
		ShopServer.Req[] found = new ShopServer.Req[1];
		Wait.until(() -> {
			List<ShopServer.Req> all = server.requests();
			for (int i = after; i < all.size() && found[0] == null; i++) {
				if (all.get(i).path.equals(path)) {
					found[0] = all.get(i);
				}
			}
			return found[0] != null;
		});
		return found[0];
	}
}
