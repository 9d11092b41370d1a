/*
 * Lists bid records, one row each, showing a badge, the bidder's nickname, the formatted price and
 * the time. Only the first row is badged 领先 with a yellow background; every later row gets 出局 on
 * grey. The badge is therefore right only when the list arrives with the top bid first. As in the
 * other adapters, the modelList field drives the count and items, and setModelList or addModelList
 * refreshes the view.
 */
package com.alderia.brotherjade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alderia.brotherjade.model.AuctionRecordModel;
import com.alderia.brotherjade.util.Tools;
import com.alderia.xdfc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 出价记录
 *
 */
public class AuctionRecordAdapter extends ArrayAdapter<AuctionRecordModel> {
	private Context context;
	/**
	 * May be null; getCount then reports 0, and addModelList creates a list before appending.
	 */
	private List<AuctionRecordModel> modelList;
	
	public AuctionRecordAdapter(Context context, List<AuctionRecordModel> modelList) {
		super(context, 0,modelList);
		this.context = context;
		this.modelList = modelList;
	}
	@Override
	public int getCount() {
		return modelList==null?0:modelList.size();
	}
	public void setModelList(List<AuctionRecordModel> modelList) {
		this.modelList = modelList;
		notifyDataSetChanged();
	}
	public List<AuctionRecordModel> getModelList() {
		return modelList;
	}
	/**
	 * Appended records always land after position 0, so they are badged 出局.
	 */
	public void addModelList(List<AuctionRecordModel> modelList){
		if(this.modelList==null){
			this.modelList = new ArrayList<AuctionRecordModel>();
		}
		this.modelList.addAll(modelList);
		notifyDataSetChanged();
	}
	
	@Override
	public AuctionRecordModel getItem(int position) {
		// Needs a non-null list and a position below getCount().
		return modelList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_auction_record, null);
		AuctionRecordModel auctionRecordModel = getItem(position);
		TextView statusTxt = (TextView) view.findViewById(R.id.statusTxt);
		TextView mobileTxt = (TextView) view.findViewById(R.id.mobileTxt);
		TextView auctionPriceTxt = (TextView) view.findViewById(R.id.auctionPriceTxt);
		TextView timeTxt = (TextView) view.findViewById(R.id.timeTxt);
		// The badge depends only on position, not on any field of the record.
		if(position==0){
			statusTxt.setBackgroundColor(context.getResources().getColor(R.color.bg_yellow));
			statusTxt.setText("领先");
		}else{
			statusTxt.setBackgroundColor(context.getResources().getColor(R.color.bg_999));
			statusTxt.setText("出局");
		}
		// The nickname, not a phone number, fills mobileTxt.
		String nickname = auctionRecordModel.getNickname();
		mobileTxt.setText(nickname);
		// The raw price goes through Tools.covertAmount before the ￥ prefix is added.
		auctionPriceTxt.setText("￥"+Tools.covertAmount(auctionRecordModel.getAuctionPrice()));
		timeTxt.setText(auctionRecordModel.getAddTime());
		
		return view;
	}
}
