/*
 * Shows the wallet balance above a paged list of money records, with pull-to-refresh and load-more
 * from XListView. onStart calls onRefresh, which resets to page 1. onLoadMore moves to the next
 * page. Both call myWallet, whose callback replaces or appends the adapter's data. It then posts a
 * message so the handler runs initView, which takes the balance from the first record of page 1.
 * The withdraw button passes the shown balance to WithdrawActivity.
 */
package com.alderia.brotherjade.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.adapter.MyWalletAdapter;
import com.alderia.brotherjade.model.MoneyRecordModel;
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

public class MyWalletActivity extends BaseActivity implements XListView.IXListViewListener {

	XListView contentListView;
	MyWalletAdapter myWalletAdapter;
	UserModel user;
	List<MoneyRecordModel> modelList;
	/**
	 * One-based page number; page 1 means the adapter's list is replaced rather than appended to.
	 */
	int pageNo = 1;
	int pageSize = 10;
	TextView usableSumTxt;

	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_wallet);
		initTop("我的钱包");
		ShareCacheUtils.getInstance(getApplicationContext()).initUser();
		user = App.getCurrentUser();
		modelList = new ArrayList<MoneyRecordModel>();
		usableSumTxt = (TextView) findViewById(R.id.usableSumTxt);
		contentListView = (XListView) findViewById(R.id.contentListView);
		contentListView.setPullRefreshEnable(true);
		contentListView.setPullLoadEnable(true);
		myWalletAdapter = new MyWalletAdapter(MyWalletActivity.this, modelList);
		contentListView.setAdapter(myWalletAdapter);
		contentListView.setXListViewListener(this);
		contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		findViewById(R.id.withdrawTxt).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check runs on the displayed text, so withdrawal is blocked only when the
				// balance shown is exactly "￥0".
				if (usableSumTxt.getText().toString().equals("￥0")) {
					Toast.makeText(MyWalletActivity.this, "钱包没有余额，不能提现", Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(MyWalletActivity.this, WithdrawActivity.class);
					// Strips the currency sign, so "￥120.50" is passed on as "120.50".
					String usableSum = usableSumTxt.getText().toString().trim().replace("￥", "");
					intent.putExtra("usableSum", usableSum);
					startActivity(intent);
				}

			}
		});

	}

	private void initView() {
		// modelList holds only the most recent page here, because the callback reassigns it. The
		// balance is read from its first record on page 1 only, so loading more pages leaves the
		// shown balance unchanged.
		if (modelList != null && modelList.size() > 0 && pageNo == 1) {
			usableSumTxt.setText("￥" + modelList.get(0).getUsableSum());
		}

	}

	/**
	 * Created at field initialisation on the main thread, so initView runs from the message queue
	 * after the callback has updated the adapter.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				initView();
			}
		};
	};

	protected void myWallet() {
		showProgressDialog();
		Log.d("shit", "myWallet pageNo=" + pageNo);
		new UserTask(this).myWallet(user.getId(), "", "", pageNo, pageSize, new UICallback() {

			@Override
			public void callback(int statusCode, String response) {
				hideProgressDialog();
				// Both pull indicators are stopped before the status check, so they stop even when
				// the request fails.
				contentListView.stopRefresh();
				contentListView.stopLoadMore();
				if (statusCode == 200 && !TextUtils.isEmpty(response) && UICallback.checkRequest(MyWalletActivity.this, response)) {
					try {
						JSONObject jsonObj = new JSONObject(response);
						int code = jsonObj.getInt("code");
						if (code == 200) {
							// 列表数据
							JSONArray moneyList = jsonObj.optJSONArray("moneyList");
							if (moneyList != null && moneyList.length() > 0) {
								Gson gson = new Gson();
								// The field now points to a new list; the adapter still holds the
								// list it was built with and gets the new page only through
								// setModelList or addModelList below.
								modelList = gson.fromJson(moneyList.toString(), new TypeToken<List<MoneyRecordModel>>() {
								}.getType());
								Log.i("shit", "modelList==" + modelList.size());
							} else {
								modelList = new ArrayList<MoneyRecordModel>();
							}
							if (pageNo == 1) {
								myWalletAdapter.setModelList(modelList);
							} else {
								myWalletAdapter.addModelList(modelList);
							}
							// A page shorter than pageSize means there is nothing further. For
							// example, 7 records on page 2 disable load-more until onRefresh turns
							// it back on.
							if (modelList != null && modelList.size() < pageSize) {
								contentListView.setPullLoadEnable(false);
							}

							myWalletAdapter.notifyDataSetChanged();
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloads from page 1 each time the screen becomes visible again, e.g. on return from
		// WithdrawActivity, so the balance is refreshed too.
		onRefresh();

	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		// Re-enabled because an earlier short page may have switched load-more off.
		contentListView.setPullLoadEnable(true);
		Log.d("shit", "onRefresh pageNo=" + pageNo);
		myWallet();

	}

	@Override
	public void onLoadMore() {
		// Advanced before the request so that myWallet asks for the next page and the callback
		// appends to the list.
		pageNo = pageNo + 1;
		Log.d("shit", "onLoadMore pageNo=" + pageNo);
		myWallet();

	}

}
