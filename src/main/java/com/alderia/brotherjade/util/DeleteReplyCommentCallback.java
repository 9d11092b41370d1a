/*
 * Handles the reply to a comment deletion sent by DeleteReplyCommentClickListener. Only a 200
 * status whose body passes checkRequest shows a toast, removes the item from
 * CommentReplyNoticeAdapter by comment id and closes the dialog. Any other reply changes nothing.
 */
package com.alderia.brotherjade.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.alderia.brotherjade.adapter.CommentReplyNoticeAdapter;
import com.alderia.brotherjade.request.UICallback;

class DeleteReplyCommentCallback extends UICallback {
	private final Context context;
	private final CommentReplyNoticeAdapter commentReplyNoticeAdapter;
	private final String commentId;
	private final Dialog dialog;

	DeleteReplyCommentCallback(Context context,
			CommentReplyNoticeAdapter commentReplyNoticeAdapter,
			String commentId, Dialog dialog) {
		this.context = context;
		this.commentReplyNoticeAdapter = commentReplyNoticeAdapter;
		this.commentId = commentId;
		this.dialog = dialog;
	}

	@Override
	public void callback(int statusCode, String response) {
		if (statusCode == 200) {
			if (checkRequest(context, response)) {
				Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
				// This is the same deletion as in DeleteCommentCallback, but it targets the notice
				// adapter.
				commentReplyNoticeAdapter.deleteCommtentItem(commentId);
				dialog.dismiss();
			}
		}
	}
}
