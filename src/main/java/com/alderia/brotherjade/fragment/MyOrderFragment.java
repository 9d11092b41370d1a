/*
 * Shows one tab of the user's orders as a paged, pull-to-refresh list filtered by an order status.
 * newInstance stores a tab label in the arguments. initUI turns that label into the status code
 * sent to the server and wires up the list. requestData fetches page pageNo and either replaces or
 * appends the adapter's rows. Loading is lazy: the first request runs only once the fragment is
 * both visible and flagged visible to the user, and later loads come from pull-to-refresh,
 * load-more, or a return from an order's detail screen.
 */
package com.alderia.brotherjade.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alderia.brotherjade.adapter.MyOrderAdapter;
import com.alderia.brotherjade.model.OrderModel;
import com.alderia.brotherjade.request.ProductTask;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.ui.my.MyOrderDetailActivity;
import com.alderia.xdfc.R;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的订单
 */
public class MyOrderFragment extends BaseFragment implements XListView.IXListViewListener {

	XListView contentListView;
	/**
	 * Page currently requested; 1 means the next reply replaces the rows rather than being
	 * appended to them.
	 */
	int pageNo=1;
	int pageSize=10;
	/**
	 * Status code sent with each request; initUI overwrites it from the arguments.
	 */
	String status="-1";
	
	// 是否已经第一次加载了
	boolean hasFirstLoaded=false;
	MyOrderAdapter myOrderAdapter;
	
	/**
	 * The status argument is a tab label, not a code, and initUI reads it, so the fragment should
	 * be created through this method.
	 */
	public static MyOrderFragment newInstance(String status) {
		MyOrderFragment myOrderFragment = new MyOrderFragment();
			Bundle b = new Bundle();
			b.putString("status", status);
			myOrderFragment.setArguments(b);
		return myOrderFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return setContentView(R.layout.fragment_my_order, inflater, container);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs the visibility check again now that the view exists, because a hint delivered
		// before the view was attached fails isVisible() and would leave the first visible tab
		// unloaded.
		setUserVisibleHint(getUserVisibleHint());
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if(isVisible() && isVisibleToUser){
			// hasFirstLoaded limits the lazy load to a single request per fragment instance; later
			// reloads go through onRefresh and onLoadMore.
			if(hasFirstLoaded == false){
				hasFirstLoaded = true;
			   	requestData();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	
	/**
	 * This is set when an order detail is opened, or through setReLoad. On return, onResume
	 * reloads the list from page 1, as a pull-to-refresh does.
	 */
	boolean reLoad = false;
	
	@Override
	public void onResume() {
		super.onResume();
		// reLoad is cleared before refreshing, so a later resume with no new detail visit does not
		// fetch again.
		if (reLoad) {
			reLoad = false;
			onRefresh();
		}
	}

	@Override
	public void initUI() {
		status = getArguments().getString("status");
		
		Log.i("shit", "status=="+status);
		
		// A label that matches none of these branches is sent to the server unchanged as the
		// status code.
		if(status.equals("全部")){
			status = "-1";
		}else if(status.equals("待付款")){
			status = "1";
		}else if(status.equals("待发货")){
			status = "2";
		}else if(status.equals("待收货")){
			status = "3";
		}else if(status.equals("已完成")){
			status = "4";
		}
		
		contentListView = (XListView) findViewById(R.id.contentListView);
		
		contentListView.setPullRefreshEnable(true);
		contentListView.setPullLoadEnable(true);
		
		// The adapter starts with no rows; requestData fills it once the first page arrives.
		myOrderAdapter = new MyOrderAdapter(getActivity(), null);
		myOrderAdapter.setMyOrderFragment(this);
		contentListView.setAdapter(myOrderAdapter);
		
		contentListView.setXListViewListener(this);
		
		contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent,
					View view, int position, long id) {
				// Set before leaving, so onResume refreshes the list when the detail screen closes
				// and picks up any change made there.
				reLoad = true;
				Intent intent = new Intent(getActivity(), MyOrderDetailActivity.class);
				intent.putExtra("orderId", ((OrderModel)parent.getAdapter().getItem(position)).getId());
				startActivity(intent);
			}
		});
	}
	
	private void requestData() {
		showProgressDialog();
		Log.i("shit", "request status=="+status);
		new ProductTask(getActivity()).myOrder(status, pageNo, pageSize, new UICallback() {
			
			@Override
			public void callback(int statusCode, String response) {
				hideProgressDialog();
				// Both spinners are stopped on every reply, success or not, so the list never
				// stays in a loading state.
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
							// A body whose code is not 200 skips this block and falls through to
							// the failure toast and page rollback below.
							if (code == 200 ) {
								
								JSONArray orderListJson = jsonObj.optJSONArray("orderList");
								
								Gson gson = new Gson();
								// If orderList is absent, optJSONArray gives null and toString
								// throws, which sends control to the catch.
								List<OrderModel> orderList = gson.fromJson(orderListJson.toString(), new TypeToken<List<OrderModel>>(){}.getType());
								
								if(pageNo==1){
									myOrderAdapter.setModelList(orderList);
								}else{
									myOrderAdapter.addModelList(orderList);
								}
								
								// A page shorter than pageSize means the server has no more rows.
								// With pageSize 10, a reply of 7 orders turns load-more off, while
								// a reply of 10 leaves it on.
								if(orderList!=null && orderList.size() >= pageSize){
								}else{
									contentListView.setPullLoadEnable(false);
								}
								return;
							}
						} catch (Exception e) {
							// On a first-page parse failure, the list is emptied and load-more is
							// turned off. On a later page, only pageNo is rolled back, so the next
							// load-more asks for the same page again.
							if (pageNo == 1) {
								contentListView.setPullLoadEnable(false);
								List<OrderModel> orderList = new ArrayList<OrderModel>();
								myOrderAdapter.setModelList(orderList);
								Toast.makeText(getActivity(), "没有任务数据", Toast.LENGTH_LONG).show();
							}
							if (pageNo > 1) {
								pageNo--;
							}
							e.printStackTrace();
							return;
						}
					}
					if(getActivity() != null){
						Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_LONG).show();
					}
					// Rolling back undoes the increment from onLoadMore, so a failed page 3
					// returns pageNo to 2; page 1 is never lowered.
					if (pageNo > 1) {
						pageNo--;
					}
				}else{
					if(getActivity() != null){
						Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_LONG).show();
					}
					if (pageNo > 1) {
						pageNo--;
					}
				}
			}
		});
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
		// pageNo is raised before the request, and requestData reads it to pick append over
		// replace; a failed request takes it back.
		pageNo++;
		requestData();
	}

	public boolean isReLoad() {
		return reLoad;
	}

	public void setReLoad(boolean reLoad) {
		this.reLoad = reLoad;
	}
}
