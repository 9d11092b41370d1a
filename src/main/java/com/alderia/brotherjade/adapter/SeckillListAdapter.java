/*
 * Fills a list of flash-sale products, one row per ProductModel, with a picture, name, kill price,
 * stock, view count and a button whose wording and styling depend on the sale state. The adapter
 * keeps its own list reference, which setModelList replaces and addModelList extends; both notify
 * the attached view, so getCount, getItem and getView read the new contents. The sale state comes
 * from the string fields stock, startSecondNum and endSecondNum: zero stock takes priority, then a
 * positive end count, and otherwise the sale is shown as ended. A private countdown path,
 * initTimeing driving daojishi once per second, formats the remaining time into hour, minute and
 * second labels.
 */
package com.alderia.brotherjade.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alderia.brotherjade.model.ProductModel;
import com.alderia.brotherjade.ui.mall.ProductDetailActivity;
import com.alderia.brotherjade.util.CommonUtils;
import com.alderia.brotherjade.util.DateUtil;
import com.alderia.brotherjade.util.Tools;
import com.alderia.xdfc.R;

import java.util.ArrayList;
import java.util.List;

public class SeckillListAdapter extends ArrayAdapter<ProductModel>{
	private Context context;
	private List<ProductModel> modelList;
	
	/**
	 * Resource id 0 is passed because getView inflates its own layout. getCount and getItem are
	 * overridden to read modelList, so replacing that field in setModelList is enough for them,
	 * without touching ArrayAdapter's own copy.
	 */
	public SeckillListAdapter(Context context, List<ProductModel> modelList) {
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
	 * Appends to the current list, creating an empty ArrayList first when there is none. When the
	 * list came from the caller, the caller's list grows in place.
	 */
	public void addModelList(List<ProductModel> modelList){
		if(this.modelList == null){
			this.modelList = new ArrayList<ProductModel>();
		}
		this.modelList.addAll(modelList);
		this.notifyDataSetChanged();
	}

	public int getCount() {
		// A null list counts as zero rows, so the view can be bound before data arrives; getItem
		// has no such guard.
		return ((this.modelList == null) ? 0 : this.modelList.size());
	}

	public ProductModel getItem(int position) {
		return this.modelList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call instead of reusing convertView, so no state or
		// listener carries over from a recycled row.
		View view = LayoutInflater.from(this.context).inflate(R.layout.item_seckill_list, null);
		
		final ProductModel product = getItem(position);
		
		TextView productNameTxt = (TextView)view.findViewById(R.id.productNameTxt);
		TextView priceTxt = (TextView)view.findViewById(R.id.priceTxt);
		TextView stockTxt = (TextView)view.findViewById(R.id.stockTxt);
		TextView viewNumTxt = (TextView)view.findViewById(R.id.viewNumTxt);
		TextView killTxt = (TextView)view.findViewById(R.id.killTxt);
		final TextView productStockTxt = (TextView)view.findViewById(R.id.productStockTxt);
		ImageView productImg = (ImageView)view.findViewById(R.id.productImg);
		
		ImageLoader.getInstance().displayImage(product.getProductPic(), productImg, R.drawable.pic_shangpin);// default display
		productNameTxt.setText(product.getProductName());
		priceTxt.setText("￥" + Tools.covertAmount(product.getKillPrice()));
		stockTxt.setText("库存 " + product.getStock() + "件");
		viewNumTxt.setText(product.getViewNum());
		// Both second counts are numeric strings, and Long.valueOf throws NumberFormatException on
		// null or non-numeric text. A positive start count, such as "3600", labels the button 抢先围观
		// (watch early) instead of 立即秒杀 (buy now).
		if(Long.valueOf(product.getStartSecondNum()) > 0){
			killTxt.setText("抢先围观");	
		}else{
			killTxt.setText("立即秒杀");
		}
		
        // Stock is compared as the exact string "0". When it matches, the overlay label is shown
        // with its layout text and the button turns gray, even if the sale is still running.
        if("0".equals(product.getStock())){
        	productStockTxt.setVisibility(View.VISIBLE);
			killTxt.setBackgroundResource(R.drawable.bg_btn_gray_line);
			killTxt.setTextColor(context.getResources().getColor(R.color.bg_999));
			// Padding is set after the background because a new background drawable can replace
			// the view's padding.
			killTxt.setPadding(CommonUtils.dip2px(context, 10), CommonUtils.dip2px(context, 6), CommonUtils.dip2px(context, 10), CommonUtils.dip2px(context, 6));
		}else if(Long.valueOf(product.getEndSecondNum()) > 0){
			productStockTxt.setVisibility(View.GONE);
			killTxt.setBackgroundResource(R.drawable.bg_btn_line);
			killTxt.setTextColor(context.getResources().getColor(R.color.font_index_foot_n));
			killTxt.setPadding(CommonUtils.dip2px(context, 10), CommonUtils.dip2px(context, 6), CommonUtils.dip2px(context, 10), CommonUtils.dip2px(context, 6));
        }else{
        	productStockTxt.setText("已结束");
        	productStockTxt.setVisibility(View.VISIBLE);
        	killTxt.setBackgroundResource(R.drawable.bg_btn_gray_line);
			killTxt.setTextColor(context.getResources().getColor(R.color.bg_999));
			killTxt.setPadding(CommonUtils.dip2px(context, 10), CommonUtils.dip2px(context, 6), CommonUtils.dip2px(context, 10), CommonUtils.dip2px(context, 6));
        }
		
		// In every state the button opens the detail screen with the product as the "data" extra,
		// which requires ProductModel to be Serializable or Parcelable.
		killTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ProductDetailActivity.class);
				intent.putExtra("data", product);
				context.startActivity(intent);
			}
		});

		return view;
		
	}
	
	/**
	 * For a sale that has not started, this shows the 距开始 (until start) label and the digits,
	 * draws the count once, then ticks every second; on finish it hides the timer and applies the
	 * ended styling. A running sale shows only 正在进行 (in progress) with the digits hidden. When
	 * neither count is positive, nothing changes.
	 */
	private void initTimeing(final View time2Layout, final View timeLayout, final TextView productStockTxt, final TextView killTxt, final TextView timeLabelTxt,
			final ProductModel product, final TextView hourTxt, final TextView minuteTxt, final TextView secondTxt){
		long remainStartTime = Long.valueOf(product.getStartSecondNum());
		long remainTime = Long.valueOf(product.getEndSecondNum());
		if(remainStartTime > 0){
			timeLayout.setVisibility(View.VISIBLE);
			timeLabelTxt.setText("距开始");
			
			time2Layout.setVisibility(View.VISIBLE);
			
			daojishi(timeLayout, productStockTxt, killTxt, timeLabelTxt, product, remainStartTime, hourTxt, minuteTxt, secondTxt);
			
			// Seconds are turned into milliseconds with a one-second interval: 90 seconds gives
			// 90000 ms, and a tick at 89000 ms passes 89 on.
			CountDownTimer countTimer = new CountDownTimer(remainStartTime * 1000, 1000){
				public void onTick(long millisUntilFinished) {
					product.setEndSecondNum(millisUntilFinished/1000 + "");
					daojishi(timeLayout, productStockTxt, killTxt, timeLabelTxt, product, millisUntilFinished/1000, hourTxt, minuteTxt, secondTxt);
				}

				public void onFinish() {
					timeLayout.setVisibility(View.GONE);
					productStockTxt.setText("已结束");
		        	productStockTxt.setVisibility(View.VISIBLE);
		        	killTxt.setBackgroundResource(R.drawable.bg_btn_gray_line);
					killTxt.setTextColor(context.getResources().getColor(R.color.bg_999));
					killTxt.setPadding(CommonUtils.dip2px(context, 10), CommonUtils.dip2px(context, 6), CommonUtils.dip2px(context, 10), CommonUtils.dip2px(context, 6));
				}
			};
			countTimer.start();
		}else if(remainTime > 0){
			timeLayout.setVisibility(View.VISIBLE);
			timeLabelTxt.setText("正在进行");
			
			time2Layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Writes the hour, minute and second labels from DateUtil for the given time value. It is
	 * called once before the timer starts and then on each tick.
	 */
	private void daojishi(View timeLayout, final TextView productStockTxt, final TextView killTxt, final TextView timeLabelTxt,
	                   ProductModel product, long time, final TextView hourTxt, final TextView minuteTxt, final TextView secondTxt){
	
		hourTxt.setText(DateUtil.msToHour(time));
		minuteTxt.setText(DateUtil.msToMinute(time));
		secondTxt.setText(DateUtil.msToSecond(time));
	}
}
