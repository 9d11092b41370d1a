/*
 * Binds a fixed list of NoticeListModel entries into item_my_notice rows: an icon from a drawable
 * resource id, the title, content and time, and an unread-count badge. There is no setter, so
 * changing the rows means changing the list the constructor received. Views are cached in a
 * ViewHolder tag across recycled rows.
 */
package com.alderia.brotherjade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alderia.brotherjade.model.NoticeListModel;
import com.alderia.xdfc.R;

import java.util.List;

/**
 * 消息中心: one row per notice type, with its unread count on a badge.
 */
public class MyNoticeAdapter extends ArrayAdapter<NoticeListModel> {
	private Context context;
	private List<NoticeListModel> modelList;

	public MyNoticeAdapter(Context context, List<NoticeListModel> modelList) {
		super(context, 0, modelList);
		this.context = context;
		this.modelList = modelList;
	}

	@Override
	public int getCount() {
		return modelList == null ? 0 : modelList.size();
	}

	@Override
	public NoticeListModel getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_notice, parent, false);
			holder = new ViewHolder();
			holder.iconImg = (ImageView) convertView.findViewById(R.id.iconImg);
			holder.titleTxt = (TextView) convertView.findViewById(R.id.titleTxt);
			holder.contentTxt = (TextView) convertView.findViewById(R.id.contentTxt);
			holder.timeTxt = (TextView) convertView.findViewById(R.id.timeTxt);
			holder.countTxt = (TextView) convertView.findViewById(R.id.countTxt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NoticeListModel notice = getItem(position);
		// The model supplies a resource id, not a URL, so the icon is set directly with no image
		// loading.
		holder.iconImg.setImageResource(notice.getIconResId());
		holder.titleTxt.setText(notice.getTitle());
		holder.contentTxt.setText(notice.getContent());
		holder.timeTxt.setText(notice.getTime());
		// The badge shows only for a positive count: 3 shows "3", while 0 or a negative count
		// hides it with GONE so it takes no space.
		if (notice.getCount() > 0) {
			// Concatenating with an empty string turns the int into text; passing the int itself
			// would make setText read it as a string resource id.
			holder.countTxt.setText(notice.getCount() + "");
			holder.countTxt.setVisibility(View.VISIBLE);
		} else {
			// Both branches set visibility because a recycled row may still show the badge of the
			// notice it held before.
			holder.countTxt.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iconImg;
		TextView titleTxt, contentTxt, timeTxt, countTxt;// countTxt: 未读数
	}
}
