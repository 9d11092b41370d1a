/*
 * Edits user 1's profile through PersonInfoActivity and ModifyPersonInfoActivity, then checks both
 * the server's "users" row and what the screen shows after a resume. The nickname is edited in the
 * modify screen. The picture goes through the pick intent the screen starts, answered with a real
 * 7 by 5 PNG written to the cache directory. Afterwards the test checks that the server stored a
 * new file name, that the current user's headPic points at it, and that the shown bitmap has the
 * picked size. The second test starts the modify screen directly in mobile mode, passing its
 * values as extras.
 */
package com.alderia.brotherjade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alderia.brotherjade.ui.my.ModifyPersonInfoActivity;
import com.alderia.brotherjade.ui.my.PersonInfoActivity;
import com.alderia.xdfc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

public class ProfileTest extends AppTest {

	private Map<String, Object> user1() {
		// get() throws if user 1 is missing from the server.
		return server.rows("users").stream().filter(u -> "1".equals(String.valueOf(u.get("id")))).findFirst().get();
	}

	@Test
	public void changeNicknameAndPictureThenSeeThemOnResume() throws Exception {
		logIn();
		ActivityController<PersonInfoActivity> screen = Robolectric.buildActivity(PersonInfoActivity.class).setup();
		PersonInfoActivity info = screen.get();
		TextView nickname = info.findViewById(R.id.nicknameTxt);
		waitUntil(() -> "玉友小林".equals(nickname.getText().toString()));
		// The mobile number is followed by " | " on the info screen.
		assertTrue(screen(info), screen(info).contains("13800138000 | ") && screen(info).contains("林先生"));

		info.findViewById(R.id.nicknameLayout).performClick();
		ModifyPersonInfoActivity modify = follow(ModifyPersonInfoActivity.class);
		EditText field = modify.findViewById(R.id.fieldEdt);
		assertEquals("玉友小林", field.getText().toString());
		field.setText("翠友新名");
		modify.findViewById(R.id.pageSaveTxt).performClick();
		waitUntil(() -> "翠友新名".equals(user1().get("nickname")));

		// the picture: the album picker answers with a file, as a gallery app does
		Intent pick = askForPicture(info, info.findViewById(R.id.headPicLayout), R.id.selectPicTxt);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = new File(info.getCacheDir(), "picked.png");
		// ImageIO works because Robolectric runs on the JVM; the uneven 7 by 5 size lets the
		// checks below confirm this very image came back.
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", picture);
		// Delivers the result to the activity as if the picker had returned the file.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The server's picture name is no longer the seed's, so the upload has been stored.
		waitUntil(() -> !"head1.png".equals(user1().get("headPic")));

		screen.pause().resume();
		waitUntil(() -> "翠友新名".equals(nickname.getText().toString()));
		String headPic = App.getCurrentUser().getHeadPic();
		// The URL is the server's base followed by "/" and the stored file name.
		assertTrue(headPic, headPic.startsWith(server.url()) && headPic.endsWith("/" + user1().get("headPic")));
		ImageView head = info.findViewById(R.id.headImg);
		waitUntil(() -> head.getDrawable() instanceof BitmapDrawable);
		Bitmap shown = ((BitmapDrawable) head.getDrawable()).getBitmap();
		assertEquals(7, shown.getWidth());
		assertEquals(5, shown.getHeight());
	}

	@Test
	public void mobileModeSavesTheTypedNumber() {
		logIn();
		// In mobile mode the current number and user id come from extras rather than from the
		// logged-in user.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyPersonInfoActivity.class)
				.putExtra("type", "mobile").putExtra("mobile", "13800138000").putExtra("userId", "1");
		ModifyPersonInfoActivity modify = start(ModifyPersonInfoActivity.class, intent);
		EditText field = modify.findViewById(R.id.fieldEdt);
		assertEquals("13800138000", field.getText().toString());
		field.setText("13900139000");
		modify.findViewById(R.id.pageSaveTxt).performClick();
		waitUntil(() -> "13900139000".equals(user1().get("mobile")));
	}
}
