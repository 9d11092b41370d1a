/*
 * Confirms a submitted withdrawal and offers two ways out: back to the wallet, or into the
 * customer service chat through the Unicorn API. consultService opens the chat when the service is
 * available and otherwise shows a dialog saying why it cannot. parseIntent runs from initUI and
 * from onNewIntent, and opens the chat directly when the intent carries the notification extra.
 */
package com.alderia.brotherjade.ui.my;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.util.Utils;
import com.alderia.xdfc.R;

public class WithdrawResultActivity extends BaseActivity {
	

	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_withdraw_result);
		initTop("提现结果");
		
		findViewById(R.id.myWalletTxt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.serviceTxt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				consultService(WithdrawResultActivity.this, "https://chat.example:8443", "兄弟翡翠", null);
				finish();
			}
		});

		parseIntent();
	}

	private void parseIntent() {
		// 点击通知栏进来的

		if (getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
			consultService(this, null, null, null);
			// The intent is replaced so that later reads of getIntent no longer carry the extra,
			// and the extra cannot open the chat a second time.
			setIntent(new Intent());
		}
	}

	private static String staffName() {
		return "兄弟客服";
	}

	public static void consultService(Context context, String uri, String title, ProductDetail productDetail) {
		if (Unicorn.isServiceAvailable()) {
			Log.i("luohf", "isServiceAvailable  ---  ok  ");
			ConsultSource source = new ConsultSource(uri, title, null);
			source.productDetail = productDetail;
			// staffName supplies the name passed with every chat opened from here.
			Unicorn.openServiceActivity(context, WithdrawResultActivity.staffName(), source);
		} else {
			Log.i("luohf", "isServiceAvailable  ---  fail  ");
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);

			// With no network the dialog asks the user to retry; with a network, the failure is
			// put down to an unbound AppKey.
			if (!Utils.isNetworkAvailable(context)) {
				dialog.setMessage("网络状况不佳，请重试。");
				dialog.setPositiveButton("确定", null);
			} else {
				dialog.setMessage("未成功绑定 AppKey 无法联系客服");
				dialog.setNegativeButton("取消", null);
			}

			dialog.show();
		}
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		// The new intent is stored first because parseIntent reads it through getIntent.
		setIntent(intent);
		parseIntent();
	}

}
