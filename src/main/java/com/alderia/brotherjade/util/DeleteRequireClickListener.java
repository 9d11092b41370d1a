/*
 * Click handler that sends a delete-require request through UserTask. It passes the reply to a
 * DeleteRequireCallback holding the same adapter, id and dialog, which updates the list on
 * success.
 */
package com.alderia.brotherjade.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.alderia.brotherjade.adapter.RequireAdapter;
import com.alderia.brotherjade.request.UserTask;

class DeleteRequireClickListener implements View.OnClickListener {

	private final Context context;
	private final String requireId;
	private final RequireAdapter requireAdapter;
	private final Dialog dialog;

	DeleteRequireClickListener(Context context, String requireId,
			RequireAdapter requireAdapter,Dialog dialog) {
		this.context = context;
		this.requireId = requireId;
		this.requireAdapter = requireAdapter;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// A new UserTask is created for each click.
		new UserTask(context).deleteRequire(requireId,
				new DeleteRequireCallback(context, requireAdapter, requireId,dialog));
	}
}
