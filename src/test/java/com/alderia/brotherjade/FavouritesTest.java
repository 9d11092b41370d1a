/*
 * Drives the favourites flow against the test server: favourite a product from its detail screen,
 * list favourites split into normal and auction tabs, open one, and cancel it. The server's stored
 * rows serve as the source of truth. The favourites helper counts user 1's rows for a product, and
 * the detail helper returns only once the product's name has loaded. A second test checks that
 * returning to the list reloads only its first page.
 */
package com.alderia.brotherjade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alderia.brotherjade.model.ProductModel;
import com.alderia.brotherjade.ui.mall.ProductDetailActivity;
import com.alderia.brotherjade.ui.my.MyCollectNewActivity;
import com.alderia.xdfc.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Favourite a product, see favourites by kind, open one, remove one. */
public class FavouritesTest extends AppTest {

	@Test
	public void favouritedProductIsListedByKindOpensItsDetailAndIsRemoved() {
		logIn();
		ProductDetailActivity detail = detail("2");
		detail.findViewById(R.id.collectImg).performClick();
		waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// Exactly one row, so the tap stored one favourite and did not add a duplicate.
		assertEquals(1, favourites("2"));

		MyCollectNewActivity mine = start(MyCollectNewActivity.class);
		ListView list = ((PullToRefreshListView) mine.findViewById(R.id.listview)).getRefreshableView();
		// The list starts with exactly one row, so the auction favourite is not mixed into the
		// normal tab.
		waitUntil(() -> list.getChildCount() == 1);
		assertTrue(screen(mine), screen(mine).contains("翡翠观音吊坠 | 兄弟价：￥3600.00"));
		mine.findViewById(R.id.auctionTxt).performClick(); // the seed's favourite auction
		waitUntil(() -> screen(mine).contains("老坑翡翠手镯（拍） | 起拍价：￥5000.00"));
		// Switching tabs replaces the rows rather than appending to them.
		assertFalse(screen(mine), screen(mine).contains("翡翠观音吊坠"));
		mine.findViewById(R.id.normalTxt).performClick();
		waitUntil(() -> screen(mine).contains("翡翠观音吊坠"));
		assertEquals(1, list.getChildCount());

		((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick(); // the DragView's front
		ProductDetailActivity opened = follow(ProductDetailActivity.class);
		waitUntil(() -> "翡翠观音吊坠".equals(name(opened)));

		// The row's cancel action is reached through the first child of the list, which the
		// earlier tap left in place.
		list.getChildAt(0).findViewById(R.id.cancelColectTxt).performClick();
		waitUntil(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// Cancelling empties the adapter and deletes only product 2's row; the auction favourite
		// for product 6 must survive.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, favourites("2"));
		assertEquals(1, favourites("6"));
	}

	@Test
	public void favouritesReloadTheirFirstPageOnReturn() {
		logIn();
		// Eleven favourites give a full first page of 10 plus one row that only a second page can
		// bring.
		for (int i = 0; i < 11; i++) {
			server.add("collect", "2", "productId", 2, "activity", "1");
		}
		ActivityController<MyCollectNewActivity> screen = Robolectric.buildActivity(MyCollectNewActivity.class).setup();
		PullToRefreshListView pull = screen.get().findViewById(R.id.listview);
		ListView list = pull.getRefreshableView();
		waitUntil(() -> list.getAdapter().getCount() == 10);
		pullUp(pull);
		waitUntil(() -> list.getAdapter().getCount() == 11);
		// Pausing and resuming must replace the 11 loaded rows with a fresh first page of 10, not
		// keep the paged-in row or append to it.
		screen.pause().resume();
		waitUntil(() -> list.getAdapter().getCount() == 10);
	}

	private static ProductDetailActivity detail(String id) {
		ProductModel product = new ProductModel();
		product.setId(id);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("data", product);
		ProductDetailActivity detail = start(ProductDetailActivity.class, intent);
		// Waits for a non-empty name so callers never act on a detail screen that has not loaded
		// its product.
		waitUntil(() -> !name(detail).isEmpty());
		return detail;
	}

	private static String name(ProductDetailActivity detail) {
		return ((TextView) detail.findViewById(R.id.productNameTxt)).getText().toString();
	}

	/** How many favourites of user 1 the server holds for the product. */
	private long favourites(String productId) {
		// String.valueOf lets a stored id match whether the row holds it as a number or a string,
		// e.g. 1 and "1" both equal "1".
		return server.rows("collect").stream()
				.filter(c -> String.valueOf(c.get("userId")).equals("1") && String.valueOf(c.get("productId")).equals(productId)).count();
	}
}
