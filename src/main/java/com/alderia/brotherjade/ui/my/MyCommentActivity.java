/*
 * Shows the current user's comments in a swipeable list that is fetched by user id, eight per
 * page. initUI wires up the list, its loading footer and the swipe listener. onStart and a
 * successful delete reset to page 1 and call myCommentList, while reaching the last item advances
 * pageNo and calls it again. The response callback replaces the adapter's rows on page 1, appends
 * them on later pages, and hides the footer. The num field counts rows that are swiped open, and a
 * front-view tap closes them when exactly one is open instead of opening the comment's news
 * detail.
 */
package com.alderia.brotherjade.ui.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.adapter.MyCommentAdapter;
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

/**
 * 我的评论
 *
 */
public class MyCommentActivity extends BaseActivity {
	/**
	 * Reassigned when page 1 comes back without a list; the swipe callbacks read items through
	 * this field, so they follow the new adapter.
	 */
	MyCommentAdapter myCommentAdapter;
	UserModel user;
	/**
	 * Taken from the launching intent's "userId" extra; when it is null or empty, myCommentList
	 * sends no request at all.
	 */
	String userId;
	// 当前处于打开状态的条目数
	int num = 0;
	private SwipeListView contentListView;
	/**
	 * pageNo is a 1-based page index: onLastListItem raises it, onStart and deleteComment reset
	 * it, and the callback replaces rows when it is 1 and appends otherwise.
	 */
	int pageNo = 1, pageSize = 8;
	private int			lastIndex			= 0;
	private int			totalItemCount		= 0;
	private LinearLayout	loadingLayout;
	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_comment);
		initTop("我的评论");
		ShareCacheUtils.getInstance(getApplicationContext()).initUser();
		user = App.getCurrentUser();
		userId = getIntent().getStringExtra("userId");
		List<NewsCommentModel> modelList = new ArrayList<NewsCommentModel>();
		contentListView = (SwipeListView) findViewById(R.id.contentListView);
		// Example: on a 1080 px wide screen where 100 dp converts to 300 px, the left offset is
		// 780 px.
		contentListView.setOffsetLeft(CommonUtils.getScreenWidth(this) - CommonUtils.dip2px(this, 100));
		myCommentAdapter = new MyCommentAdapter(this, modelList, user);
		contentListView.setAdapter(myCommentAdapter);
		// Footer shown below the rows while pages load; each parsed response and each parse error
		// hides it again.
		loadingLayout = CommonUtils.GetListviewLoading(this);
		contentListView.addFooterView(loadingLayout);
		contentListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onOpened(int position, boolean toRight) {
				// Paired with onClosed so that num tracks how many rows are open, which
				// onClickFrontView relies on.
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
			public void onLastListItem() {
				super.onLastListItem();
				Log.i("luohf", "---onLastListItem---");
				// Advances before requesting, so the callback sees pageNo above 1 and appends
				// rather than replaces.
				pageNo++;
				myCommentList();
			}

			@Override
			public void onStartOpen(int position, int action, boolean right) {
				// Closes any rows already open whenever a new swipe starts to open a row.
				contentListView.closeOpenedItems();
			}

			@Override
			public void onStartClose(int position, boolean right) {
			}

			@Override
			public void onClickFrontView(int position) {
				// With one row open, a front tap only closes it; otherwise the tapped comment's
				// news id, text, time and type are passed to NewsDetailActivity.
				if (num == 1) {
					contentListView.closeOpenedItems();
				} else {
					Intent intent = new Intent(getApplicationContext(), NewsDetailActivity.class);
					NewsCommentModel newsCommentModel = myCommentAdapter.getItem(position);
					intent.putExtra("newsId", newsCommentModel.getNewsId());
					intent.putExtra("replayContent", newsCommentModel.getCommentContent());
					intent.putExtra("replayTime", newsCommentModel.getAddTime());
					intent.putExtra("commentType", newsCommentModel.getCommentType());
					startActivity(intent);
				}
			}

			@Override
			public void onClickBackView(int position) {
				Log.i("luohf", "--onClickBackView--num=" + num);
				Log.d("swipe", String.format("onClickBackView %d", position));
				NewsCommentModel newsCommentModel = myCommentAdapter.getItem(position);
				// Deletion is handed to DialogUtils with the adapter and the comment's id string.
				DialogUtils.deleteCommentDialog(MyCommentActivity.this, myCommentAdapter, newsCommentModel.getId());
			}

			@Override
			public void onDismiss(int[] reverseSortedPositions) {
			}
		});
		contentListView.setChoiceMode(SwipeListView.CHOICE_MODE_SINGLE);
		

	}
	
	protected void myCommentList() {
		if(userId != null && userId.length() > 0) {
			showProgressDialog();
			new UserTask(this).myCommentList(userId, pageNo, pageSize, new UICallback() {
				public void callback(int statusCode, String response) {
					// Dismissed before any check, so the progress dialog closes on failed
					// responses as well as successful ones.
					hideProgressDialog();
					if (statusCode == 200 && !TextUtils.isEmpty(response) && UICallback.checkRequest(MyCommentActivity.this, response)) {
						try {
							JSONObject jsonObj = new JSONObject(response);
							if (jsonObj.getInt("code") == 200) {
								String list = jsonObj.optString("list");
								// A list stored as JSON null reads back here as the text "null"
								// and takes the else branch below.
								if (list != null && !list.equals("null")) {
									JSONArray jsonListCommentModel = jsonObj.optJSONArray("list");
									// Stays null when the array is missing or empty, and that null
									// is what setModelList or addModelList receives.
									List<NewsCommentModel> modelList = null;
									if (jsonListCommentModel != null && jsonListCommentModel.length() > 0) {
										modelList = new ArrayList<NewsCommentModel>();
										for (int i = 0; i < jsonListCommentModel.length(); i++) {
											JSONObject jcommentmodel = (JSONObject) jsonListCommentModel.get(i);
											NewsCommentModel newsCommentModel = new NewsCommentModel();
											// Numeric fields are read with optInt and turned into
											// strings, so a missing or non-numeric value becomes
											// "0".
											newsCommentModel.setId(jcommentmodel.optInt("id") + "");
											newsCommentModel.setAddTime(jcommentmodel.optString("addTime"));
											newsCommentModel.setCommentContent(jcommentmodel.optString("commentContent"));
											newsCommentModel.setCommentType(jcommentmodel.optInt("commentType") + "");
											newsCommentModel.setNewsId(jcommentmodel.optInt("newsId") + "");
											newsCommentModel.setReaded(jcommentmodel.optInt("readed") + "");
											newsCommentModel.setUserId(jcommentmodel.optInt("userId") + "");
											newsCommentModel.setNickname(jcommentmodel.optString("nickname"));
											newsCommentModel.setMobile(jcommentmodel.optString("mobile"));
											newsCommentModel.setSmallNewsPic(jcommentmodel.optString("smallNewsPic"));
											modelList.add(newsCommentModel);
										}
									}
								          if (pageNo == 1) {
								              myCommentAdapter.setModelList(modelList);
								          } else {
								              myCommentAdapter.addModelList(modelList);
								          }
								          loadingLayout.setVisibility(View.GONE);
								        } else {
								          // Only page 1 clears the screen, by installing a new
								          // adapter with a null list; on later pages the rows
								          // already shown are kept.
								          if (pageNo == 1) {
								            myCommentAdapter = new MyCommentAdapter(MyCommentActivity.this,
								                null, user);
								            contentListView.setAdapter(myCommentAdapter);
								            myCommentAdapter.notifyDataSetChanged();
								          }
								          loadingLayout.setVisibility(View.GONE);
								        }
							}
						} catch (Exception e) {
							// Any parse error only hides the footer; rows built before the error
							// are dropped because modelList is local to this callback.
							e.printStackTrace();
							loadingLayout.setVisibility(View.GONE);
						}
					}
				}

			});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloads from page 1 each time the screen becomes visible again, for example after
		// returning from the news detail.
		pageNo = 1;
		myCommentList();
	}

	/**
	 * Reached from the confirm button in alert; on success it reloads from page 1, and a failed
	 * status shows nothing.
	 */
	protected void deleteComment(String commentId) {
		new UserTask(this).deleteComment(commentId, new UICallback() {
			@Override
			public void callback(int statusCode, String response) {
				if (statusCode == 200 && UICallback.checkRequest(MyCommentActivity.this, response)) {
					Toast.makeText(MyCommentActivity.this, "删除成功", Toast.LENGTH_LONG).show();
					// After a successful delete the list is requested again from page 1.
					pageNo = 1;
					myCommentList();
				}
			}
		});
	}
	/**
	 * Asks for confirmation first; only the positive button calls deleteComment, and the negative
	 * one just closes the dialog.
	 */
	public void alert(final String commentId) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("是否删除该评论？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						deleteComment(commentId);
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					
					}
				}).create();
		dialog.show();
	}


}
