/*
 * Posts a purchase requirement, finds it in the history list opened from the post screen's
 * lishiImg, and deletes it through the swipe row's back view and a confirmation dialog. The
 * server's "require" table starts with one seeded row, so counts move from 1 to 2 and back to 1.
 * The second test makes one reload fail and expects the list to show no row.
 */
package com.alderia.brotherjade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.alderia.brotherjade.ui.my.RequireListActivity;
import com.alderia.brotherjade.ui.my.UserRequireActivity;
import com.alderia.xdfc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Post a purchase requirement, see it in the history, delete it there. */
public class RequirementsTest extends AppTest {

	@Test
	public void postedRequirementIsListedThenDeletedThroughItsSwipeRow() {
		logIn();
		UserRequireActivity post = start(UserRequireActivity.class);
		// An empty requirement is stopped with a toast before any request.
		post.findViewById(R.id.submitTxt).performClick();
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
		String wish = "想要一块紫罗兰平安扣，预算三千";
		((EditText) post.findViewById(R.id.requireEdt)).setText(wish);
		post.findViewById(R.id.submitTxt).performClick();
		waitUntil(post::isFinishing);
		// The seeded row plus the new one.
		assertEquals(2, server.rows("require").size());
		assertTrue(server.rows("require").stream().anyMatch(r -> wish.equals(r.get("content"))));

		// A new post screen is started because the first one finished after submitting.
		start(UserRequireActivity.class).findViewById(R.id.lishiImg).performClick();
		RequireListActivity history = follow(RequireListActivity.class);
		ListView list = history.findViewById(R.id.contentListView);
		// Waits for both the adapter count and the child views, so getChildAt(0) exists below.
		waitUntil(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
		assertTrue(screen(history), screen(history).contains(wish));

		// The new requirement is child 0; once it is deleted, the wish text is gone from screen
		// and server.
		swipeOpen(list.getChildAt(0));
		list.getChildAt(0).findViewById(R.id.back).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.okTxt).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 1 && !ask.isShowing());
		assertFalse(screen(history), screen(history).contains(wish));
		assertEquals(1, server.rows("require").size());
		assertFalse(server.rows("require").stream().anyMatch(r -> wish.equals(r.get("content"))));
	}

	@Test
	public void aReloadThatFailsLeavesNoRowToSwipe() {
		logIn();
		ActivityController<RequireListActivity> history = Robolectric.buildActivity(RequireListActivity.class).setup();
		ListView list = history.get().findViewById(R.id.contentListView);
		waitUntil(() -> list.getChildCount() == 1);
		server.failNext("myRequire");
		// A full lifecycle cycle makes the list load again, and failNext makes that load fail.
		history.pause().stop().restart().resume();
		waitUntil(() -> list.getChildCount() == 0);
	}

}
