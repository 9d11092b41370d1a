/*
 * Lists the user's own posts, one row per NewsModel, each built fresh in getView from item_main.
 * In each row the buy button becomes an edit action that opens AddUserShowActivity with the post,
 * and a review-status label appears where the like count would be. Long text is cut short behind
 * an expand toggle, and each comment gets a clickable text line that leads to the login screen or
 * to the comment reply dialog. getCount, getItem and getView all read the list held in modelList;
 * setModelList and addModelList change it and then refresh the list. Callers show and hide the
 * ProgressDialog made in the constructor through the two helpers.
 */
package com.alderia.brotherjade.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alderia.brotherjade.model.NewsCommentModel;
import com.alderia.brotherjade.model.NewsModel;
import com.alderia.brotherjade.ui.my.LoginActivity;
import com.alderia.brotherjade.ui.show.AddUserShowActivity;
import com.alderia.brotherjade.util.CommonUtils;
import com.alderia.brotherjade.util.DialogUtils;
import com.alderia.brotherjade.util.ImageUtils;
import com.alderia.xdfc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的商秀列表
 * 
 * 
 */

public class MyUserShowAdapter extends ArrayAdapter<NewsModel> {
	private Context context;
	/**
	 * Backing list for getCount and getItem. These overrides read this field rather than the list
	 * handed to the superclass, so setModelList takes effect.
	 */
	private List<NewsModel> modelList;
	ProgressDialog progressDialog;

	public MyUserShowAdapter(Context context, List<NewsModel> modelList) {
		super(context, 0, modelList);
		this.context = context;
		this.modelList = modelList;
		this.progressDialog = new ProgressDialog(context);
		this.progressDialog.setMessage("加载中，请稍候...");
	}

	public List<NewsModel> getModelList() {
		return modelList;
	}

	/**
	 * Stores the caller's list itself, not a copy, so changes the caller later makes to it appear
	 * here on the next refresh.
	 */
	public void setModelList(List<NewsModel> modelList) {
		this.modelList = modelList;
		notifyDataSetChanged();
	}

	public void addModelList(List<NewsModel> modelList) {
		// Creates an empty list when none is held so appending still works; the argument itself
		// must not be null, since addAll is called on it.
		if (this.modelList == null) {
			this.modelList = new ArrayList<NewsModel>();
		}
		this.modelList.addAll(modelList);
		notifyDataSetChanged();
	}

