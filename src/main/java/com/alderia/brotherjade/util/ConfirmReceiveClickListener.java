/*
 * Click handler that sends a confirm-receive request for one order id. It passes the reply to a
 * ConfirmReceiveCallback holding the same dialog and the optional handler.
 */
package com.alderia.brotherjade.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.alderia.brotherjade.request.UserTask;

class ConfirmReceiveClickListener implements View.OnClickListener {

	private final Context context;
	private final String orderId;
	private final Dialog dialog;
	private final Handler handler;

	ConfirmReceiveClickListener(Context context, String orderId,
			Dialog dialog,Handler handler) {
		this.context = context;
		this.orderId = orderId;
		this.dialog = dialog;
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		// A new UserTask is created for each click.
		new UserTask(context).confirmReceive(orderId,
				new ConfirmReceiveCallback(context, dialog, handler));
	}
}
