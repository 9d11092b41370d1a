/*
 * Handles the reply to a delete-require request sent by DeleteRequireClickListener. Only a 200
 * status whose body passes checkRequest shows a toast, removes the entry from RequireAdapter by id
 * and closes the dialog.
 */
package com.alderia.brotherjade.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.alderia.brotherjade.adapter.RequireAdapter;
import com.alderia.brotherjade.request.UICallback;

class DeleteRequireCallback extends UICallback {
	private final Context context;
	private final RequireAdapter requireAdapter;
	private final String requireId;
	private final Dialog dialog;

	DeleteRequireCallback(Context context, RequireAdapter requireAdapter, String requireId,Dialog dialog) {
		this.context = context;
		this.requireAdapter = requireAdapter;
		this.requireId = requireId;
		this.dialog = dialog;
	}

	@Override
	public void callback(int statusCode, String response) {
		if (statusCode == 200) {
			if (checkRequest(context, response)) {
				Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
				// The list entry is removed only after the server confirms.
				requireAdapter.deleteRerquire(requireId);
				dialog.dismiss();
			}
		}
	}
}
