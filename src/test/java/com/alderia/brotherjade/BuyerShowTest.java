/*
 * Tests of buyer shows. Shows are listed from the server with only approved ones visible, and a
 * like is toggled on and off. A comment is added through a dialog and the detail screen is read.
 * My shows are listed with their review states, and a new show is posted with pictures from the
 * gallery and the camera. Lifecycle steps on ActivityController check that my shows and the detail
 * reload on return. A failed page of the main tab's show list must come on the next pull. The
 * static helpers answer the add screen's gallery request with a file and write small PNG files
 * whose sizes keep their bytes apart.
 */
package com.alderia.brotherjade;

import static com.alderia.brotherjade.FeedTest.newsIds;
import static com.alderia.brotherjade.FlashSaleTest.fragment;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alderia.brotherjade.fragment.UserShowFragment;
import com.alderia.brotherjade.model.NewsModel;
import com.alderia.brotherjade.ui.MainActivity;
import com.alderia.brotherjade.ui.show.AddUserShowActivity;
import com.alderia.brotherjade.ui.show.MyUserShowActivity;
import com.alderia.brotherjade.ui.show.UserShowActivity;
import com.alderia.brotherjade.ui.show.UserShowDetailActivity;
import com.alderia.xdfc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Buyer shows browsed, liked, commented on and read; mine listed; one posted with a picture. */
public class BuyerShowTest extends AppTest {

