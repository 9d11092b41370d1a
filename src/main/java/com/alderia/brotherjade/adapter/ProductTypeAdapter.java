/*
 * Fills the grid of ProductTypeModel sub-types, each cell from item_product_type with a picture
 * from the shared ImageLoader and the type name. setModelList swaps the whole list and notifies
 * the grid. There is no append, so the grid shows exactly the last list given.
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
import com.alderia.brotherjade.model.ProductTypeModel;
import com.alderia.xdfc.R;

import java.util.List;

/**
 * 商品子类型 (grid)
 */
public class ProductTypeAdapter extends ArrayAdapter<ProductTypeModel> {
	private Context context;
	private List<ProductTypeModel> modelList;

	public ProductTypeAdapter(Context context, List<ProductTypeModel> modelList) {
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
		// A null list shows an empty grid; getItem relies on being asked only for positions below
		// this count.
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_product_type, parent, false);
			holder = new ViewHolder();
			holder.typePicImg = (ImageView) convertView.findViewById(R.id.typePicImg);
			holder.typeNameTxt = (TextView) convertView.findViewById(R.id.typeNameTxt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProductTypeModel type = getItem(position);
		// typePic goes to the shared ImageLoader singleton along with default_image, and it is set
		// on every bind so a recycled cell gets this type's picture.
		ImageLoader.getInstance().displayImage(type.getTypePic(), holder.typePicImg, R.drawable.default_image);
		holder.typeNameTxt.setText(type.getTypeName());
		return convertView;
	}

	/**
	 * Picture and name views of one cell, kept as the cell's tag so rebinding skips findViewById.
	 */
	class ViewHolder {
		ImageView typePicImg;
		TextView typeNameTxt;
	}
}
