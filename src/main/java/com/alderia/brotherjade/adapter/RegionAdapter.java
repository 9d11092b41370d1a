/*
 * Shows RegionModel names one per row from item_region. Rows are recycled but hold no ViewHolder,
 * so the TextView is looked up again on every bind.
 */
package com.alderia.brotherjade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alderia.brotherjade.model.RegionModel;
import com.alderia.xdfc.R;

import java.util.List;

/**
 * 地区选择 (province, city, district)
 */
public class RegionAdapter extends ArrayAdapter<RegionModel> {
	private Context context;
	private List<RegionModel> modelList;

	public RegionAdapter(Context context, List<RegionModel> modelList) {
		super(context, 0, modelList);
		this.context = context;
		this.modelList = modelList;
	}

	@Override
	public int getCount() {
		return modelList == null ? 0 : modelList.size();
	}

	@Override
	public RegionModel getItem(int position) {
		return modelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when there is no view to recycle, since a reused row already has the
		// item_region layout.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_region, parent, false);
		}
		// Looked up on each call, so a recycled row needs no tag, at the cost of one findViewById
		// per bind.
		TextView regionTxt = (TextView) convertView.findViewById(R.id.regionTxt);
		regionTxt.setText(getItem(position).getRegionName());
		return convertView;
	}
}
