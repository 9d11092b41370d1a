/*
 * Base for the Robolectric tests: each test gets a new ShopServer, its URL published in the
 * "server" system property, and static app state is cleared afterwards. Network answers come on
 * other threads and land on the main looper, so waitUntil idles it while polling, and pass
 * advances its clock for timed waits. start, next and follow build activities from the intents the
 * app fired, in order; the remaining helpers read visible text or drive rows with clicks and
 * synthetic touches. Tests that need a user call logIn before opening screens.
 */
package com.alderia.brotherjade;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alderia.brotherjade.model.NewsModel;
import com.alderia.brotherjade.model.UserModel;
import com.alderia.brotherjade.ui.FlashActivity;
import com.alderia.brotherjade.ui.GuideActivity;
import com.alderia.brotherjade.ui.MainActivity;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.xdfc.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubserver.ShopServer;

/** Each job's test runs the app's screens under Robolectric against the stand-in server, reached through BaseTask's setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Replaced in every startServer, so rows never carry over between tests.
	 */
	protected ShopServer server;

	@Before
	public void startServer() {
		// A frame here moves Robolectric's clock on by a frame's delay, which lets the rows' millisecond countdowns tick from frame to frame for ever; frames take no time.
		ShadowChoreographer.setFrameDelay(Duration.ZERO);
		server = ShopServer.start(0);
		// Set only after the server is running, so url() is known; cleared in stopServer so no
		// later test reaches a stopped server.
		System.setProperty("server", server.url());
	}

	@After
	public void stopServer() throws ReflectiveOperationException {
		server.stop();
		System.clearProperty("server");
		// The app keeps its preferences and user in statics, which outlive Robolectric's app between tests.
		Field prefs = ShareCacheUtils.class.getDeclaredField("sp");
		// setAccessible lets the write through whatever the field's access; the null target works
		// because sp is static.
		prefs.setAccessible(true);
		prefs.set(null, null);
		App.setUser(null);
	}

	/** Runs the main looper until cond holds: the server answers on loopj's threads, the callbacks come through the main looper. */
	public static void waitUntil(BooleanSupplier cond) {
		// 500 rounds with a 10 ms sleep give the request threads at least five seconds of real
		// time before "timed out"; idle alone runs only work already posted.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out");
	}

	/** Lets the given time pass on the main looper (the splash wait, countdowns). */
	public static void pass(long millis) {
		// idleFor advances the looper's clock and runs whatever falls due, so delayed posts fire
		// with no real wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Launches the app as its host does: the splash, its wait, the first-run guide paged through and its last page tapped. */
	public static MainActivity launch() {
		start(FlashActivity.class);
		// 3100 ms must cover the splash's delay; follow fails unless the guide was started by
		// then.
		pass(3100);
		GuideActivity guide = follow(GuideActivity.class);
		ViewPager pager = guide.findViewById(R.id.guideViewPager);
		// Jumps to the fourth page; pass(500) lets any scroll finish before the pages are
		// inspected.
		pager.setCurrentItem(3);
		pass(500);
		// The pages are searched rather than indexed; the one with img4 shown counts as the last
		// and only it is tapped.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.findViewById(R.id.img4).isShown()) {
				page.findViewById(R.id.contentLayout).performClick();
			}
		}
		return follow(MainActivity.class);
	}

	/** Logs the seed user 1 in as a finished login leaves it: saved by ShareCacheUtils. */
	protected UserModel logIn() {
		UserModel user = new UserModel();
		user.setId("1");
		user.setMobile("13800138000");
		user.setNickname("玉友");
		user.setLoginSign("seed-sign-1");
		// Only stored locally; nothing is sent, so the server must already accept this id and
		// sign.
		ShareCacheUtils.getInstance(RuntimeEnvironment.getApplication()).saveUser(user);
		return user;
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	public static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** Starts the screen that the app asked for next, as the system would. */
	public static <T extends Activity> T follow(Class<T> expected) {
		return next(expected).get();
	}

	/** The same, keeping its controller to take it through pause and resume. */
	public static <T extends Activity> ActivityController<T> next(Class<T> expected) {
		// Each call takes the oldest started intent not yet taken, so an intent no test followed
		// is still waiting for the next call.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		// Built from the app's own intent so its extras reach the screen; setup also runs create,
		// start and resume.
		return Robolectric.buildActivity(expected, intent).setup();
	}

	/** Opens a screen's picture sheet, taps camera (tickPicTxt) or album (selectPicTxt), and gives the request started for its answer. */
	public static Intent askForPicture(Activity screen, View opener, int choice) {
		opener.performClick();
		ShadowDialog.getLatestDialog().findViewById(choice).performClick();
		// Takes the one request that the choice started.
		return shadowOf(screen).getNextStartedActivityForResult().intent;
	}

	/** Scrolls the list to the first item that matches and gives its row view. */
	public static View rowOf(ListView list, Predicate<Object> which) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Null items are skipped before the predicate runs.
			if (list.getAdapter().getItem(i) != null && which.test(list.getAdapter().getItem(i))) {
				list.setSelection(i);
				pass(100);
				// The child index is the position minus the first visible one: item 15 with first
				// visible 12 is child 3.
				return list.getChildAt(i - list.getFirstVisiblePosition());
			}
		}
		throw new AssertionError("no such row");
	}

	/** Taps an XListView's 查看更多 footer, its last row: the next page. */
	public static void loadMore(ListView list) {
		((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0).performClick();
	}

	/** Scrolls a pull-to-refresh list or grid to its end and drags it up, as a finger pulls for the next page. */
	public static void pullUp(PullToRefreshBase<? extends AbsListView> pull) {
		AbsListView list = pull.getRefreshableView();
		// The pull only engages once the last item is in view.
		list.setSelection(list.getAdapter().getCount() - 1);
		pass(100);
		// x is mid-width and y starts 5 px above the bottom; the finger moves 40 px up, then to y
		// = 5, then lifts.
		int x = pull.getWidth() / 2, y = pull.getHeight() - 5;
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, y}, {MotionEvent.ACTION_MOVE, y - 40}, {MotionEvent.ACTION_MOVE, 5}, {MotionEvent.ACTION_UP, 5}}) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], x, e[1], 0));
		}
	}

	/** Matches the feed post or buyer show with that id. */
	public static Predicate<Object> post(String id) {
		// Items other than NewsModel never match.
		return item -> item instanceof NewsModel && id.equals(((NewsModel) item).getId());
	}

	/** Whether the server's row holds that value under the key. */
	public static boolean is(Map<String, Object> row, String key, String value) {
		// String.valueOf compares as text, so a number 501 matches "501" and a missing key becomes
		// "null".
		return value.equals(String.valueOf(row.get(key)));
	}

	/** Drags a swipe-list row's front view leftwards as a finger does, and checks it stays open on the back view. */
	public static void swipeOpen(View row) {
		ListView list = (ListView) row.getParent();
		// Starts 5 px inside the list's right edge at the row's vertical middle, moves 40 px left,
		// then on to x = 5 and lifts.
		int y = row.getTop() + row.getHeight() / 2, x = list.getWidth() - 5;
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, x}, {MotionEvent.ACTION_MOVE, x - 40}, {MotionEvent.ACTION_MOVE, 5}, {MotionEvent.ACTION_UP, 5}}) {
			// Sent to the list, not the row, so the list's own swipe handling sees them as a
			// finger's.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1], y, 0));
		}
		// Open means the front view is shifted left, i.e. negative translationX.
		if (row.findViewById(R.id.front).getTranslationX() >= 0) {
			throw new AssertionError("the row did not open");
		}
	}

	/** The texts a user sees on the view, in screen order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// isShown is false when the view or any ancestor is not visible, and the whole subtree is
		// skipped.
		if (!view.isShown()) {
			return;
		}
		// Empty texts are dropped, so blank labels add no separators.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Depth-first in child index order, which is the order screen joins.
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	public static String screen(Activity activity) {
		// Labels A, B and C give "A | B | C"; tests look for substrings of this.
		return String.join(" | ", texts(activity.getWindow().getDecorView()));
	}
}
