/*
 * Click handler that sends a delete-order request for one order id. It passes the reply to a
 * DeleteOrderCallback with the same adapter, handler and dialog. Either the adapter or the handler
 * carries the update back to the screen, chosen by whether the adapter is null.
 */
package com.alderia.brotherjade.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.alderia.brotherjade.adapter.MyOrderAdapter;
import com.alderia.brotherjade.request.UserTask;

class DeleteOrderClickListener implements View.OnClickListener {

	private final Context context;
	private final String orderId;
	private final MyOrderAdapter myOrderAdapter;
	private final Handler handler;
	private final Dialog dialog;

	DeleteOrderClickListener(Context context, String orderId,
			MyOrderAdapter myOrderAdapter, Handler handler, Dialog dialog) {
		this.context = context;
		this.orderId = orderId;
		this.myOrderAdapter = myOrderAdapter;
		this.handler = handler;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		new UserTask(context).deleteOrder(orderId, new DeleteOrderCallback(
				context, myOrderAdapter, handler, orderId, dialog));
	}
}
