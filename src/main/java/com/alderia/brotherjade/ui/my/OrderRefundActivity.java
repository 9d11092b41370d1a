/*
 * Collects a refund reason for the order whose id arrives in the "orderId" extra and submits it
 * through UserTask.orderRefund. On success it shows a toast, clears the field and goes back; an
 * empty reason is rejected before any request.
 */
package com.alderia.brotherjade.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alderia.brotherjade.App;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.model.UserModel;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.request.UserTask;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.xdfc.R;

public class OrderRefundActivity extends BaseActivity {

	UserModel user;
	EditText reasonEdt;
	TextView submitTxt;
	String orderId;

	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_refundt);
		initTop("申请退款");
		orderId = getIntent().getStringExtra("orderId");
		ShareCacheUtils.getInstance(getApplicationContext()).initUser();
		user = App.getCurrentUser();
		reasonEdt = (EditText) findViewById(R.id.reasonEdt);
		submitTxt = (TextView) findViewById(R.id.submitTxt);
		submitTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String content = reasonEdt.getText().toString().trim();
				// The text is trimmed first, so a reason made only of spaces counts as empty.
				if (content == null || content.length() == 0) {
					Toast.makeText(OrderRefundActivity.this, "不能为空", Toast.LENGTH_LONG).show();
				} else {
					orderRefund(orderId, content);
				}
			}
		});

	}

	protected void orderRefund(String orderId, String content) {
		new UserTask(this).orderRefund(orderId, content, new UICallback() {

			@Override
			public void callback(int statusCode, String response) {
				// Anything other than status 200 with a passing checkRequest leaves the screen
				// open with no message from this callback.
				if (statusCode == 200 && UICallback.checkRequest(OrderRefundActivity.this, response)) {
					Toast.makeText(OrderRefundActivity.this, "申请提交成功", Toast.LENGTH_LONG).show();
					// Cleared before leaving, so the field is empty if this screen is shown again.
					reasonEdt.setText("");
					onBackPressed();
				}

			}
		});

	}

}
