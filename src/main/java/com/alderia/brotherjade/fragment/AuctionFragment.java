/*
 * Shows the auction home screen: a pager of ad images with a dot indicator above a grid of auction
 * products, both filled from one request. initUI runs from BaseFragment.setContentView during
 * onCreateView. It sizes the header, wires the clicks and pull-to-refresh, then makes the first
 * requestData call. That call goes through IndexTask.auctionIndex, and its callback either parses
 * indexAdList and auctionList with Gson for the two adapters or shows a failure toast. Grid taps
 * send the tapped item to AuctionDetailActivity, and the two more links open AuctionListActivity.
 */
package com.alderia.brotherjade.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.adapter.AuctionAdapter;
import com.alderia.brotherjade.adapter.IndexAdAdapter;
import com.alderia.brotherjade.model.IndexAdModel;
import com.alderia.brotherjade.model.ProductModel;
import com.alderia.brotherjade.model.UserModel;
import com.alderia.brotherjade.request.IndexTask;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.ui.mall.AuctionDetailActivity;
import com.alderia.brotherjade.ui.mall.AuctionListActivity;
import com.alderia.brotherjade.util.CommonUtils;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.xdfc.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuctionFragment extends BaseFragment {
	private CirclePageIndicator indicator;
	private ViewPager viewPager;
	private ImageView welcomImg;
	private IndexAdAdapter indexAdAdapter;
	GridView contentGridView;// 主页面显示
	AuctionAdapter auctionAdapter;
	PullToRefreshScrollView mPullRefreshScrollView;
	
	View pageNewsLine;
	View pageKillLine;
	View pageAuctionLine;
	View pageInfoLine;
	View pageShowLine;
	
	TextView pageNewsTxt;
	TextView pageKillTxt;
	TextView pageAuctionTxt;
	TextView pageInfoTxt;
	TextView pageShowTxt;
	
	View pageNewsLayout;
	View pageKillLayout;
	View pageAuctionLayout;
	View pageInfoLayout;
	View pageShowLayout;
	
	/**
	 * Read once in initUI, just after ShareCacheUtils.initUser runs, so it holds whatever
	 * App.getCurrentUser() returned when the view was created.
	 */
	UserModel user;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return setContentView(R.layout.fragment_auction, inflater, container);
	}
	
	@Override
	public void initUI() {
		
		ShareCacheUtils.getInstance(getActivity()).initUser();
		user = App.getCurrentUser();
		
		welcomImg = (ImageView) findViewById(R.id.welcomImg);
		// Header height is two thirds of the screen width; for example, a 1080-pixel-wide screen
		// gives 720 pixels. The pager below uses the same formula, so the image and the pager are
		// the same size.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				(int) (CommonUtils.getScreenWidth(getActivity()) * 2.0 / 3.0));
		welcomImg.setLayoutParams(layoutParams);
	
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				(int) (CommonUtils.getScreenWidth(getActivity()) * 2.0 / 3.0));
		viewPager.setLayoutParams(params);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		// Both adapters start with a null list; their content arrives only through setModelList in
		// the request callback.
		indexAdAdapter = new IndexAdAdapter(getActivity(), null);
		viewPager.setAdapter(indexAdAdapter);
		indicator.setViewPager(viewPager);
		contentGridView = (GridView) findViewById(R.id.contentGridView);
		auctionAdapter = new AuctionAdapter(getActivity(), null);
		contentGridView.setAdapter(auctionAdapter);
		
		
		// Five tab markers are looked up, but this fragment marks only the auction tab as active,
		// at the end of initUI.
		pageNewsLine = findViewById(R.id.pageNewsLine);
		pageKillLine = findViewById(R.id.pageKillLine);
		pageAuctionLine = findViewById(R.id.pageAuctionLine);
		pageInfoLine = findViewById(R.id.pageInfoLine);
		pageShowLine = findViewById(R.id.pageShowLine);
		
		pageNewsTxt = (TextView) findViewById(R.id.pageNewsTxt);
		pageKillTxt = (TextView) findViewById(R.id.pageKillTxt);
		pageAuctionTxt = (TextView) findViewById(R.id.pageAuctionTxt);
		pageInfoTxt = (TextView) findViewById(R.id.pageInfoTxt);
		pageShowTxt = (TextView) findViewById(R.id.pageShowTxt);
		
		pageNewsLayout = findViewById(R.id.pageNewsLayout);
		pageKillLayout = findViewById(R.id.pageKillLayout);
		pageAuctionLayout = findViewById(R.id.pageAuctionLayout);
		pageInfoLayout = findViewById(R.id.pageInfoLayout);
		pageShowLayout = findViewById(R.id.pageShowLayout);
		
		
		
		// The more-layout and the more-text open the same list screen, so either tap area works.
		findViewById(R.id.moreSeckillLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AuctionListActivity.class);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.moreTxt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AuctionListActivity.class);
				startActivity(intent);
			}
		});
		
		
		contentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItem must return a Serializable object to go into the Intent extra; anything
				// else makes this cast throw ClassCastException.
				Serializable model = (Serializable) parent.getAdapter().getItem(position);
				Intent intent = new Intent(getActivity(), AuctionDetailActivity.class);
				intent.putExtra("data", model);
				startActivity(intent);
			}
		});
		
		
		
		
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// Each pull starts a fresh requestData, which resets the pull indicator at the start of
		// the request, not when the reply arrives.
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				requestData();
			}
		});
		
		
		// The first load happens here, so data is requested every time the view is created.
		requestData();
		
		// Highlights the auction tab: its label gets the pressed colour and its underline is
		// shown.
		pageAuctionTxt.setTextColor(getActivity().getResources().getColor(R.color.font_index_foot_p));
		pageAuctionLine.setVisibility(View.VISIBLE);
		
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	
	/**
	 * Shows the loading dialog that BaseFragment created in setContentView, and clears the
	 * pull-to-refresh state right away, before the request is sent.
	 */
	private void requestData() {
		showProgressDialog();
		mPullRefreshScrollView.onRefreshComplete();
		IndexTask task = new IndexTask(getActivity());
		task.auctionIndex(new UICallback() {
			@Override
			public void callback(int statusCode, String response) {
				// The dialog is hidden first, so no path through the callback leaves it showing.
				hideProgressDialog();
				if (statusCode == 200) {
					if (!TextUtils.isEmpty(response)) {
						// 验证请求结果
						if (!UICallback.checkRequest(getActivity(), response))
							return;
						
						// 处理请求结果
						try {
							// When checkRequest rejects the reply, the callback returns without
							// the failure toast. Any failure from here on, such as bad JSON, a
							// code other than 200 or an exception, falls through to the toast
							// below.
							JSONObject jsonObj = new JSONObject(response);
							
							int code = jsonObj.getInt("code");
							if (code == 200) {
								// optJSONArray yields null when the key is missing; calling
								// toString on that null throws NullPointerException, which the
								// catch below turns into the failure toast.
								JSONArray indexAdListJson = jsonObj.optJSONArray("indexAdList");
								
								
								
								JSONArray killListJson = jsonObj.optJSONArray("auctionList");
								Gson gson = new Gson();
								List<IndexAdModel> indexAdList = gson.fromJson(indexAdListJson.toString(),
								new TypeToken<List<IndexAdModel>>() {
								}.getType());
								
								List<ProductModel> productList = gson.fromJson(killListJson.toString(),
								new TypeToken<List<ProductModel>>() {
								}.getType());
								// Products go to the grid and ads to the header pager; the early
								// return skips the failure toast.
								auctionAdapter.setModelList(productList);
								initHeadView(indexAdList);
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// getActivity() is null once the fragment is detached, so the toast is skipped
					// if the reply arrives after the user has left.
					if (getActivity() != null)
						Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_LONG).show();
				} else {
					if (getActivity() != null)
						Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	/**
	 * Replaces the ad list and jumps back to page 0, so a refresh starts again from the first ad.
	 */
	protected void initHeadView(List<IndexAdModel> indexAdList) {
		indexAdAdapter.setModelList(indexAdList);
		viewPager.setCurrentItem(0);
	}
	
}
