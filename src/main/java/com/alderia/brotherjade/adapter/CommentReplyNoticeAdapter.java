/*
 * Lists reply notices for news comments, each row showing reply text, time and a small news
 * picture. Rows are built fresh in getView from the item at that position. deleteCommtentItem lets
 * callers drop one notice by comment id and refresh the list in place.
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
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.model.NewsCommentModel;
import com.alderia.xdfc.R;

import java.util.List;

/**
 * 评论回复通知
 *
 */
public class CommentReplyNoticeAdapter extends ArrayAdapter<NewsCommentModel> {
	private Context context;
	private List<NewsCommentModel> modelList;
	public CommentReplyNoticeAdapter(Context context,List<NewsCommentModel> modelList){
		super(context, 0,modelList);
		this.context = context;
		this.modelList = modelList;
	}
	@Override
	public int getCount() {
		// A null list shows nothing.
		return modelList==null?0:modelList.size();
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
	 * 删除评论
	 * @param commentId
	 */
	public void deleteCommtentItem(String commentId){
		// Removes only the first entry whose id equals commentId; later duplicates stay.
		// notifyDataSetChanged runs even when nothing matched. commentId must be non-null because
		// equals is called on it.
		if(modelList!=null){
			for(int i=0;i<modelList.size();i++){
				NewsCommentModel newsCommentModel = modelList.get(i);
				if(commentId.equals(newsCommentModel.getId())){
					// Removing while iterating is fine here because the loop breaks right after.
					modelList.remove(newsCommentModel);
					break;
				}
			}
			notifyDataSetChanged();
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_comment_notice, null);
		NewsCommentModel newsCommentModel = getItem(position);
		TextView contentTxt = (TextView) view.findViewById(R.id.contentTxt);
		TextView timeTxt = (TextView) view.findViewById(R.id.timeTxt);
		ImageView newsImg = (ImageView) view.findViewById(R.id.newsImg);
		// Only comment type "2" gets content and time text; other types keep the layout defaults.
		// getCommentType and App.getCurrentUser() must be non-null here.
		if(newsCommentModel.getCommentType().equals("2")){
			// The fixed prefix, the current user's nickname and the comment content are joined
			// with a colon into one line.
			contentTxt.setText("示例商行回复"+App.getCurrentUser().getNickname()+":"+newsCommentModel.getCommentContent());
			timeTxt.setText(newsCommentModel.getAddTime());
		}
		// The picture loads only for a non-empty URL; otherwise newsImg keeps its layout default.
		if(newsCommentModel.getSmallNewsPic()!=null&&newsCommentModel.getSmallNewsPic().length()>0){
			ImageLoader.getInstance().displayImage(newsCommentModel.getSmallNewsPic(), newsImg,R.drawable.pic_shangpin);
		}
		return view;
	}

}
