/*
 * Checks that three screens (an order's detail, the product it links to, and a payment result)
 * each open a customer-service session whose dialog names where it came from. The helper reads the
 * newest alert dialog, requires it to be showing, and joins its title and message with " / ", so
 * each check compares one string. The steps run in order for one logged-in user. The order screen
 * must have loaded its product before its button is tapped, and the product screen is reached
 * through the order's product row.
 */
package com.alderia.brotherjade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.alderia.brotherjade.ui.mall.ProductDetailActivity;
import com.alderia.brotherjade.ui.my.MyOrderDetailActivity;
import com.alderia.brotherjade.ui.my.PayResultActivity;
import com.alderia.xdfc.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class CustomerServiceTest extends AppTest {

	/** The Qiyu stand-in's session dialog: its title and message. */
	private static String session() {
		// Only the newest dialog is read, so each check must come straight after its own tap;
		// otherwise the previous screen's session would be compared.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage();
	}

	@Test
	public void orderProductAndPayResultScreensOpenASessionNamingTheirSource() {
		logIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderDetailActivity.class).putExtra("orderId", "1");
		MyOrderDetailActivity order = start(MyOrderDetailActivity.class, intent);
		waitUntil(() -> screen(order).contains("冰种阳绿翡翠手镯"));
		order.findViewById(R.id.leftTxt).performClick();
		assertEquals("青玉阁客服 / 青玉阁\n冰种阳绿翡翠手镯", session());

		order.findViewById(R.id.productLayout).performClick();
		ProductDetailActivity product = follow(ProductDetailActivity.class);
		waitUntil(() -> screen(product).contains("冰种阳绿翡翠手镯"));
		product.findViewById(R.id.kefuImg).performClick();
		// The product screen's own session, naming the product.
		String fromProduct = session();
		// The message must end with the product name while the title must not carry the order
		// screen's prefix, so a reused order-screen dialog fails here.
		assertTrue(fromProduct, fromProduct.endsWith("\n冰种阳绿翡翠手镯") && !fromProduct.startsWith("青玉阁"));

		PayResultActivity result = start(PayResultActivity.class);
		result.findViewById(R.id.serviceTxt).performClick();
		assertEquals("示例客服 / 示例商城", session());
	}
}
