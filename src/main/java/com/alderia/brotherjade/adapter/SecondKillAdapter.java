/*
 * Fills a list of flash-sale products in which each row shows a picture sized from the screen
 * width, the name, the kill price labelled 秒杀价 (kill price), and a status label. The adapter keeps
 * its own list reference, which setModelList replaces and addModelList extends, notifying the view
 * each time. The status is chosen from stock first and then from the start and end second counts.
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

public class SecondKillAdapter extends ArrayAdapter<ProductModel>{
	private Context context;
	private List<ProductModel> modelList;
	
	public SecondKillAdapter(Context context, List<ProductModel> modelList) {
		// Resource id 0 is passed because getView inflates its own layout; getCount and getItem
		// read the modelList field rather than the superclass copy.
		super(context, 0, modelList);
		this.context = context;
		this.modelList = modelList;
	}
	
	public List<ProductModel> getModelList() {
		return modelList;
	}

	public void setModelList(List<ProductModel> modelList) {
		this.modelList = modelList;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Creates an ArrayList when there is no list yet; otherwise it adds to the same list object
	 * the caller handed in.
	 */
	public void addModelList(List<ProductModel> modelList){
		if(this.modelList == null){
			this.modelList = new ArrayList<ProductModel>();
		}
		this.modelList.addAll(modelList);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return ((this.modelList == null) ? 0 : this.modelList.size());
	}

	@Override
	public ProductModel getItem(int position) {
		return this.modelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated each call; convertView is not reused.
		View view = LayoutInflater.from(this.context).inflate(R.layout.item_second_kill, null);
		
		ProductModel product = getItem(position);
		TextView productNameTxt = (TextView)view.findViewById(R.id.productNameTxt);
		TextView productStockTxt = (TextView)view.findViewById(R.id.productStockTxt);
		TextView priceTxt = (TextView)view.findViewById(R.id.priceTxt);
		TextView curPriceLabel = (TextView)view.findViewById(R.id.curPriceLabel);
		ImageView productImg = (ImageView)view.findViewById(R.id.productImg);
		
		// The image height is half the screen width less 20dp, and its width fills the parent. For
		// example, on a 1080px screen where 20dp is 60px, the height is (1080 - 60) / 2 = 510px.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ((CommonUtils.getScreenWidth(context) - CommonUtils.dip2px(context, 20)) / 2));
		productImg.setLayoutParams(lp);
		
		ImageLoader.getInstance().displayImage(product.getProductPic(), productImg, R.drawable.pic_shangpin);// default display
		productNameTxt.setText(product.getProductName());
		priceTxt.setText("￥" + Tools.covertAmount(product.getKillPrice()));
		curPriceLabel.setText("秒杀价: ");
		// Only the exact string "0" counts as sold out, shown as 已结缘 whatever the timing.
		if("0".equals(product.getStock())){
			productStockTxt.setText("已结缘");
			productStockTxt.setVisibility(View.VISIBLE);
		}else{
			// The end count is parsed before the start check, so a non-numeric end value throws
			// even for a sale that has not started.
			long endSecondNum = Long.valueOf(product.getEndSecondNum());
			// Not started takes precedence over open. With start "0" and end "120" the label reads
			// 秒杀中 (in progress); with neither count positive it reads 已结束 (ended).
			if(Long.valueOf(product.getStartSecondNum()) > 0){
				productStockTxt.setText("未开始");
				productStockTxt.setVisibility(View.VISIBLE);
	        }else if(endSecondNum > 0){
	        	productStockTxt.setText("秒杀中");
	        	productStockTxt.setVisibility(View.VISIBLE);
	        }else{
	        	productStockTxt.setText("已结束");
	        	productStockTxt.setVisibility(View.VISIBLE);
	        }
		}
		
		return view;
		
	}
}
