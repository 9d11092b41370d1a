/*
 * Handles the reply to a confirm-receive request sent by ConfirmReceiveClickListener. On a 200
 * status that passes checkRequest, it shows a toast, closes the dialog, sends what 2 to the
 * handler when one is given, and then opens ConfirmShouhuoResultActivity. Any other reply does
 * nothing.
 */
package com.alderia.brotherjade.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.ui.my.ConfirmShouhuoResultActivity;

class ConfirmReceiveCallback extends UICallback {
	private final Context context;
	private final Dialog dialog;
	private final Handler handler;

	ConfirmReceiveCallback(Context context, Dialog dialog, Handler handler) {
		this.context = context;
		this.dialog = dialog;
		this.handler = handler;
	}

	@Override
	public void callback(int statusCode, String response) {
		if (statusCode == 200) {
			if (checkRequest(context, response)) {
				Toast.makeText(context, "确认成功", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				// The handler may be null, and the result screen opens either way.
				if (handler != null) {
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
				}
				Intent confirmIntent = new Intent(context,
						ConfirmShouhuoResultActivity.class);
				context.startActivity(confirmIntent);
			}
		}
	}
}
