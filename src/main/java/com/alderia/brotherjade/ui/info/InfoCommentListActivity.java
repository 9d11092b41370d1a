/*
 * Shows a paged, pull-to-refresh list of comments for one info item, plus an add-comment button
 * that leads either to login or to the publish screen. pageNo is shared state between the
 * handlers: onRefresh sets it to 1 and onLoadMore raises it before requestData asks
 * infoCommentList for that page of pageSize items. Page 1 replaces the rows and later pages append
 * to them, and failed requests step pageNo back.
 */
package com.alderia.brotherjade.ui.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.adapter.InfoCommentListAdapter;
import com.alderia.brotherjade.model.InfoCommentModel;
import com.alderia.brotherjade.model.InfoModel;
import com.alderia.brotherjade.request.ProductTask;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.ui.my.LoginActivity;
import com.alderia.xdfc.R;

import java.util.List;

import me.maxwin.view.XListView;
import me.maxwin.view.XListView.IXListViewListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists comments for the InfoModel in the "data" extra and reloads them from page 1 on every
 * resume, so a comment posted from InfoPublishCommentActivity shows on return.
 */
public class InfoCommentListActivity extends BaseActivity implements IXListViewListener {
	
	/**
	 * Read from the "data" extra; its id keys every comment request, and it is forwarded to the
	 * publish screen.
	 */
	InfoModel infoModel;
	private XListView contentListView;
	InfoCommentListAdapter infoCommentListAdapter;
	
	/**
	 * 1-based page index sent to the server. onRefresh resets it, onLoadMore raises it, and a
	 * failed request beyond page 1 lowers it again.
	 */
	int pageNo = 1;
	/**
	 * Page size; a response holding fewer items than this turns load-more off.
	 */
	int pageSize = 10;

	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_info_comment_list);
		initTop("评论");
		
		infoModel = (InfoModel)getIntent().getSerializableExtra("data");

		contentListView = (XListView)findViewById(R.id.contentListView);
		contentListView.setPullRefreshEnable(true);
		// Load-more starts on, is switched off once a short page arrives, and is switched on again
		// by onRefresh.
		contentListView.setPullLoadEnable(true);
		contentListView.setXListViewListener(this);
		infoCommentListAdapter = new InfoCommentListAdapter(this, null);
		contentListView.setAdapter(infoCommentListAdapter);
		
		// not logged in: go to login first
		findViewById(R.id.addCommentTxt).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (App.getCurrentUser() == null) {
					Intent intent = new Intent(InfoCommentListActivity.this, LoginActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(InfoCommentListActivity.this, InfoPublishCommentActivity.class);
					intent.putExtra("data", infoModel);
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		onRefresh();
	}
	
	private void requestData() {
		showProgressDialog();
		ProductTask task = new ProductTask(this);
		// pageNo also decides below whether results replace or extend the list.
		task.infoCommentList(infoModel.getId(), pageNo, pageSize, new UICallback() {
			@Override
			public void callback(int statusCode, String response) {
				hideProgressDialog();
				contentListView.stopRefresh();
				contentListView.stopLoadMore();
				if (statusCode == 200) {
					if (!TextUtils.isEmpty(response)) {
						if (!UICallback.checkRequest(InfoCommentListActivity.this, response)){
							return;
						}
						try {
							JSONObject jsonObj = new JSONObject(response);
							int code = jsonObj.getInt("code");
							if(code == 200){
								JSONArray jsonArray = jsonObj.optJSONArray("list");
								// An empty or absent list keeps the current rows, shows a toast
								// and returns without rolling pageNo back.
								if(jsonArray != null && jsonArray.length() > 0){
									Gson gson = new Gson();
									List<InfoCommentModel> commentList = gson.fromJson(jsonArray.toString(), new TypeToken<List<InfoCommentModel>>(){}.getType());
									if(pageNo == 1){
										infoCommentListAdapter.setModelList(commentList);
									}else{
										infoCommentListAdapter.addModelList(commentList);
									}
									// a short page means there is nothing more to load
									if(commentList != null && commentList.size() < pageSize){
										contentListView.setPullLoadEnable(false);
									}
								}else{
									Toast.makeText(getApplicationContext(), "暂时没有评论", Toast.LENGTH_LONG).show();
								}
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// A failed load-more gives its page back, so the next one asks for it again.
					if (pageNo > 1) {
						pageNo--;
					}
					Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
				}else{
					// Same rollback for an HTTP status other than 200; for example, a failed
					// request for page 3 leaves pageNo at 2, so the next pull-up asks for page 3
					// again.
					if (pageNo > 1) {
						pageNo--;
					}
					Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	@Override
	public void onRefresh() {
		pageNo = 1;
		requestData();
		// Re-enables load-more that a short page may have switched off, since the list restarts
		// from page 1.
		contentListView.setPullLoadEnable(true);
	}
	
	@Override
	public void onLoadMore() {
		// Raised before the request so requestData sends the next page; the failure paths in the
		// callback lower it again.
		pageNo ++;
		requestData();
	}

}
