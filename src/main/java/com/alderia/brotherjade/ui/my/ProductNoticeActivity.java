/*
 * Shows a paged, pull-to-refresh list of notices for the current user, fetched through
 * UserTask.myNotice with type "3". pageNo and pageSize drive every request: onRefresh resets to
 * page 1, and requestData then replaces the adapter's list, while onLoadMore moves to the next
 * page and appends. A short page turns off load-more, and a failed request moves pageNo back so
 * the same page is asked for next time.
 */
package com.alderia.brotherjade.ui.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.adapter.ProductNoticeAdapter;
import com.alderia.brotherjade.model.NoticeModel;
import com.alderia.brotherjade.model.UserModel;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.request.UserTask;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.xdfc.R;

import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductNoticeActivity extends BaseActivity implements XListView.IXListViewListener {
	private XListView contentListView;

	UserModel user;
	
	List<NoticeModel> modelList;
	ProductNoticeAdapter noticeAdapter;
	
	/**
	 * One-based page counter, changed by onRefresh or onLoadMore before each request and moved
	 * back on failure.
	 */
	int pageNo = 1;
	/**
	 * A page shorter than this marks the end of the data.
	 */
	int pageSize = 10;
	
	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_product_notice);
		initTop("商品推荐");
		ShareCacheUtils.getInstance(getApplicationContext()).initUser();
		user = App.getCurrentUser();
		
		contentListView = (XListView) findViewById(R.id.contentListView);
		contentListView.setPullRefreshEnable(true);
		contentListView.setPullLoadEnable(true);
		
		noticeAdapter  = new ProductNoticeAdapter(this, modelList);
		contentListView.setAdapter(noticeAdapter);
		contentListView.setXListViewListener(this);
		
		requestData();
	}
	
	private void requestData() {
		showProgressDialog();
		new UserTask(this).myNotice(pageNo, pageSize, user.getId(), "3", new UICallback() {

			public void callback(int statusCode, String response) {
				// 处理请求结果
				hideProgressDialog();
				// Both pull indicators stop before the result is checked, so they close on success
				// and on failure alike.
				contentListView.stopRefresh();
				contentListView.stopLoadMore();
				if (statusCode == 200) {
					if (!TextUtils.isEmpty(response)) {
						// 检查请求是否合法
						if (!UICallback.checkRequest(ProductNoticeActivity.this, response)) {
							return;
						}
						
						try {
							JSONObject jsonObj = new JSONObject(response);
							int code = jsonObj.getInt("code");
							
							if (code == 200) { // 处理成功
								try {
									JSONArray list = jsonObj.optJSONArray("list");
									Gson gson = new Gson();
									List<NoticeModel> productList = gson.fromJson(list.toString(),
										new TypeToken<List<NoticeModel>>(){}.getType());
									// Page 1 replaces the list, so a refresh drops old rows; later
									// pages append.
									if (pageNo == 1) {
										noticeAdapter.setModelList(productList);
									} else {
										noticeAdapter.addModelList(productList);
									}
									
									// For example, 7 items with pageSize 10 turns pull-to-load
									// off, while a full page of 10 leaves it on; a null result
									// leaves it unchanged.
									if (productList != null && productList.size() < pageSize) {
										contentListView.setPullLoadEnable(false);
									}
									return;
								} catch (Exception e) {
									// Reached when the list is missing or cannot be mapped;
									// load-more is turned off and pageNo is not moved back.
									Toast.makeText(ProductNoticeActivity.this, "没有任务数据", Toast.LENGTH_LONG).show();
									contentListView.setPullLoadEnable(false);
									e.printStackTrace();
									return;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Reached for a non-200 body code, a parse error or an empty body. If page 3
					// fails, pageNo goes back to 2, so the next load-more asks for page 3 again.
					if (pageNo > 1) {
						pageNo--;
					}
					Toast.makeText(ProductNoticeActivity.this, "请求失败", Toast.LENGTH_LONG).show();
				} else {
					if (pageNo > 1) {
						pageNo--;
					}
					Toast.makeText(ProductNoticeActivity.this, "请求失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	// 刷新时回调
	@Override
	public void onRefresh() {
		pageNo = 1;
		requestData();
		// Load-more is turned back on because an earlier short page may have turned it off.
		contentListView.setPullLoadEnable(true);
	}

	// 加载更多时回调
	@Override
	public void onLoadMore() {
		pageNo++;
		requestData();
	}
}
