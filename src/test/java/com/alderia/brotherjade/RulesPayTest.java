/*
 * Checks the Alipay order string Constant builds with the notify URL stored through
 * ShareCacheUtils, its sign type, how parseOrderInfo reads the success field back, and how
 * PayResult splits the status and the result out of their braces. The first test needs the
 * Robolectric context for stored preferences. The second is pure string handling.
 */
package com.alderia.brotherjade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alderia.brotherjade.util.Constant;
import com.alderia.brotherjade.util.PayResult;
import com.alderia.brotherjade.util.ShareCacheUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The Alipay order string the app has signed and paid, and the result strings it reads back. */
public class RulesPayTest extends AppTest {

	@Test
	public void orderStringHasEveryFieldQuotedWithTheStoredNotifyUrlAndReadsBack() {
		Context context = RuntimeEnvironment.getApplication();
		// notify_url is read from the stored preference, so it must be stored before the string is
		// built.
		ShareCacheUtils.getInstance(context).putString("notifyUrl", "http://127.0.0.1/alipayNotify.do");
		String order = Constant.getOrderInfo(context, "翡翠观音吊坠", "翡翠观音吊坠", "3600");
		// partner and seller_id must only be non-empty quoted values, and out_trade_no must be
		// digits.
		assertTrue(order, order.matches("partner=\"[^\"]+\"&seller_id=\"[^\"]+\"&out_trade_no=\"\\d+\"&subject=\"翡翠观音吊坠\""
				+ "&body=\"翡翠观音吊坠\"&total_fee=\"3600\"&notify_url=\"http://127.0.0.1/alipayNotify.do\""
				+ "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"&return_url=\"m.alipay.com\""));
		assertEquals("sign_type=\"RSA\"", Constant.getSignType());

		// what Alipay hands back: the signed string, then whether it was paid
		String signed = order + "&sign=\"a%2Bb%3D\"&" + Constant.getSignType();
		assertEquals("true", Constant.parseOrderInfo(signed + "&success=\"true\"").getSuccess());
		assertEquals("false", Constant.parseOrderInfo(signed + "&success=\"false\"").getSuccess());
		// With no success field, getSuccess gives null.
		assertNull(Constant.parseOrderInfo(signed).getSuccess());
	}

	@Test
	public void payResultSplitsStatusAndResultAndToleratesAMalformedAnswer() {
		String info = "partner=\"p\"&total_fee=\"3600\"&success=\"true\"";
		// Status and result are each taken from the braces after their key; here the status is
		// 9000 and the result is the whole info string.
		PayResult paid = new PayResult("resultStatus={9000};memo={};result={" + info + "}");
		assertEquals("9000", paid.getResultStatus());
		assertEquals(info, paid.getResult());
		assertEquals("true", Constant.parseOrderInfo(paid.getResult()).getSuccess());

		PayResult cancelled = new PayResult("resultStatus={6001};memo={用户取消};result={}");
		assertEquals("6001", cancelled.getResultStatus());
		// Empty braces give an empty result.
		assertEquals("", cancelled.getResult());

		// a result holding braces of its own is kept whole up to the last one
		assertEquals("{\"a\":{\"b\":1}}", new PayResult("resultStatus={9000};memo={};result={{\"a\":{\"b\":1}}}").getResult());

		// With no braces at all, both fields are empty strings rather than an exception.
		PayResult malformed = new PayResult("resultStatus=9000;result");
		assertEquals("", malformed.getResultStatus());
		assertEquals("", malformed.getResult());
	}
}
