/*
 * Renders ProductOptionModel values as cells of one filter grid, reading each option's selected
 * flag on every bind. Selection lives in the models and this adapter keeps no selection state of
 * its own. Changing what is highlighted therefore means changing the options' flags and redrawing
 * the grid.
 */
package com.alderia.brotherjade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alderia.brotherjade.model.ProductOptionModel;
import com.alderia.xdfc.R;

import java.util.List;

/**
 * 筛选条件 (one grid of the filter panel); a selected option shows highlighted.
 */
public class SelectAdapter extends ArrayAdapter<ProductOptionModel> {
	private Context context;
	private List<ProductOptionModel> modelList;

	public SelectAdapter(Context context, List<ProductOptionModel> modelList) {
		super(context, 0, modelList);
		this.context = context;
		this.modelList = modelList;
	}

	@Override
	public int getCount() {
		return modelList == null ? 0 : modelList.size();
	}

	@Override
	public ProductOptionModel getItem(int position) {
		return modelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_select, parent, false);
		}
		ProductOptionModel option = getItem(position);
		TextView optionTxt = (TextView) convertView.findViewById(R.id.optionTxt);
		optionTxt.setText(option.getOptionValue());
		// Both branches set the text and background colours because a recycled cell may come from
		// an option with the other state.
		if (option.isSelected()) {
			optionTxt.setTextColor(context.getResources().getColor(R.color.font_index_foot_p));
			// Uses the same highlight colour with white and 0xFF333333 with 0xFFF2F2F2 as the
			// activated and default states in ProductMainTypeAdapter.
			optionTxt.setBackgroundColor(0xFFFFFFFF);
		} else {
			optionTxt.setTextColor(0xFF333333);
			optionTxt.setBackgroundColor(0xFFF2F2F2);
		}
		return convertView;
	}
}
