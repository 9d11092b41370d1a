/*
 * Shows auction products in rows sized to half the screen width. Each row has an image, a name, a
 * price with a label, a bid count and a status badge. The label and badge depend on the numeric
 * `status` and on whether a start time is still pending. `setModelList` replaces the data, and
 * `addModelList` appends to it, such as the next page of results.
 */
package com.alderia.brotherjade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alderia.brotherjade.model.ProductModel;
import com.alderia.brotherjade.util.CommonUtils;
import com.alderia.brotherjade.util.Tools;
import com.alderia.xdfc.R;

import java.util.ArrayList;
import java.util.List;

public class AuctionAdapter extends ArrayAdapter<ProductModel> {

	private Context context;

	private List<ProductModel> modelList;

	public AuctionAdapter(Context context, List<ProductModel> modelList) {
		super(context, 0, modelList);
		this.context = context;
		this.modelList = modelList;
	}

	public List<ProductModel> getModelList() {
		return modelList;
	}

	public void setModelList(List<ProductModel> modelList) {
		this.modelList = modelList;
		notifyDataSetChanged();
	}

	/**
	 * Creates the list when it is null, but that new list is not given to the superclass; a null
	 * `models` throws in `addAll`.
	 */
	public void addModelList(List<ProductModel> models) {
		if (this.modelList == null) {
			this.modelList = new ArrayList<ProductModel>();
		}
		this.modelList.addAll(models);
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
			ProductModel p = getItem(position);
			
			View view = LayoutInflater.from(context).inflate(R.layout.item_auction, null);
			TextView productNameTxt = (TextView) view.findViewById(R.id.productNameTxt);
			TextView productStockTxt = (TextView) view.findViewById(R.id.productStockTxt);
			TextView curPriceLabel = (TextView) view.findViewById(R.id.curPriceLabel);
			TextView priceTxt = (TextView) view.findViewById(R.id.priceTxt);
			TextView auctionNumTxt = (TextView) view.findViewById(R.id.auctionNumTxt);
			ImageView productImg = (ImageView) view.findViewById(R.id.productImg);
			
			// Image height is (screen width − 20dp) / 2; for example, a 1080px screen at 3×
			// density gives (1080 − 60) / 2 = 510px.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (CommonUtils.getScreenWidth(context) - CommonUtils.dip2px(context, 20)) / 2);
			productImg.setLayoutParams(params);
			
			ImageLoader.getInstance().displayImage(p.getProductPic(), productImg, R.drawable.pic_shangpin);
			productNameTxt.setText(p.getProductName());
			// Throws `NumberFormatException` if `status` is not an integer string.
			int status = Integer.valueOf(p.getStatus());
			// Both branches format the price the same way; only the label differs between the
			// final price and the current price.
			if (status == 2) {//已结束
				curPriceLabel.setText("成交价: ");
				priceTxt.setText("￥" + Tools.covertAmountInt(p.getCurPrice()));
			} else {
				curPriceLabel.setText("当前价: ");
				priceTxt.setText("￥" + Tools.covertAmountInt(p.getCurPrice()));
			}
			
			auctionNumTxt.setText(p.getAuctionNum());
			
			// Checked before `status`, so any item whose start is still pending shows "not
			// started" and the starting-price label, whatever its status. Any other status value
			// leaves the badge as the layout defines it.
			if (Long.valueOf(p.getRemainStartTime()) > 0) {
				productStockTxt.setText("未开始");
				productStockTxt.setVisibility(View.VISIBLE);
				curPriceLabel.setText("起拍价: ");
			} else if (status == 1) {//拍卖中
				productStockTxt.setText("竞拍中");
				productStockTxt.setVisibility(View.VISIBLE);
			} else if (status == 2) {//已结束
				productStockTxt.setText("已结缘");
				productStockTxt.setVisibility(View.VISIBLE);
			} else if (status == 4) {//已流拍
				productStockTxt.setText("已结束");
				productStockTxt.setVisibility(View.VISIBLE);
			}

		return view;
	}

}
