/*
 * Tests of the brand tab of MainActivity. After switching to the tab, the story list's count must
 * match the server's brand rows, and opening the second story must show its title and load its
 * content into the WebView. The brand fragment's search icon sends the user to login while logged
 * out and to search once logged in.
 */
package com.alderia.brotherjade;

import static com.alderia.brotherjade.FlashSaleTest.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alderia.brotherjade.fragment.BrandFragment;
import com.alderia.brotherjade.ui.MainActivity;
import com.alderia.brotherjade.ui.SearchActivity;
import com.alderia.brotherjade.ui.brand.BrandActivity;
import com.alderia.brotherjade.ui.my.LoginActivity;
import com.alderia.xdfc.R;

import org.junit.Test;

import java.util.Map;

/** The brand stories listed under the 品牌 footer, one opened and read. */
public class BrandTest extends AppTest {

	@Test
	public void storiesListedAndOneOpened() {
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.itemBrandLayout).performClick();
		pass(100);
		ListView stories = main.findViewById(R.id.brandStoryListView);
		waitUntil(() -> stories.getCount() == server.rows("brand").size());
		assertTrue(screen(main), screen(main).startsWith("品牌 | 品牌故事 | OUR STORY | 品质承诺 | QUALITY |"));

		// Child 1 and position 1 are the second story, matched against the server's row at index
		// 1.
		stories.performItemClick(stories.getChildAt(1), 1, 1);
		BrandActivity story = follow(BrandActivity.class);
		Map<String, Object> second = server.rows("brand").get(1);
		assertTrue(screen(story), screen(story).startsWith(second.get("title") + ""));
		// The WebView must receive the raw content through loadDataWithBaseURL.
		assertEquals(second.get("content"), shadowOf((WebView) story.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void searchAsksForALoginOnlyUntilOneIsMade() {
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.itemBrandLayout).performClick();
		pass(100);
		View search = fragment(main, BrandFragment.class, null).getView().findViewById(R.id.pageSearchImg);
		// The same view is tapped twice; only the login in between changes where it leads.
		search.performClick();
		follow(LoginActivity.class);
		logIn();
		search.performClick();
		follow(SearchActivity.class);
	}
}
