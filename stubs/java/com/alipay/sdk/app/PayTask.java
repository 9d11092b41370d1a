// Stand-in for the Alipay SDK's payment call. Nothing is paid: pay answers "user cancelled"
// (6001). Only a test's own call to setPaidForTest(true) makes it answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean paidForTest;

	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public PayTask(Activity activity) {
	}

	/**
	 * Returns a fixed answer at once, where Alipay's PayTask runs a real payment.
	 */
	public String pay(String payInfo, boolean showLoading) {
		if (paidForTest) {
			return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
