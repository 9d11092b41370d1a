/*
 * Fills a grid of MallTypeModel categories padded to a fixed number of cells. getCount reports 0
 * for a null list, 10 when there are more than 5 types and 5 otherwise. getItem returns null past
 * the end of the list, and getView hides the name and picture for those null cells.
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.alderia.brotherjade.model.MallTypeModel;
import com.alderia.xdfc.R;

import java.util.List;

public class MallAdapter extends ArrayAdapter<MallTypeModel> {

	private Context context;
	private List<MallTypeModel> modelList;

	public MallAdapter(Context context, List<MallTypeModel> modelList) {
		super(context, 0, modelList);
		this.context = context;
		this.modelList = modelList;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (modelList == null) {
			count = 0;
		} else if (modelList.size() > 5) {
			// For example, 3 types give 5 cells with the last 2 blank, 7 give 10 with 3 blank, and
			// 12 give 10, so only the first 10 are shown; an empty list still yields 5 blank
			// cells.
			count = 10;
		} else {
			count = 5;
		}
		return count;
	}

	@Override
	public MallTypeModel getItem(int position) {
		// Positions from the list size up to the padded count map to null instead of throwing,
		// which getView relies on to draw blank cells.
		return position >= modelList.size() ? null : modelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = LayoutInflater.from(context).inflate(R.layout.item_mall, null);

		final MallTypeModel productType = getItem(position);

		TextView typeNameTxt = (TextView) view.findViewById(R.id.typeNameTxt);
		ImageView typePicImg = (ImageView) view.findViewById(R.id.typePicImg);

		if (productType == null) {
			typeNameTxt.setVisibility(View.INVISIBLE);
			typePicImg.setVisibility(View.INVISIBLE);

		} else {
			typeNameTxt.setVisibility(View.VISIBLE);
			typePicImg.setVisibility(View.VISIBLE);

			typeNameTxt.setText(productType.getTypeTitle());
			ImageLoader.getInstance().displayImage(productType.getTypePic(), typePicImg, R.drawable.iconfont_baoshi,
					ImageScaleType.NONE);
		}

		return view;
	}

}
