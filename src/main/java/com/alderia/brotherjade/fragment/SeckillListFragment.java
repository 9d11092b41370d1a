/*
 * Shows a paged list of flash-sale products for one sale, with a countdown taken from the first
 * product. newInstance passes the sale id and, optionally, a first page that was already fetched.
 * With that page, the fragment shows it at once and skips its first request; otherwise the first
 * request waits until the fragment is visible to the user. Each reply for page 1 restarts the
 * countdown through initTime, and when a countdown runs out it calls onRefresh, so page 1 is
 * fetched again and the timer starts over from the new data. Load-more appends further pages.
 */
package com.alderia.brotherjade.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.adapter.SeckillListAdapter;
import com.alderia.brotherjade.model.ProductModel;
import com.alderia.brotherjade.model.UserModel;
import com.alderia.brotherjade.request.ProductTask;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.ui.mall.ProductDetailActivity;
import com.alderia.brotherjade.util.DateUtil;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.xdfc.R;

import java.io.Serializable;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品秒杀列表
 */
public class SeckillListFragment extends BaseFragment implements XListView.IXListViewListener {

	XListView contentListView;
	/**
	 * Page currently requested; only page 1 replaces the rows and restarts the countdown.
	 */
	int pageNo=1;
	int pageSize=10;
	/**
	 * Sale id sent with every list request; initUI reads it from the arguments.
	 */
	String killId;
	
	// 是否已经第一次加载了
	boolean hasFirstLoaded=false;
	SeckillListAdapter seckillListAdapter;
	
	UserModel user;
	
	TextView hourTxt,minuteTxt,secondTxt;
	View time2Layout;
	View timeLayout;
	TextView timeLabelTxt;
	// The running countdown: cancelled before another starts and when the view goes.
	CountDownTimer countTimer;
	
	private ImageView pageNoticeImg;
	private ImageView pageSearchImg;
	
	/**
	 * Preloaded first page from the arguments, or null when none was passed; a non-null value
	 * skips the lazy first request.
	 */
	private List<ProductModel> modelList = null;
	
	public static SeckillListFragment newInstance(String killId,List<ProductModel> modelList) {
		SeckillListFragment fragment = new SeckillListFragment();
			Bundle b = new Bundle();
			b.putString("killId", killId);
			// The cast requires the list passed in to be Serializable at runtime, or it throws
			// ClassCastException here.
			b.putSerializable("data", (Serializable) modelList);
			fragment.setArguments(b);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return setContentView(R.layout.fragment_seckill_list, inflater, container);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs the visibility check again once the view exists, since a hint delivered earlier
		// fails isVisible().
		setUserVisibleHint(getUserVisibleHint());
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if(isVisible() && isVisibleToUser){
			if(hasFirstLoaded == false){
				hasFirstLoaded = true;
				// 延迟加载数据
				if(modelList==null){
					// With preloaded rows, the flag is still set, so the first network request
					// comes only from pull-to-refresh or load-more.
					requestData();
				}
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void initUI() {
		timeLayout = findViewById(R.id.timeLayout);
		time2Layout = findViewById(R.id.time2Layout);
		timeLabelTxt = (TextView) findViewById(R.id.timeLabelTxt);
		hourTxt = (TextView) findViewById(R.id.hourTxt);
		minuteTxt = (TextView) findViewById(R.id.minuteTxt);
		secondTxt = (TextView) findViewById(R.id.secondTxt);
		
		ShareCacheUtils.getInstance(getActivity()).initUser();
		user = App.getCurrentUser();
		
		killId = getArguments().getString("killId");
		Log.i("dev_tag", "killId=" + killId);
		modelList = getArguments().getSerializable("data") != null ? (List<ProductModel>) getArguments().getSerializable("data") : null;
		Log.i("dev_tag","modelList="+modelList);
		
		contentListView = (XListView) findViewById(R.id.contentListView);
		
		contentListView.setPullRefreshEnable(true);
		contentListView.setPullLoadEnable(true);
		
		seckillListAdapter = new SeckillListAdapter(getActivity(), modelList);
		contentListView.setAdapter(seckillListAdapter);
		
		contentListView.setXListViewListener(this);
		
		// Preloaded rows follow the same end-of-data rule as fetched pages: a preloaded page of 6
		// products with pageSize 10 turns load-more off.
		if(modelList!=null && modelList.size()<pageSize){
			contentListView.setPullLoadEnable(false);
		}
		
		if(modelList != null && modelList.size() > 0){
			// The first product drives the header countdown; an empty or missing list leaves the
			// header as the layout defines it.
			initTime(modelList.get(0));
		}
		
		contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent,
					View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
				ProductModel model = (ProductModel) parent.getAdapter().getItem(position);
				intent.putExtra("data", model);
				startActivity(intent);
			}
		});
	}
	
