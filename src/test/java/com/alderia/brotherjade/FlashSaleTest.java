/*
 * Checks the flash-sale screens: the home block's products and states, one tab per session, each
 * tab's countdown (to the end for a running session, to the start for one that is coming), and a
 * product's detail price. The countdowns are read as hour:minute:second by clock. The tests
 * advance time with pass and check that a countdown keeps running while shown and stops writing
 * once its screen is left. They also check that a refresh leaves only one countdown updating the
 * page. fragment finds a tab's fragment by its "killId" argument.
 */
package com.alderia.brotherjade;

import static com.alderia.brotherjade.FindProductsTest.names;
import static com.alderia.brotherjade.FindProductsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alderia.brotherjade.fragment.SeckillListFragment;
import com.alderia.brotherjade.fragment.SecondKillFragment;
import com.alderia.brotherjade.ui.MainActivity;
import com.alderia.brotherjade.ui.mall.ProductDetailActivity;
import com.alderia.brotherjade.ui.mall.SeckillListActivity;
import com.alderia.xdfc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class FlashSaleTest extends AppTest {

	@Test
	public void sessionsAsTabsWithTheirProductsAndARunningCountdown() {
		MainActivity main = start(MainActivity.class);
		// A null id accepts any fragment of the class, since the home screen holds a single
		// flash-sale block.
		View kill = fragment(main, SecondKillFragment.class, null).getView();
		GridView grid = kill.findViewById(R.id.contentGridView);
		waitUntil(() -> grid.getAdapter().getCount() > 0);
		assertEquals(List.of("翡翠貔貅吊坠 | 秒杀中", "和田玉手串 | 未开始"),
				List.of(cell(grid, 0), cell(grid, 1)));
		kill.findViewById(R.id.moreTxt).performClick();

		// one tab per session; the first comes filled with its products and counts down to its end
		SeckillListActivity sessions = follow(SeckillListActivity.class);
		ViewPager pager = sessions.findViewById(R.id.contentViewPager);
		waitUntil(() -> pager.getAdapter() != null);
		// The extra 100 ms lets the first tab fill its rows and start its countdown before
		// anything is read.
		pass(100);
		assertTrue(screen(sessions), screen(sessions).startsWith("掌上秒杀 | 今日秒杀 | 明日预告 | 距结束"));
		View today = fragment(sessions, SeckillListFragment.class, "1").getView();
		ListView rows = today.findViewById(R.id.contentListView);
		assertEquals(List.of("翡翠貔貅吊坠"), names(rows));
		String before = clock(today);
		// The running session ends within a day, so the clock shows 23 hours and some minutes, or
		// exactly 24:00:00 on the first tick.
		assertTrue(before, before.matches("23:\\d\\d:\\d\\d|24:00:00"));
		pass(2000);
		// Two seconds later the text must differ, so the countdown is running and not just drawn
		// once.
		assertNotEquals(before, clock(today));

		// the next session's tab loads on showing and counts down to its start
		pager.setCurrentItem(1);
		View tomorrow = fragment(sessions, SeckillListFragment.class, "2").getView();
		ListView rows2 = tomorrow.findViewById(R.id.contentListView);
		// More than two adapter items, but names keeps only the rows with a product name, so just
		// one product is expected.
		waitUntil(() -> rows2.getAdapter().getCount() > 2);
		assertEquals(List.of("和田玉手串"), names(rows2));
		assertEquals("距开始", ((TextView) tomorrow.findViewById(R.id.timeLabelTxt)).getText().toString());

		tap(rows, 1);
		ActivityController<ProductDetailActivity> screen = next(ProductDetailActivity.class);
		ProductDetailActivity detail = screen.get();
		TextView name = detail.findViewById(R.id.productNameTxt);
		waitUntil(() -> name.getText().length() > 0);
		String shown = screen(detail);
		assertTrue(shown, shown.contains("翡翠貔貅吊坠 | 秒杀价:  | ￥999.00 | 正在进行"));

		// leaving the detail stops its countdown
		TextView clock = detail.findViewById(R.id.timeingTxt);
		// Destroying the detail screen must stop its timer: the text read after this must not
		// change over the next 2 s.
		screen.pause().stop().destroy();
		String left = clock.getText().toString();
		pass(2000);
		assertEquals(left, clock.getText().toString());
	}

	@Test
	public void aRefreshLeavesOneCountdownAndLeavingStopsIt() {
		ActivityController<SeckillListActivity> sessions = Robolectric.buildActivity(SeckillListActivity.class).setup();
		ViewPager pager = sessions.get().findViewById(R.id.contentViewPager);
		waitUntil(() -> pager.getAdapter() != null);
		pass(100);
		View today = fragment(sessions.get(), SeckillListFragment.class, "1").getView();
		// Running the clock past a minute makes the old countdown's text differ from what a fresh
		// load shows, so the wait below can tell when the refresh has taken effect.
		pass(60500);
		String old = clock(today);
		pullDown(today.findViewById(R.id.contentListView));
		waitUntil(() -> !clock(today).equals(old));
		// The first countdown, out of step with the new one, must write no more.
		String fresh = clock(today);
		// In this window of under a second the page must not change again; a second countdown
		// still writing would change it.
		pass(900);
		assertEquals(fresh, clock(today));

		sessions.pause().stop().destroy();
		String left = clock(today);
		// After the screen is destroyed, two seconds must pass with no change, so no countdown is
		// left running.
		pass(2000);
		assertEquals(left, clock(today));
	}

	/** Drags the list down from its top as a finger does: a pull-to-refresh. */
	private static void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		// Down at y 10, a move to y 400, then up there: a 390 px downward drag at x 10, with all
		// three events sharing time t.
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
		}
	}

	static String cell(GridView grid, int i) {
		View v = FindProductsTest.row(grid, i);
		return ((TextView) v.findViewById(R.id.productNameTxt)).getText() + " | " + ((TextView) v.findViewById(R.id.productStockTxt)).getText();
	}

	static String clock(View page) {
		return ((TextView) page.findViewById(R.id.hourTxt)).getText() + ":" + ((TextView) page.findViewById(R.id.minuteTxt)).getText() + ":"
				+ ((TextView) page.findViewById(R.id.secondTxt)).getText();
	}

	/** The host's fragment of that class (and with that "killId" argument, when given). */
	static <T extends Fragment> T fragment(FragmentActivity host, Class<T> type, String killId) {
		for (Fragment f : host.getSupportFragmentManager().getFragments()) {
			// A fragment matches when it has the class and, if an id is given, a "killId" argument
			// equal to that id; the first match in the manager's list wins.
			if (type.isInstance(f) && (killId == null || killId.equals(f.getArguments().getString("killId")))) {
				return type.cast(f);
			}
		}
		// The error names the class and the id that were looked for, so a failing test shows which
		// tab was missing.
		throw new AssertionError("no " + type.getSimpleName() + " " + killId);
	}
}
