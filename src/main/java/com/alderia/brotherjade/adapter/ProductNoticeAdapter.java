/*
 * Lists notices attached to a product; each row is inflated from item_product_notice and filled
 * with the notice's title, time and content. getCount reads the held list and treats null as
 * empty. setModelList replaces the list and addModelList appends to it, and both refresh the view.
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
 * 商品信息中的公告
 * 
 * 
 */

public class ProductNoticeAdapter extends ArrayAdapter<NoticeModel> {

	private Context context;
	private List<NoticeModel> modelList;

	public ProductNoticeAdapter(Context context, List<NoticeModel> modelList) {
		super(context, 0, modelList);
		this.context = context;
		this.modelList = modelList;
	}

	@Override
	public int getCount() {
		return modelList == null ? 0 : modelList.size();
	}

	public void setModelList(List<NoticeModel> modelList) {
		this.modelList = modelList;
		notifyDataSetChanged();
	}

	public void addModelList(List<NoticeModel> modelList) {
		// A null held list is replaced by an empty one before appending; the argument must not be
		// null.
		if (this.modelList == null) {
			this.modelList = new ArrayList<NoticeModel>();
		}
		this.modelList.addAll(modelList);
		notifyDataSetChanged();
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
		// A new row is inflated on every call rather than reusing convertView.
		View v = LayoutInflater.from(context).inflate(R.layout.item_product_notice, null);
		NoticeModel noticeModel = getItem(position);
		TextView titleTxt = (TextView) v.findViewById(R.id.titleTxt);
		titleTxt.setText(noticeModel.getTitle());
		TextView timeTxt = (TextView) v.findViewById(R.id.timeTxt);
		timeTxt.setText(noticeModel.getAddTime());
		TextView contentTxt = (TextView) v.findViewById(R.id.contentTxt);
		contentTxt.setText(noticeModel.getContent());
		return v;
	}
}
