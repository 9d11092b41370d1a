/*
 * Shows one post with its text, pictures, like count and comments, plus actions to like, comment,
 * ask customer service or buy. initUI takes the post from the intent and sets up the comment list.
 * onStart calls newsDetail on every start; it clears the comments, requests the post, stores the
 * parsed result and top-level zan value, then posts a handler message. initView then rebuilds the
 * screen from the server's copy. The DialogUtils comment dialogs get the current adapter and
 * comment list so they can update what is shown.
 */
package com.alderia.brotherjade.ui.my;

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
import com.google.gson.reflect.TypeToken;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.adapter.ReplyCommentAdapter;
import com.alderia.brotherjade.model.NewsCommentModel;
import com.alderia.brotherjade.model.NewsModel;
import com.alderia.brotherjade.model.ProductModel;
import com.alderia.brotherjade.model.UserModel;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.request.UserTask;
import com.alderia.brotherjade.ui.ImageBrowseActivity;
import com.alderia.brotherjade.util.CommonUtils;
import com.alderia.brotherjade.util.Constant;
import com.alderia.brotherjade.util.DialogUtils;
import com.alderia.brotherjade.util.ImageUtils;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.xdfc.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsDetailActivity extends BaseActivity {

	UserModel user;
	NewsModel newsModel;
	/**
	 * Holds the parsed "news" array from the response; only its first element is used.
	 */
	List<NewsModel> modelList;
	List<NewsCommentModel> modelCommentList;
	ListView replyListView;
	ReplyCommentAdapter replyCommentAdapter;
	TextView timeTxt;
	TextView contentTxt;
	TextView zanNumTxt;

	/**
	 * Thumbnail picture list of the current post, taken from the server's copy in initView.
	 */
	List<String> smallPicList;

	TextView replayerTxt;// 回复评论人
	ImageView replayImg;// 回复评论头像
	TextView replayTimeTxt;// 回复评论时间

	TextView replayContentTxt;
	EditText commentContentEdt;
	TextView sendTxt;

	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_news_detail);
		initTop("动态详情");

		// The post passed in ("data", or only its id in "newsId") supplies the id for newsDetail.
		// initView later replaces it with the server's copy.
		newsModel = (NewsModel) getIntent().getSerializableExtra("data");
		// When only the id was passed, an empty model carrying that id is enough for newsDetail to
		// fetch the rest.
		if (newsModel == null) {
			newsModel = new NewsModel();
			newsModel.setId(getIntent().getStringExtra("newsId"));
		}
		ShareCacheUtils.getInstance(getApplicationContext()).initUser();
		user = App.getCurrentUser();
		modelList = new ArrayList<NewsModel>();
		modelCommentList = new ArrayList<NewsCommentModel>();
		replyListView = (ListView) findViewById(R.id.replyListView);
		// Starts over an empty list; initView replaces this adapter with one over the server's
		// comments.
		replyCommentAdapter = new ReplyCommentAdapter(NewsDetailActivity.this, modelCommentList, user);
		replyListView.setAdapter(replyCommentAdapter);
		replyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener reads the adapter and list fields at click time, so a reply goes to
				// whichever adapter initView installed last.
				NewsCommentModel newsCommentModel = (NewsCommentModel) parent.getAdapter().getItem(position);
				DialogUtils.showCommentInputDialog3(NewsDetailActivity.this, newsModel, newsCommentModel,
						replyCommentAdapter, modelCommentList);

			}
		});

	}

	private void initView() {
		contentTxt = (TextView) findViewById(R.id.contentTxt);
		timeTxt = (TextView) findViewById(R.id.timeTxt);
		zanNumTxt = (TextView) findViewById(R.id.zanNumTxt);
		// If the server returned no posts, newsModel stays the intent's copy and the comment list
		// and pictures are left as they were.
		if (modelList.size() > 0) {
			newsModel = modelList.get(0);
			// Copies the response's top-level zan value onto the model.
			newsModel.setZan(zan);
			// A fresh adapter is bound to the server's comment list, so dialogs that add to
			// modelCommentList change the list on screen.
			modelCommentList = newsModel.getNewsCommentList() != null ? newsModel.getNewsCommentList()
					: new ArrayList<NewsCommentModel>();
			replyCommentAdapter = new ReplyCommentAdapter(NewsDetailActivity.this, modelCommentList, user);
			replyListView.setAdapter(replyCommentAdapter);
			smallPicList = newsModel.getSmallPicList();
			Log.d("shit", "smallPicList=" + (smallPicList == null ? 0 : smallPicList.size()));
			if (smallPicList != null && smallPicList.size() > 0) {
				// Builds the thumbnails into the window's view tree, handing over the full-size
				// list alongside the thumbnails.
				ImageUtils.createSmallPic(NewsDetailActivity.this, getWindow().getDecorView(), smallPicList, newsModel.getPicList());
			}

		}
		zanLayout = (LinearLayout) findViewById(R.id.zanLayout);
		if (newsModel != null) {
			timeTxt.setText(newsModel.getAddTime());
			contentTxt.setText(newsModel.getContent());
			// The like count is the size of the like list, and the like row is hidden when it is
			// zero; getNewsZanList is assumed non-null here.
			zanNumTxt.setText(newsModel.getNewsZanList().size() + "");
			if (newsModel.getNewsZanList().size() == 0) {
				zanLayout.setVisibility(View.GONE);
			} else {
				zanLayout.setVisibility(View.VISIBLE);
			}
		}

		TextView zanTxt = (TextView) findViewById(R.id.zanTxt);// 赞
		TextView commentTxt = (TextView) findViewById(R.id.commentTxt);// 评论
		TextView questionTxt = (TextView) findViewById(R.id.questionTxt);// 提问
		TextView buyTxt = (TextView) findViewById(R.id.buyTxt);// 立即购买
		// Chooses between cancelling and adding a like from the model's current flag; DialogUtils
		// receives the button and count view to update them.
		zanTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isZan = newsModel.isZaned();
				if (isZan) {
					DialogUtils.cancelNewsZan(NewsDetailActivity.this, zanTxt, newsModel, zanNumTxt, null);
				} else {
					DialogUtils.addNewsZan(NewsDetailActivity.this, zanTxt, newsModel, zanNumTxt, null);
				}
			}
		});

		commentTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.showCommentInputDialog(NewsDetailActivity.this, newsModel, replyCommentAdapter,
						modelCommentList);
			}
		});

		// 点击提问
		questionTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asking a question needs a login. Otherwise a product built from the post's
				// product fields is registered with the user before customer service is opened.
				if (App.getCurrentUser() == null) {
					Intent intent = new Intent(NewsDetailActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					ProductModel product = new ProductModel();
					product.setProductNo(newsModel.getProductNo());
					product.setProductName(newsModel.getProductName());
					product.setId(newsModel.getProductId());
					Constant.initUserProductInfo(App.getCurrentUser(), product);
					Constant.consultService(NewsDetailActivity.this, null, null, null);
				}
			}
		});

		// 点击立即购买
		if (newsModel.getCanbuy() == 1) {
			// A canbuy value of 1 shows the highlighted buy button that opens the product. Any
			// other value greys it out.
			buyTxt.setTextColor(getResources().getColor(R.color.font_index_foot_p));
			Drawable rightDrawable = getResources().getDrawable(R.drawable.ic_buy_v2);
			// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
			// set to its minimum size first.
			rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
			buyTxt.setCompoundDrawables(rightDrawable, null, null, null);
			buyTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonUtils.productClickEvent(NewsDetailActivity.this, newsModel.getProductId(),
							newsModel.getActivity() + "");
				}
			});
		} else {
			buyTxt.setTextColor(getResources().getColor(R.color.bg_ccc));
			Drawable rightDrawable = getResources().getDrawable(R.drawable.ic_buy_v2_c);
			rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
			buyTxt.setCompoundDrawables(rightDrawable, null, null, null);
			// An empty listener is set explicitly because initView can run again on a later start
			// and must replace any earlier buy listener.
			buyTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}

	}

	final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				initView();

			}
		};
	};

	/**
	 * Top-level zan value from the last detail response, applied to the model in initView.
	 */
	int zan;
	LinearLayout zanLayout;

	protected void newsDetail() {
		String newsId = newsModel.getId();
		// No request is made without an id, for example when the intent carried neither "data" nor
		// "newsId".
		if (newsId != null && newsId.length() > 0) {
			showProgressDialog();
			// Clears whichever comment list the current adapter shows, so stale comments vanish
			// while the request runs.
			modelCommentList.clear();
			replyCommentAdapter.notifyDataSetChanged();
			new UserTask(NewsDetailActivity.this).newsDetail(user.getId(), newsId, new UICallback() {

				@Override
				public void callback(int statusCode, String response) {
					hideProgressDialog();
					if (statusCode == 200 && !TextUtils.isEmpty(response) && UICallback.checkRequest(NewsDetailActivity.this, response)) {
						try {
							JSONObject jsonObj = new JSONObject(response);
							int code = jsonObj.getInt("code");
							// Read before the code check. A response without zan throws and is
							// caught below, so the screen is not rebuilt.
							zan = jsonObj.getInt("zan");
							if (code == 200) {
								JSONArray newsJson = jsonObj.optJSONArray("news");

								// An empty or missing news array leaves modelList as it was.
								if (newsJson != null && newsJson.length() > 0) {
									Gson gson = new Gson();
									modelList = gson.fromJson(newsJson.toString(), new TypeToken<List<NewsModel>>() {
									}.getType());
								}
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
		// Reloads on every start, so likes and comments changed elsewhere show up on return.
		newsDetail();
	}

	/**
	 * Opens ImageBrowseActivity at a given picture, passing the full-size list, the thumbnails and
	 * the start index.
	 */
	class ImageOnClick implements View.OnClickListener {
		List<String> smallPicList;
		List<String> picList;
		Context context;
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

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, ImageBrowseActivity.class);
			intent.putExtra("data", (Serializable) picList);
			intent.putExtra("data2", (Serializable) smallPicList);
			intent.putExtra("position", position);
			context.startActivity(intent);
			// Called on the enclosing activity; 0 and 0 turn off the transition animation.
			overridePendingTransition(0, 0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (newsModel != null) {
			newsModel = null;
		}

	}

}
