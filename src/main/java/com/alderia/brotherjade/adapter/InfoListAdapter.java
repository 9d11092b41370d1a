/*
 * Feeds a paged list of InfoModel entries into item_info_list rows showing a thumbnail, a title
 * and the modify time. setModelList replaces the whole list, and addModelList appends a later
 * page; both notify the view. Rows are recycled through a ViewHolder tag, so every call rebinds
 * all three views.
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
import com.alderia.brotherjade.model.InfoModel;
import com.alderia.xdfc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 某一分类的资讯列表
 */
public class InfoListAdapter extends ArrayAdapter<InfoModel> {
	private Context context;
	private List<InfoModel> modelList;

	public InfoListAdapter(Context context, List<InfoModel> modelList) {
		super(context, 0, modelList);
		this.context = context;
		this.modelList = modelList;
	}

	public void setModelList(List<InfoModel> modelList) {
		this.modelList = modelList;
		notifyDataSetChanged();
	}

	public void addModelList(List<InfoModel> modelList) {
		// Allows appending before any list was set: a null list becomes a new ArrayList, so a
		// first appended page of 10 items gives a count of 10.
		if (this.modelList == null) {
			this.modelList = new ArrayList<InfoModel>();
		}
		// Appends into the list held by reference, so the list given to the constructor or
		// setModelList grows too; the argument must not be null, since addAll(null) throws
		// NullPointerException.
		this.modelList.addAll(modelList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return modelList == null ? 0 : modelList.size();
	}

	@Override
	public InfoModel getItem(int position) {
		return modelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_info_list, parent, false);
			holder = new ViewHolder();
			holder.infoImg = (ImageView) convertView.findViewById(R.id.infoImg);
			holder.infoTitleTxt = (TextView) convertView.findViewById(R.id.infoTitleTxt);
			holder.timeTxt = (TextView) convertView.findViewById(R.id.timeTxt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InfoModel info = getItem(position);
		// Bound on every call, recycled rows included, so each row gets this entry's picUrl with
		// default_image passed alongside.
		ImageLoader.getInstance().displayImage(info.getPicUrl(), holder.infoImg, R.drawable.default_image);
		holder.infoTitleTxt.setText(info.getTitle());
		holder.timeTxt.setText(info.getModifyTime());
		return convertView;
	}

	class ViewHolder {
		ImageView infoImg;// 缩略图
		TextView infoTitleTxt, timeTxt;// 标题, 时间
	}
}
