/*
 * Lists the current user's comment notices in a swipe list, keeping only entries whose commentType
 * is 2. The list reloads in onStart each time the screen becomes visible. Tapping a row's front
 * view opens NewsDetailActivity with that comment's fields. Tapping its back view passes the
 * adapter and comment id to DialogUtils.deleteCommentReply. alert and deleteComment form a
 * confirm-then-delete path that reloads the list on success.
 */
package com.alderia.brotherjade.ui.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.adapter.CommentReplyNoticeAdapter;
import com.alderia.brotherjade.model.NewsCommentModel;
import com.alderia.brotherjade.model.UserModel;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.request.UserTask;
import com.alderia.brotherjade.util.CommonUtils;
import com.alderia.brotherjade.util.DialogUtils;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.xdfc.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentReplyNoticeActivity extends BaseActivity {

	/**
	 * The adapter is built over this same list instance, so clearing or adding to it and then
	 * calling notifyDataSetChanged updates the rows.
	 */
	List<NewsCommentModel> modelList;

	private SwipeListView contentListView;

	CommentReplyNoticeAdapter commentReplyNoticeAdapter;
	UserModel user;
	/**
	 * Rows opened minus rows closed. onClickFrontView treats a value of 1 to mean a row is open.
	 */
	int num = 0;
	/**
	 * Nothing here changes pageNo or pageSize, so every load requests page 1 with 10 items.
	 */
	int pageNo = 1;
	int pageSize = 10;

	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_comment_notice);
		initTop("评论回复");

		// initUser runs before App.getCurrentUser is read, and that user's id is what
		// myCommentList sends.
		ShareCacheUtils.getInstance(getApplicationContext())
				.initUser();
		user = App.getCurrentUser();
		modelList = new ArrayList<>();
		contentListView = (SwipeListView) findViewById(R.id.contentListView);
		// For example, on a 1080 px wide screen where dip2px(100) gives 300 px, the offset is 780
		// px.
		contentListView
				.setOffsetLeft(CommonUtils.getScreenWidth(this) - CommonUtils.dip2px(this, 100));
		commentReplyNoticeAdapter = new CommentReplyNoticeAdapter(this, modelList);
		contentListView.setAdapter(commentReplyNoticeAdapter);
		contentListView.setSwipeListViewListener(new BaseSwipeListViewListener() {

			@Override
			public void onOpened(int position, boolean toRight) {
				num++;
			}

			@Override
			public void onClosed(int position, boolean fromRight) {
				num--;
			}

			@Override
			public void onListChanged() {
			}

			@Override
			public void onMove(int position, float x) {
			}

			@Override
			public void onStartOpen(int position, int action, boolean right) {
				// Closes any other open row before a new one starts opening.
				contentListView.closeOpenedItems();
			}

			@Override
			public void onStartClose(int position, boolean right) {
			}

			@Override
			public void onClickFrontView(int position) {
				// While one row is open, a tap only closes it instead of opening the detail
				// screen.
				if (num == 1) {
					contentListView.closeOpenedItems();
				} else {
					Intent intent = new Intent(getApplicationContext(),
							NewsDetailActivity.class);
					NewsCommentModel newsCommentModel = modelList
							.get(position);
					intent.putExtra("newsId", newsCommentModel.getNewsId());
					intent.putExtra("replayContent",
							newsCommentModel.getCommentContent());
					intent.putExtra("replayTime", newsCommentModel.getAddTime());
					intent.putExtra("commentType",
							newsCommentModel.getCommentType());
					startActivity(intent);
				}
			}

			@Override
			public void onClickBackView(int position) {
				Log.i("debug", "--onClickBackView--num="+num);
				Log.d("swipe", String.format("onClickBackView %d", position));
				// The position indexes modelList directly, which matches the adapter's rows
				// because both share the list.
				NewsCommentModel newsCommentModel = modelList.get(position);
				DialogUtils.deleteCommentReply(CommentReplyNoticeActivity.this, commentReplyNoticeAdapter, newsCommentModel.getId());
			}

			@Override
			public void onDismiss(int[] reverseSortedPositions) {

			}

		});
		contentListView.setChoiceMode(SwipeListView.CHOICE_MODE_SINGLE);
	}

	/** 获取评论 */
	protected void myCommentList() {
		// The callback clears the list before anything else. As a result, a non-200 status, an
		// empty body, a failed checkRequest or a non-200 code all leave an empty list without a
		// toast.
		showProgressDialog();
		new UserTask(this).myCommentList(user.getId(), pageNo, pageSize, new UICallback() {

			@Override
			public void callback(int statusCode, String response) {
				hideProgressDialog();
				modelList.clear();
				commentReplyNoticeAdapter.notifyDataSetChanged();
				if (statusCode == 200) {
					if (!TextUtils.isEmpty(response)) {
						if (!UICallback
								.checkRequest(CommentReplyNoticeActivity.this,
										response)) {
							return;
						}
						try {
							JSONObject jsonObj = new JSONObject(response);
							int code = jsonObj.getInt("code");
							if (code == 200) {
								// A JSON null "list" comes back from getString as the text null.
								// In that case a new adapter is set over the same empty list.
								if (jsonObj.getString("list").equals("null")) {
									commentReplyNoticeAdapter = new CommentReplyNoticeAdapter(CommentReplyNoticeActivity.this, modelList);
									contentListView.setAdapter(commentReplyNoticeAdapter);
									commentReplyNoticeAdapter.notifyDataSetChanged();
								} else {
									JSONArray commentList = jsonObj
											.getJSONArray("list");
									if (commentList != null
											&& commentList.length() > 0) {
										for (int i = 0; i < commentList
												.length(); i++) {
											JSONObject commentJson = (JSONObject) commentList
													.get(i);
											// Only commentType 2 entries become rows, so a list
											// with types 1, 2, 2 yields two rows. Numeric fields
											// are turned into strings by appending "".
											if (commentJson
													.getInt("commentType") == 2) {
												NewsCommentModel newsCommentModel = new NewsCommentModel();
												newsCommentModel
														.setId(commentJson
																.getInt("id")
																+ "");
												newsCommentModel
														.setAddTime(commentJson
																.getString("addTime"));
												newsCommentModel
														.setCommentContent(commentJson
																.getString("commentContent"));
												newsCommentModel
														.setCommentType(commentJson
																.getInt("commentType")
																+ "");
												newsCommentModel
														.setNewsId(commentJson
																.getInt("newsId")
																+ "");
												newsCommentModel
														.setReaded(commentJson
																.getInt("readed")
																+ "");
												newsCommentModel
														.setUserId(commentJson
																.getInt("userId")
																+ "");
												newsCommentModel
														.setNickname(commentJson
																.getString("nickname"));
												newsCommentModel
														.setSmallNewsPic(commentJson
																.getString("smallNewsPic"));
												modelList
														.add(newsCommentModel);
											}
										}
									}
									commentReplyNoticeAdapter
											.notifyDataSetChanged();
								}
							}
						} catch (Exception e) {
							// Rows added before the exception stay in the list, and the notify
							// call shows them.
							e.printStackTrace();
							commentReplyNoticeAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloading here also refreshes the list after returning from NewsDetailActivity.
		myCommentList();
	}

	/** 删除评论 */
	protected void deleteComment(String commentId) {
		// A non-200 status is ignored without a message. On success the list reloads from the
		// server rather than removing the one row.
		new UserTask(this).deleteComment(commentId, new UICallback() {

			@Override
			public void callback(int statusCode, String response) {
				if (statusCode == 200) {
					if (!UICallback
							.checkRequest(CommentReplyNoticeActivity.this,
									response)) {
						return;
					}
					Toast.makeText(CommentReplyNoticeActivity.this, "删除成功",
							Toast.LENGTH_LONG).show();
					modelList.clear();
					myCommentList();
				}
			}
		});
	}

	/**
	 * The "是" button deletes the comment. The "否" listener is empty, so that button only dismisses
	 * the dialog.
	 */
	public void alert(final String commentId) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("是否删除该评论？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteComment(commentId);
					}
				})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		dialog.show();
	}
}
