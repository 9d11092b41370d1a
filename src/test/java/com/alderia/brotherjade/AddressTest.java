/*
 * One walkthrough test of the address book, checking both what the screens show and the server's
 * address rows. It steps through each child screen by hand, pausing the screen underneath and
 * restarting it on return. Small helpers find list rows by their label, fill fields, and read a
 * server row by its receiver.
 */
package com.alderia.brotherjade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alderia.brotherjade.ui.my.AddressActivity;
import com.alderia.brotherjade.ui.my.EditAddressActivity;
import com.alderia.brotherjade.ui.my.RegionActivity;
import com.alderia.brotherjade.ui.my.RegionItemActivity;
import com.alderia.xdfc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** List, add (with a region picked), edit, make default and delete shipping addresses. */
public class AddressTest extends AppTest {

	@Test
	public void addressIsAddedWithAPickedRegionEditedMadeDefaultAndDeleted() {
		logIn();
		// The controller is kept so the list can be paused while child screens run and restarted
		// to reload.
		ActivityController<AddressActivity> book = Robolectric.buildActivity(AddressActivity.class).setup();
		AddressActivity list = book.get();
		ListView rows = list.findViewById(R.id.addressListView);
		// The logged-in user starts with exactly one address on the server, so one row appears
		// once it loads.
		waitUntil(() -> rows.getChildCount() == 1);
		assertTrue(screen(list), screen(list).contains("林先生 | 13800138000 | 广东省广州市天河区天河路208号"));

		list.findViewById(R.id.addAddressTxt).performClick();
		// Pausing and stopping here, as the system would, makes the later restart go through the
		// list's return path.
		book.pause().stop();
		ActivityController<EditAddressActivity> form = next(EditAddressActivity.class);
		EditAddressActivity edit = form.get();
		edit.findViewById(R.id.regionLayout).performClick();
		form.pause().stop();
		// Province, city and district come from three places: a RegionActivity list, a followed
		// RegionItemActivity, and a dialog inside that screen.
		pick(next(RegionActivity.class).get().findViewById(R.id.regionLstView), "广东省");
		RegionItemActivity cities = follow(RegionItemActivity.class);
		pick(cities.findViewById(R.id.regionLstView), "深圳市");
		pick(ShadowDialog.getLatestDialog().findViewById(R.id.regionLstView), "南山区");
		// Choosing the district finishes the city screen, handing the region back to the form.
		waitUntil(cities::isFinishing);
		// Resuming the form shows the three picked names joined without separators.
		form.restart().start().resume();
		assertEquals("广东省深圳市南山区", ((TextView) edit.findViewById(R.id.regionTxt)).getText().toString());

		type(edit, R.id.mobileEdt, "13700137000");
		type(edit, R.id.streetEdt, "科技园路");
		type(edit, R.id.addressEdt, "8号");
		edit.findViewById(R.id.saveTxt).performClick(); // no receiver
		// Saving with every field but the receiver filled is refused with this toast.
		assertEquals("收货人不能为空", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.usernameEdt, "周女士");
		edit.findViewById(R.id.saveTxt).performClick();
		waitUntil(edit::isFinishing);
		// After the save the new row holds isDefault "2" and the first one keeps "1".
		assertEquals(2, server.rows("address").size());
		assertEquals("广东省|深圳市|南山区|科技园路|8号|周女士|13700137000|2", fields(address("周女士")));
		assertEquals("1", address("林先生").get("isDefault"));
		book.restart().start().resume();
		waitUntil(() -> screen(list).contains("周女士 | 13700137000 | 广东省深圳市南山区科技园路8号"));

		// The edit form opens filled with the saved fields, so changing only the street leaves the
		// others as stored.
		row(rows, "周女士").findViewById(R.id.editImg).performClick();
		book.pause().stop();
		EditAddressActivity change = next(EditAddressActivity.class).get();
		type(change, R.id.streetEdt, "高新南路");
		change.findViewById(R.id.saveTxt).performClick();
		waitUntil(change::isFinishing);
		assertEquals("广东省|深圳市|南山区|高新南路|8号|周女士|13700137000|2", fields(address("周女士")));
		book.restart().start().resume();
		waitUntil(() -> screen(list).contains("广东省深圳市南山区高新南路8号"));

		// Picking the first row's default button and saving the whole page swaps the two isDefault
		// values.
		row(rows, "林先生").findViewById(R.id.defaultRbtn).performClick();
		list.findViewById(R.id.pageSaveTxt).performClick();
		waitUntil(list::isFinishing);
		assertEquals("2", address("林先生").get("isDefault"));
		assertEquals("1", address("周女士").get("isDefault"));

		// A fresh screen loads both rows from the server.
		AddressActivity again = start(AddressActivity.class);
		ListView left = again.findViewById(R.id.addressListView);
		waitUntil(() -> left.getChildCount() == 2);
		row(left, "林先生").findViewById(R.id.delImg).performClick();
		// Deleting the row that now holds isDefault "2" is refused with a toast.
		assertEquals("默认收货地址不可删除", ShadowToast.getTextOfLatestToast());
		row(left, "周女士").findViewById(R.id.delImg).performClick();
		// The other row's delete is confirmed through a dialog's okTxt.
		ShadowDialog.getLatestDialog().findViewById(R.id.okTxt).performClick();
		waitUntil(() -> left.getAdapter().getCount() == 1);
		assertFalse(screen(again), screen(again).contains("周女士"));
		assertEquals(1, server.rows("address").size());
		assertEquals("林先生", server.rows("address").get(0).get("username"));
	}


	/** Taps the region row with the name once the list has loaded. */
	private static void pick(ListView list, String name) {
		// Region lists arrive from the server, so the rows are awaited first.
		waitUntil(() -> list.getChildCount() > 0);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.regionTxt)).getText().toString())) {
				// The child index is used as the position, which holds while the list shows its
				// first rows from the top.
				list.performItemClick(list.getChildAt(i), i, i);
				return;
			}
		}
		// Fails the test with the missing name instead of doing nothing.
		throw new AssertionError(name + " is not offered");
	}

	/**
	 * Searches only rows currently laid out, by the receiver label.
	 */
	private static View row(ListView list, String receiver) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (receiver.equals(((TextView) list.getChildAt(i).findViewById(R.id.nameTxt)).getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(receiver + " is not listed");
	}

	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	private Map<String, Object> address(String receiver) {
		// First server row whose username matches; orElseThrow fails the test when there is none.
		return server.rows("address").stream().filter(a -> receiver.equals(a.get("username"))).findFirst().orElseThrow();
	}

	private static String fields(Map<String, Object> a) {
		// "" + turns a missing column into "null" rather than throwing; the order matches the
		// strings asserted above.
		return String.join("|", "" + a.get("province"), "" + a.get("city"), "" + a.get("district"), "" + a.get("street"),
				"" + a.get("address"), "" + a.get("username"), "" + a.get("mobile"), "" + a.get("isDefault"));
	}
}
