/*
 * Builds rows for the left-hand list of ProductTypeModel main types. Each new row gets its text
 * colour and background as state lists keyed on the activated state, so highlighting needs no
 * per-bind code. getView only sets the type name, and the view system swaps colours when the row's
 * activation changes.
 */
package com.alderia.brotherjade.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alderia.brotherjade.model.ProductTypeModel;
import com.alderia.xdfc.R;

import java.util.List;

/**
 * 商品主类型 (left list). The list is in single-choice mode and marks the checked row
 * activated; the row shows that state with its text and background colour.
 */
public class ProductMainTypeAdapter extends ArrayAdapter<ProductTypeModel> {
	/**
	 * State set shared by the text ColorStateList and the background StateListDrawable; one static
	 * array serves every row.
	 */
	private static final int[] ACTIVATED = { android.R.attr.state_activated };
	private Context context;
	private List<ProductTypeModel> modelList;

	public ProductMainTypeAdapter(Context context, List<ProductTypeModel> modelList) {
		super(context, 0, modelList);
		this.context = context;
		this.modelList = modelList;
	}

	public void setModelList(List<ProductTypeModel> modelList) {
		this.modelList = modelList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return modelList == null ? 0 : modelList.size();
	}

	@Override
	public ProductTypeModel getItem(int position) {
		return modelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView typeNameTxt;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_product_main_type, parent, false);
			typeNameTxt = (TextView) convertView.findViewById(R.id.typeNameTxt);
			// Resolved once per inflated row, not per bind, because the state lists hold the
			// colours from then on.
			int p = context.getResources().getColor(R.color.font_index_foot_p);
			// State sets are matched in order, and the empty set matches anything, so ACTIVATED
			// must come first; reversed, every row would show 0xFF333333.
			typeNameTxt.setTextColor(new ColorStateList(new int[][] { ACTIVATED, {} }, new int[] { p, 0xFF333333 }));
			StateListDrawable bg = new StateListDrawable();
			bg.addState(ACTIVATED, new ColorDrawable(Color.WHITE));
			// The empty state set is the fallback for rows that are not activated, and it must
			// likewise be added after the activated state.
			bg.addState(new int[0], new ColorDrawable(0xFFF2F2F2));
			convertView.setBackground(bg);
			// Only one view needs caching, so the TextView itself is the tag instead of a holder
			// object.
			convertView.setTag(typeNameTxt);
		} else {
			typeNameTxt = (TextView) convertView.getTag();
		}
		typeNameTxt.setText(getItem(position).getTypeName());
		return convertView;
	}
}
