/*
 * Shows one user-show post with its pictures, like count, like button and comment list, loaded by
 * the post id passed in the intent. initUI binds the fixed views and an empty comment list.
 * onStart calls newsDetail each time the screen becomes visible; newsDetail clears the list,
 * requests the post and, on a 200 code, stores the parsed NewsModel and posts message 1 to
 * handler. The handler then runs initView, which fills the views and binds a new adapter over the
 * post's own comments. Like, comment and comment-row clicks pass the shared newsModel, adapter and
 * list to DialogUtils.
 */
package com.alderia.brotherjade.ui.show;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.adapter.ReplyCommentAdapter;
import com.alderia.brotherjade.model.NewsCommentModel;
import com.alderia.brotherjade.model.NewsModel;
import com.alderia.brotherjade.model.UserModel;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.request.UserTask;
import com.alderia.brotherjade.ui.ImageBrowseActivity;
import com.alderia.brotherjade.util.DialogUtils;
import com.alderia.brotherjade.util.ImageUtils;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.xdfc.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserShowDetailActivity extends BaseActivity {
	ImageView headImg, replayImg;
	EditText commentContentEdt;
	TextView timeTxt, contentTxt, replayerTxt, replayTimeTxt, usernameTxt, replayContentTxt, sendTxt, zanNumTxt;
	ListView replyListView;
	LinearLayout zanLayout;
	ReplyCommentAdapter replyCommentAdapter;
	List<NewsCommentModel> modelCommentList;

	NewsModel newsModel;
	UserModel user;
	String replayContent, replayTime, commentType;

	String newsId, content;
	List<String> smallPicList;
	/**
	 * Copied from the reply's top-level "zan" field into newsModel by initView.
	 */
	int zan;

	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_news_detail);
		initTop("买家秀详情");

		// Reloads the cached user before it is read; its id is sent with the detail request.
		ShareCacheUtils.getInstance(getApplicationContext()).initUser();
		user = App.getCurrentUser();

		findViewById(R.id.questionTxt).setVisibility(View.INVISIBLE);
		findViewById(R.id.buyTxt).setVisibility(View.INVISIBLE);

		headImg = (ImageView) findViewById(R.id.headImg);
		usernameTxt = (TextView) findViewById(R.id.usernameTxt);

		modelCommentList = new ArrayList<NewsCommentModel>();
		replyListView = (ListView) findViewById(R.id.replyListView);
		replyCommentAdapter = new ReplyCommentAdapter(this, modelCommentList, user);
		replyListView.setAdapter(replyCommentAdapter);

		newsId = getIntent().getStringExtra("newsId");
		replayContent = getIntent().getStringExtra("replayContent");
		replayTime = getIntent().getStringExtra("replayTime");
		commentType = getIntent().getStringExtra("commentType");

		// Tapping a comment opens a reply dialog for that comment, using whichever post newsDetail
		// last loaded.
		replyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
				NewsCommentModel newsCommentModel = (NewsCommentModel) parent.getAdapter().getItem(position);
				DialogUtils.showCommentInputDialog3(UserShowDetailActivity.this, newsModel, newsCommentModel, replyCommentAdapter, modelCommentList);
			}
		});
	}

	private void initView() {

		contentTxt = (TextView) findViewById(R.id.contentTxt);
		timeTxt = (TextView) findViewById(R.id.timeTxt);
		zanNumTxt = (TextView) findViewById(R.id.zanNumTxt);

		// newsModel keeps the previous value (null on the first load) when the reply had no "news"
		// object, and then only the lookups above take effect.
		if (newsModel != null) {

			ImageLoader.getInstance().displayImage(newsModel.getHeadPic(), headImg, R.drawable.logo_pic);

			usernameTxt.setText(newsModel.getNickname());
			
			// 设置点赞
			newsModel.setZan(zan);

			// Replaces the list and adapter with the post's own (an empty one if it has none); the
			// list cleared in newsDetail is no longer the bound one.
			modelCommentList = newsModel.getNewsCommentList() != null ? newsModel.getNewsCommentList()
					: new ArrayList<NewsCommentModel>();
			replyCommentAdapter = new ReplyCommentAdapter(this, modelCommentList, user);
			replyListView.setAdapter(replyCommentAdapter);

			smallPicList = newsModel.getSmallPicList();
			Log.d("shit", "smallPicList=" + (smallPicList == null ? 0 : smallPicList.size()));
			// The thumbnail grid is built only when thumbnails exist; the full-size list is passed
			// with them for browsing.
			if (smallPicList != null && smallPicList.size() > 0) {
				ImageUtils.createSmallPic(UserShowDetailActivity.this, getWindow().getDecorView(), smallPicList, newsModel.getPicList());
			}

			zanLayout = (LinearLayout) findViewById(R.id.zanLayout);

			content = newsModel.getContent();
			timeTxt.setText(newsModel.getAddTime());
			contentTxt.setText(content);

			// 点赞数与内容的显示
			Log.i("luohf", "---zanNum=" + newsModel.getZanNum());
			// The count row is shown only for a positive count, e.g. 3 shows "3".
			if (newsModel.getZanNum() > 0) {
				zanLayout.setVisibility(View.VISIBLE);
				zanNumTxt.setText("" + newsModel.getZanNum());
			}

			final TextView zanTxt = (TextView) findViewById(R.id.zanTxt);
			final TextView commentTxt = (TextView) findViewById(R.id.commentTxt);

			zanTxt.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					DialogUtils.userShowZan(UserShowDetailActivity.this, zanTxt, newsModel, zanNumTxt, null);
				}
			});

			// Picks the pressed or normal like icon; setBounds is needed because
			// setCompoundDrawables draws the drawable at its current bounds.
			boolean isZan = newsModel.isZaned();
			Log.i("luohf", "isZan=" + isZan);
			if (isZan) {
				Drawable drawable = getResources().getDrawable(R.drawable.ic_zan_v3_p);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				zanTxt.setCompoundDrawables(drawable, null, null, null);
			} else {
				Drawable drawable = getResources().getDrawable(R.drawable.ic_zan_v3_n);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				zanTxt.setCompoundDrawables(drawable, null, null, null);
			}

			commentTxt.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					DialogUtils.userShowCommentInputDialog(UserShowDetailActivity.this, newsModel, replyCommentAdapter, modelCommentList);
				}
			});
		}
	}

	protected void newsDetail() {
		// A null or empty id sends no request, so the screen stays unfilled.
		if (newsId != null && newsId.length() > 0) {
			showProgressDialog();
			// Clears the bound list first so that old comments are not shown while the new reply
			// loads.
			modelCommentList.clear();
			replyCommentAdapter.notifyDataSetChanged();
			new UserTask(this).userShowDetail(user.getId(), newsId, new UICallback() {

				public void callback(int statusCode, String val) {
					hideProgressDialog();
					if (statusCode == 200 && !TextUtils.isEmpty(val)) {
						if (!UICallback.checkRequest(UserShowDetailActivity.this, val)) {
							return;
						}
						try {
							JSONObject jsonObj = new JSONObject(val);
							int code = jsonObj.getInt("code");
							// "zan" is read before the code is checked, so a reply without it
							// throws and skips the update even when the code is 200.
							zan = jsonObj.getInt("zan");
							if (code == 200) {
								JSONObject newsJson = jsonObj.optJSONObject("news");
								if (newsJson != null) {
									Gson gson = new Gson();
									newsModel = gson.fromJson(newsJson.toString(), NewsModel.class);
									
									Log.i("luohf", "zanNum=" + newsModel.getZanNum());
									Log.i("luohf", "zan=" + newsModel.getZan());
								}
								// The message is posted even when no "news" object came back, so
								// initView runs with the previous newsModel.
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so coming back to this screen reloads the post and its comments.
		newsDetail();
	}

	/**
	 * Created while the activity is being built, so it runs initView on that thread's looper, the
	 * main thread.
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				initView();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (newsModel != null) {
			newsModel = null;
		}
	}

	/**
	 * Opens the image browser at the given position with both the full-size and thumbnail lists;
	 * overridePendingTransition(0, 0) on the enclosing activity turns off the switch animation.
	 */
	class ImageOnClick implements View.OnClickListener {

		Context context;
		List<String> smallPicList, picList;
		int position;

		public List<String> getPicList() {
			return picList;
		}

		public void setPicList(List<String> picList) {
			this.picList = picList;
		}

		public ImageOnClick(Context context, List<String> smallPicList, List<String> picList, int position) {
			this.smallPicList = smallPicList;
			this.picList = picList;
			this.context = context;
			this.position = position;
		}

		public void onClick(View v) {
			Intent intent = new Intent(context, ImageBrowseActivity.class);
			intent.putExtra("data", (Serializable) picList);
			intent.putExtra("data2", (Serializable) smallPicList);
			intent.putExtra("position", position);
			context.startActivity(intent);
			overridePendingTransition(0, 0);
		}
	}
}
