/*
 * Shows the current user's buyer shows in a pull-to-refresh list, loaded six at a time through
 * ProductTask. pageNo is the shared paging state: onRefresh resets it to 1, onLoadMore advances
 * it, and requestData reads it to decide whether to replace or append the adapter's rows. A failed
 * load steps pageNo back so that the same page is asked for again. The title bar's right icon
 * opens the add screen, and tapping a row opens the detail screen for that show's id.
 */
package com.alderia.brotherjade.ui.show;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.adapter.MyUserShowAdapter;
import com.alderia.brotherjade.model.IndexAdModel;
import com.alderia.brotherjade.model.NewsModel;
import com.alderia.brotherjade.request.ProductTask;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.ui.my.LoginActivity;
import com.alderia.xdfc.R;

import java.io.Serializable;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyUserShowActivity extends BaseActivity implements XListView.IXListViewListener {
	private XListView newsListView;
	
	private MyUserShowAdapter userShowAdapter;
	
	/**
	 * The page being requested; it is raised before a load-more and lowered again if that load
	 * fails.
	 */
	int pageNo = 1;
	/**
	 * A page shorter than this means there are no more pages, and load-more is turned off.
	 */
	int pageSize = 6;
	
	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_user_show);
		TextView pageTitleTxt = (TextView)findViewById(R.id.pageTitleTxt);
		ImageView pageSearchImg = (ImageView)findViewById(R.id.pageSearchImg);
		ImageView pageNoticeImg = (ImageView)findViewById(R.id.pageNoticeImg);
		pageSearchImg.setImageResource(R.drawable.icon_fanhui);
		pageNoticeImg.setImageResource(R.drawable.ic_xianji);
		pageTitleTxt.setText("我的买家秀");
		pageSearchImg.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		pageNoticeImg.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyUserShowActivity.this,AddUserShowActivity.class);
				startActivity(intent);
			}
		});
		newsListView = (XListView) findViewById(R.id.newsListView);
		newsListView.setPullRefreshEnable(true);
		newsListView.setPullLoadEnable(true);
		// Starts with no rows; the first page arrives through onResume.
		userShowAdapter = new MyUserShowAdapter(this,null);
		newsListView.setAdapter(userShowAdapter);
		newsListView.setXListViewListener(this);
		newsListView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Without a logged-in user the tap goes to the login screen instead of the detail
				// screen.
				if(App.getCurrentUser() == null) {
					Intent intent = new Intent(MyUserShowActivity.this,LoginActivity.class);
					startActivity(intent);
				}else{
					Serializable obj = (Serializable)parent.getAdapter().getItem(position);
					if(obj != null &&  obj instanceof NewsModel){
						NewsModel newsModel = (NewsModel)obj;
						Intent intent = new Intent(MyUserShowActivity.this,UserShowDetailActivity.class);
						intent.putExtra("newsId", newsModel.getId());
						startActivity(intent);
					}
				}
			}
		});
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the add screen, from page 1 as a
		// refresh does.
		onRefresh();
	}
	
	private void requestData(){
		showProgressDialog();
		new ProductTask(this).userShowIndex(pageNo, pageSize,1,new UICallback() {
			@Override
			public void callback(int statusCode, String response) {
				hideProgressDialog();
				// Both spinners are stopped whatever the outcome, because the same request serves
				// both refresh and load-more.
				newsListView.stopRefresh();
				newsListView.stopLoadMore();
				if(statusCode == 200){
					if (!TextUtils.isEmpty(response)) {
						if(!UICallback.checkRequest(MyUserShowActivity.this, response)){
							return;
						}
						try {
							JSONObject jsonObj = new JSONObject(response);
							int code = jsonObj.getInt("code");
							if(code == 200){
								JSONArray indexAdListJson = jsonObj.optJSONArray("indexAdList");
								JSONArray newsListJson = jsonObj.optJSONArray("list");
								
								List<IndexAdModel> indexAdList = null;
								List<NewsModel> newsList = null;
								
								Gson gson = new Gson();
								if(indexAdListJson != null){
									indexAdList = gson.fromJson(indexAdListJson.toString(), new TypeToken<List<IndexAdModel>>(){}.getType());
								}
								if(newsListJson != null){
									newsList = gson.fromJson(newsListJson.toString(), new TypeToken<List<NewsModel>>(){}.getType());
								}
								// Page 1 replaces the rows, and any later page is appended.
								if(pageNo == 1){
									initHeadView(indexAdList);
									userShowAdapter.setModelList(newsList);
								}else{
									userShowAdapter.addModelList(newsList);
								}
								// E.g. with pageSize 6, a page of 4 hides load-more until
								// onRefresh turns it back on; a missing list leaves it as it is.
								if(newsList != null && (newsList.size() < pageSize)){
									newsListView.setPullLoadEnable(false);
								}
								return;
							}
						} catch (Exception e) {
							// A parse error turns off load-more and returns without the toast and
							// without stepping pageNo back.
							newsListView.setPullLoadEnable(false);
							e.printStackTrace();
							return;
						}
					}
					// Undoes the increment from onLoadMore so the next load retries the failed
					// page; page 1 is never lowered.
					if(pageNo > 1){
						pageNo--;
					}
					if(MyUserShowActivity.this != null){
						Toast.makeText(MyUserShowActivity.this, "请求失败",	Toast.LENGTH_LONG).show();
					}
				} else {
					if(pageNo > 1){
						pageNo--;
					}
					if(MyUserShowActivity.this != null){
						Toast.makeText(MyUserShowActivity.this, "请求失败",	Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}
	
	public void initHeadView(List<IndexAdModel> indexAdList){
		
	}
	
	@Override
	public void onRefresh() {
		// Turns load-more back on in case an earlier short page switched it off.
		newsListView.setPullLoadEnable(true);
		pageNo = 1;
		requestData();
	}

	@Override
	public void onLoadMore() {
		pageNo++;
		requestData();
	}
}