	private void requestData() {
		showProgressDialog();
		new ProductTask(getActivity()).killList(killId, pageNo, pageSize, new UICallback() {
			
			@Override
			public void callback(int statusCode, String response) {
				hideProgressDialog();
				// Both spinners stop on every reply, so neither stays open after a failure.
				contentListView.stopLoadMore();
				contentListView.stopRefresh();
				
				if(statusCode == 200){
					if(!TextUtils.isEmpty(response)){
						if (!checkRequest(getActivity(), response)) {
							return;
						}
						try {
							JSONObject jsonObj = new JSONObject(response);
							int code = jsonObj.getInt("code");
							// A code other than 200 falls through to the failure toast and page
							// rollback below.
							if (code == 200 ) {
								
								JSONArray killListJson = jsonObj.optJSONArray("killList");
								
								Gson gson = new Gson();
								// An absent killList array gives null from optJSONArray, and its
								// toString throws into the catch.
								List<ProductModel> killList = gson.fromJson(killListJson.toString(), new TypeToken<List<ProductModel>>(){}.getType());
								if(pageNo==1){
									seckillListAdapter.setModelList(killList);
									if(killList!=null && killList.size()>0){
										// Only page 1 restarts the countdown; appended pages leave
										// the running timer alone.
										initTime(killList.get(0));
									}
								}else{
									seckillListAdapter.addModelList(killList);
								}
								// A reply shorter than pageSize is taken as the last page: 10
								// products keep load-more on, while 4 turn it off.
								if(killList!=null && killList.size() >= pageSize){
								}else{
									contentListView.setPullLoadEnable(false);
								}
								return;
							}
						} catch (Exception e) {
							// Any parse failure turns load-more off and shows the no-data toast,
							// whatever the page.
							contentListView.setPullLoadEnable(false);
							Toast.makeText(getActivity(), "没有任务数据", Toast.LENGTH_LONG).show();
							e.printStackTrace();
							return;
						}
					}
					if(getActivity()!=null){
						Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_LONG).show();
					}
					// Undoes onLoadMore's increment, so the next load-more asks for the same page;
					// page 1 stays at 1.
					if (pageNo > 1) {
						pageNo--;
					}
				}else{
					if(getActivity()!=null){
						Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_LONG).show();
					}
					if (pageNo > 1) {
						pageNo--;
					}
				}
			}
		});
				
	}
	
	
	/**
	 * 初始化时间
	 */ 
	protected void initTime(final ProductModel product) {
		Log.i("dev_tag","product="+product);
		initTimeing(time2Layout,timeLayout,timeLabelTxt,product,hourTxt,minuteTxt,secondTxt);
			
	}
	
	private void initTimeing(final View time2Layout,final View timeLayout,final TextView timeLabelTxt,final ProductModel product,final TextView hourTxt,final TextView minuteTxt,final TextView secondTxt){
		// Both counts are whole seconds parsed from the product's strings; Long.valueOf throws
		// NumberFormatException on a non-numeric value.
		final long remainStartTime = Long.valueOf(product.getStartSecondNum());
		final long remainTime = Long.valueOf(product.getEndSecondNum());
		// Cancelling first keeps a single timer alive, since each page-1 reply calls this again.
		if (countTimer != null) {
			countTimer.cancel();
		}
		// 如果活动还没开始
		if (remainStartTime > 0) {
			timeLayout.setVisibility(View.VISIBLE);
			timeLabelTxt.setText("距开始");
			time2Layout.setVisibility(View.VISIBLE);
			
			// Fills the digits at once, so the header is right before the timer's first callback.
			daojishi(timeLayout, timeLabelTxt, product, remainStartTime,hourTxt,minuteTxt,secondTxt);
			
			// Runs for the remaining seconds converted to milliseconds, ticking every second. For
			// example, 90 seconds to the start gives a 90000 ms timer, and a tick at 89400 ms
			// shows 89 after integer division.
			countTimer = new CountDownTimer(remainStartTime * 1000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					product.setStartSecondNum(millisUntilFinished / 1000 + "");
					daojishi(timeLayout, timeLabelTxt, product, millisUntilFinished / 1000, hourTxt, minuteTxt, secondTxt);
				}

				@Override
				public void onFinish() {
					// When the start time arrives, page 1 is reloaded, and its first product then
					// decides which countdown runs next.
					onRefresh();
				}
			};
			countTimer.start();
			
		} else if (remainTime > 0) {	// 活动开始了
			timeLayout.setVisibility(View.VISIBLE);
			timeLabelTxt.setText("距结束");
			time2Layout.setVisibility(View.VISIBLE);
			
			daojishi(timeLayout, timeLabelTxt, product, remainTime,hourTxt,minuteTxt,secondTxt);
			// start() returns the timer itself, so countTimer holds the running instance for later
			// cancellation.
			countTimer = new CountDownTimer(remainTime * 1000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					
					// In this branch the start count is not positive, so each tick stores the
					// seconds left through setRemainTime.
					if(remainStartTime>0){
						product.setRemainStartTime(millisUntilFinished / 1000 + "");
					}else if(remainTime > 0){
						product.setRemainTime(millisUntilFinished / 1000 + "");
					}
					daojishi(timeLayout, timeLabelTxt, product, millisUntilFinished / 1000, hourTxt, minuteTxt, secondTxt);
				}

				@Override
				public void onFinish() {
					// 刷新数据
					onRefresh();
				}
			}.start();
			
		}else{
			
			// Neither count is positive, so the label shows that the sale has ended and the digit
			// row is hidden, with no timer running.
			timeLayout.setVisibility(View.VISIBLE);
			timeLabelTxt.setText("秒杀结束");
			time2Layout.setVisibility(View.GONE);
			
		}
		
	}
	
	/**
	 * Takes a count of seconds and fills the hour, minute and second fields through the DateUtil
	 * helpers.
	 */
	private void daojishi(View timeLayout, TextView timeLabelTxt, ProductModel product,long time,TextView hourTxt,TextView minuteTxt,TextView secondTxt) {
		hourTxt.setText(DateUtil.msToHour(time));
		minuteTxt.setText(DateUtil.msToMinute(time));
		secondTxt.setText(DateUtil.msToSecond(time));
	}

	
	
	@Override
	public void onRefresh() {
		pageNo = 1;
		// Load-more is re-enabled because a short earlier page may have turned it off.
		contentListView.setPullLoadEnable(true);
		requestData();
	}

	@Override
	public void onLoadMore() {
		pageNo++;
		requestData();
	}

	@Override
	public void onDestroyView() {
		// Stops the countdown so it neither writes to the destroyed views nor triggers onRefresh
		// afterwards.
		if (countTimer != null) {
			countTimer.cancel();
		}
		super.onDestroyView();
	}

}
