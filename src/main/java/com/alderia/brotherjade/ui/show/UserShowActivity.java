/*
 * Shows a paged, pull-to-refresh list of user-show posts with a banner pager as the list header,
 * and opens a post's detail screen when a row is tapped. initUI builds the title bar, the list and
 * the banner header, then calls requestData for page 1. onRefresh resets pageNo to 1 and
 * onLoadMore increments it, and both then call requestData again. requestData parses the JSON
 * reply with Gson: page 1 replaces the banners and list rows, and later pages append rows.
 * Load-more is switched off once a page comes back shorter than pageSize or parsing throws, and
 * only a refresh switches it back on.
 */
package com.alderia.brotherjade.ui.show;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.adapter.IndexAdAdapter;
import com.alderia.brotherjade.adapter.UserShowAdapter;
import com.alderia.brotherjade.model.IndexAdModel;
import com.alderia.brotherjade.model.NewsModel;
import com.alderia.brotherjade.request.ProductTask;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.ui.my.LoginActivity;
import com.alderia.brotherjade.util.CommonUtils;
import com.alderia.xdfc.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.Serializable;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserShowActivity extends BaseActivity implements XListView.IXListViewListener {

	private UserShowAdapter userShowAdapter;
	private IndexAdAdapter indexAdAdapter;
	private XListView newsListView;
	private ViewPager viewPager;
	private CirclePageIndicator indicator;
	/**
	 * 1-based page counter; requestData replaces the list when it is 1 and appends to it
	 * otherwise.
	 */
	int pageNo = 1;
	/**
	 * Also used as the end-of-data test, e.g. with 6 a reply of 4 items is taken as the last page.
	 */
	int pageSize = 6;

	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_show);

		TextView pageTitleTxt = (TextView) findViewById(R.id.pageTitleTxt);
		ImageView pageSearchImg = (ImageView) findViewById(R.id.pageSearchImg);
		ImageView pageNoticeImg = (ImageView) findViewById(R.id.pageNoticeImg);

		// The search icon slot is reused as a back button, and the notice icon is hidden while
		// still keeping its space.
		pageSearchImg.setImageResource(R.drawable.icon_fanhui);
		pageNoticeImg.setVisibility(View.INVISIBLE);
		pageTitleTxt.setText("买家秀");

		pageSearchImg.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		newsListView = (XListView) findViewById(R.id.newsListView);
		newsListView.setPullRefreshEnable(true);
		newsListView.setPullLoadEnable(true);
		// Starts with no rows; requestData fills it through setModelList or addModelList.
		userShowAdapter = new UserShowAdapter(this, null);
		newsListView.setAdapter(userShowAdapter);
		newsListView.setXListViewListener(this);
		newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
				// Users who are not logged in go to the login screen instead of the post detail.
				if (App.getCurrentUser() == null) {
					Intent intent = new Intent(UserShowActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					// parent.getAdapter() is the list's wrapping adapter, so header rows such as
					// the banner give a null item, and the check below skips them.
					Serializable obj = (Serializable) parent.getAdapter().getItem(position);
					if (obj != null && obj instanceof NewsModel) {
						NewsModel newsModel = (NewsModel) obj;
						Intent intent = new Intent(UserShowActivity.this, UserShowDetailActivity.class);
						intent.putExtra("newsId", newsModel.getId());
						startActivity(intent);
					}
				}
			}
		});

		// 添加广告头
		View view = LayoutInflater.from(this).inflate(R.layout.item_user_show_ad, null);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		// Banner height is two thirds of the screen width, e.g. a 1080 px wide screen gives 720
		// px.
		viewPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (CommonUtils.getScreenWidth(this) * 2.0 / 3.0)));
		indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		indexAdAdapter = new IndexAdAdapter(UserShowActivity.this, null);
		viewPager.setAdapter(indexAdAdapter);
		indicator.setViewPager(viewPager);
		newsListView.addHeaderView(view);

		requestData();
	}

	private void requestData() {
		showProgressDialog();
		new ProductTask(this).userShowIndex(pageNo, pageSize, -1, new UICallback() {

			public void callback(int statusCode, String val) {
				// The spinner and both pull animations are stopped before the reply is checked, so
				// they end whatever the outcome.
				hideProgressDialog();
				newsListView.stopRefresh();
				newsListView.stopLoadMore();
				if (statusCode == 200) {
					if (!TextUtils.isEmpty(val)) {
						// A false result from checkRequest ends handling here without the failure
						// toast.
						if (!UICallback.checkRequest(UserShowActivity.this, val)) {
							return;
						}
						try {
							JSONObject jsonObj = new JSONObject(val);
							// getInt throws if "code" is missing or not a number, which lands in
							// the catch and turns off load-more.
							int code = jsonObj.getInt("code");
							if (code == 200) {
								JSONArray indexAdListJson = jsonObj.optJSONArray("indexAdList");
								JSONArray newsListJson = jsonObj.optJSONArray("list");
								List<NewsModel> newsList = null;
								List<IndexAdModel> indexAdList = null;
								Gson gson = new Gson();
								if (indexAdListJson != null) {
									indexAdList = gson.fromJson(indexAdListJson.toString(), new TypeToken<List<IndexAdModel>>() {
									}.getType());
								}
								if (newsListJson != null) {
									newsList = gson.fromJson(newsListJson.toString(), new TypeToken<List<NewsModel>>() {
									}.getType());
								}
								if (pageNo == 1) {
									initHeadView(indexAdList);
									userShowAdapter.setModelList(newsList);
								} else {
									userShowAdapter.addModelList(newsList);
								}

								// A null list leaves load-more as it was; only a non-null short
								// page ends paging.
								if (newsList != null && newsList.size() < pageSize) {
									newsListView.setPullLoadEnable(false);
								}
								// Returning here skips the toast below, which is reached only for
								// an empty body or a code other than 200.
								return;
							}
						} catch (Exception e) {
							newsListView.setPullLoadEnable(false);
							e.printStackTrace();
							return;
						}
					}
					if (UserShowActivity.this != null) {
						Toast.makeText(UserShowActivity.this, "请求失败", Toast.LENGTH_LONG).show();
					}
				} else if (UserShowActivity.this != null) {
					Toast.makeText(UserShowActivity.this, "请求失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	public void initHeadView(List<IndexAdModel> indexAdList) {
		indexAdAdapter.setModelList(indexAdList);
		// Moves the pager back to the first banner after its data is replaced.
		viewPager.setCurrentItem(0);
	}

	public void onRefresh() {
		// Re-enabled here because an earlier short page or a parse error may have turned it off.
		newsListView.setPullLoadEnable(true);
		pageNo = 1;
		requestData();
	}

	public void onLoadMore() {
		// The page is advanced before the request and is not rolled back if the request fails.
		pageNo++;
		requestData();
	}
}
