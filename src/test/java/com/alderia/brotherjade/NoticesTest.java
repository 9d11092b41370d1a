/*
 * Drives the notice centre and its lists against the test server's seeded data under Robolectric,
 * checking the unread counts, that opening a list clears its count, and the reply list's open and
 * delete actions. The first test is one chain of steps. It reads the counts, opens the three
 * notice lists by row position, then the reply list, then starts a fresh centre to see every count
 * gone, and finally opens and deletes the reply through that same reply list. The other two tests
 * make one server call fail with failNext and check what the screens show afterwards. Row
 * positions are fixed: row 1 opens replies, and rows 2 to 4 open the kill, auction and product
 * lists.
 */
package com.alderia.brotherjade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.alderia.brotherjade.ui.my.AuctionNoticeActivity;
import com.alderia.brotherjade.ui.my.CommentReplyNoticeActivity;
import com.alderia.brotherjade.ui.my.KillNoticeActivity;
import com.alderia.brotherjade.ui.my.MyNoticeActivity;
import com.alderia.brotherjade.ui.my.NewsDetailActivity;
import com.alderia.brotherjade.ui.my.ProductNoticeActivity;
import com.alderia.xdfc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The notice centre's unread counts, its rows marking read and opening the lists, replies opening their post and deleted. */
@Config(qualifiers = "w360dp-h640dp") // a common phone's screen: the centre's five rows all show
public class NoticesTest extends AppTest {

	@Test
	public void unreadCountsRowsMarkReadAndOpenTheirListsRepliesOpenThePostAndAreDeleted() {
		logIn();
		MyNoticeActivity centre = start(MyNoticeActivity.class);
		ListView rows = centre.findViewById(R.id.noticeListView);
		waitUntil(() -> screen(centre).contains("您有2条新的竞拍通知")); // the seed's notice and the won auction's
		String counts = screen(centre);
		assertTrue(counts, counts.contains("您的评论有1条新回复") && counts.contains("您有1条新的秒杀通知") && counts.contains("您有1条新的商品推荐通知"));

		// The lists and titles pair by index with rows 2 to 4, so row i + 2 opens lists.get(i) and
		// must show titles[i].
		List<Class<? extends Activity>> lists = List.of(KillNoticeActivity.class, AuctionNoticeActivity.class, ProductNoticeActivity.class);
		String[] titles = {"今日秒杀开始", "竞拍成功", "新品推荐"};
		for (int i = 0; i < 3; i++) {
			tap(rows, i + 2);
			Activity notices = follow(lists.get(i));
			// Copied into a local because the lambda needs an effectively final value, and i
			// changes on every pass.
			String title = titles[i];
			waitUntil(() -> screen(notices).contains(title));
		}
		tap(rows, 1);
		CommentReplyNoticeActivity replies = follow(CommentReplyNoticeActivity.class);
		ListView replyList = replies.findViewById(R.id.contentListView);
		waitUntil(() -> replyList.getChildCount() == 1);
		assertTrue(screen(replies), screen(replies).contains("有的，欢迎咨询客服。"));
		// The centre is reopened only after the server holds four noticeRead rows and the reply's
		// readed flag is 1; reopened earlier, its counts could still show unread notices.
		waitUntil(() -> server.rows("noticeRead").size() == 4 && ((Number) reply().get("readed")).intValue() == 1);
		MyNoticeActivity again = start(MyNoticeActivity.class);
		waitUntil(() -> screen(again).contains("点击查看您的评论"));
		// "条新" appears in every count line, so its absence means every row lost its unread count.
		assertFalse(screen(again), screen(again).contains("条新"));

		// The row's front view opens the post; the back view, reached only after swipeOpen, holds
		// the delete.
		replyList.getChildAt(0).findViewById(R.id.front).performClick();
		NewsDetailActivity post = follow(NewsDetailActivity.class);
		waitUntil(() -> screen(post).contains("新到一批冰种阳绿翡翠手镯，欢迎品鉴。"));
		assertTrue(screen(post), screen(post).contains("请问还有货吗？"));

		swipeOpen(replyList.getChildAt(0));
		replyList.getChildAt(0).findViewById(R.id.back).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.okTxt).performClick();
		// Waits for both the emptied adapter and the closed dialog, so the assertNull below reads
		// the server after the delete has finished.
		waitUntil(() -> replyList.getAdapter().getCount() == 0 && !ask.isShowing());
		assertNull(reply());
	}

	@Test
	public void repliesThatFailToReloadLeaveNoStaleRow() {
		logIn();
		// Built through a controller rather than start so the test can drive the lifecycle and
		// force a reload.
		ActivityController<CommentReplyNoticeActivity> replies = Robolectric.buildActivity(CommentReplyNoticeActivity.class).setup();
		ListView list = replies.get().findViewById(R.id.contentListView);
		waitUntil(() -> list.getChildCount() == 1);
		server.failNext("myComment");
		// Pausing, stopping, restarting and resuming makes the list load again; that load fails,
		// and the earlier row must not stay on screen.
		replies.pause().stop().restart().resume();
		waitUntil(() -> list.getChildCount() == 0);
	}

	@Test
	public void aFailedCountKeepsTheRowsAndAFailedPageOfProductNoticesIsAskedForAgain() {
		logIn();
		// Ten more notices make eleven for the product list, so the first load shows ten and one
		// is left for the next page.
		for (int i = 0; i < 10; i++) {
			server.add("notice", "3");
		}
		server.failNext("noticeCount");
		MyNoticeActivity centre = start(MyNoticeActivity.class);
		// Nothing on screen marks the failed count as answered, so the test lets a second pass and
		// then expects all five rows still listed.
		long answered = System.currentTimeMillis() + 1000;
		waitUntil(() -> System.currentTimeMillis() > answered);
		ListView rows = centre.findViewById(R.id.noticeListView);
		assertEquals(5, rows.getAdapter().getCount());
		tap(rows, 4);
		ListView list = follow(ProductNoticeActivity.class).findViewById(R.id.contentListView);
		// The adapter count is two more than the notices: 10 + 2 is the first page, and 11 + 2
		// adds the one notice left.
		waitUntil(() -> list.getAdapter().getCount() == 10 + 2);
		server.failNext("myNotice");
		loadMore(list);
		waitUntil(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the failed page, this second load-more must ask for the same page again, so the
		// count grows by exactly one.
		loadMore(list);
		waitUntil(() -> list.getAdapter().getCount() == 11 + 2);
	}

	/** The seed's shop reply to user 1's comment, as the server holds it. */
	private Map<String, Object> reply() {
		// Gives null once the reply is deleted, which the first test asserts at its end.
		return server.rows("comment").stream().filter(c -> ((Number) c.get("id")).intValue() == 2).findFirst().orElse(null);
	}

	private static void tap(ListView list, int position) {
		// Passes the position as both position and id; getChildAt(position) matches the adapter
		// position only while the list is scrolled to its top.
		list.performItemClick(list.getChildAt(position), position, position);
	}

}
