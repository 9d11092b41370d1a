/*
 * Binds one row per auction order: each getView inflates a fresh row and picks the status text and
 * button label from the auctionStatus code (1 running, 2 ended) and the status code. It also fills
 * a countdown from the order's remaining start and end times. The click handler re-reads the same
 * codes, plus the button's current label, to open either the order detail screen or the bid record
 * screen. getCount and getItem read the modelList field, not ArrayAdapter's own storage, so
 * setModelList and addModelList decide what the list shows.
 */
package com.alderia.brotherjade.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alderia.brotherjade.model.AuctionOrderModel;
import com.alderia.brotherjade.model.ProductModel;
import com.alderia.brotherjade.ui.my.AuctionRecordActivity;
import com.alderia.brotherjade.ui.my.MyOrderDetailActivity;
import com.alderia.brotherjade.util.DateUtil;
import com.alderia.xdfc.R;

import java.util.ArrayList;
import java.util.List;

public class AuctionOrderAdapter extends ArrayAdapter<AuctionOrderModel> {
	private Context context;
	/**
	 * Source of every row; may be null, which getCount turns into 0 and addModelList replaces with
	 * a new ArrayList before appending.
	 */
	private List<AuctionOrderModel> modelList;
	
	public AuctionOrderAdapter(Context context,List<AuctionOrderModel> modelList){
		super(context, 0,modelList);
		this.context = context;
		this.modelList = modelList;
	}
	public List<AuctionOrderModel> getModelList() {
		return modelList;
	}
	/**
	 * Keeps the caller's list reference as is, so later edits to that list show here after the
	 * next notifyDataSetChanged.
	 */
	public void setModelList(List<AuctionOrderModel> modelList) {
		this.modelList = modelList;
		notifyDataSetChanged();
	}
	/**
	 * Appends in place to whatever list is held, which may be the caller's own list from the
	 * constructor or setModelList; a null argument makes addAll throw.
	 */
	public void addModelList(List<AuctionOrderModel> modelList){
		if(this.modelList==null){
			this.modelList = new ArrayList<AuctionOrderModel>();
		}
		this.modelList.addAll(modelList);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return modelList==null?0:modelList.size();
	}
	@Override
	public AuctionOrderModel getItem(int position) {
		// No range check: position must be below getCount(), and modelList must be non-null.
		return modelList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when rows before it are added or removed.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call; convertView is never reused, so the widget lookups
		// below run once per bind.
		View view = LayoutInflater.from(context).inflate(R.layout.item_auction_order, null);
		final AuctionOrderModel auctionOrderModel = getItem(position);
		TextView timeTxt = (TextView) view.findViewById(R.id.timeTxt);
		TextView statusTxt = (TextView) view.findViewById(R.id.statusTxt);
		TextView productNameTxt = (TextView) view.findViewById(R.id.productNameTxt);
		TextView priceTitleTxt = (TextView) view.findViewById(R.id.priceTitleTxt);
		TextView priceTxt = (TextView) view.findViewById(R.id.priceTxt);
		TextView numTxt = (TextView) view.findViewById(R.id.numTxt);
		LinearLayout timeLayout = (LinearLayout) view.findViewById(R.id.timeLayout);
		TextView timeLabelTxt = (TextView) view.findViewById(R.id.timeLabelTxt);
		TextView hourTxt=(TextView) view.findViewById(R.id.hourTxt);
		TextView minuteTxt=(TextView) view.findViewById(R.id.minuteTxt);
		TextView secondTxt=(TextView) view.findViewById(R.id.secondTxt);
		ImageView productImg = (ImageView) view.findViewById(R.id.productImg);
		final TextView commitTxt = (TextView) view.findViewById(R.id.commitTxt);
		final String auctionStatus = auctionOrderModel.getAuctionStatus();//竞拍状态 1进行中 2已结束
		final String status = auctionOrderModel.getStatus();//竞拍状态 1未支付保证金 2已支付保证金 3中拍 4未中拍
		// A temporary ProductModel carries only the two remaining-time strings into initTimeing.
		ProductModel product = new ProductModel();
		product.setRemainStartTime(auctionOrderModel.getRemainStartTime());
		product.setRemainTime(auctionOrderModel.getRemainTime());
		// auctionStatus and status are compared with equals, so both must be non-null; codes other
		// than those handled leave the layout's default texts and visibility.
		if(auctionStatus.equals("1")){//竞拍进行中
			timeLayout.setVisibility(View.VISIBLE);
			// 距结束 unless initTimeing finds the start still ahead and sets 距开始.
			timeLabelTxt.setText("距结束");
			initTimeing(timeLabelTxt, product, hourTxt, minuteTxt, secondTxt);
			numTxt.setVisibility(View.VISIBLE);
			numTxt.setText("x"+auctionOrderModel.getAuctionNum());
			priceTitleTxt.setText("当前价:");
			if(status.equals("1")){
				statusTxt.setText("未交保");
				commitTxt.setText("去支付");
			}else if(status.equals("2")){
				statusTxt.setText("已交保");
				commitTxt.setText("出价记录");
			}else if(status.equals("3")){
				statusTxt.setText("竞拍成功");
				commitTxt.setText("去支付");
				// Running and won: the label stays 去支付 only while orderStatus is "1", else it
				// becomes 出价记录; getOrderStatus must be non-null here, unlike the check in the
				// ended branch.
				if(auctionOrderModel.getOrderStatus().equals("1")){
					commitTxt.setText("去支付");
				}else{
					commitTxt.setText("出价记录");
				}
			}else if(status.equals("4")){
				statusTxt.setText("竞拍失败");
				commitTxt.setText("出价记录");
			}
		}else if(auctionStatus.equals("2")){//竞拍结束
			// Ended auctions hide the countdown and quantity, and the price label switches to the
			// final price.
			timeLayout.setVisibility(View.GONE);
			numTxt.setVisibility(View.GONE);
			priceTitleTxt.setText("成交价:");
			timeLabelTxt.setText("已结束");
			if(status.equals("1")){
				statusTxt.setText("未交保");
				commitTxt.setText("出价记录");
			}else if(status.equals("2")){
				statusTxt.setText("已交保");
				commitTxt.setText("出价记录");
			}else if(status.equals("3")){
				statusTxt.setText("竞拍成功");
				// Only a won auction whose orderStatus is "1" offers payment; a null orderStatus
				// falls through to the bid record label.
				if("1".equals(auctionOrderModel.getOrderStatus())){
					commitTxt.setText("去支付");
				}else{
					commitTxt.setText("出价记录");
				}
			}else if(status.equals("4")){
				statusTxt.setText("竞拍失败");
				commitTxt.setText("出价记录");
			}
		}
		timeTxt.setText(auctionOrderModel.getAddTime());
		productNameTxt.setText(auctionOrderModel.getProductName());
		priceTxt.setText("￥"+auctionOrderModel.getAuctionPrice());
		ImageLoader.getInstance().displayImage(auctionOrderModel.getProductPic(), productImg,R.drawable.pic_shangpin);
		// The listener uses the codes captured at bind time; for status "3" it also tests the
		// button text, so the label chosen above decides between the order detail screen (orderId)
		// and the bid record screen (productId, acutionId, isCautionMoney).
		commitTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//竞拍状态 1进行中 2已结束
				if(auctionStatus.equals("1")){//竞拍进行中
					if(status.equals("1")){//未交保
						
					}else if(status.equals("2")){//已交保
						// Inside the running branch this resolves to 1, unless the model's
						// auctionStatus changed after the row was bound.
						int isCautionMoney = 0;
						if(auctionOrderModel.getAuctionStatus().equals("2")){
							isCautionMoney = 3;
						}else if(auctionOrderModel.getAuctionStatus().equals("1")){
							isCautionMoney = 1;
						}
						Intent intent = new Intent(context,AuctionRecordActivity.class);
						intent.putExtra("productId", auctionOrderModel.getProductId());
						intent.putExtra("acutionId", auctionOrderModel.getAuctionId());
						intent.putExtra("isCautionMoney", isCautionMoney);
						context.startActivity(intent);
					}else if(status.equals("3")){//竞拍成功
						
						if(commitTxt.getText().toString().equals("去支付")){
							Intent intent = new Intent(context,MyOrderDetailActivity.class);
							intent.putExtra("orderId", auctionOrderModel.getOrderId());
							context.startActivity(intent);
						}else{
							Intent intent = new Intent(context,AuctionRecordActivity.class);
							intent.putExtra("productId", auctionOrderModel.getProductId());
							intent.putExtra("acutionId", auctionOrderModel.getAuctionId());
							intent.putExtra("isCautionMoney", 3);
							context.startActivity(intent);
						}
					}else{//竞拍失败
						Intent intent = new Intent(context,AuctionRecordActivity.class);
						intent.putExtra("productId", auctionOrderModel.getProductId());
						intent.putExtra("acutionId", auctionOrderModel.getAuctionId());
						intent.putExtra("isCautionMoney", 3);
						context.startActivity(intent);
					}
				}else if(auctionStatus.equals("2")){//竞拍结束
					if(status.equals("3")){//竞拍成功
						if(commitTxt.getText().toString().equals("去支付")){
							Intent intent = new Intent(context,MyOrderDetailActivity.class);
							intent.putExtra("orderId", auctionOrderModel.getOrderId());
							context.startActivity(intent);
						}else{
							Intent intent = new Intent(context,AuctionRecordActivity.class);
							intent.putExtra("productId", auctionOrderModel.getProductId());
							intent.putExtra("acutionId", auctionOrderModel.getAuctionId());
							intent.putExtra("isCautionMoney", 3);
							context.startActivity(intent);
						}
					}else{//竞拍未成功 
						// Inside the ended branch this resolves to 3, unless the model's
						// auctionStatus changed after binding.
						int isCautionMoney = 0;
						if(auctionOrderModel.getAuctionStatus().equals("2")){
							isCautionMoney = 3;
						}else if(auctionOrderModel.getAuctionStatus().equals("1")){
							isCautionMoney = 1;
						}
						Intent intent = new Intent(context,AuctionRecordActivity.class);
						intent.putExtra("productId", auctionOrderModel.getProductId());
						intent.putExtra("acutionId", auctionOrderModel.getAuctionId());
						intent.putExtra("isCautionMoney", isCautionMoney);
						context.startActivity(intent);
					}
				}
			}
		});
		return view;
	}
	/**
	 * 初始化倒计时
	 * @param timeLabelTxt
	 * @param product
	 */
	private void initTimeing(TextView timeLabelTxt,ProductModel product,TextView hourTxt,TextView minuteTxt,TextView secondTxt){
		// A positive start delay takes priority over the end delay. For example, start 5000 and
		// end 90000 shows 距开始 with 5000; start 0 and end 90000 shows 距结束 with 90000; if both are
		// at most 0, the fixed value 60 is shown. Long.valueOf throws NumberFormatException on a
		// null or non-numeric string.
		long remainStartTime=Long.valueOf(product.getRemainStartTime());//距离开始时间
		long remainTime=Long.valueOf(product.getRemainTime());//距离结束时间
		if (remainStartTime>0){
			timeLabelTxt.setText("距开始");
			daojishi(remainStartTime, hourTxt, minuteTxt, secondTxt);
		}else if (remainTime>0){
			timeLabelTxt.setText("距结束");
			daojishi(remainTime, hourTxt, minuteTxt, secondTxt);
		}else {
			timeLabelTxt.setText("距结束");
			daojishi(60, hourTxt, minuteTxt, secondTxt);
		}
	}
	
	/**
	 * Splits one time value into hour, minute and second text through DateUtil; it writes a single
	 * snapshot and schedules no later update.
	 */
	private void daojishi(long time,TextView hourTxt,TextView minuteTxt,TextView secondTxt){
		hourTxt.setText(DateUtil.msToHour(time));
		minuteTxt.setText(DateUtil.msToMinute(time));
		secondTxt.setText(DateUtil.msToSecond(time));
	}
	
}
