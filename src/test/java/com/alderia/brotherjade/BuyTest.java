/*
 * One end-to-end purchase of product 2 by user 1. A second address is added through AddressTask,
 * the product detail's buy button opens the confirm screen on the default address, and the
 * picker's result is delivered by hand to switch to the new one. Confirming creates an order row
 * and a pay dialog. Its default payment is answered as not paid, which records an unpaid alipay
 * payment and moves on to my orders with the order still in status "1". The shared last() helper
 * returns the final row of a server table.
 */
package com.alderia.brotherjade;

import static com.alderia.brotherjade.FindProductsTest.id;
import static com.alderia.brotherjade.FindProductsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alderia.brotherjade.model.ProductModel;
import com.alderia.brotherjade.request.AddressTask;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.ui.mall.ConfirmKillOrderActivity;
import com.alderia.brotherjade.ui.mall.ProductDetailActivity;
import com.alderia.brotherjade.ui.my.AddressActivity;
import com.alderia.brotherjade.ui.my.MyOrderActivity;
import com.alderia.xdfc.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class BuyTest extends AppTest {

	@Test
	public void confirmPickAddressCreateOrderAndPayWhichStaysUnpaid() {
		logIn();
		// The callback does nothing; the test waits on the server's address table instead, where
		// one seeded address plus this one make two.
		new AddressTask(RuntimeEnvironment.getApplication()).addAddress("1", "浙江省", "杭州市", "文三路", "88号", "林太太", "13700137000",
				"310000", "1", "西湖区", new UICallback() {
					@Override
					public void callback(int statusCode, String response) {
					}
				});
		waitUntil(() -> server.rows("address").size() == 2);
		ProductModel seed = new ProductModel();
		seed.setId("2");
		ProductDetailActivity detail = start(ProductDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("data", seed));
		TextView buy = detail.findViewById(R.id.collectTxt);
		TextView price = detail.findViewById(R.id.priceTxt);
		// A price in the view marks the detail as loaded, so the buy label checked next is the
		// final one.
		waitUntil(() -> price.getText().length() > 0);
		assertEquals("立即购买", buy.getText().toString());
		buy.performClick();

		// the default address first, then the other one picked in the address list
		ConfirmKillOrderActivity confirm = follow(ConfirmKillOrderActivity.class);
		TextView address = confirm.findViewById(R.id.addressTxt);
		waitUntil(() -> address.getText().length() > 0);
		assertEquals("广东省广州市天河区天河路208号", address.getText().toString());
		confirm.findViewById(R.id.addressRelativeLayout).performClick();
		// The request intent is peeked before follow() takes it, because receiveResult needs the
		// same intent to route the answer back.
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		AddressActivity addresses = follow(AddressActivity.class);
		ListView list = addresses.findViewById(R.id.addressListView);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		((RadioButton) row(list, 1).findViewById(R.id.defaultRbtn)).setChecked(true);
		addresses.findViewById(R.id.pageSaveTxt).performClick();
		assertTrue(addresses.isFinishing());
		// Robolectric delivers no result on its own, so the picker's code and intent are handed to
		// the confirm screen by hand.
		shadowOf(confirm).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
		assertEquals("浙江省杭州市西湖区文三路88号", address.getText().toString());
		assertEquals("林太太   13700137000", ((TextView) confirm.findViewById(R.id.userInfoTxt)).getText().toString());

		// confirm creates the unpaid order, the pay dialog's default is Alipay
		confirm.findViewById(R.id.confirmTxt).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.okLayout) != null);
		Map<String, Object> order = last(server.rows("order"));
		// The order row carries product, user, status "1", the picked receiver and address, and a
		// total of 3600.00.
		assertEquals(List.of("2", "1", "1", "林太太", "浙江省杭州市西湖区文三路88号", "3600.00"), List.of(id(order.get("productId")),
				id(order.get("userId")), order.get("status"), order.get("receiver"), order.get("address"), order.get("totalPrice")));
		Dialog pay = ShadowDialog.getLatestDialog();
		pay.findViewById(R.id.okLayout).performClick();

		// signV2 signs the order string, the Alipay stand-in answers not paid: on to my orders
		waitUntil(() -> confirm.isFinishing());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		Map<String, Object> payment = last(server.rows("payment"));
		assertEquals(List.of("alipay", id(order.get("id")), "3600.00", "unpaid"),
				List.of(payment.get("way"), payment.get("orderId"), payment.get("amount"), payment.get("status")));
		// The signed order string carries the total as a whole number "3600", while the table
		// keeps "3600.00".
		assertTrue(String.valueOf(payment.get("orderInfo")).contains("total_fee=\"3600\""));
		Activity orders = follow(MyOrderActivity.class);
		waitUntil(() -> screen(orders).contains("翡翠观音吊坠"));
		// The failed payment leaves the order's status at "1".
		assertEquals("1", last(server.rows("order")).get("status"));
	}

	static Map<String, Object> last(List<Map<String, Object>> rows) {
		// Throws IndexOutOfBoundsException on an empty table.
		return rows.get(rows.size() - 1);
	}
}
