/*
 * Exercises the feed end to end against the test server: liking and unliking a post, commenting
 * from the feed, replying to the shop's answer on a post's screen, and listing, opening and
 * deleting the user's own comments. Rows are found through the adapter's models, so each step
 * re-finds its row after the list rebuilds. The other tests cover per-row expansion of long posts,
 * a failed page load that is retried, and the return paths. Returning to "my comments" must reload
 * page one, and a post whose reload fails must drop its old replies.
 */
package com.alderia.brotherjade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alderia.brotherjade.model.NewsCommentModel;
import com.alderia.brotherjade.model.NewsModel;
import com.alderia.brotherjade.ui.MainActivity;
import com.alderia.brotherjade.ui.my.MyCommentActivity;
import com.alderia.brotherjade.ui.my.NewsDetailActivity;
import com.alderia.xdfc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.IntStream;

/** The feed (动态) read, liked, commented on, a comment answered, my comments listed, opened and deleted. */
public class FeedTest extends AppTest {

	@Test
	public void likeCommentReplyThenMyCommentsOpenAndDelete() {
		logIn();
		MainActivity main = start(MainActivity.class);
		ListView feed = main.findViewById(R.id.newsListView);
		waitUntil(() -> feed.getAdapter().getCount() > 3);
		assertTrue(texts(rowOf(feed, post("2"))).contains("和田白玉把件，油润如脂。"));

		// A like is stored and its count shows in the row (the row is rebuilt from the post); again takes it back.
		rowOf(feed, post("2")).findViewById(R.id.zanTxt).performClick();
		// After the like, the row must show a count of 1 next to its label; the server must also
		// hold a like row for this user and post.
		waitUntil(() -> texts(rowOf(feed, post("2"))).containsAll(List.of("1", "人赞过")));
		assertTrue(server.rows("zan").stream().anyMatch(z -> is(z, "newsId", "2") && is(z, "userId", "1")));
		rowOf(feed, post("2")).findViewById(R.id.zanTxt).performClick();
		waitUntil(() -> !texts(rowOf(feed, post("2"))).contains("人赞过"));
		// The second tap removes the server row, not only the label.
		assertTrue(server.rows("zan").stream().noneMatch(z -> is(z, "newsId", "2")));

		rowOf(feed, post("2")).findViewById(R.id.commentTxt).performClick();
		// The comment button opens the comment dialog that send fills in and submits.
		send("油润好看");
		waitUntil(() -> texts(rowOf(feed, post("2"))).contains("玉友: 油润好看"));
		assertTrue(server.rows("comment").stream().anyMatch(c -> is(c, "newsId", "2") && is(c, "commentContent", "油润好看") && is(c, "userId", "1")));

		// The post's own screen: a tap on the shop's answer replies to the shop.
		View first = rowOf(feed, post("1"));
		// The item click goes through the adapter position of the row's view, as a real tap on the
		// list would.
		feed.performItemClick(first, feed.getPositionForView(first), 0);
		NewsDetailActivity detail = follow(NewsDetailActivity.class);
		ListView replies = detail.findViewById(R.id.replyListView);
		waitUntil(() -> replies.getAdapter().getCount() == 2);
		assertTrue(screen(detail).contains("新到一批冰种阳绿翡翠手镯，欢迎品鉴。"));
		// The shop's answer is the comment whose type is "2"; tapping it makes the next comment a
		// reply to that commenter.
		View shop = rowOf(replies, c -> "2".equals(((NewsCommentModel) c).getCommentType()));
		replies.performItemClick(shop, replies.getPositionForView(shop), 0);
		send("谢谢");
		waitUntil(() -> replies.getAdapter().getCount() == 3);
		assertTrue(texts(rowOf(replies, c -> "谢谢".equals(((NewsCommentModel) c).getCommentContent()))).contains("玉友"));
		// The stored reply must carry the answered commenter's id, which shows that it was sent as
		// a reply and not as a plain comment.
		assertTrue(server.rows("comment").stream().anyMatch(c -> is(c, "newsId", "1") && is(c, "commentContent", "谢谢") && is(c, "commenterId", "9001")));

		// My comments, opened as MyFragment opens it.
		Intent mine = new Intent(RuntimeEnvironment.getApplication(), MyCommentActivity.class).putExtra("userId", "1");
		MyCommentActivity my = start(MyCommentActivity.class, mine);
		ListView list = my.findViewById(R.id.contentListView);
		// Five comments plus one footer item, so counts here and below always add one.
		waitUntil(() -> list.getAdapter().getCount() == 5 + 1); // and the list's footer
		Predicate<Object> made = c -> "油润好看".equals(((NewsCommentModel) c).getCommentContent());
		assertTrue(texts(rowOf(list, made)).contains("油润好看"));
		// The shop's answer names the user it answers.
		assertTrue(texts(rowOf(list, c -> "2".equals(((NewsCommentModel) c).getCommentType()))).contains("示例商城回复玉友小林"));
		rowOf(list, made).findViewById(R.id.front).performClick();
		NewsDetailActivity post = follow(NewsDetailActivity.class);
		waitUntil(() -> screen(post).contains("和田白玉把件，油润如脂。"));
		assertTrue(screen(post).contains("油润好看"));

		// The id is read before deleting, because the row and its model are gone afterwards.
		String id = ((NewsCommentModel) list.getItemAtPosition(list.getPositionForView(rowOf(list, made)))).getId();
		rowOf(list, made).findViewById(R.id.back).performClick();
		// Deletion asks for confirmation; the dialog's confirm button completes it.
		ShadowDialog.getLatestDialog().findViewById(R.id.okTxt).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 4 + 1);
		assertTrue(server.rows("comment").stream().noneMatch(c -> is(c, "id", id)));
		// Every position is scanned, and null items are skipped, so the check covers rows that are
		// off screen too and not only the laid-out ones.
		assertFalse(IntStream.range(0, list.getCount()).anyMatch(i -> list.getItemAtPosition(i) != null && made.test(list.getItemAtPosition(i))));
	}


	@Test
	public void longPostsExpandEachByItselfAndAFailedPageComesOnTheNextTry() {
		// 5 long posts on top of the seed's 3: a page of 6, then the seed's older 2.
		for (int i = 0; i < 5; i++) {
			// Each post holds 150 characters plus one index digit, so its full text is 151
			// characters long, which the expanded rows must show.
			server.add("news", "1", "content", "冰".repeat(150) + i);
		}
		MainActivity main = start(MainActivity.class);
		ListView feed = main.findViewById(R.id.newsListView);
		waitUntil(() -> newsIds(feed).size() == 6);
		String a = newsIds(feed).get(0), b = newsIds(feed).get(1);
		// Expanding the first row must not collapse or affect the second; each row keeps its own
		// state.
		for (String id : List.of(a, b)) {
			View row = rowOf(feed, post(id));
			row.findViewById(R.id.expandTxt).performClick();
			assertEquals(151, ((TextView) row.findViewById(R.id.contentTxt)).getText().length());
			assertEquals("收起", ((TextView) row.findViewById(R.id.expandTxt)).getText().toString());
		}

		// The next feed request fails; the first loadMore gets the failure toast, and the retry
		// must still fetch that same page.
		server.failNext("index");
		loadMore(feed);
		waitUntil(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
		loadMore(feed);
		waitUntil(() -> newsIds(feed).size() == 8);
		// After the retry the two older seed posts follow the six at positions 6 and 7, so the
		// failed page was neither skipped nor doubled.
		assertEquals(List.of("2", "1"), newsIds(feed).subList(6, 8));
	}

	/** The ids of the posts a list holds, in its order. */
	static List<String> newsIds(ListView list) {
		// Only NewsModel items are kept, so headers, footers or other items do not shift the ids.
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof NewsModel) {
				ids.add(((NewsModel) list.getAdapter().getItem(i)).getId());
			}
		}
		return ids;
	}

	@Test
	public void backFromAPostMyCommentsStartAgainAtPageOneAndAPostWhoseReloadFailsKeepsNoStaleReplies() {
		logIn();
		for (int i = 0; i < 6; i++) {
			server.add("comment", "3");
		}
		Intent mine = new Intent(RuntimeEnvironment.getApplication(), MyCommentActivity.class).putExtra("userId", "1");
		ActivityController<MyCommentActivity> my = Robolectric.buildActivity(MyCommentActivity.class, mine).setup();
		ListView list = my.get().findViewById(R.id.contentListView);
		// The first page shows 8 comments plus the footer; the scroll to the end brings in the
		// ninth.
		waitUntil(() -> list.getAdapter().getCount() == 8 + 1);
		scrollToEnd(list);
		waitUntil(() -> list.getAdapter().getCount() == 9 + 1);

		rowOf(list, c -> "请问还有货吗？".equals(((NewsCommentModel) c).getCommentContent())).findViewById(R.id.front).performClick();
		// The list screen is paused and stopped as it would be when the post's screen covers it.
		my.pause().stop();
		ActivityController<NewsDetailActivity> post = next(NewsDetailActivity.class);
		ListView replies = post.get().findViewById(R.id.replyListView);
		waitUntil(() -> replies.getAdapter().getCount() == 2);
		// back to the post while the network fails: the list shows no rows that are gone
		server.failNext("newsDetail");
		// The post comes back to the front while its reload fails; its replies list must be
		// emptied rather than keep the rows it showed before.
		post.pause().stop().restart().resume();
		waitUntil(() -> replies.getChildCount() == 0);

		post.pause().stop().destroy();
		my.restart().resume();
		// Back on the list, only page one is shown again (8 plus footer), not the 9 it held
		// before.
		waitUntil(() -> list.getAdapter().getCount() == 8 + 1);
	}

	/** Drags the list up as a finger does once it shows its end: the list's end is reached. */
	private static void scrollToEnd(ListView list) {
		// The list first jumps to its last item and gets 100 ms to lay out, so that the drag
		// starts at the end of the list.
		list.setSelection(list.getCount() - 1);
		pass(100);
		int x = list.getWidth() / 2, y = list.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		// Each pair is an action and an offset: the finger goes down mid-list, moves 60 px up,
		// then lifts at that spot, with event times set 10 ms per pixel after t, e.g. the move at
		// t+600.
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_UP, 60}}) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + e[1] * 10, e[0], x, y - e[1], 0));
		}
	}

	/** Types into the comment dialog that is up and sends. */
	private static void send(String text) {
		// The newest dialog is taken to be the comment dialog, so send must follow directly on the
		// tap that opened it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.commentEdt)).setText(text);
		dialog.findViewById(R.id.commentSendTxt).performClick();
	}
}
