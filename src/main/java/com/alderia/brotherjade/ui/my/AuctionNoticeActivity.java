/*
 * Shows the user's auction notices page by page in a pull-to-refresh XListView. onRefresh resets
 * pageNo to 1 and onLoadMore increases it, and each then calls requestData. requestData asks
 * UserTask.myNotice for that page with type "2". Page 1 replaces the adapter's list and later
 * pages are appended to it. A page shorter than pageSize turns off load-more, and a failed request
 * steps pageNo back so the same page is asked for again.
 */
package com.alderia.brotherjade.ui.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.adapter.NoticeAdapter;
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

public class AuctionNoticeActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView contentListView;
	NoticeAdapter noticeAdapter;
	int pageNo = 1;
	int pageSize = 10;
	List<NoticeModel> modelList;
	UserModel user;

	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_auction_notice);
		initTop("竞拍通知");

		ShareCacheUtils.getInstance(getApplicationContext()).initUser();
		user = App.getCurrentUser();

		contentListView = (XListView) findViewById(R.id.contentListView);
		contentListView.setPullRefreshEnable(true);
		contentListView.setPullLoadEnable(true);

		noticeAdapter = new NoticeAdapter(this, modelList);
		contentListView.setAdapter(noticeAdapter);
		contentListView.setXListViewListener(this);
		requestData();
	}

	private void requestData() {
		showProgressDialog();
		new UserTask(this).myNotice(pageNo, pageSize, user.getId(), "2", new UICallback() {
			@Override
			public void callback(int statusCode, String response) {
				hideProgressDialog();
				// Both loading indicators are stopped before the result is checked, so they reset
				// on every outcome.
				contentListView.stopRefresh();
				contentListView.stopLoadMore();
				if (statusCode == 200) {
					if (!TextUtils.isEmpty(response)) {
						if (!UICallback.checkRequest(AuctionNoticeActivity.this, response)) {
							return;
						}
						try {
							JSONObject jsonObj = new JSONObject(response);
							int code = jsonObj.getInt("code");
							if (code == 200) {
								try {
									// optJSONArray gives null when "list" is missing. Then
									// array.toString() throws, and the catch shows the no-data
									// toast and turns off load-more.
									JSONArray array = jsonObj.optJSONArray("list");
									Gson gson = new Gson();
									List<NoticeModel> modelList = gson.fromJson(array.toString(),
											new TypeToken<List<NoticeModel>>() {
									}.getType());
									if (pageNo == 1) {
										noticeAdapter.setModelList(modelList);
									} else {
										noticeAdapter.addModelList(modelList);
									}
									// A short page, such as 7 items when pageSize is 10, is taken
									// as the last page.
									if (modelList != null && modelList.size() < pageSize)
										contentListView.setPullLoadEnable(false);
								} catch (Exception e) {
									Toast.makeText(AuctionNoticeActivity.this, "没有任务数据", Toast.LENGTH_LONG).show();
									contentListView.setPullLoadEnable(false);
									e.printStackTrace();
								}
								// This return means the failure toast below is reached only for an
								// empty body, a code other than 200 or an outer JSON error.
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// This undoes the increase from onLoadMore so the next load-more asks for the
					// same page again. Page 1 is never reduced.
					if (pageNo > 1) pageNo--;
					Toast.makeText(AuctionNoticeActivity.this, "请求失败", Toast.LENGTH_LONG).show();
				} else {
					if (pageNo > 1) pageNo--;
					Toast.makeText(AuctionNoticeActivity.this, "请求失败", Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		requestData();
		// Load-more is switched back on because an earlier short page may have turned it off.
		contentListView.setPullLoadEnable(true);
	}

	@Override
	public void onLoadMore() {
		pageNo++;
		requestData();
	}

}
