/*
 * Handles the reply to a delete-comment request sent by DeleteCommentClickListener. Only a 200
 * status whose body passes checkRequest shows a toast, removes the comment from MyCommentAdapter
 * by id and closes the dialog. Any other reply changes nothing.
 */
package com.alderia.brotherjade.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.alderia.brotherjade.adapter.MyCommentAdapter;
import com.alderia.brotherjade.request.UICallback;

class DeleteCommentCallback extends UICallback {
	private final Context context;
	private final MyCommentAdapter myCommentAdapter;
	private final String commentId;
	private final Dialog dialog;

	DeleteCommentCallback(Context context, MyCommentAdapter myCommentAdapter, String commentId,Dialog dialog) {
		this.context = context;
		this.myCommentAdapter = myCommentAdapter;
		this.commentId = commentId;
		this.dialog = dialog;
	}

	@Override
	public void callback(int statusCode, String response) {
		if (statusCode == 200) {
			if (checkRequest(context, response)) {
				Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
				// The removal waits for the server's confirmation.
				myCommentAdapter.deleteCommtentItem(commentId);
				dialog.dismiss();
			}
		}
	}
}
