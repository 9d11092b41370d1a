/*
 * Handles the reply to a cancel-order request sent by CancelOrderClickListener. On a 200 status
 * that passes checkRequest, it shows a toast, closes the dialog, sends what 2 to the handler,
 * removes the order from the adapter, and resets the shared DialogUtils.reason. The reset matters
 * because the click listener reads that value when the button is pressed.
 */
package com.alderia.brotherjade.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alderia.brotherjade.adapter.MyOrderAdapter;
import com.alderia.brotherjade.request.UICallback;

class CancelOrderCallback extends UICallback {
	private final Context context;
	private final Dialog dialog;
	private final Handler handler;

	private final MyOrderAdapter myOrderAdapter;
	private final String orderId;

	CancelOrderCallback(Context context, Dialog dialog, Handler handler,
			MyOrderAdapter myOrderAdapter, String orderId) {
		this.context = context;
		this.dialog = dialog;
		this.handler = handler;
		this.myOrderAdapter = myOrderAdapter;
		this.orderId = orderId;
	}

	@Override
	public void callback(int statusCode, String response) {
		if (statusCode == 200) {
			if (checkRequest(context, response)) {
				Toast.makeText(context, "取消订单成功", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				// The handler and the adapter are each optional, and either one is skipped when
				// null.
				if (handler != null) {
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
				}				
				if (myOrderAdapter != null){
					myOrderAdapter.deleteOrder(orderId);
				}
				// 恢复默认取消原因
				DialogUtils.reason = "我不想买了";
				dialog.dismiss();
			}
		}
	}
}
