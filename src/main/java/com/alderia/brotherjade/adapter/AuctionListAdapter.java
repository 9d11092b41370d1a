/*
 * Shows auction products, and each in-progress row runs a live countdown to its start or its end.
 * Countdowns are `CountDownTimer`s keyed by row position in `timers`. Binding a row cancels that
 * position's old timer before starting a new one. Each tick writes the remaining seconds back into
 * the `ProductModel`, so a redrawn row resumes from the current value. When a countdown finishes
 * it sends message 200 to `handler`, letting the owning screen refresh. Timers keep running until
 * `cancelTimers` or `setModelList` is called.
 */
package com.alderia.brotherjade.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alderia.brotherjade.model.ProductModel;
import com.alderia.brotherjade.util.DateUtil;
import com.alderia.brotherjade.util.Tools;
import com.alderia.xdfc.R;

import java.util.ArrayList;
import java.util.List;

public class AuctionListAdapter extends ArrayAdapter<ProductModel> {

	private Context context;

	private List<ProductModel> modelList;

	/**
	 * Gets message 200 each time any row's countdown finishes, so it must be non-null by then.
	 */
	Handler handler;

	// One countdown per row position: binding the row again cancels the one it had.
	SparseArray<CountDownTimer> timers = new SparseArray<CountDownTimer>();

	public AuctionListAdapter(Context context, List<ProductModel> modelList, Handler handler) {
		super(context, 0, modelList);
		this.context = context;
		this.modelList = modelList;
		this.handler = handler;
	}

	public List<ProductModel> getModelList() {
		return modelList;
	}

	public void setModelList(List<ProductModel> modelList) {
		this.modelList = modelList;
		cancelTimers();
		notifyDataSetChanged();
	}

	/**
	 * Appended items get timers only when their rows are drawn; running timers are left alone.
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

	/**
	 * Stops every row's countdown, so none of them ticks on or sends message 200 any more.
	 */
	public void cancelTimers() {
		for (int i = 0; i < timers.size(); i++) {
			timers.valueAt(i).cancel();
		}
		// After every timer is cancelled, the map is emptied so later `getView` calls start fresh.
		timers.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call for an in-progress item starts a timer bound to the views of this new row, in
		// place of the one the row's position had.
		if (timers.get(position) != null) {
			timers.get(position).cancel();
			timers.remove(position);
		}
		// A fresh row is inflated on every call, so each new timer updates views that belong to
		// this row only.
		View view = LayoutInflater.from(context).inflate(R.layout.item_auction_list, null); 

		final ProductModel p = getItem(position);

		TextView productNameTxt = (TextView) view.findViewById(R.id.productNameTxt);
		TextView priceTxt = (TextView) view.findViewById(R.id.priceTxt);
		final View timeLayout = view.findViewById(R.id.timeLayout);
		final View time2Layout = view.findViewById(R.id.time2Layout);
		
		final TextView timeLabelTxt = (TextView) view.findViewById(R.id.timeLabelTxt);
		final TextView hourTxt = (TextView) view.findViewById(R.id.hourTxt);
		final TextView minuteTxt = (TextView) view.findViewById(R.id.minuteTxt);
		final TextView secondTxt = (TextView) view.findViewById(R.id.secondTxt);
		
		TextView statusTxt = (TextView) view.findViewById(R.id.statusTxt);
		TextView curPriceLabel = (TextView) view.findViewById(R.id.curPriceLabel);
		TextView auctionNumTxt = (TextView) view.findViewById(R.id.auctionNumTxt);
		TextView viewNumTxt = (TextView) view.findViewById(R.id.viewNumTxt);
		View viewNumLayout = view.findViewById(R.id.viewNumLayout);
		
		TextView productStockTxt = (TextView) view.findViewById(R.id.productStockTxt);
		ImageView productImg = (ImageView) view.findViewById(R.id.productImg);
		
		ImageLoader.getInstance().displayImage(p.getProductPic(), productImg, R.drawable.pic_shangpin);
		productNameTxt.setText(p.getProductName());
		
		priceTxt.setText("￥" + Tools.covertAmount(p.getCurPrice()));
		auctionNumTxt.setText(p.getAuctionNum());
		auctionNumTxt.setVisibility(View.VISIBLE);
		viewNumTxt.setText(p.getViewNum());
		
		// Throws `NumberFormatException` if `status` is not an integer string.
		int status = Integer.valueOf(p.getStatus());
		if (status == 1) {//竞拍中
			viewNumLayout.setVisibility(View.GONE);
			productStockTxt.setVisibility(View.GONE);
			
			statusTxt.setVisibility(View.VISIBLE);
			statusTxt.setText("立即竞拍");
			
			timeLayout.setVisibility(View.VISIBLE);
			time2Layout.setVisibility(View.VISIBLE);
			
			curPriceLabel.setText("当前价: ");
			view.findViewById(R.id.priceLayout).setVisibility(View.VISIBLE);
			
			// The timer starts before the not-started check; that check below only changes labels
			// and which counts are shown.
			initTimeing(position, timeLabelTxt, p, hourTxt, minuteTxt, secondTxt);
			
			// An in-progress item whose start is still pending shows the starting price and view
			// count instead of the bid count.
			if (Long.valueOf(p.getRemainStartTime()) > 0) {
				curPriceLabel.setText("起拍价: ");
				statusTxt.setText("抢先围观");
				viewNumLayout.setVisibility(View.VISIBLE);
				auctionNumTxt.setVisibility(View.GONE);
			}
			
		} else if (status == 2) {//已结缘
			viewNumLayout.setVisibility(View.VISIBLE);
			
			productStockTxt.setText("已结缘");
			productStockTxt.setVisibility(View.VISIBLE);
			
			statusTxt.setVisibility(View.VISIBLE);
			statusTxt.setText("查看详情");
			
			// Status 2 and 4 start no timer; any old timer for this position was already cancelled
			// at the top of `getView`.
			timeLayout.setVisibility(View.GONE);
			
			timeLabelTxt.setText("已结缘");
			time2Layout.setVisibility(View.GONE);
			
			curPriceLabel.setText("成交价: ");
			view.findViewById(R.id.priceLayout).setVisibility(View.VISIBLE);
			
		} else if (status == 4) {//已流拍
			viewNumLayout.setVisibility(View.VISIBLE);
			
			productStockTxt.setText("已结束");
			curPriceLabel.setText("成交价: ");
			productStockTxt.setVisibility(View.VISIBLE);
			
			statusTxt.setVisibility(View.VISIBLE);
			statusTxt.setText("查看详情");
			
			timeLayout.setVisibility(View.GONE);
			
			timeLabelTxt.setText("已结缘");
			time2Layout.setVisibility(View.GONE);
		}

		return view;
	}

