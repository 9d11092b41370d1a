/*
 * Renders ProductModel items as item_product_list cells with a picture, a name, a price label and
 * a price, and is also the parent of MallProductAdapter. The price shown depends on the product's
 * activity code, so one adapter serves plain, 秒杀 and 拍卖 products. setModelList replaces the data
 * and addModelList appends a page. Cells are recycled through a ViewHolder tag.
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
import com.alderia.brotherjade.model.ProductModel;
import com.alderia.xdfc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表 / 搜索结果 / 商城新品的商品格子
 */
public class ProductListAdapter extends ArrayAdapter<ProductModel> {
	private Context context;
	private List<ProductModel> modelList;

	public ProductListAdapter(Context context, List<ProductModel> modelList) {
		super(context, 0, modelList);
		this.context = context;
		this.modelList = modelList;
	}

	public void setModelList(List<ProductModel> modelList) {
		this.modelList = modelList;
		notifyDataSetChanged();
	}

	public void addModelList(List<ProductModel> modelList) {
		// A null list, as when the adapter was built without data, becomes a fresh ArrayList
		// before appending.
		if (this.modelList == null) {
			this.modelList = new ArrayList<ProductModel>();
		}
		// The argument must not be null, and the list held by reference, possibly the caller's,
		// grows in place.
		this.modelList.addAll(modelList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return modelList == null ? 0 : modelList.size();
	}

	@Override
	public ProductModel getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_product_list, parent, false);
			holder = new ViewHolder();
			holder.productImg = (ImageView) convertView.findViewById(R.id.productImg);
			holder.productNameTxt = (TextView) convertView.findViewById(R.id.productNameTxt);
			holder.curPriceLabel = (TextView) convertView.findViewById(R.id.curPriceLabel);
			holder.priceTxt = (TextView) convertView.findViewById(R.id.priceTxt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProductModel product = getItem(position);
		// The picture is requested on every bind, so a recycled cell is pointed at this product's
		// productPic, with default_image passed alongside.
		ImageLoader.getInstance().displayImage(product.getProductPic(), holder.productImg, R.drawable.default_image);
		holder.productNameTxt.setText(product.getProductName());
		// activity: 2 秒杀, 4 拍卖, otherwise a plain product
		if ("2".equals(product.getActivity())) {
			// The label and the price are set together in every branch, so a recycled cell never
			// keeps another kind's label; activity "2" with killPrice 99 shows 秒杀价: ￥99.
			holder.curPriceLabel.setText("秒杀价: ");
			holder.priceTxt.setText("￥" + product.getKillPrice());
		} else if ("4".equals(product.getActivity())) {
			// Auction cells show curPrice. Because the literal is the receiver of equals, a null
			// activity fails both tests without throwing and lands in the 兄弟价 branch.
			holder.curPriceLabel.setText("当前价: ");
			holder.priceTxt.setText("￥" + product.getCurPrice());
		} else {
			holder.curPriceLabel.setText("兄弟价: ");
			holder.priceTxt.setText("￥" + product.getPrice());
		}
		return convertView;
	}

	class ViewHolder {
		ImageView productImg;
		TextView productNameTxt, curPriceLabel, priceTxt;
	}
}
