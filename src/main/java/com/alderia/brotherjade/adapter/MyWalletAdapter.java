/*
 * Shows the money-record history. Each row is inflated from item_my_wallet and gets its time plus
 * a label and a signed amount chosen from the record's status code. setModelList replaces the list
 * and addModelList appends to it, and both refresh the view.
 */
package com.alderia.brotherjade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alderia.brotherjade.model.MoneyRecordModel;
import com.alderia.xdfc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的钱包
 * 
 * 
 */

public class MyWalletAdapter extends ArrayAdapter<MoneyRecordModel> {

	private Context context;
	private List<MoneyRecordModel> modelList;

	public MyWalletAdapter(Context context, List<MoneyRecordModel> modelList) {
		super(context, 0, modelList);
		this.context = context;
		this.modelList = modelList;
	}

	@Override
	public int getCount() {
		return modelList == null ? 0 : modelList.size();
	}

	public void setModelList(List<MoneyRecordModel> modelList) {
		this.modelList = modelList;
		notifyDataSetChanged();
	}

	public void addModelList(List<MoneyRecordModel> modelList) {
		// Starts an empty list when none is held; the argument must not be null.
		if (this.modelList == null) {
			this.modelList = new ArrayList<MoneyRecordModel>();
		}
		this.modelList.addAll(modelList);
		notifyDataSetChanged();
	}

	@Override
	public MoneyRecordModel getItem(int position) {
		return modelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(R.layout.item_my_wallet, null);
		MoneyRecordModel moneyRecordModel = getItem(position);
		TextView moneyNameTxt = (TextView) v.findViewById(R.id.moneyNameTxt);
		TextView timeTxt = (TextView) v.findViewById(R.id.timeTxt);
		TextView moneyTxt = (TextView) v.findViewById(R.id.moneyTxt);
		TextView cautionMonTxt = (TextView) v.findViewById(R.id.cautionMonTxt);
		
		// Both codes are parsed as integers, so a null or non-numeric status or pay type throws
		// NumberFormatException and the row is not built.
		int status = Integer.parseInt(moneyRecordModel.getStatus());
		int payType = Integer.parseInt(moneyRecordModel.getPayType());
		String moneyName = "";
		String money = "";
		// The status picks the label and the sign: 1, 3, 4, 5 and 7 prefix the handled sum with
		// "-", while 2, 6, 8 and 20 prefix "+". For example, status 2 with sum 50 shows +50. Any
		// other status leaves both label and amount empty.
		if(status == 1){
			moneyName = "缴纳保证金";
			money = "-" + moneyRecordModel.getHandleSum();
		}else if(status == 2){
			moneyName = "保证金退回";
			money = "+" + moneyRecordModel.getHandleSum();
		}else if(status == 3){
			moneyName = "保证金转为拍品货款";
			money = "-" + moneyRecordModel.getHandleSum();
		}else if(status == 4){
			moneyName = "逾期扣除保证金";
			money = "-" + moneyRecordModel.getHandleSum();
		}else if(status == 5){
			moneyName = "提现申请";
			money = "-" + moneyRecordModel.getHandleSum();
		}else if(status == 6){
			// Pay type 2 picks one top-up label; every other value picks the other.
			if(payType == 2){
				moneyName = "微信充值";
			}else{
				moneyName = "支付宝充值";
			}
			money = "+" + moneyRecordModel.getHandleSum();
		}else if(status == 7){
			moneyName = "支付商品货款";
			money = "-" + moneyRecordModel.getHandleSum();
		}else if(status == 8){
			moneyName = "提现审核成功";
			money = "+" + moneyRecordModel.getHandleSum();
		}else if(status == 20){
			moneyName = "提现审核失败";
			money = "+" + moneyRecordModel.getHandleSum();
		}
		
		moneyNameTxt.setText(moneyName);
		timeTxt.setText(moneyRecordModel.getAddTime());
		moneyTxt.setText(money);
		
		return v;
	}
}
