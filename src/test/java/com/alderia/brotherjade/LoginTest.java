/*
 * Covers the two ways to log in. In the first, a mobile number and an SMS code issued by the test
 * server log the user in, and the My page then shows the user's nickname until logout. In the
 * second, WeChat login for a user with no mobile leads on to binding one. signIn fills in
 * whichever screen has the mobile and code fields, reads the code the server issued for that
 * number, and waits for the screen to finish. The checks compare App's current user with the row
 * the server stored.
 */
package com.alderia.brotherjade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alderia.brotherjade.ui.MainActivity;
import com.alderia.brotherjade.ui.my.BindMobileActivity;
import com.alderia.brotherjade.ui.my.LoginActivity;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.xdfc.R;
import com.alderia.xdfc.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class LoginTest extends AppTest {

	/** Types the mobile, asks for the code, types the code the server sent and taps the screen's login button. */
	private void signIn(Activity screen, String mobile) {
		((EditText) screen.findViewById(R.id.mobileEdt)).setText(mobile);
		screen.findViewById(R.id.getCheckcodeTxt).performClick();
		// The code is typed only after the server has issued one for this number, because the
		// field is filled from the server's record.
		waitUntil(() -> server.smsCode(mobile) != null);
		((EditText) screen.findViewById(R.id.checkcodeEdt)).setText(server.smsCode(mobile));
		screen.findViewById(R.id.loginLayout).performClick();
		// The screen finishing marks a completed login.
		waitUntil(screen::isFinishing);
	}

	private Map<String, Object> serverUser(String key, String value) {
		// The first user whose field equals the value, or null; value.equals keeps a user with no
		// such field from throwing.
		return server.rows("users").stream().filter(u -> value.equals(u.get(key))).findFirst().orElse(null);
	}

	@Test
	public void mobileAndSmsCodeLogInThenLogOutFromMyPage() {
		// The cached user is cleared first, so the test starts logged out whatever ran before.
		ShareCacheUtils.getInstance(RuntimeEnvironment.getApplication()).clearUser();
		signIn(start(LoginActivity.class), "13700137000");
		assertTrue(serverUser("mobile", "13700137000") != null);
		assertEquals("13700137000", App.getCurrentUser().getMobile());
		MainActivity main = follow(MainActivity.class);

		main.findViewById(R.id.itemMyLayout).performClick();
		pass(100);
		View my = main.findViewById(R.id.mainLayout);
		TextView name = my.findViewById(R.id.usernameTxt);
		assertEquals(serverUser("mobile", "13700137000").get("nickname"), name.getText().toString());
		my.findViewById(R.id.exitLayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.okTxt).performClick();
		assertNull(App.getCurrentUser());
		// After the confirmed logout the name field falls back to the logged-out label.
		assertEquals("未登录", name.getText().toString());
	}

	@Test
	public void weChatLogInWithoutMobileBindsOne() {
		start(LoginActivity.class).findViewById(R.id.weixinLoginImg).performClick();
		WXEntryActivity entry = follow(WXEntryActivity.class);
		waitUntil(entry::isFinishing);
		// A WeChat user without a mobile is sent on to the bind screen, which uses the same fields
		// as login, so signIn serves both.
		signIn(follow(BindMobileActivity.class), "13600136000");
		follow(MainActivity.class);

		Map<String, Object> user = serverUser("mobile", "13600136000");
		// The stored user must keep the WeChat openId and nickname alongside the bound mobile, and
		// the current user must carry the same values.
		assertEquals("oWX_stub_0001", user.get("openId"));
		assertEquals("微信玉友", user.get("nickname"));
		assertEquals("13600136000", App.getCurrentUser().getMobile());
		assertEquals("oWX_stub_0001", App.getCurrentUser().getOpenId());
	}
}
