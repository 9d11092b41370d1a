/*
 * Click handler that uses the same UserTask.deleteComment request as DeleteCommentClickListener.
 * It passes the reply to a DeleteReplyCommentCallback, so the row is removed from
 * CommentReplyNoticeAdapter instead of MyCommentAdapter.
 */
package com.alderia.brotherjade.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.alderia.brotherjade.adapter.CommentReplyNoticeAdapter;
import com.alderia.brotherjade.request.UserTask;

class DeleteReplyCommentClickListener implements View.OnClickListener {

	private final Context context;
	private final String commentId;
	private final CommentReplyNoticeAdapter commentReplyNoticeAdapter;
	private final Dialog dialog;

	DeleteReplyCommentClickListener(Context context, String commentId,
			CommentReplyNoticeAdapter commentReplyNoticeAdapter,
			Dialog dialog) {
		this.context = context;
		this.commentId = commentId;
		this.commentReplyNoticeAdapter = commentReplyNoticeAdapter;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The comment id serves both as the request key and as the key for removing the list item.
		new UserTask(context).deleteComment(commentId,
				new DeleteReplyCommentCallback(context,
						commentReplyNoticeAdapter, commentId, dialog));
	}
}
