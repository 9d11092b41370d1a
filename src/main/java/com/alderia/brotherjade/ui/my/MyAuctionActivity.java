/*
 * Shows the current user's auction orders in a paged, pull-to-refresh list split into three tabs.
 * Tapping a tab, pulling to refresh, loading more and returning to the screen all end in
 * myAuction, which sends the tab's status string ("1", "2" or "3") with the current pageNo. The
 * shared fields pageNo and refreshFlag tie these paths together: refreshFlag remembers the active
 * tab for onRefresh and onLoadMore, and pageNo decides whether a response replaces or extends the
 * adapter's rows. Tapping a row opens a different detail screen depending on the order's status.
 */
package com.alderia.brotherjade.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.adapter.AuctionOrderAdapter;
import com.alderia.brotherjade.model.AuctionOrderModel;
import com.alderia.brotherjade.model.UserModel;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.request.UserTask;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.xdfc.R;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAuctionActivity extends BaseActivity implements XListView.IXListViewListener {
	private XListView contentListView;
	TextView auctioningTxt, auctionedTxt,auctionTxt;
	List<AuctionOrderModel> modelList;
	AuctionOrderAdapter auctionOrderAdapter;
	UserModel user;
	/**
	 * Active tab; 1 and 2 select those statuses and any other value loads status "3", so the first
	 * load from onStart uses "3".
	 */
	int refreshFlag = 3;//刷新标记
	/**
	 * One-based page; reset to 1 on refresh or tab switch, raised by onLoadMore and lowered again
	 * when a load fails.
	 */
	int pageNo = 1;
	/**
	 * A page with fewer rows than this is taken as the last one and turns off load-more.
	 */
	int pageSize = 10;

	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_auction);
		initTop("我的竞拍");
		// The cache is initialised before reading the current user, whose id goes with every
		// myAuction request.
		ShareCacheUtils.getInstance(getApplicationContext()).initUser();
		user = App.getCurrentUser();
		modelList = new ArrayList<AuctionOrderModel>();
		contentListView = (XListView) findViewById(R.id.contentListView);
		contentListView.setPullRefreshEnable(true);
		contentListView.setPullLoadEnable(true);
		auctionOrderAdapter = new AuctionOrderAdapter(MyAuctionActivity.this, modelList);
		contentListView.setAdapter(auctionOrderAdapter);
		contentListView.setXListViewListener(this);

		auctioningTxt = (TextView) findViewById(R.id.auctioningTxt);
		auctionedTxt = (TextView) findViewById(R.id.auctionedTxt);
		auctionTxt = (TextView) findViewById(R.id.auctionTxt);

		
		auctioningTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				auctioningTxt.setTextColor(getResources().getColor(R.color.font_index_foot_p));
				auctionedTxt.setTextColor(getResources().getColor(R.color.bg_line));
				auctionTxt.setTextColor(getResources().getColor(R.color.bg_line));

				// Emptying the rows at once keeps the previous tab's orders off screen while the
				// request runs, and pageNo 1 makes the response replace rather than append.
				modelList.clear();
				auctionOrderAdapter.notifyDataSetChanged();
				pageNo = 1;
				// Load-more may have been turned off by a short last page on the previous tab.
				contentListView.setPullLoadEnable(true);
				myAuction("1");
				refreshFlag = 1;
			}
		});

		auctionedTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				auctionedTxt.setTextColor(getResources().getColor(R.color.font_index_foot_p));
				auctioningTxt.setTextColor(getResources().getColor(R.color.bg_line));
				auctionTxt.setTextColor(getResources().getColor(R.color.bg_line));

				modelList.clear();
				auctionOrderAdapter.notifyDataSetChanged();
				pageNo = 1;
				contentListView.setPullLoadEnable(true);
				myAuction("2");
				refreshFlag = 2;
			}
		});
		
		auctionTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				auctionTxt.setTextColor(getResources().getColor(R.color.font_index_foot_p));
				auctioningTxt.setTextColor(getResources().getColor(R.color.bg_line));
				auctionedTxt.setTextColor(getResources().getColor(R.color.bg_line));

				modelList.clear();
				auctionOrderAdapter.notifyDataSetChanged();
				pageNo = 1;
				contentListView.setPullLoadEnable(true);
				myAuction("3");
				refreshFlag = 3;
			}
		});

		contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AuctionOrderModel model = (AuctionOrderModel) parent.getAdapter().getItem(position);
				if (model != null) {
					Log.i("luohf", "model.getStatus()=" + model.getStatus());
					// Status "3" rows open the order detail by orderId; all others pass the whole
					// model as the serializable "data" extra that MyAuctionOrderDetailActivity
					// reads back.
					if (model.getStatus().equals("3")) {
						Intent intent = new Intent(MyAuctionActivity.this, MyOrderDetailActivity.class);
						intent.putExtra("orderId", model.getOrderId());
						startActivity(intent);
					} else {
						Intent intent = new Intent(MyAuctionActivity.this, MyAuctionOrderDetailActivity.class);
						intent.putExtra("data", model);
						startActivity(intent);
					}

				}
			}
		});

	}

	// 加载我的竞拍列表
	protected void myAuction(String status) {
		showProgressDialog();
		// Blocks with a progress dialog until the callback, which is the only place it is hidden.
		new UserTask(this).myAuction(pageNo, pageSize, user.getId(), status, new UICallback() {
			@Override
			public void callback(int statusCode, String response) {
				hideProgressDialog();
				// One callback serves both pull-to-refresh and load-more, so both indicators are
				// stopped whichever started it.
				contentListView.stopRefresh();
				contentListView.stopLoadMore();
				if (statusCode == 200) {
					if (!TextUtils.isEmpty(response)) {
						if (UICallback.checkRequest(MyAuctionActivity.this, response)) {
							try {
								JSONObject jsonObj = new JSONObject(response);
								int code = jsonObj.getInt("code");
								// Any other code leaves the list as it was and takes a load-more's
								// page back.
								if (code == 200) {
									JSONArray auctionOrderList = jsonObj.optJSONArray("auctionOrderList");
									if (auctionOrderList != null && auctionOrderList.length() > 0) {
										Gson gson = new Gson();
										// The parsed page is assigned to modelList and then handed
										// to the adapter below.
										modelList = gson.fromJson(auctionOrderList.toString(),
												new TypeToken<List<AuctionOrderModel>>() {}.getType());
									} else {
										modelList = new ArrayList<AuctionOrderModel>();
									}
									// E.g. a tab switch sends page 1 and the adapter's rows are
									// replaced; a load-more sends page 2 and the ten new rows are
									// appended.
									if (pageNo == 1) {
										auctionOrderAdapter.setModelList(modelList);
									} else {
										auctionOrderAdapter.addModelList(modelList);
									}
									// E.g. 7 rows with pageSize 10 disables load-more; exactly 10
									// keeps it on, and the next page may come back empty.
									if (modelList != null && modelList.size() < pageSize) {
										contentListView.setPullLoadEnable(false);
									}
								} else {
									if (pageNo > 1) pageNo--;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					// A non-200 HTTP status undoes onLoadMore's increment, so the next load-more
					// asks for the same page again.
					if (pageNo > 1) pageNo--;
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	     // Runs every time the screen becomes visible, e.g. when returning from a detail screen,
	     // and reloads the current tab from page 1.
	     onRefresh();
	}

	@Override
	public void onRefresh() {
		// Only pageNo is reset; the old rows stay until the page-1 response replaces them.
		pageNo = 1;
		if (refreshFlag == 1) {
			myAuction("1");
		} else if (refreshFlag == 2) {
			myAuction("2");
		} else {
			myAuction("3");
		}

		// Runs before the response arrives, which may turn load-more off again.
		contentListView.setPullLoadEnable(true);
	}

	@Override
	public void onLoadMore() {
		// Raised before the request; the callback lowers it if the request fails.
		pageNo++;
		if (refreshFlag == 1) {
			myAuction("1");
		} else if (refreshFlag == 2) {
			myAuction("2");
		} else {
			myAuction("3");
		}
	}
}
