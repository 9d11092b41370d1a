/*
 * Displays SearchKeyModel keywords as item_search_key rows, one text per row. The list comes only
 * from the constructor. Rows are recycled, and their TextView is found again on each bind.
 */
package com.alderia.brotherjade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alderia.brotherjade.model.SearchKeyModel;
import com.alderia.xdfc.R;

import java.util.List;

/**
 * 热门搜索关键字
 */
public class SearchKeyAdapter extends ArrayAdapter<SearchKeyModel> {
	private Context context;
	private List<SearchKeyModel> modelList;

	public SearchKeyAdapter(Context context, List<SearchKeyModel> modelList) {
		super(context, 0, modelList);
		this.context = context;
		this.modelList = modelList;
	}

	@Override
	public int getCount() {
		// A null list reads as zero keywords, so the view simply shows nothing.
		return modelList == null ? 0 : modelList.size();
	}

	@Override
	public SearchKeyModel getItem(int position) {
		return modelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_key, parent, false);
		}
		// Found anew on each call because no holder is tagged; the recycled row already carries
		// the item_search_key layout.
		TextView searchKeyTxt = (TextView) convertView.findViewById(R.id.searchKeyTxt);
		searchKeyTxt.setText(getItem(position).getSearchKey());
		return convertView;
	}
}
