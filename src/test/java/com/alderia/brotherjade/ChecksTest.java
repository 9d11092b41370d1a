/*
 * Checks of UICallback.checkRequest and of the login screen's input rules. checkRequest reads the
 * code from a JSON response: 1001 toasts the message and starts LoginActivity, 1002 only toasts,
 * 200 passes, and a missing code fails. The login test shows that an empty mobile or code stops
 * login and the code request with a toast, so no dialog is shown, no user is added and no SMS code
 * is stored.
 */
package com.alderia.brotherjade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.ui.my.AboutUsActivity;
import com.alderia.brotherjade.ui.my.LoginActivity;
import com.alderia.xdfc.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChecksTest extends AppTest {

	@Test
	public void checkRequestSendsToLoginOn1001ToastsOn1002AndPassesOnlyOtherCodes() {
		Activity screen = start(AboutUsActivity.class);
		assertFalse(UICallback.checkRequest(screen, "{\"code\":1001,\"msg\":\"请先登录\"}"));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// follow() takes the started LoginActivity, so the null checks below only see starts made
		// after it.
		follow(LoginActivity.class);

		assertFalse(UICallback.checkRequest(screen, "{\"code\":1002,\"msg\":\"该订单不能支付\"}"));
		assertEquals("该订单不能支付", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		assertTrue(UICallback.checkRequest(screen, "{\"code\":200,\"msg\":\"操作成功\"}"));
		// A response with no code fails even though its message matches the success one.
		assertFalse(UICallback.checkRequest(screen, "{\"msg\":\"操作成功\"}"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void loginWithAnEmptyMobileOrCodeSendsNothing() {
		LoginActivity login = start(LoginActivity.class);
		EditText mobile = login.findViewById(R.id.mobileEdt);
		EditText code = login.findViewById(R.id.checkcodeEdt);
		code.setText("123456");
		login.findViewById(R.id.loginLayout).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		// With the mobile empty, asking for a code also only toasts, which makes two toasts in
		// all.
		login.findViewById(R.id.getCheckcodeTxt).performClick();
		assertEquals(2, ShadowToast.shownToastCount());

		mobile.setText("13500135000");
		code.setText("");
		login.findViewById(R.id.loginLayout).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog()); // each request starts by showing the progress dialog
		// The server still holds only its two seeded users and no SMS code for this number.
		assertEquals(2, server.rows("users").size());
		assertNull(server.smsCode("13500135000"));
		assertFalse(login.isFinishing());
	}
}
