/*
 * Click handler that sends a delete-comment request through UserTask. It passes the reply to a
 * DeleteCommentCallback, which removes the row from MyCommentAdapter on success.
 */
package com.alderia.brotherjade.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.alderia.brotherjade.adapter.MyCommentAdapter;
import com.alderia.brotherjade.request.UserTask;

class DeleteCommentClickListener implements View.OnClickListener {

	private final Context context;
	private final String commentId;
	private final MyCommentAdapter myCommentAdapter;
	private final Dialog dialog;

	DeleteCommentClickListener(Context context, String commentId,
			MyCommentAdapter myCommentAdapter,Dialog dialog) {
		this.context = context;
		this.commentId = commentId;
		this.myCommentAdapter = myCommentAdapter;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The same commentId is used both for the request and for the later removal from the list.
		new UserTask(context).deleteComment(commentId,
				new DeleteCommentCallback(context, myCommentAdapter, commentId,dialog));
	}
}
