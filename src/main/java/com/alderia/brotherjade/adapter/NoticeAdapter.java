/*
 * Lists NoticeModel entries as item_notice rows of title, add time and content. setModelList swaps
 * in a first or refreshed list, and addModelList appends the next page. Each one calls
 * notifyDataSetChanged so the list rereads getCount and getView. Rows reuse their views through a
 * ViewHolder tag.
 */
package com.alderia.brotherjade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alderia.brotherjade.model.NoticeModel;
import com.alderia.xdfc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 秒杀通知 / 竞拍通知
 */
public class NoticeAdapter extends ArrayAdapter<NoticeModel> {
	private Context context;
	private List<NoticeModel> modelList;

	public NoticeAdapter(Context context, List<NoticeModel> modelList) {
		super(context, 0, modelList);
		this.context = context;
		this.modelList = modelList;
	}

	public void setModelList(List<NoticeModel> modelList) {
		this.modelList = modelList;
		notifyDataSetChanged();
	}

	public void addModelList(List<NoticeModel> modelList) {
		// Appending with no list yet starts a new ArrayList, so paging works even when the adapter
		// was built with null.
		if (this.modelList == null) {
			this.modelList = new ArrayList<NoticeModel>();
		}
		// Grows the list held by reference, which is the caller's own list when one was passed in;
		// the argument must not be null.
		this.modelList.addAll(modelList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return modelList == null ? 0 : modelList.size();
	}

	@Override
	public NoticeModel getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_notice, parent, false);
			holder = new ViewHolder();
			holder.titleTxt = (TextView) convertView.findViewById(R.id.titleTxt);
			holder.timeTxt = (TextView) convertView.findViewById(R.id.timeTxt);
			holder.contentTxt = (TextView) convertView.findViewById(R.id.contentTxt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NoticeModel notice = getItem(position);
		holder.titleTxt.setText(notice.getTitle());
		holder.timeTxt.setText(notice.getAddTime());
		holder.contentTxt.setText(notice.getContent());
		return convertView;
	}

	/**
	 * Cached views of one row, stored as the row's tag.
	 */
	class ViewHolder {
		TextView titleTxt, timeTxt, contentTxt;
	}
}
