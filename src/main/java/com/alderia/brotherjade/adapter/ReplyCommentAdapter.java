/*
 * Lists comment replies. Each row is inflated from item_reply_comment and shows the nickname, the
 * reply text with a colored HTML prefix, the time and an image.
 */
package com.alderia.brotherjade.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alderia.brotherjade.model.NewsCommentModel;
import com.alderia.brotherjade.model.UserModel;
import com.alderia.xdfc.R;

import java.util.List;

/**
 * 消息回复
 * 
 * 
 */
public class ReplyCommentAdapter extends ArrayAdapter<NewsCommentModel> {

	private Context context;
	private List<NewsCommentModel> modelList;
	private UserModel user;

	public ReplyCommentAdapter(Context context, List<NewsCommentModel> modelList, UserModel user) {
		super(context, 0, modelList);
		this.context = context;
		this.modelList = modelList;
		this.user = user;
	}

	@Override
	public int getCount() {
		return modelList == null ? 0 : modelList.size();
	}

	@Override
	public NewsCommentModel getItem(int position) {
		return modelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(R.layout.item_reply_comment, null);
		NewsCommentModel newsCommentModel = getItem(position);
		TextView replayerTxt = (TextView) v.findViewById(R.id.replayerTxt);
		TextView replayContentTxt = (TextView) v.findViewById(R.id.replayContentTxt);
		TextView replayTimeTxt = (TextView) v.findViewById(R.id.replayTimeTxt);
		ImageView replayImg = (ImageView) v.findViewById(R.id.replayImg);
		String rec = "";
		// Comment type "2" builds a reply from a fixed display name to the nickname and uses the
		// bundled logo as its image. Any other type adds a reply-to prefix only when a commenter
		// name exists, and loads the head picture with the logo as placeholder.
		if ("2".equals(newsCommentModel.getCommentType())) {
			rec += new StringBuilder().append("<font color='#104b37'>").append("兄弟翡翠").append("</font>").append(" 回复 ").append("<font color='#104b37'>").append(newsCommentModel.getNickname()).append("</font>").append(": ").toString();
			replayImg.setImageResource(R.drawable.logo_pic);
		} else {
			if (!TextUtils.isEmpty(newsCommentModel.getCommenterName())) {
				rec += new StringBuilder().append(" 回复 ").append("<font color='#104b37'>").append(newsCommentModel.getCommenterName()).append("</font>").append(": ").toString();
			}
			ImageLoader.getInstance().displayImage(newsCommentModel.getHeadPic(), replayImg, R.drawable.logo_pic);// 头像
		}
		// The comment text is appended after the prefix, so Html.fromHtml parses it together with
		// the font tags. For example, commenter "A" and text "hi" render as " 回复 A: hi" with A
		// colored.
		rec+=newsCommentModel.getCommentContent();
		
		replayerTxt.setText(newsCommentModel.getNickname());
		replayContentTxt.setText(Html.fromHtml(rec));
		replayTimeTxt.setText(newsCommentModel.getAddTime());
		return v;
	}
}
