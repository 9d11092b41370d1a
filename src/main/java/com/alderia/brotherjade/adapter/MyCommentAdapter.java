/*
 * Shows the user's comments as list rows, with a freshly inflated row for each item. Comments of
 * type "2" are labelled as a reply to the commenter and get the logo image. Other comments show
 * the nickname and the head picture of the UserModel given to the constructor, so every such row
 * shows the same picture. deleteCommtentItem drops a comment by id.
 */
package com.alderia.brotherjade.adapter;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论/留言
 */

public class MyCommentAdapter extends ArrayAdapter<NewsCommentModel> {

	private List<NewsCommentModel> modelList;
	private Context context;
	/**
	 * Supplies the head picture for every non-official row, so it must be non-null once such a row
	 * is shown.
	 */
	private UserModel user;

	public List<NewsCommentModel> getModelList() {
		return modelList;
	}

	public void setModelList(List<NewsCommentModel> modelList) {
		this.modelList = modelList;
		notifyDataSetChanged();
	}

	public void addModelList(List<NewsCommentModel> modelList) {
		if (this.modelList == null) {
			this.modelList = new ArrayList<NewsCommentModel>();
		}
		this.modelList.addAll(modelList);
		notifyDataSetChanged();
	}

	public MyCommentAdapter(Context context, List<NewsCommentModel> modelList, UserModel user) {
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

	/**
	 * Removes only the first comment with a matching id, and refreshes even when nothing matched;
	 * commentId must be non-null.
	 */
	public void deleteCommtentItem(String commentId) {
		if (modelList != null) {
			for (int i = 0; i < modelList.size(); i++) {
				NewsCommentModel newsCommentModel = modelList.get(i);
				if (commentId.equals(newsCommentModel.getId())) {
					modelList.remove(newsCommentModel);
					break;
				}
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_my_comment, null);

		NewsCommentModel newsCommentModel = getItem(position);

		TextView usernameTxt = (TextView) view.findViewById(R.id.usernameTxt);
		TextView contentTxt = (TextView) view.findViewById(R.id.contentTxt);
		TextView timeTxt = (TextView) view.findViewById(R.id.timeTxt);
		TextView idTxt = (TextView) view.findViewById(R.id.idTxt);
		ImageView newsImg = (ImageView) view.findViewById(R.id.newsImg);
		ImageView headImg = (ImageView) view.findViewById(R.id.headImg);

		// getCommentType must be non-null, because equals is called on it.
		if(newsCommentModel.getCommentType().equals("2")){//官方回复
			usernameTxt.setText("示例商城"+"回复"+newsCommentModel.getNickname());
			headImg.setImageResource(R.drawable.logo_pic);
		}else{
			usernameTxt.setText(newsCommentModel.getNickname());
			ImageLoader.getInstance().displayImage(user.getHeadPic(), headImg, R.drawable.img_head);
		}

		// The news picture is loaded only for a non-empty URL; otherwise the freshly inflated
		// ImageView keeps its layout image.
		if (newsCommentModel.getSmallNewsPic() != null && newsCommentModel.getSmallNewsPic().length() > 0) {
			ImageLoader.getInstance().displayImage(newsCommentModel.getSmallNewsPic(), newsImg, R.drawable.pic_shangpin);
		}
		contentTxt.setText(newsCommentModel.getCommentContent());
		timeTxt.setText(newsCommentModel.getAddTime());
		idTxt.setText(newsCommentModel.getId());

		return view;
	}
}
