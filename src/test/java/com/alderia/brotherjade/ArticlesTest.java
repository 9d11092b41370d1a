/*
 * Three tests of the article screens. The first walks from the type grid through tabs to one
 * article, toggles like and favourite, and posts a comment; the second checks that a failed page
 * can be fetched again and that returning from an article reloads the list; the third pages
 * through comments and checks the reload on return. Helpers read ids and comment texts from a
 * list's adapter items, so rows off screen count too, and pick the pager's current page by its
 * left edge.
 */
package com.alderia.brotherjade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alderia.brotherjade.model.InfoCommentModel;
import com.alderia.brotherjade.model.InfoModel;
import com.alderia.brotherjade.ui.info.InfoActivity;
import com.alderia.brotherjade.ui.info.InfoCommentListActivity;
import com.alderia.brotherjade.ui.info.InfoDetailActivity;
import com.alderia.brotherjade.ui.info.InfoListActivity;
import com.alderia.brotherjade.ui.info.InfoPublishCommentActivity;
import com.alderia.xdfc.R;
import com.readystatesoftware.viewbadger.BadgeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Articles by type and subtype, one read, liked and favourited, its comments listed and one posted. */
public class ArticlesTest extends AppTest {

	@Test
	public void typesTabsDetailLikeFavouriteAndComments() {
		logIn();
		InfoActivity info = start(InfoActivity.class);
		ListView top = info.findViewById(R.id.newsListView);
		// Waiting for any id means the top list has loaded; its order is the server's.
		waitUntil(() -> ids(top).size() > 0);
		assertEquals("the top articles", List.of("503", "501"), ids(top));
		assertTrue(screen(info), screen(info).startsWith("资讯速递 | 翡翠知识 | 行业资讯 |"));

		GridView types = info.findViewById(R.id.typeGridView);
		// The first type opens the list screen, whose first tab holds that type's articles.
		types.performItemClick(types.getChildAt(0), 0, 0);
		InfoListActivity lists = follow(InfoListActivity.class);
		ViewPager pager = lists.findViewById(R.id.contentViewPager);
		// The current page is picked by position because the pager also keeps neighbouring pages
		// as children.
		waitUntil(() -> ids(shown(pager)).equals(List.of("502", "501")));
		assertTrue(screen(lists), screen(lists).startsWith("资讯速递 | 翡翠知识 | 鉴别 | 保养 |"));
		// The subtype's tab lists its own articles.
		for (View tab : views(lists.findViewById(R.id.contentTabs))) {
			if (tab instanceof TextView && "鉴别".equals(((TextView) tab).getText().toString())) {
				tab.performClick();
			}
		}
		// After the tap the current page is the subtype's list, holding only 501.
		waitUntil(() -> ids(shown(pager)).equals(List.of("501")));

		ListView articles = shown(pager);
		// The first article follows any header views, so its child index and position both equal
		// the header count.
		articles.performItemClick(articles.getChildAt(articles.getHeaderViewsCount()), articles.getHeaderViewsCount(), 0);
		InfoDetailActivity detail = follow(InfoDetailActivity.class);
		// The like badge reading 1 shows the detail request has answered.
		waitUntil(() -> "1".equals(badge(detail, R.id.zanImg)));
		// The page loads from the server's URL with the article id at the end.
		assertEquals(server.url() + "/page/info/501", shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());

		// Like and favourite each toggle on the server, and the badges show the counts it answers.
		detail.findViewById(R.id.zanImg).performClick();
		waitUntil(() -> "2".equals(badge(detail, R.id.zanImg)));
		// The first tap adds user 1's like of 501; the second removes every like by user 1.
		assertTrue(server.rows("infoZan").stream().anyMatch(z -> is(z, "infoId", "501") && is(z, "userId", "1")));
		detail.findViewById(R.id.zanImg).performClick();
		waitUntil(() -> "1".equals(badge(detail, R.id.zanImg)));
		assertTrue(server.rows("infoZan").stream().noneMatch(z -> is(z, "userId", "1")));
		detail.findViewById(R.id.collectImg).performClick();
		waitUntil(() -> "1".equals(badge(detail, R.id.collectImg)));
		// The favourite is stored under productId with activity 3 beside the user.
		assertTrue(server.rows("collect").stream().anyMatch(c -> is(c, "productId", "501") && is(c, "activity", "3") && is(c, "userId", "1")));
		detail.findViewById(R.id.collectImg).performClick();
		waitUntil(() -> "0".equals(badge(detail, R.id.collectImg)));
		assertTrue(server.rows("collect").stream().noneMatch(c -> is(c, "productId", "501")));

		detail.findViewById(R.id.commentImg).performClick();
		ActivityController<InfoCommentListActivity> comments = next(InfoCommentListActivity.class);
		// The seeded comment shows its author, time and text in that order.
		waitUntil(() -> screen(comments.get()).contains("翠友阿明 | 2024-05-02 10:00:00 | 学到了，谢谢分享。"));
		comments.get().findViewById(R.id.addCommentTxt).performClick();
		// Paused and stopped so its later restart follows the path of a return from the publish
		// screen.
		comments.pause().stop();
		InfoPublishCommentActivity publish = follow(InfoPublishCommentActivity.class);
		((EditText) publish.findViewById(R.id.requireEdt)).setText("  ");
		publish.findViewById(R.id.submitTxt).performClick();
		// Whitespace-only text is refused like empty text.
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) publish.findViewById(R.id.requireEdt)).setText("受教了");
		publish.findViewById(R.id.submitTxt).performClick();
		// The publish screen finishes only after the server has answered.
		waitUntil(publish::isFinishing);
		assertTrue(server.rows("infoComment").stream().anyMatch(c -> is(c, "infoId", "501") && is(c, "userId", "1") && is(c, "commentContent", "受教了")));
		comments.restart().start().resume();
		// On return the list shows the new comment.
		waitUntil(() -> screen(comments.get()).contains("受教了"));
	}

	@Test
	public void aFailedPageComesOnTheNextTryAndBackFromAnArticleEachIsListedOnce() {
		logIn();
		for (int i = 0; i < 10; i++) {
			// Ten more rows join the two seeded ones in this type, giving twelve: a full first
			// page of ten and two left over.
			server.add("info", "502");
		}
		InfoActivity info = start(InfoActivity.class);
		GridView types = info.findViewById(R.id.typeGridView);
		waitUntil(() -> types.getChildCount() > 0);
		types.performItemClick(types.getChildAt(0), 0, 0);
		ActivityController<InfoListActivity> lists = next(InfoListActivity.class);
		ViewPager pager = lists.get().findViewById(R.id.contentViewPager);
		waitUntil(() -> ids(shown(pager)).size() == 10);
		ListView articles = shown(pager);
		// Only the next list request fails; the toast shows and the list keeps its ten.
		server.failNext("infoList");
		loadMore(articles);
		waitUntil(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
		loadMore(articles);
		// Twelve means the retried page brought the remaining two rather than being skipped.
		waitUntil(() -> ids(articles).size() == 12);

		// Back from an article the list is loaded again from its first page.
		articles.performItemClick(articles.getChildAt(articles.getHeaderViewsCount()), articles.getHeaderViewsCount(), 0);
		follow(InfoDetailActivity.class);
		// Pausing and resuming the controller stands for the return from the article.
		lists.pause().resume();
		// A count other than twelve shows the reload has replaced the list.
		waitUntil(() -> ids(articles).size() != 12);
		// Both counts at ten mean the first page replaced the list rather than being appended.
		assertEquals(10, ids(articles).stream().distinct().count());
		assertEquals(10, ids(articles).size());
	}

	@Test
	public void commentsComeAPageAtATimeAndStartAgainOnReturn() {
		for (int i = 1; i <= 10; i++) {
			// Ten added comments plus the seeded one make eleven, one more than a page holds.
			server.add("infoComment", "1", "commentContent", "第" + i + "条");
		}
		InfoModel article = new InfoModel();
		article.setId("501");
		// No login here: the screen opens straight from an intent whose "data" extra is an article
		// with only its id set.
		ActivityController<InfoCommentListActivity> screen = Robolectric.buildActivity(InfoCommentListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), InfoCommentListActivity.class).putExtra("data", article)).setup();
		ListView list = screen.get().findViewById(R.id.contentListView);
		waitUntil(() -> contents(list).size() == 10);
		loadMore(list);
		waitUntil(() -> contents(list).size() > 10);
		// Eleven distinct texts mean the second page added just the remaining one with no repeats.
		assertEquals(11, contents(list).stream().distinct().count());
		assertTrue(contents(list).toString(), contents(list).contains("学到了，谢谢分享。"));

		screen.pause().resume();
		// The latest dialog closing marks the end of the reload on resume.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// After the return the list holds only the first page again.
		assertEquals(10, contents(list).size());
		assertEquals(10, contents(list).stream().distinct().count());
	}

	private static List<String> contents(ListView list) {
		List<String> out = new ArrayList<>();
		// getCount includes headers and footers; the instanceof skips them.
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof InfoCommentModel) {
				out.add(((InfoCommentModel) list.getItemAtPosition(i)).getCommentContent());
			}
		}
		return out;
	}

	/** The ids of the articles a list holds. */
	private static List<String> ids(ListView list) {
		List<String> ids = new ArrayList<>();
		// A null list, when no page is current yet, gives an empty list, so the waits keep
		// polling.
		for (int i = 0; list != null && i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof InfoModel) {
				ids.add(((InfoModel) list.getItemAtPosition(i)).getId());
			}
		}
		return ids;
	}

	/** The article list on the pager's current page (pages lie side by side, a pager's width apart). */
	private static ListView shown(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Page i sits at left i × width: current item 1 in a 480 px pager is the child whose
			// left is 480.
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return pager.getChildAt(i).findViewById(R.id.contentListView);
			}
		}
		// Null when the current page is not laid out yet; ids treats that as empty.
		return null;
	}

	private static List<View> views(View view) {
		// The view itself first, then every descendant depth-first.
		List<View> all = new ArrayList<>(List.of(view));
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all.addAll(views(((ViewGroup) view).getChildAt(i)));
		}
		return all;
	}

	/** The count on the badge laid over the icon. */
	private static String badge(Activity screen, int icon) {
		// The badge is searched under the icon's parent because it is laid over the icon as a
		// sibling.
		for (View v : views((View) screen.findViewById(icon).getParent())) {
			if (v instanceof BadgeView) {
				return ((BadgeView) v).getText().toString();
			}
		}
		// Null before any badge exists, which the waits' equals checks accept.
		return null;
	}

}
