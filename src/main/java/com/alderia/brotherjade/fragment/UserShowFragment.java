/*
 * Shows a paged feed of NewsModel items in a pull-to-refresh list, with an ad carousel as the list
 * header. requestData fetches page pageNo with pageSize items. On page 1 the callback replaces
 * both the list and the ads; on later pages it appends, and a page shorter than pageSize turns off
 * load-more. onRefresh resets to page 1 and onLoadMore moves pageNo forward, which the callback
 * steps back when a later page fails. Tapping an item sends a signed-out user to log in, and
 * otherwise opens the item's detail by its id.
 */
package com.alderia.brotherjade.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.adapter.IndexAdAdapter;
import com.alderia.brotherjade.adapter.UserShowAdapter;
import com.alderia.brotherjade.model.IndexAdModel;
import com.alderia.brotherjade.model.NewsModel;
import com.alderia.brotherjade.request.ProductTask;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.ui.my.LoginActivity;
import com.alderia.brotherjade.ui.show.UserShowDetailActivity;
import com.alderia.brotherjade.util.CommonUtils;
import com.alderia.xdfc.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.Serializable;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 小秀场，直播图片，（照片）
 * 
 */
@SuppressLint("WrongViewCast")
@SuppressWarnings("ResourceType")
public class UserShowFragment  extends BaseFragment
		implements XListView.IXListViewListener {

	/**
	 * Tab bar views; only the show tab's text and underline are restyled, at the end of initUI.
	 */
	View pageNewsLayout, pageKillLayout, pageAuctionLayout, pageInfoLayout,
			pageShowLayout;
	View pageNewsLine, pageKillLine, pageAuctionLine, pageInfoLine, pageShowLine;
	TextView pageNewsTxt, pageKillTxt, pageAuctionTxt, pageInfoTxt, pageShowTxt;

	private XListView newsListView;
	private UserShowAdapter userShowAdapter;

	// 广告轮播
	private ViewPager viewPager;
	private CirclePageIndicator indicator;
	private IndexAdAdapter indexAdAdapter;
	/**
	 * 1-based page of the latest request. requestData, its callback, onRefresh and onLoadMore all
	 * read or change it.
	 */
	int pageNo = 1;
	/**
	 * Items asked for per page; a reply shorter than this is treated as the last page.
	 */
	int pageSize = 6;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return setContentView(R.layout.activity_user_show, inflater, container);
	}

	

	@Override
	public void initUI() {
		newsListView = (XListView) findViewById(R.id.newsListView);
		// Both gestures start enabled. The callback turns load-more off after a short page or a
		// parse error, and onRefresh turns it back on.
		newsListView.setPullRefreshEnable(true);
		newsListView.setPullLoadEnable(true);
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
		
		userShowAdapter = new UserShowAdapter(getActivity(), null);
		newsListView.setAdapter(userShowAdapter);
		// Sends pull and load gestures to onRefresh and onLoadMore.
		newsListView.setXListViewListener(this);
		
		newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A signed-out user goes to the login screen instead of the detail screen.
				if (App.getCurrentUser()==null) {
					Intent intent = new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
				} else {
					Serializable obj = (Serializable) parent
							.getAdapter().getItem(position);
					// Rows that are not NewsModel items, such as the ad header added below, come
					// back as null from the header-wrapping adapter and are skipped.
					if (obj != null && obj instanceof NewsModel) {
						NewsModel news = (NewsModel) obj;
						Intent intent = new Intent(getActivity(),
								UserShowDetailActivity.class);
						// Only the item's id is passed, not the model itself.
						intent.putExtra("newsId", news.getId());
						startActivity(intent);
					}
				}
			}
		});
		
		// The carousel is built as a separate view and added as a list header, so it scrolls with
		// the feed.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.item_user_show_ad, null);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		// The height is two thirds of the screen width: 720 px on a 1080 px wide screen.
		viewPager.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (CommonUtils
						.getScreenWidth(getActivity()) * 2d / 3d)));
		indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		indexAdAdapter = new IndexAdAdapter(getActivity(), null);
		viewPager.setAdapter(indexAdAdapter);
		indicator.setViewPager(viewPager);
		newsListView.addHeaderView(view);
		
		requestData();

		pageShowTxt.setTextColor(getActivity().getResources()
				.getColor(R.color.font_index_foot_p));
		pageShowLine.setVisibility(View.VISIBLE);
	}

	/**
	 * 请求小秀场数据
	 */
	private void requestData() {
		showProgressDialog();
		new ProductTask(getActivity()).userShowIndex(pageNo, pageSize,-1,
				new UICallback() {
				@Override
				public void callback(int statusCode, String response) {
					hideProgressDialog();
					// Both list spinners stop on every response, whether it succeeds or fails,
					// before any branching.
					newsListView.stopRefresh();
					newsListView.stopLoadMore();
					if (statusCode == 200) {
						if (!TextUtils.isEmpty(response)) {
							if (!UICallback.checkRequest(
									getActivity(), response)) {
								// A rejected body ends the callback here, before any of the pageNo
								// rollbacks below.
								return;
							}
							try {
								JSONObject jsonObj = new JSONObject(response);
								int code = jsonObj.getInt("code");
								if (code == 200) {
									JSONArray indexAdListJson = jsonObj
											.optJSONArray("indexAdList");
									JSONArray newsListJson = jsonObj
											.optJSONArray("list");
									List<NewsModel> newsList = null;
									List<IndexAdModel> indexAdList = null;
									Gson gson = new Gson();
									// Either array may be missing; the matching list then stays
									// null and is still passed on to the header or the adapter.
									if (indexAdListJson!=null) {
										indexAdList = gson
												.fromJson(indexAdListJson
														.toString(),
														new TypeToken<List<IndexAdModel>>() {
														}.getType());
									}
									if (newsListJson!=null) {
										newsList = gson
												.fromJson(newsListJson
														.toString(),
														new TypeToken<List<NewsModel>>() {
														}.getType());
									}
									// Page 1 replaces the list and the ads; later pages append
									// items and keep the ads. After two full load-mores, 18 items
									// show beside the first page's ads.
									if (pageNo == 1) {
										initHeadView(indexAdList);
										userShowAdapter.setModelList(newsList);
									} else {
										userShowAdapter.addModelList(newsList);
									}
									if (newsList!=null) {
										// With pageSize 6, a reply of 4 items counts as the last
										// page and hides load-more. A reply of exactly 6 leaves it
										// on, so the next page can come back empty and hide it
										// then.
										if (newsList.size()<pageSize) {
											newsListView.setPullLoadEnable(false);
										}	
									}
									return;
								}
							} catch (Exception e) {
								// A parse failure hides load-more and rolls the page back without
								// showing a toast.
								newsListView.setPullLoadEnable(false);
								if (pageNo > 1) {
									pageNo--;
								}
								e.printStackTrace();
								return;
							}
						}
						// Reached for an empty body or a code other than 200.
						if (getActivity() !=null) {
							Toast.makeText(getActivity(),"请求失败", Toast.LENGTH_LONG).show();
						}
						// The rollback makes the next load-more ask for the same page again: if
						// page 3 fails, pageNo goes back to 2 and the next gesture sends 3 once
						// more.
						if (pageNo > 1) {
							pageNo--;
						}
					} else {
						if (getActivity() !=null) {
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
	 * Replaces the carousel ads and goes back to the first page, so the pager does not stay on an
	 * index from the previous list.
	 */
	public void initHeadView(List<IndexAdModel> indexAdList) {
		indexAdAdapter.setModelList(indexAdList);
		viewPager.setCurrentItem(0);
	}

	@Override
	public void onRefresh() {
		// Load-more is turned back on because a short page or an error may have turned it off
		// before.
		newsListView.setPullLoadEnable(true);
		pageNo = 1;
		requestData();
	}

	@Override
	public void onLoadMore() {
		// pageNo is advanced before the request is sent; the callback uses it to decide between
		// append and replace, and takes it back when the request fails.
		pageNo = pageNo + 1;
		requestData();
	}

}
