/*
 * Opens the detail of seeded product 1 and follows each entry point: pictures, the parameter
 * sheet, two notes pages, favourite, the share sheet and customer service. Helpers read what a
 * WebView was loaded with through its Robolectric shadow, the favourite count from the badge
 * beside the icon, and user 1's favourite rows from the server. Only the product's id is passed
 * in; everything shown comes from the server.
 */
package com.alderia.brotherjade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alderia.brotherjade.model.ProductModel;
import com.alderia.brotherjade.ui.ImageBrowseActivity;
import com.alderia.brotherjade.ui.mall.NeedKnowActivity;
import com.alderia.brotherjade.ui.mall.ProductDataActivity;
import com.alderia.brotherjade.ui.mall.ProductDetailActivity;
import com.alderia.xdfc.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ProductTest extends AppTest {

	@Test
	public void detailPicturesParametersNotesFavouriteShareAndCustomerService() {
		logIn();
		// Only the id is set, so the test waits for the name the screen loads from the server.
		ProductModel seed = new ProductModel();
		seed.setId("1");
		ProductDetailActivity detail = start(ProductDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("data", seed));
		TextView name = detail.findViewById(R.id.productNameTxt);
		waitUntil(() -> name.getText().length() > 0);
		assertEquals("冰种阳绿翡翠手镯", name.getText().toString());
		assertEquals("￥12800.00", ((TextView) detail.findViewById(R.id.priceTxt)).getText().toString());
		assertEquals("<p>冰种阳绿翡翠手镯，圈口56mm。</p>", html(detail.findViewById(R.id.webView)));

		// a picture opens the browser over all the product's pictures
		pass(100);
		ViewPager pics = detail.findViewById(R.id.viewPager);
		pics.getChildAt(0).findViewById(R.id.indexAdImg).performClick();
		ImageBrowseActivity browse = follow(ImageBrowseActivity.class);
		ViewPager pages = browse.findViewById(R.id.imagePager);
		// Both of the product's pictures are in the browser, not just the one clicked.
		assertEquals(2, pages.getAdapter().getCount());
		browse.finish();

		detail.findViewById(R.id.productDetailLayout).performClick();
		String sheet = screen(follow(ProductDataActivity.class));
		assertTrue(sheet, sheet.contains("3件") && sheet.contains("FC0001") && sheet.contains("冰种") && sheet.contains("56mm") && sheet.contains("国检证书"));

		detail.findViewById(R.id.serviceKnowLayout).performClick();
		// Type "1" notes carry the title 服务保障 and type "2" carry 结缘须知; assertNotes checks each
		// against the server's content.
		assertNotes(follow(NeedKnowActivity.class), "服务保障", "1");
		detail.findViewById(R.id.endKnowLayout).performClick();
		assertNotes(follow(NeedKnowActivity.class), "结缘须知", "2");

		// 收藏 stores the favourite (another user's is already there), a second tap cancels it
		View collect = detail.findViewById(R.id.collectImg);
		collect.performClick();
		waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, mine().size());
		// The badge counts every user's favourites: 1 from another user, 2 with this one, back to
		// 1 after cancelling.
		assertEquals("2", badge(collect));
		collect.performClick();
		waitUntil(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, mine().size());
		assertEquals("1", badge(collect));

		detail.findViewById(R.id.lishiImg).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing() && share.findViewById(R.id.wechatLayout) != null && share.findViewById(R.id.weiboLayout) != null);
		share.findViewById(R.id.cancelTxt).performClick();

		detail.findViewById(R.id.kefuImg).performClick();
		AlertDialog service = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("兄弟客服", shadowOf(service).getTitle().toString());
		assertTrue(shadowOf(service).getMessage().toString().contains("冰种阳绿翡翠手镯"));
	}

	List<Map<String, Object>> mine() {
		// Both ids pass through FindProductsTest.id before being compared with "1".
		return server.rows("collect").stream().filter(c -> FindProductsTest.id(c.get("userId")).equals("1")
				&& FindProductsTest.id(c.get("productId")).equals("1")).collect(Collectors.toList());
	}

	/** The count the badge over the favourite icon shows. */
	static String badge(View icon) {
		// The badge is the last child of the icon's parent, so the layout must keep that TextView
		// after the icon.
		ViewGroup frame = (ViewGroup) icon.getParent();
		return ((TextView) frame.getChildAt(frame.getChildCount() - 1)).getText().toString();
	}

	static String html(WebView web) {
		// Reads the data last given to loadDataWithBaseURL; if it was never called this throws,
		// which is why assertNotes waits first.
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	void assertNotes(NeedKnowActivity notes, String title, String type) {
		waitUntil(() -> shadowOf((WebView) notes.findViewById(R.id.webView)).getLastLoadDataWithBaseURL() != null);
		assertEquals(title, ((TextView) notes.findViewById(R.id.pageTitleTxt)).getText().toString());
		// get() throws if the server holds no note of that type.
		Object served = server.rows("needKnow").stream().filter(n -> type.equals(n.get("type"))).findFirst().get().get("content");
		assertEquals(served, html(notes.findViewById(R.id.webView)));
	}
}
