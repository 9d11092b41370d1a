/*
 * Launches the app to MainActivity and checks its screen text, which starts with the app name and
 * five top tabs and ends with four bottom tabs. It also checks that the content of the first
 * NewsModel row appears in one of the server's news rows.
 */
package com.alderia.brotherjade;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.alderia.brotherjade.model.NewsModel;
import com.alderia.brotherjade.ui.MainActivity;
import com.alderia.xdfc.R;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void splashGuideThenMainWithItsTabsAndTheServedFeed() {
		MainActivity main = launch();
		ListView feed = main.findViewById(R.id.newsListView);
		waitUntil(() -> feed.getAdapter().getCount() > 3);
		assertTrue(screen(main), screen(main).startsWith(main.getString(R.string.app_name) + " | 动态 | 竞拍 | 秒杀 | 买家秀 | 资讯"));
		assertTrue(screen(main).endsWith("首页 | 商城 | 品牌 | 我的"));
		NewsModel first = null;
		// No upper bound: the loop stops at the first NewsModel, and a list with none runs getItem
		// past the end and throws.
		for (int i = 0; first == null; i++) {
			if (feed.getAdapter().getItem(i) instanceof NewsModel) {
				first = (NewsModel) feed.getAdapter().getItem(i);
			}
		}
		String served = first.getContent();
		assertTrue(served, server.rows("news").stream().anyMatch(post -> served.equals(post.get("content"))));
	}
}
