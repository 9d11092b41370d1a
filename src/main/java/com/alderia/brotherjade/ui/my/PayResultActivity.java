/*
 * Payment success screen with two actions: view order, which just closes the screen, and contact
 * customer service through the Unicorn SDK. parseIntent runs from initUI and again from
 * onNewIntent. When the intent carries the SDK's notification extra, it opens the chat directly.
 * consultService shows an error dialog when the service is unavailable and otherwise opens the
 * chat with the given source and product.
 */
package com.alderia.brotherjade.ui.my;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.util.Utils;
import com.alderia.xdfc.R;

public class PayResultActivity extends BaseActivity {

	private TextView viewOrderTxt;

	private TextView serviceTxt;

	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pay_result);
		initTop("支付成功");

		viewOrderTxt = (TextView) findViewById(R.id.viewOrderTxt);
		serviceTxt = (TextView) findViewById(R.id.serviceTxt);

		viewOrderTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

		serviceTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the chat with a fixed source URL and title, then closes this screen.
				consultService(PayResultActivity.this, "https://ssl.shop.example:8443", "示例商城", null);
				finish();
			}
		});

		parseIntent();
	}

	// Opened from a customer-service notification: go straight to the chat
	private void parseIntent() {
		if (getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
			consultService(this, null, null, null);
			// Replaces the stored intent so that a later getIntent in this instance no longer
			// carries the notification extra.
			setIntent(new Intent());
		}
	}

	private static String staffName() {
		return "示例客服";
	}

	public static void consultService(
			final Context context,
			final String sourceUrl,
			final String sourceTitle,
			final ProductDetail productDetail) {
		// When the service is unavailable, the dialog text depends on connectivity: a retry
		// message when offline, otherwise a message that the app key is not bound.
		if (!Unicorn.isServiceAvailable()) {
			Log.i("consult", "isServiceAvailable  ---  fail  ");
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			if (!Utils.isNetworkAvailable(context)) {
				dialog.setMessage("网络状况不佳，请重试。");
				dialog.setPositiveButton("确定", null);
			} else {
				dialog.setMessage("未成功绑定 AppKey 无法联系客服");
				dialog.setNegativeButton("取消", null);
			}
			dialog.show();
		} else {
			Log.i("consult", "isServiceAvailable  ---  ok  ");
			// The source carries the given URL and title; productDetail may be null, as it is from
			// every call in this screen.
			ConsultSource source = new ConsultSource(sourceUrl, sourceTitle, null);
			source.productDetail = productDetail;
			Unicorn.openServiceActivity(context, staffName(), source);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Stored first because parseIntent reads the extra through getIntent.
		setIntent(intent);
		parseIntent();
	}

}