	@Test
	public void browseLikeCommentReadThenPostOneWithAPicture() throws Exception {
		logIn();
		UserShowActivity shows = start(UserShowActivity.class);
		ListView list = shows.findViewById(R.id.newsListView);
		waitUntil(() -> list.getAdapter().getCount() > 3);
		List<String> listed = new ArrayList<>();
		// Only NewsModel items count; other adapter entries are skipped.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof NewsModel) {
				listed.add(((NewsModel) list.getAdapter().getItem(i)).getId());
			}
		}
		assertEquals("approved shows only", List.of("5", "4"), listed);

		// The like toggles on the server; the row follows its answer.
		rowOf(list, post("5")).findViewById(R.id.zanTxt).performClick();
		waitUntil(() -> texts(rowOf(list, post("5"))).contains("人赞过"));
		assertTrue(server.rows("zan").stream().anyMatch(z -> is(z, "newsId", "5") && is(z, "userId", "1")));
		rowOf(list, post("5")).findViewById(R.id.zanTxt).performClick();
		waitUntil(() -> !texts(rowOf(list, post("5"))).contains("人赞过"));
		assertTrue(server.rows("zan").stream().noneMatch(z -> is(z, "newsId", "5")));

		rowOf(list, post("5")).findViewById(R.id.commentTxt).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.commentEdt)).setText("手感真好");
		dialog.findViewById(R.id.commentSendTxt).performClick();
		waitUntil(() -> texts(rowOf(list, post("5"))).contains("玉友: 手感真好"));
		assertTrue(server.rows("comment").stream().anyMatch(c -> is(c, "newsId", "5") && is(c, "commentContent", "手感真好")));

		View five = rowOf(list, post("5"));
		// performItemClick takes the row's real position, so the tap goes to show 5 even if the
		// list's order changes.
		list.performItemClick(five, list.getPositionForView(five), 0);
		UserShowDetailActivity detail = follow(UserShowDetailActivity.class);
		waitUntil(() -> screen(detail).contains("白玉把件手感很好。"));
		assertTrue(screen(detail).contains("手感真好"));

		// Built through a controller so it can be stopped while the add screen is open and
		// restarted afterwards to check that it reloads.
		ActivityController<MyUserShowActivity> mine = Robolectric.buildActivity(MyUserShowActivity.class).setup();
		waitUntil(() -> screen(mine.get()).contains("刚到的手镯，晒一下。 | 状态: 待审核"));
		assertTrue(screen(mine.get()).contains("白玉把件手感很好。 | 状态: 审核通过"));

		// Post one: its "+" opens the add screen, which needs a picture. One comes from the gallery,
		// one from the camera, and a third is picked and deleted again before posting.
		mine.get().findViewById(R.id.pageNoticeImg).performClick();
		mine.pause().stop();
		AddUserShowActivity add = follow(AddUserShowActivity.class);
		((EditText) add.findViewById(R.id.contentEdt)).setText("新到的平安扣");
		// Saving with text but no picture is refused with a toast, before any upload.
		add.findViewById(R.id.saveTxt).performClick();
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
		// The 4-pixel gallery file, named with a space, must still upload under its own bytes.
		File picked = picture(new File(add.getCacheDir(), "my pic.png"), 4);
		fromGallery(add, picked);
		Intent camera = askForPicture(add, add.findViewById(R.id.addShowImg), R.id.tickPicTxt);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the camera writes its shot where it was asked to, and answers OK
		File shot = picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 6);
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		fromGallery(add, picture(new File(add.getCacheDir(), "other.png"), 8));
		ViewGroup tiles = add.findViewById(R.id.showGroup1Layout);
		assertEquals(3, tiles.getChildCount());
		((ViewGroup) tiles.getChildAt(2)).getChildAt(1).performClick();
		assertEquals(2, tiles.getChildCount());
		add.findViewById(R.id.saveTxt).performClick();
		waitUntil(add::isFinishing);

		Map<String, Object> posted = server.rows("news").get(server.rows("news").size() - 1);
		assertTrue(posted.toString(), is(posted, "kind", "show") && is(posted, "userId", "1") && is(posted, "status", "1") && is(posted, "content", "新到的平安扣"));
		List<?> pics = (List<?>) posted.get("pics");
		List<File> sent = List.of(picked, shot);
		assertEquals(sent.size(), pics.size());
		for (int i = 0; i < sent.size(); i++) {
			// Each stored picture is downloaded back and compared byte for byte, in order: gallery
			// pick first, then the camera shot.
			try (InputStream in = new URL(server.url() + "/pic/" + pics.get(i)).openStream()) {
				assertArrayEquals(Files.readAllBytes(sent.get(i).toPath()), in.readAllBytes());
			}
		}
		// Restarting my shows reloads them and lists the new post as pending review.
		mine.restart().start().resume();
		waitUntil(() -> screen(mine.get()).contains("新到的平安扣 | 状态: 待审核"));
	}

	@Test
	public void backFromAShowMyShowsStartAgainAtPageOneAndAShowWhoseReloadFailsKeepsNoStaleReplies() {
		logIn();
		for (int i = 0; i < 6; i++) {
			// Six copies of show 6 plus the user's two seeded shows make eight: a page of six,
			// then two more.
			server.add("news", "6");
		}
		// A comment on show 5 gives its detail one reply to show.
		server.add("comment", "3", "newsId", "5");
		ActivityController<MyUserShowActivity> mine = Robolectric.buildActivity(MyUserShowActivity.class).setup();
		ListView list = mine.get().findViewById(R.id.newsListView);
		// The adapter holds two entries besides the shows, hence 6 + 2 and then 8 + 2.
		waitUntil(() -> list.getAdapter().getCount() == 6 + 2);
		loadMore(list);
		waitUntil(() -> list.getAdapter().getCount() == 8 + 2);

		View five = rowOf(list, post("5"));
		list.performItemClick(five, list.getPositionForView(five), 0);
		mine.pause().stop();
		ActivityController<UserShowDetailActivity> detail = next(UserShowDetailActivity.class);
		ListView replies = detail.get().findViewById(R.id.replyListView);
		waitUntil(() -> replies.getChildCount() == 1);
		server.failNext("userShowDetail");
		detail.pause().stop().restart().resume();
		// When the reload on return fails, the reply shown before is cleared rather than kept.
		waitUntil(() -> replies.getChildCount() == 0);

		detail.pause().stop().destroy();
		mine.restart().resume();
		// Back on my shows, the list holds page one again rather than the eight loaded before.
		waitUntil(() -> list.getAdapter().getCount() == 6 + 2);
	}

	@Test
	public void aFailedPageOfTheShowsTabComesOnTheNextTry() {
		// 5 more approved shows with the seed's 2: a page of 6, then one more.
		for (int i = 0; i < 5; i++) {
			server.add("news", "4");
		}
		MainActivity main = start(MainActivity.class);
		ListView list = fragment(main, UserShowFragment.class, null).getView().findViewById(R.id.newsListView);
		waitUntil(() -> newsIds(list).size() == 6);
		server.failNext("userShowIndex");
		loadMore(list);
		waitUntil(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
		loadMore(list);
		waitUntil(() -> newsIds(list).size() == 7);
		// The seventh, on page two, is the seed's show 4.
		assertEquals("4", newsIds(list).get(6));
	}

	/** The gallery answers the add screen's album request with that file. */
	static void fromGallery(AddUserShowActivity add, File file) {
		// Taps the add image and then the gallery option, and checks the request is an ACTION_PICK
		// before answering it.
		Intent pick = askForPicture(add, add.findViewById(R.id.addShowImg), R.id.selectPicTxt);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	static File picture(File file, int size) throws Exception {
		// A size-by-size blank ARGB_8888 bitmap written as a lossless PNG; different sizes give
		// files with different bytes, so the byte comparison can tell them apart.
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
