/*
 * Covers the help pages reached from the about screen: the question list must show every question
 * the server holds, and tapping one opens its answer. Feedback is sent, stored on the server for
 * user 1, and its field is then cleared. A second test checks that when the question list fails to
 * reload on return, the old rows disappear instead of staying on screen.
 */
package com.alderia.brotherjade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.alderia.brotherjade.ui.my.AboutUsActivity;
import com.alderia.brotherjade.ui.my.HelpActivity;
import com.alderia.brotherjade.ui.my.HelpDetailActivity;
import com.alderia.brotherjade.ui.my.SuggestActivity;
import com.alderia.xdfc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class HelpTest extends AppTest {

	@Test
	public void readAnAnswerFromTheHelpListAndSendFeedback() {
		logIn();
		AboutUsActivity about = start(AboutUsActivity.class);
		about.findViewById(R.id.helpLayout).performClick();
		HelpActivity help = follow(HelpActivity.class);
		ListView list = help.findViewById(R.id.contentListView);
		List<Map<String, Object>> questions = server.rows("question");
		int first = list.getHeaderViewsCount();
		// The adapter count includes headers and footers, so the wait is for exactly every server
		// question in between them.
		waitUntil(() -> list.getAdapter().getCount() == first + questions.size() + list.getFooterViewsCount());
		List<String> shown = texts(list);
		for (Map<String, Object> q : questions) {
			assertTrue(shown.toString(), shown.contains(q.get("question")));
		}

		// The row just after the headers' first question is the second question, matching
		// questions.get(1); it is also passed as the item id.
		int row = first + 1;
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		HelpDetailActivity detail = follow(HelpDetailActivity.class);
		// The detail screen must show the question, then its answer, in the order the screen text
		// joins them.
		assertTrue(screen(detail), screen(detail).contains(questions.get(1).get("question") + " | 未拍中的保证金在拍卖结束后原路退还。"));

		about.findViewById(R.id.suggestLayout).performClick();
		SuggestActivity suggest = follow(SuggestActivity.class);
		EditText field = suggest.findViewById(R.id.suggestEdt);
		field.setText("希望多上新手镯");
		suggest.findViewById(R.id.submitTxt).performClick();
		waitUntil(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
		// Only one feedback was sent, so the first stored row is the one just made.
		Map<String, Object> stored = server.rows("suggest").get(0);
		assertEquals("希望多上新手镯", stored.get("content"));
		assertEquals("1", String.valueOf(stored.get("userId")));
		// A successful send empties the field.
		assertEquals("", field.getText().toString());
	}

	@Test
	public void questionsThatFailToReloadLeaveNoStaleRow() {
		ActivityController<HelpActivity> help = Robolectric.buildActivity(HelpActivity.class).setup();
		ListView list = help.get().findViewById(R.id.contentListView);
		waitUntil(() -> texts(list).contains("如何参与竞拍？"));
		server.failNext("questionList");
		help.pause().stop().restart().resume();
		// The failed reload must remove the question shown before; keeping it would leave a stale
		// row.
		waitUntil(() -> !texts(list).contains("如何参与竞拍？"));
	}
}
