/*
 * Handles the reply to a delete-order request sent by DeleteOrderClickListener. On a 200 status
 * that passes checkRequest, it shows a toast, updates the screen and closes the dialog. Any other
 * reply changes nothing.
 */
package com.alderia.brotherjade.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alderia.brotherjade.adapter.MyOrderAdapter;
import com.alderia.brotherjade.request.UICallback;

class DeleteOrderCallback extends UICallback {
	private final Context context;
	private final MyOrderAdapter myOrderAdapter;
	private final Handler handler;
	private final String orderId;
	private final Dialog dialog;

	DeleteOrderCallback(Context context, MyOrderAdapter myOrderAdapter,
			Handler handler, String orderId, Dialog dialog) {
		this.context = context;
		this.myOrderAdapter = myOrderAdapter;
		this.handler = handler;
		this.orderId = orderId;
		this.dialog = dialog;
	}

	@Override
	public void callback(int statusCode, String response) {
		if (statusCode == 200) {
			if (checkRequest(context, response)) {
				Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
				// Without an adapter, the screen is told through the handler with what 13 instead.
				// The handler must therefore be set whenever the adapter is null.
				if (myOrderAdapter == null) {
					Message message = new Message();
					message.what = 13;
					handler.sendMessage(message);
				} else {
					myOrderAdapter.deleteOrder(orderId);
				}
				dialog.dismiss();
			}
		}
	}
}