	public void showProgressDialog() {
		// Skips show when the dialog is already visible, so repeated calls leave one dialog on
		// screen.
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public int getCount() {
		return modelList == null ? 0 : modelList.size();
	}

	@Override
	public NewsModel getItem(int position) {
		return modelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so all per-row state below is set from scratch.
		View v = LayoutInflater.from(context).inflate(R.layout.item_main, null);
		ImageView userHeadImg = (ImageView) v.findViewById(R.id.userHeadImg);
		TextView usernameTxt = (TextView) v.findViewById(R.id.usernameTxt);
		final TextView contentTxt = (TextView) v.findViewById(R.id.contentTxt);
		final TextView buyTxt = (TextView) v.findViewById(R.id.buyTxt);
		TextView zanTxt = (TextView) v.findViewById(R.id.zanTxt);
		TextView timeTxt = (TextView) v.findViewById(R.id.timeTxt);
		final TextView expandTxt = (TextView) v.findViewById(R.id.expandTxt);
		View questionTxt = v.findViewById(R.id.questionTxt);
		// INVISIBLE hides the question and comment buttons while keeping their space in the row.
		questionTxt.setVisibility(View.INVISIBLE);// 留言
		View commentTxt = v.findViewById(R.id.commentTxt);
		commentTxt.setVisibility(View.INVISIBLE);// 评论

		buyTxt.setText("编辑");
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
		// its minimum size first.
		Drawable drawable = context.getResources().getDrawable(R.drawable.ic_edit_user_show);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		buyTxt.setCompoundDrawables(drawable, null, null, null);
		
		final NewsModel news = getItem(position);
		
		buyTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * 编辑
				 */
				Intent intent = new Intent(context, AddUserShowActivity.class);
				intent.putExtra("data", news);
				context.startActivity(intent);
			}
		});
		
		// Removes the like icon so this field can show the review status as plain text.
		zanTxt.setCompoundDrawables(null, null, null, null);
		zanTxt.setTextColor(context.getResources().getColor(R.color.bg_4a));
		
		String status = "待审核";
		// Appending an empty string compares the status as text whatever its type. "2" gives the
		// approved label and "3" the rejected label; anything else keeps the pending label,
		// including null, which becomes "null".
		if("2".equals(news.getStatus()+"")){
			status = "审核通过";
		}else if("3".equals(news.getStatus()+"")){
			status = "审核不通过";
		}
		zanTxt.setText(new StringBuilder("状态: ").append(status).toString());// 审核状态
		
		final String content = news.getContent();
		// getContent must not return null. A 150-character post shows its first 99 characters and
		// reveals the expand control; a 100-character post is shown whole and the control stays as
		// the layout sets it.
		if (content.length() > 100) {
			contentTxt.setText(content.substring(0, 99));
			expandTxt.setVisibility(View.VISIBLE);
		} else {
			contentTxt.setText(content);
		}
		expandTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle keeps no flag and reads its own label instead. When the label is the
				// full-text one it expands to the whole text; otherwise it cuts back to 99
				// characters.
				if ("全文".equals(expandTxt.getText())) {
					contentTxt.setText(content);
					expandTxt.setText("收起");
				} else {
					contentTxt.setText(content.substring(0, 99));
					expandTxt.setText("全文");
				}
			}
		});

		timeTxt.setText(news.getAddTime());// 时间
		ImageLoader.getInstance().displayImage(news.getHeadPic(), userHeadImg, R.drawable.img_head);// 头像
		usernameTxt.setText(news.getNickname());// 用户名
		TextView zanNumTxt = (TextView) v.findViewById(R.id.zanNumTxt);

		List<NewsCommentModel> newsCommentList = news.getNewsCommentList();
		// The shared like-and-comment area appears when either part has content; each part is then
		// shown separately below.
		if ((news.getZanNum() > 0) || (newsCommentList != null && newsCommentList.size() > 0)) {// 如果有点赞数或者评论，那么显示这个区域
			View zanCommentLayout = v.findViewById(R.id.zanCommentLayout);
			zanCommentLayout.setVisibility(View.VISIBLE);
		}

		if (news.getZanNum() > 0) {
			View zanLayout = v.findViewById(R.id.zanLayout);
			View commentLine = v.findViewById(R.id.commentLine);
			zanLayout.setVisibility(View.VISIBLE);// 如果有点赞数
			commentLine.setVisibility(View.VISIBLE);// 点赞和评论中间的线
			zanNumTxt.setText(news.getZanNum() + "");
		}
		if (newsCommentList != null && newsCommentList.size() > 0) {
			LinearLayout commentLayout = (LinearLayout) v.findViewById(R.id.commentLayout);
			commentLayout.removeAllViews();
			commentLayout.setVisibility(View.VISIBLE);
			// Each comment gets its own TextView with 4dp vertical padding, 14sp text and the
			// comment background.
			for (int i = 0; i < newsCommentList.size(); i++) {// 添加评论
				TextView textView = new TextView(getContext());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				textView.setPadding(0, CommonUtils.dip2px(getContext(), 4), 0, CommonUtils.dip2px(getContext(), 4));
				textView.setLayoutParams(lp);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				textView.setTextColor(getContext().getResources().getColor(R.color.bg_4a));
				textView.setBackgroundResource(R.drawable.bg_comment_s);

				NewsCommentModel newsComment = newsCommentList.get(i);
				String rs = "";
				// There are three prefixes. Comment type "2" is a reply from a fixed display name
				// to the commenter's nickname; with no commenter name the prefix is just the
				// nickname; otherwise the nickname replies to the commenter name. Names sit in
				// colored font tags, and Html.fromHtml also parses the comment text as markup.
				if ("2".equals(newsComment.getCommentType())) {
					rs += new StringBuilder().append("<font color='#104b37'>").append("兄弟翡翠").append("</font>").append(" 回复 ").append("<font color='#104b37'>").append(newsComment.getNickname()).append("</font>").append(": ").toString();
				} else if (TextUtils.isEmpty(newsComment.getCommenterName())) {
					rs += new StringBuilder().append("<font color='#104b37'>").append(newsComment.getNickname()).append("</font>").append(": ").toString();
				} else {
					rs += new StringBuilder().append("<font color='#104b37'>").append(newsComment.getNickname()).append("</font>").append(" 回复 ").append("<font color='#104b37'>").append(newsComment.getCommenterName()).append("</font>").append(": ").toString();
				}
				textView.setText(Html.fromHtml(rs + newsComment.getCommentContent()));
				// The comment is kept on the view's tag so the click handler can read which
				// comment was tapped.
				textView.setTag(newsComment);
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Users who are not logged in are sent to LoginActivity. Otherwise the
						// post, the tapped comment, this adapter and the post's comment list go to
						// DialogUtils.showCommentInputDialog3.
						if (!CommonUtils.isLogin()) {
							Intent intent = new Intent(context, LoginActivity.class);
							context.startActivity(intent);
						} else {
							final NewsCommentModel newsComment = (NewsCommentModel) v.getTag();
							DialogUtils.showCommentInputDialog3(context, news, newsComment, MyUserShowAdapter.this, newsCommentList);
						}
					}
				});
				commentLayout.addView(textView);
			}
		}
		List<String> smallPicList = news.getSmallPicList();
		// Any exception while building thumbnails is caught and printed, so the row is still
		// returned without them.
		try {
			ImageUtils.createSmallPic(context, v, smallPicList, news.getPicList());// 生成小图
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}
}
