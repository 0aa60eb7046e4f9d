/*
 * Tests the personal centre's address screens against the shop server: from the main screen's tab
 * into the list, then the add or edit form and the region picker. myAddresses logs in and clears
 * the saved address, so each test starts from the server's list. Saves are checked by reading the
 * JSON in the addr parameter of the first matching request made after a recorded request count.
 * One test holds back answers until the screen is gone, to check that a late answer is dropped.
 */
package com.obvevex.jiadian.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.obvevex.jiadian.MainActivity;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.pcenter.activities.CityListActivity;
import com.obvevex.jiadian.model.pcenter.activities.MyAddressAddOrEditActivity;
import com.obvevex.jiadian.model.pcenter.activities.MyAddressesActivity;
import com.obvevex.jiadian.model.pcenter.bean.MyAddress;
import com.obvevex.jiadian.model.pcenter.parser.AreaParser;
import com.obvevex.jiadian.model.pcenter.parser.MyAddressListParser;
import com.obvevex.jiadian.util.IntentBundleKey;
import com.obvevex.jiadian.util.SharePreferenceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.ShopServer;
import testutil.Answered;
import testutil.Shop;
import testutil.Wait;

/** My addresses from the personal centre: the list, adding with the region picker, editing, deleting. */
@RunWith(RobolectricTestRunner.class)
public class AddressesTest extends Screens {
	private static MyAddressesActivity myAddresses() {
		Shop.logIn(RuntimeEnvironment.getApplication());
		// Clearing the saved address first matters, because showing the list stores the default
		// address again, and the first test checks that.
		SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).clearAddress();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_pcenter).performClick();
		view(main, R.id.pcenter_addresses).performClick();
		return next(main, MyAddressesActivity.class);
	}

	/** Taps save and returns the prompt it shows. */
	private static String save(Activity edit) {
		edit.findViewById(R.id.address_save_btn).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Waits until the list shows rowCount rows, then taps row p the way a user would, passing the
	 * child view and its position.
	 */
	private static void pick(ListView list, int rowCount, int p) {
		rows(list, rowCount);
		list.performItemClick(list.getChildAt(p), p, 0);
	}

	@Test
	public void addingAnAddressAsksForEachFieldAndTakesTheRegionFromThePicker() throws Exception {
		MyAddressesActivity addresses = myAddresses();
		ListView list = view(addresses, R.id.my_address_list);
		Wait.until(() -> data(list) > 0);
		// The count is taken once data arrives, so later checks can expect exactly one more or one
		// fewer.
		int count = data(list);
		// Showing the default address stores it for checkout.
		MyAddress stored = SharePreferenceUtils.getInstance(addresses).getAddress();
		assertEquals("体育西路 101 号 1201 室", stored.getmMoreAddress());
		assertEquals("收货地址\t:\t广东省广州市天河区体育西路 101 号 1201 室", text(row(list, 0), R.id.address_item_address));
		assertTrue(shown(row(list, 0), R.id.address_default_ic));

		addresses.findViewById(R.id.header_rignt_text).performClick();
		MyAddressAddOrEditActivity add = next(addresses, MyAddressAddOrEditActivity.class);
		// Save checks the required fields in order, so filling one moves the prompt on to the
		// next.
		assertEquals("请输入收货人姓名", save(add));
		((EditText) add.findViewById(R.id.addressee_name)).setText("李四");
		assertEquals("请输入联系电话", save(add));
		((EditText) add.findViewById(R.id.contact_phone)).setText("13900000002");
		assertEquals("请选择所在地区", save(add));

		add.findViewById(R.id.address_region).performClick();
		CityListActivity city = next(add, CityListActivity.class);
		rows(view(city, R.id.listView2), 1); // the first province's cities come by themselves
		// Picking the third province and then its second city fills the district list with two
		// entries.
		pick(city.findViewById(R.id.listView1), 3, 2);
		pick(city.findViewById(R.id.listView2), 2, 1);
		rows(view(city, R.id.listView3), 2);
		// Another province starts the city and district choice again.
		pick(city.findViewById(R.id.listView1), 3, 0);
		// Changing province empties the district list until a city is chosen again.
		rows(view(city, R.id.listView3), 0);
		pick(city.findViewById(R.id.listView2), 1, 0);
		pick(city.findViewById(R.id.listView3), 3, 1);
		// Choosing a district finishes the picker by itself.
		assertTrue(city.isFinishing());
		// back hands the picker's result to the form, which shows province, city and district
		// joined with no separators.
		back(add, city);
		assertEquals("北京市北京市朝阳区", text(add, R.id.address_region));
		assertEquals("请填写详细地址", save(add));
		((EditText) add.findViewById(R.id.address_detail)).setText("朝阳北路 8 号");
		add.findViewById(R.id.set_default).performClick();
		// The request count before save lets sent find the add request among the requests made
		// after it.
		int before = server.requests().size();
		add.findViewById(R.id.address_save_btn).performClick();
		JSONObject addr = new JSONObject(sent(before, "/user/address/add").param("addr"));
		assertEquals("110000", addr.getString("areaid"));
		// The class path starts with 0 and then lists the id of each level, with titles in the
		// same order; set_default makes selected be sent.
		assertEquals("0,110000,110100,110105", addr.getString("areaclasspath"));
		assertEquals("0,北京市,北京市,朝阳区", addr.getString("areaclasspathtitle"));
		assertEquals("selected", addr.getString("selected"));
		Wait.until(add::isFinishing);

		// Back on the list, which loads again: the new address is the default.
		back(addresses, add);
		// The reloaded list gains the new address at the end, and it takes the default mark from
		// the first row; the stored checkout address follows it.
		rows(list, count + 1);
		assertEquals("李四", text(row(list, count), R.id.address_item_name));
		assertTrue(shown(row(list, count), R.id.address_default_ic));
		assertFalse(shown(row(list, 0), R.id.address_default_ic));
		assertEquals("朝阳北路 8 号", SharePreferenceUtils.getInstance(addresses).getAddress().getmMoreAddress());
	}

	@Test
	public void aTappedAddressIsEditedOrDeleted() throws Exception {
		MyAddressesActivity addresses = myAddresses();
		ListView list = view(addresses, R.id.my_address_list);
		Wait.until(() -> data(list) > 1);
		int count = data(list);
		// The position passed is one more than the row index, as the list counts a row before the
		// first address.
		list.performItemClick(row(list, 1), 2, 0);
		MyAddressAddOrEditActivity edit = next(addresses, MyAddressAddOrEditActivity.class);
		// Opened on an existing address, the form is in edit mode and already filled in.
		assertEquals("编辑收货地址", text(edit, R.id.header_title));
		EditText detail = edit.findViewById(R.id.address_detail);
		assertEquals("建国路 88 号 5 号楼 302 室", detail.getText().toString());
		detail.setText("建国路 99 号");
		int before = server.requests().size();
		edit.findViewById(R.id.address_save_btn).performClick();
		JSONObject addr = new JSONObject(sent(before, "/user/address/update").param("addr"));
		// An update keeps the loaded address's guid and region path.
		assertEquals("5d0c2b1e-0002-4a6e-9c1a-000000001001", addr.getString("guid"));
		assertEquals("0,110000,110100,110105", addr.getString("areaclasspath"));
		Wait.until(edit::isFinishing);
		back(addresses, edit);
		// The list reloads after returning, so the changed detail is waited for instead of being
		// asserted at once.
		Wait.until(() -> text(row(list, 1), R.id.address_item_address).endsWith("建国路 99 号"));

		list.performItemClick(row(list, 1), 2, 0);
		MyAddressAddOrEditActivity delete = next(addresses, MyAddressAddOrEditActivity.class);
		before = server.requests().size();
		// In edit mode the header's right text deletes the address, sending its guid.
		delete.findViewById(R.id.header_rignt_text).performClick();
		assertEquals("5d0c2b1e-0002-4a6e-9c1a-000000001001", sent(before, "/user/address/del").param("guid"));
		Wait.until(delete::isFinishing);
		back(addresses, delete);
		rows(list, count - 1);
	}

	/** The picker recreated shows one list; an answer without areas is none. */
	@Test
	public void regionPickerRecreatedKeepsOneList() {
		// An answer with no area list parses to an empty list rather than null.
		assertTrue(((List<?>) new AreaParser().fromJson("{\"code\":1}")).isEmpty());
		ActivityController<CityListActivity> picker = Robolectric.buildActivity(CityListActivity.class).setup();
		picker.recreate();
		// Recreating must leave one fragment, so the picker does not add its fragment again on top
		// of the restored one.
		assertEquals(1, picker.get().getSupportFragmentManager().getFragments().size());
	}

	/** After a refused delete, save updates; an answer after leaving is dropped. */
	@Test
	@SuppressWarnings("unchecked")
	public void saveAfterARefusedDeleteUpdates() throws Exception {
		Shop.logIn(RuntimeEnvironment.getApplication());
		MyAddress unknown = ((List<MyAddress>) new MyAddressListParser().fromJson(call("/user/address/list?userId=1001"))).get(0);
		unknown.setmGuide("none"); // not the shop's: it refuses the delete
		// Flag 1 with an address opens the form on that address, so the header's right text
		// deletes.
		Intent intent = new Intent().putExtra(IntentBundleKey.FLAG, 1).putExtra(IntentBundleKey.ADRESS, unknown);
		ActivityController<MyAddressAddOrEditActivity> edit = Robolectric.buildActivity(MyAddressAddOrEditActivity.class, intent).setup();
		Answered answered = new Answered();
		// The delete is answered only when all() is called, and the refusal is shown as a toast.
		view(edit.get(), R.id.header_rignt_text).performClick();
		answered.all();
		assertEquals("地址不存在", ShadowToast.getTextOfLatestToast());
		int before = server.requests().size();
		edit.get().findViewById(R.id.address_save_btn).performClick();
		// The screen is destroyed before the save's answer is let through, so the request must
		// already have gone out as an update and not an add, and the late answer must not break
		// the destroyed screen.
		edit.pause().stop().destroy();
		answered.all();
		assertEquals("/user/address/update", server.requests().get(before).path);
	}
}
