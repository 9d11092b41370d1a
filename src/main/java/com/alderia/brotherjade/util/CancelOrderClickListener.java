/*
 * Click handler that sends a cancel-order request for one order id. The reply goes to a
 * CancelOrderCallback that carries the same dialog, the optional handler and the optional adapter.
 */
package com.alderia.brotherjade.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.alderia.brotherjade.adapter.MyOrderAdapter;
import com.alderia.brotherjade.request.UserTask;

class CancelOrderClickListener implements View.OnClickListener {

	private final Context context;
	private final String orderId;
	private final Dialog dialog;
	private final Handler handler;
	private final MyOrderAdapter myOrderAdapter;

	CancelOrderClickListener(Context context, String orderId, Dialog dialog,
			Handler handler, MyOrderAdapter myOrderAdapter) {
		this.context = context;
		this.orderId = orderId;
		this.dialog = dialog;
		this.handler = handler;
		this.myOrderAdapter = myOrderAdapter;
	}

	@Override
	public void onClick(View v) {
		// The reason is read from the static DialogUtils.reason at click time, so whatever the
		// dialog last stored there is what gets sent.
		new UserTask(context).cancelOrder(orderId, DialogUtils.reason,
				new CancelOrderCallback(context, dialog, handler,
				myOrderAdapter, orderId));
	}
}
