/*
 * Shows the signed-in user's collected items in a pull-to-refresh list with the same four tab
 * codes, loaded page by page with pageSize 10. pageNo and the list's mode are shared state. Tab
 * clicks, pull-down, onResume and a successful cancelCollect reset pageNo to 1 and the mode to
 * BOTH, while pull-up increments pageNo before myCollect runs. The callback replaces the adapter's
 * items on page 1 and appends them on later pages, switches to PULL_FROM_START once a page comes
 * back short, and steps pageNo back when a later page fails. The first load comes from onResume,
 * since onCreate only builds the views.
 */
package com.alderia.brotherjade.ui.my;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.adapter.MyCollectNewAdapter;
import com.alderia.brotherjade.model.CollectModel;
import com.alderia.brotherjade.model.UserModel;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.request.UserTask;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.xdfc.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCollectNewActivity extends BaseActivity {
	
	private PullToRefreshListView mPullToRefreshListView;
	MyCollectNewAdapter myCollectNewAdapter;
	
	UserModel user;
	
	TextView killTxt,auctionTxt,normalTxt,newsTxt;
	
	/**
	 * Tab code of the selected tab. Pull gestures, onResume and cancelCollect reload it.
	 */
	String activity="1";
	int pageSize = 10;
	/**
	 * One-based page of the latest request. It is changed before myCollect is called because both
	 * the request and its callback read it.
	 */
	int pageNo =1;
	
	int num=0;
	
	private Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collect_new);
		initTop("我的收藏");
		
		ShareCacheUtils.getInstance(getApplicationContext()).initUser();
		user = App.getCurrentUser();
		
		killTxt=(TextView) findViewById(R.id.killTxt);
		auctionTxt=(TextView) findViewById(R.id.auctionTxt);
		normalTxt=(TextView) findViewById(R.id.normalTxt);
		newsTxt=(TextView) findViewById(R.id.newsTxt);
		// Each tab handler resets to page 1 and turns pull-up back on before loading. The reset
		// has to come first because myCollect sends pageNo.
		killTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				killTxt.setTextColor(getResources().getColor(R.color.bg_4a));
				auctionTxt.setTextColor(getResources().getColor(R.color.bg_line));
				normalTxt.setTextColor(getResources().getColor(R.color.bg_line));
				newsTxt.setTextColor(getResources().getColor(R.color.bg_line));
				pageNo=1;
				mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				myCollect("2");
				activity="2";
			}
		});
		auctionTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				killTxt.setTextColor(getResources().getColor(R.color.bg_line));
				auctionTxt.setTextColor(getResources().getColor(R.color.bg_4a));
				normalTxt.setTextColor(getResources().getColor(R.color.bg_line));
				newsTxt.setTextColor(getResources().getColor(R.color.bg_line));
				pageNo=1;
				mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				myCollect("4");
				activity="4";
			}
		});
		normalTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				killTxt.setTextColor(getResources().getColor(R.color.bg_line));
				auctionTxt.setTextColor(getResources().getColor(R.color.bg_line));
				newsTxt.setTextColor(getResources().getColor(R.color.bg_line));
				normalTxt.setTextColor(getResources().getColor(R.color.bg_4a));
				pageNo=1;
				mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				myCollect("1");
				activity="1";
			}
		});
		newsTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				killTxt.setTextColor(getResources().getColor(R.color.bg_line));
				auctionTxt.setTextColor(getResources().getColor(R.color.bg_line));
				normalTxt.setTextColor(getResources().getColor(R.color.bg_line));
				newsTxt.setTextColor(getResources().getColor(R.color.bg_4a));
				pageNo=1;
				mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				myCollect("3");
				activity="3";
			}
		});
		
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Starts with no items. The first data arrives from the load in onResume.
		myCollectNewAdapter = new MyCollectNewAdapter(this, null);
		mPullToRefreshListView.setAdapter(myCollectNewAdapter);
		
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				pageNo=1;
				mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				myCollect(activity);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Advances before the request so that it asks for the next page. For example, with
				// 20 items shown in pages of 10, pageNo goes from 2 to 3, and the callback steps
				// it back if page 3 fails or comes back empty.
				pageNo++;
				myCollect(activity);
			}
		});
	}
	

	protected void myCollect(String activity) {
		showProgressDialog();
		new UserTask(this).myCollect(user.getId(),activity ,pageNo,pageSize, new UICallback() {
			@Override
			public void callback(int statusCode, String response) {
				hideProgressDialog();
				// Stops the refresh indicator on every response, before any parsing, so a failure
				// does not leave it spinning.
				mPullToRefreshListView.onRefreshComplete();
				if(statusCode == 200 && !TextUtils.isEmpty(response)) {
					try {
						if (!UICallback.checkRequest(MyCollectNewActivity.this, response)) 
							return;
						JSONObject jsonObj = new JSONObject(response);
						int code = jsonObj.getInt("code");
						if(code == 200 ){
							JSONArray productList = jsonObj.optJSONArray("productList");
							if(productList != null && productList.length() > 0) {
								
								Gson gson = new Gson();
								List<CollectModel> modelList = gson.fromJson(productList.toString(), new TypeToken<List<CollectModel>>(){}.getType());
								Log.i("shit", "modelList=="+modelList.size());
								// Page 1 replaces the items shown, and later pages are appended to
								// them.
								if (pageNo==1) {
									myCollectNewAdapter.setModelList(modelList);
								}else{
									myCollectNewAdapter.addModelList(modelList);
								}
								// last page reached: disable pull-up loading
								if (modelList==null||modelList.size()<pageSize) {
									// For example, a third page that returns 7 items is appended,
									// and after that only pull-down stays enabled.
									mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}
							}else{
								// An empty page after the first leaves the items already shown
								// unchanged and is asked for again on the next pull-up.
								if (pageNo==1) {
									myCollectNewAdapter.setModelList(null);
								}
								if (pageNo > 1) pageNo--;
							}
						} else {
							// A response code other than 200 rolls the page back in the same way,
							// so the next pull-up asks for that page again.
							if (pageNo > 1) pageNo--;
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A parse failure on page 1 empties the list. On any page it turns pull-up
						// off until something resets the mode to BOTH.
						if (pageNo==1) {
							myCollectNewAdapter.setModelList(null);
						}
						if (pageNo > 1) pageNo--;
						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				} else {
					// An HTTP failure or an empty body also rolls the page back. On page 1, pageNo
					// stays 1 and the items already shown are kept.
					if (pageNo > 1) pageNo--;
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the current tab from page 1 whenever the screen resumes, as pulling down does.
		pageNo=1;
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		myCollect(activity);
	}

	/**
	 * Reloads the current tab from page 1 only after a 200 response that passes checkRequest.
	 */
	protected void cancelCollect(String productId) {
		new UserTask(this).cancelCollect(productId, new UICallback() {
			@Override
			public void callback(int statusCode, String response) {
				if(statusCode == 200 ){
					if(!UICallback.checkRequest(MyCollectNewActivity.this, response)) 
						return;
						Toast.makeText(MyCollectNewActivity.this, "取消收藏成功", Toast.LENGTH_LONG).show();
						// Setting the mode back to BOTH turns pull-up on again if an earlier short
						// page had turned it off.
						pageNo=1;
						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						myCollect(activity);
				}
			}
		});
	}


	/**
	 * Left empty, because this screen builds its views in onCreate.
	 */
	@Override
	protected void initUI(Bundle savedInstanceState) {
		
	}
	
}