	private void initTimeing(int position, TextView timeLabelTxt, final ProductModel product,
			final TextView hourTxt, final TextView minuteTxt,
			final TextView secondTxt) {
		// Both values are in seconds; they are multiplied by 1000 when the timer is built.
		final long remainStartTime = Long.valueOf(product.getRemainStartTime());
		final long remainTime = Long.valueOf(product.getRemainTime());
		long timing = 0L;
		// A pending start takes priority over the end countdown. When neither is positive, a
		// 60-second countdown is used.
		if (remainStartTime > 0) {
			timeLabelTxt.setText("距开始");
			timing = remainStartTime;
			
			daojishi(timing, hourTxt, minuteTxt, secondTxt);
			
		} else if (remainTime > 0){
			timeLabelTxt.setText("距结束");
			timing = remainTime;
			
			daojishi(timing, hourTxt, minuteTxt, secondTxt);
		} else {
			timeLabelTxt.setText("距结束");
			timing = 60L;
			// Storing "60" in the model means the next bind takes the `remainTime > 0` branch with
			// whatever value ticks have written since. For example, "0" becomes "60", and after
			// 15s a redraw starts from 45.
			product.setRemainTime(timing+"");
			daojishi(60, hourTxt, minuteTxt, secondTxt);
		}

		// The total is `timing` × 1000 ms (for example, 90s gives 90000 ms). The 1 ms interval
		// makes `onTick` run as often as the main looper delivers it.
		CountDownTimer countTimer = new CountDownTimer(timing * 1000, 1) {

			@Override
			public void onTick(long millisUntilFinished) {
				// The branch uses the values captured when the timer was built, not the model's
				// current ones. The seconds are truncated, so 89999 ms is stored as "89".
				if (remainStartTime > 0) {
					product.setRemainStartTime((millisUntilFinished / 1000) + "");
				} else if (remainTime > 0){
					product.setRemainTime((millisUntilFinished / 1000) + "");
				} else {
					product.setRemainTime((millisUntilFinished / 1000) + "");
				}
				daojishi(millisUntilFinished / 1000, hourTxt, minuteTxt, secondTxt);
			}

			@Override
			public void onFinish() {
				daojishi(0, hourTxt, minuteTxt, secondTxt);
				// Each row whose countdown ends sends its own message, so several rows can trigger
				// several refreshes.
				handler.sendEmptyMessage(200);
			}
		};
		// Stored before `start` so that both `cancelTimers` and a later `getView` for this
		// position can stop it.
		timers.put(position, countTimer);
		countTimer.start();
	}

	/**
	 * Fills the hour, minute and second fields from `lastSec` using the three `DateUtil` methods;
	 * every caller passes a value in seconds.
	 */
	private void daojishi(long lastSec, TextView hourTxt, TextView minuteTxt, TextView secondTxt) {
		hourTxt.setText(DateUtil.msToHour(lastSec));
		minuteTxt.setText(DateUtil.msToMinute(lastSec));
		secondTxt.setText(DateUtil.msToSecond(lastSec));
	}

}
