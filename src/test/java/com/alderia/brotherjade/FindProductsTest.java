/*
 * Covers finding products: the mall tab's categories and items, the category tree leading to a
 * product list, the list's price filter, and keyword search with its history and empty result. A
 * second test checks that a new keyword or filter, given after paging down, starts again at page
 * one, and a third checks that search asks for a login only while the user is logged out. The
 * static helpers shared with other tests read an adapter view's rows. row prefers the laid-out
 * child and otherwise asks the adapter for a view, so texts and names cover rows that are off
 * screen too.
 */
package com.alderia.brotherjade;

import static com.alderia.brotherjade.FlashSaleTest.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.alderia.brotherjade.fragment.MallFragment;
import com.alderia.brotherjade.model.ProductTypeModel;
import com.alderia.brotherjade.ui.MainActivity;
import com.alderia.brotherjade.ui.SearchActivity;
import com.alderia.brotherjade.ui.mall.ProductListActivity;
import com.alderia.brotherjade.ui.mall.ProductTypeActivity;
import com.alderia.brotherjade.ui.my.LoginActivity;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.xdfc.R;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class FindProductsTest extends AppTest {

	@Test
	public void mallCategoriesFilteredListAndKeywordSearch() {
		logIn();
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.itemMallLayout).performClick();
		// The tab switch gets 100 ms so that the mall fragment exists and has a view before it is
		// looked up.
		pass(100);
		View mall = fragment(main, MallFragment.class, null).getView();
		GridView types = mall.findViewById(R.id.typeGridView), news = mall.findViewById(R.id.contentGridView);
		waitUntil(() -> news.getAdapter().getCount() > 0 && types.getAdapter() != null);
		assertEquals(List.of("手镯", "吊坠", "和田玉", "拍卖", "秒杀"), texts(types));
		assertEquals(List.of("和田白玉把件", "翡翠观音吊坠", "冰种阳绿翡翠手镯"), names(news));

		// the category tree: main types on the left, the first one's subtypes on the right
		mall.findViewById(R.id.pageNoticeImg).performClick();
		ProductTypeActivity typesScreen = follow(ProductTypeActivity.class);
		ListView mains = typesScreen.findViewById(R.id.typeListView);
		GridView subs = typesScreen.findViewById(R.id.typeGridView);
		waitUntil(() -> mains.getAdapter().getCount() > 1);
		assertEquals(List.of("所有分类", "翡翠", "和田玉", "文玩"), texts(mains));
		assertEquals(List.of("手镯", "吊坠"), texts(subs));
		// The first subtype is tapped, which opens the product list for that category.
		tap(subs, 0);

		// 手镯: the server's products of that category, then narrowed by the filter panel's price range
		ProductListActivity list = follow(ProductListActivity.class);
		GridView grid = ((PullToRefreshGridView) list.findViewById(R.id.productGridView)).getRefreshableView();
		waitUntil(() -> grid.getAdapter().getCount() > 0);
		// The expected list comes from the server's rows with typeId 11; id() lets a numeric or
		// string typeId match.
		List<String> bangles = server.rows("product").stream().filter(p -> "11".equals(id(p.get("typeId"))))
				.map(p -> (String) p.get("productName")).collect(Collectors.toList());
		assertEquals(bangles, names(grid));
		// Of the category's products only one falls in the range, so the grid must shrink to that
		// single product.
		filterByPrice(list, "10000-100000");
		waitUntil(() -> grid.getAdapter().getCount() == 1);
		assertEquals(List.of("冰种阳绿翡翠手镯"), names(grid));

		// search: the hot words, then a typed keyword, then one nothing matches
		mall.findViewById(R.id.pageSearchImg).performClick();
		SearchActivity search = follow(SearchActivity.class);
		ListView hot = search.findViewById(R.id.keywordLstView);
		waitUntil(() -> hot.getAdapter().getCount() > 0);
		assertEquals(List.of("手镯", "吊坠", "和田玉", "平安扣"), texts(hot));
		GridView found = ((PullToRefreshGridView) search.findViewById(R.id.productGridView)).getRefreshableView();
		EditText box = search.findViewById(R.id.pageSearchEdt);
		box.setText("和田");
		// This button runs the search with the box's text, and the keyword must be saved to the
		// search history.
		search.findViewById(R.id.cancelTxt).performClick();
		waitUntil(() -> found.getAdapter().getCount() > 0);
		assertEquals(List.of("和田白玉把件", "和田玉手串", "和田籽料挂件（拍）"), names(found));
		assertEquals("和田", ShareCacheUtils.getInstance(search).getString("hisKey", ""));
		box.setText("珊瑚");
		search.findViewById(R.id.cancelTxt).performClick();
		TextView empty = search.findViewById(R.id.emptyTxt);
		// A keyword that matches nothing must show the empty view, with a message that quotes the
		// keyword.
		waitUntil(empty::isShown);
		assertTrue(empty.getText().toString(), empty.getText().toString().contains("没有找到与 “珊瑚” 相关的商品"));
	}

	@Test
	public void aNewKeywordOrFilterAfterPagingDownStartsAtPageOne() {
		// 13 products named 和田, 16 named 翡翠, 12 bangles (category 11) of which one costs 10000-100000
		for (int i = 1; i <= 10; i++) {
			// These ten added products reach the totals that the comment above states; with pages
			// of 10, the first keyword needs two pages (10 then 13).
			server.add("product", "1", "productName", "和田翡翠" + i, "price", "100.00");
		}
		SearchActivity search = start(SearchActivity.class);
		PullToRefreshGridView pull = search.findViewById(R.id.productGridView);
		GridView found = pull.getRefreshableView();
		EditText box = search.findViewById(R.id.pageSearchEdt);
		box.setText("和田");
		search.findViewById(R.id.cancelTxt).performClick();
		waitUntil(() -> found.getAdapter().getCount() == 10);
		pullUp(pull);
		waitUntil(() -> found.getAdapter().getCount() == 13);
		// the keyboard's search key
		box.setText("翡翠");
		// The search key must replace the 13 paged rows with the new keyword's first page, which
		// named gives as at most 10 matches.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(named("翡翠"), names(found));
		// History is stored with the newest keyword first and entries joined by commas.
		assertEquals("翡翠,和田", ShareCacheUtils.getInstance(search).getString("hisKey", ""));
		pullUp(pull);
		waitUntil(() -> found.getAdapter().getCount() == 16);
		// the search button
		box.setText("和田");
		search.findViewById(R.id.cancelTxt).performClick();
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Going back to the first keyword must again give its first page only, not the 16 rows
		// shown before.
		assertEquals(named("和田"), names(found));

		ProductTypeModel bangles = new ProductTypeModel();
		bangles.setId("11");
		ProductListActivity list = start(ProductListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class).putExtra("data", bangles));
		PullToRefreshGridView pull2 = list.findViewById(R.id.productGridView);
		GridView grid = pull2.getRefreshableView();
		waitUntil(() -> grid.getAdapter().getCount() == 10);
		pullUp(pull2);
		// Twelve bangles need two pages; the filter applied after paging must still leave only the
		// one product in range.
		waitUntil(() -> grid.getAdapter().getCount() == 12);
		filterByPrice(list, "10000-100000");
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(List.of("冰种阳绿翡翠手镯"), names(grid));
	}

	/** Opens the list's filter panel once its options are cached, picks the price range and confirms. */
	private static void filterByPrice(ProductListActivity list, String range) {
		// The panel is opened only once the cached option list is non-empty.
		waitUntil(() -> !ShareCacheUtils.getInstance(list).getString("productOptionModelList", "").isEmpty());
		list.findViewById(R.id.selectTxt).performClick();
		Dialog filter = ShadowDialog.getLatestDialog();
		GridView prices = filter.findViewById(R.id.priceGridView);
		tap(prices, texts(prices).indexOf(range));
		filter.findViewById(R.id.okTxt).performClick();
	}

	/** The first page (10) of the server's products whose name holds the keyword, in its order. */
	private List<String> named(String keyword) {
		// The limit of 10 matches the first page, so the result equals what a fresh search shows.
		return server.rows("product").stream().map(p -> (String) p.get("productName")).filter(n -> n.contains(keyword)).limit(10).collect(Collectors.toList());
	}

	@Test
	public void mallSearchAsksForALoginOnlyUntilOneIsMade() {
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.itemMallLayout).performClick();
		pass(100);
		View search = fragment(main, MallFragment.class, null).getView().findViewById(R.id.pageSearchImg);
		// The user starts logged out, so the tap must lead to the login screen; after logIn the
		// same button must open search.
		search.performClick();
		follow(LoginActivity.class);
		logIn();
		search.performClick();
		follow(SearchActivity.class);
	}

	static String id(Object n) {
		// A Number becomes its long value as text, e.g. 11.0 gives "11"; anything else goes
		// through String.valueOf, so null gives "null".
		return n instanceof Number ? String.valueOf(((Number) n).longValue()) : String.valueOf(n);
	}

	/** The row view at an adapter position: the laid-out child, or the adapter's view for it. */
	static View row(AdapterView<?> list, int position) {
		// The child index is the position minus the first visible one, e.g. position 12 with 10
		// first visible gives child 2; a position off screen gives null, and then the adapter
		// builds a view that is not attached.
		View v = list.getChildAt(position - list.getFirstVisiblePosition());
		return v != null ? v : list.getAdapter().getView(position, null, list);
	}

	static void tap(AdapterView<?> list, int position) {
		// The click carries the adapter's own item id, as a real tap on the row would.
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
	}

	/** Each row's first text, as the user sees the list. */
	static List<String> texts(AdapterView<?> list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(first(row(list, i)));
		}
		return out;
	}

	static String first(View v) {
		// A depth-first search that returns the first TextView with non-empty text, or null when
		// none exists; texts then adds that null for the row.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			return ((TextView) v).getText().toString();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = first(((ViewGroup) v).getChildAt(i));
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	static List<String> names(AdapterView<?> grid) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			TextView name = row(grid, i).findViewById(R.id.productNameTxt);
			if (name != null) {// not a list's header or footer
				out.add(name.getText().toString());
			}
		}
		return out;
	}
}
