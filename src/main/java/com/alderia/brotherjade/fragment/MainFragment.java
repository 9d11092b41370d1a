/*
 * Shows a home feed: a pull-to-refresh list whose header holds an ad carousel, a grid of category
 * entries and four shortcut tiles, and whose rows are news items fetched page by page. initUI
 * builds the views, wires the click and scroll listeners and calls requestData for page 1.
 * onRefresh and onLoadMore change pageNo and call requestData again. Its callback parses the JSON
 * answer into ads, news, category entries and an optional pop-up ad, then fills the shared
 * adapters: page 1 replaces the list and header, and later pages append. A scroll listener records
 * row heights to estimate the scrolled distance and shows a back-to-top button.
 */
package com.alderia.brotherjade.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.adapter.IndexAdAdapter;
import com.alderia.brotherjade.adapter.IndexTypeAdapter;
import com.alderia.brotherjade.adapter.MainAdapter;
import com.alderia.brotherjade.model.IndexAdModel;
import com.alderia.brotherjade.model.NewsModel;
import com.alderia.brotherjade.model.UserModel;
import com.alderia.brotherjade.request.IndexTask;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.ui.info.InfoActivity;
import com.alderia.brotherjade.ui.mall.AuctionListActivity;
import com.alderia.brotherjade.ui.mall.SeckillListActivity;
import com.alderia.brotherjade.ui.my.LoginActivity;
import com.alderia.brotherjade.ui.my.NewsDetailActivity;
import com.alderia.brotherjade.ui.show.UserShowActivity;
import com.alderia.brotherjade.util.CommonUtils;
import com.alderia.brotherjade.util.Constant;
import com.alderia.brotherjade.util.DialogUtils;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.xdfc.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainFragment extends BaseFragment implements XListView.IXListViewListener {
	private XListView newsListView;
	/**
	 * Read once in initUI; the click handler and onResume ask App.getCurrentUser() again instead
	 * of using this field.
	 */
	UserModel user;// 用户

	ImageView toTopImg;
	private MainAdapter mainAdapter;
	/**
	 * The first page is 1. onRefresh resets it to 1 and onLoadMore advances it; a failed request
	 * takes it back. requestData sends the current value.
	 */
	int pageNo = 1;
	/**
	 * Rows asked for per request. A page that returns fewer news items than this switches
	 * pull-to-load off, so 4 items on a page of 6 ends loading more.
	 */
	int pageSize = 6;
	/**
	 * The line, label and layout views of five sections are found in initUI, but only the news
	 * label and line are ever highlighted there.
	 */
	View pageNewsLine, pageKillLine, pageAuctionLine, pageInfoLine, pageShowLine;
	TextView pageNewsTxt, pageKillTxt, pageAuctionTxt, pageInfoTxt, pageShowTxt;
	View pageNewsLayout, pageKillLayout, pageAuctionLayout, pageInfoLayout,
			pageShowLayout;
	private ViewPager viewPager;
	private IndexTypeAdapter indexTypeAdapter;
	private IndexAdAdapter indexAdAdapter;
	private CirclePageIndicator indicator;
	private GridView typeGridView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return setContentView(R.layout.fragment_main, inflater, container);
	}

	/**
	 * Redraws the rows from mainAdapter's current data. mainAdapter exists only after initUI, so a
	 * call before that throws NullPointerException.
	 */
	public void flush() {
		mainAdapter.notifyDataSetChanged();
	}

	@Override
	public void initUI() {
		// The cached user has to be loaded before App.getCurrentUser() is read on the next line.
		ShareCacheUtils.getInstance(getActivity()).initUser();
		user = App.getCurrentUser();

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
		newsListView = (XListView) findViewById(R.id.newsListView);
		newsListView.setPullRefreshEnable(true);
		newsListView.setPullLoadEnable(true);
		// Starts with a null list; the first successful response fills it through setModelList.
		mainAdapter = new MainAdapter(getActivity(), null);
		mainAdapter.setMainFragment(this);
		newsListView.setAdapter(mainAdapter);
		newsListView.setXListViewListener(this);
		// With no signed-in user any tap opens login. Otherwise the row is opened in
		// NewsDetailActivity only if it is a NewsModel. parent.getAdapter() covers header and
		// footer positions too, and the type check keeps those from opening a detail screen.
		newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (App.getCurrentUser() == null) {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
				} else {
					Serializable obj = (Serializable) parent
							.getAdapter().getItem(position);
					if (obj != null && obj instanceof NewsModel) {
						NewsModel news = (NewsModel) obj;
						Intent intent = new Intent(getActivity(),
								NewsDetailActivity.class);
						intent.putExtra("data", news);
						startActivity(intent);
					}
				}
			}
		});

		// Inflated without a parent and added as a list header, so the carousel, grid and tiles
		// scroll away together with the news rows.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.item_main_ad, null);

		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		// The carousel is two thirds as tall as the screen is wide, so a 1080 px wide screen gives
		// a 720 px carousel.
		viewPager.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) (CommonUtils
						.getScreenWidth(getActivity()) * 2.0 / 3)));
		indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		View auctionLayout = view.findViewById(R.id.auctionLayout);
		View seckillLayout = view.findViewById(R.id.seckillLayout);
		View usershowLayout = view.findViewById(R.id.usershowLayout);
		View infoLayout = view.findViewById(R.id.infoLayout);
		auctionLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						AuctionListActivity.class);
				startActivity(intent);
			}
		});
		seckillLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						SeckillListActivity.class);
				startActivity(intent);
			}
		});
		infoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), InfoActivity.class);
				startActivity(intent);
			}
		});
		usershowLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						UserShowActivity.class);
				startActivity(intent);
			}
		});
		typeGridView = (GridView) view.findViewById(R.id.typeGridView);
		// A grid tap hands the IndexAdModel behind the cell to CommonUtils.adClickEvent, which
		// decides where it leads.
		typeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View itemView,
					int position, long id) {
				IndexAdModel indexType = (IndexAdModel) adapter
						.getAdapter().getItem(position);
				if (indexType != null) {
					CommonUtils.adClickEvent(getActivity(), indexType);
				}
			}
		});
		// The carousel starts empty; initHeadView fills it when a page-1 answer arrives.
		indexAdAdapter = new IndexAdAdapter(getActivity(), null);
		viewPager.setAdapter(indexAdAdapter);
		indicator.setViewPager(viewPager);
		newsListView.addHeaderView(view);

		initHeader();
		String registrationId = ShareCacheUtils.getInstance(getActivity())
				.getString("registrationId", "");
		Log.i("shit", "registrationId=" + registrationId);
		// pageNo is still 1 here, so this first answer replaces the list and fills the header.
		requestData();

		toTopImg = (ImageView) findViewById(R.id.toTopImg);
		toTopImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// smoothScrollToPosition needs API level 8, so older devices jump straight to the
				// top instead.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					newsListView.smoothScrollToPosition(0);
				} else {
					newsListView.setSelection(0);
				}
			}
		});

		newsListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			// Keyed by adapter position, the header included. Each entry holds the last seen
			// height and top of that row while it was the first visible one.
			private SparseArray recordSp = new SparseArray(0);
			private int mCurrentfirstVisibleItem = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				mCurrentfirstVisibleItem = firstVisibleItem;
				View firstView = view.getChildAt(0);
				if (null != firstView) {
					ItemRecod itemRecord = (ItemRecod) recordSp
							.get(firstVisibleItem);
					if (null == itemRecord) {
						itemRecord = new ItemRecod();
					}
					itemRecord.height = firstView.getHeight();
					itemRecord.top = firstView.getTop();
					recordSp.append(firstVisibleItem, itemRecord);

					// The button appears once the estimated scrolled distance is more than one
					// screen height, for example past 1920 px on a screen 1920 px tall.
					int height = getScrollY();
					if (height > CommonUtils.getScreenHeight(getActivity())) {
						toTopImg.setVisibility(View.VISIBLE);
					} else {
						toTopImg.setVisibility(View.GONE);
					}
				}
			}

			/**
			 * 计算已经滑动的距离
			 * 
			 * @return
			 */
			private int getScrollY() {
				// Adds the recorded heights of every position above the first visible one, then
				// subtracts that row's current top, which is zero or negative once it is partly
				// off screen. For rows 0 and 1 recorded at 720 and 300 px and row 2 at top -50,
				// the result is 720 + 300 + 50 = 1070.
				int height = 0;
				for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
					ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
					// 快速滑动时可能跳过某些子项，未记录的跳过
					if (itemRecod != null) {
						height += itemRecod.height;
					}
				}
				ItemRecod itemRecod = (ItemRecod) recordSp
						.get(mCurrentfirstVisibleItem);
				if (null == itemRecod) {
					itemRecod = new ItemRecod();
				}
				return height - itemRecod.top;
			}

			/**
			 * 记录子项的高度和顶部位置
			 * 
			 */
			class ItemRecod {
				int height = 0;
				int top = 0;
			}

		});
		// The news section starts highlighted, and nothing in this class moves the highlight to
		// the other four.
		pageNewsTxt.setTextColor(getActivity().getResources().getColor(
				R.color.font_index_foot_p));
		pageNewsLine.setVisibility(View.VISIBLE);
	}

	/**
	 * 头部
	 */
	private void initHeader() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each time the fragment resumes with someone signed in, Constant's user data is reloaded
		// from the current user.
		if (App.getCurrentUser() != null) {
			Constant.initUserInfo(App.getCurrentUser());
		}
	}

	@Override
	public void onRefresh() {
		// Turned back on because a short last page may have switched loading more off.
		newsListView.setPullLoadEnable(true);
		pageNo = 1;
		requestData();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request; the failure paths in requestData step it back.
		pageNo++;
		requestData();
	}

	// 请求首页数据
	private void requestData() {
		// Offline: both list spinners stop and the page step taken by onLoadMore is undone, so the
		// same page is asked for next time.
		if (!CommonUtils.isConnect(getActivity())) {// 没网络
			Toast.makeText(getActivity(), "网络不给力，请检查网络设置！",
					Toast.LENGTH_LONG).show();
			newsListView.stopRefresh();
			newsListView.stopLoadMore();
			if (pageNo > 1) {
				pageNo--;
			}
		} else {
			// 有网络，从网络
			showProgressDialog();
			// The page asked for, so that an answer to another page's request is placed by its own.
			final int requestPage = pageNo;
			IndexTask indexTask = new IndexTask(getActivity());
			indexTask.index(pageNo, pageSize, new UICallback() {

				@Override
				public void callback(int statusCode, String response) {
					// The dialog and both list spinners stop first, whatever the outcome.
					hideProgressDialog();
					newsListView.stopRefresh();
					newsListView.stopLoadMore();

					if (statusCode == 200) {
						if (TextUtils.isEmpty(response)) {
							if (getActivity() != null) {
								Toast.makeText(getActivity(), "请求失败",
										Toast.LENGTH_LONG).show();
							}
							if (pageNo > 1) {
								pageNo--;
							}
						} else {
							// When checkRequest returns false the callback ends here and pageNo
							// stays as it is.
							if (!checkRequest(getActivity(), response)) {
								return;
							}
							JSONObject jsonObj;
							try {
								jsonObj = new JSONObject(response);
								int code = jsonObj.getInt("code");
								// The body's own code field must also be 200; an HTTP 200 alone is
								// not enough.
								if (code == 200) {
									String notifyUrl = jsonObj
											.optString("notifyUrl");
									// 保存通知地址
									if (!TextUtils.isEmpty(notifyUrl)) {
										ShareCacheUtils
												.getInstance(getActivity())
												.putString("notifyUrl",
														notifyUrl);

									}

									// 保存appKey
									String appKey = jsonObj
											.optString("appKey");
									Log.d("shit", "inter--appKey isEmpty=" + TextUtils.isEmpty(appKey));
									if (!TextUtils.isEmpty(appKey)) {
										ShareCacheUtils
												.getInstance(getActivity())
												.putString("appKey", appKey);

									}

									// optJSONArray gives null when a key is absent. toString on
									// that null then throws, and the outer catch switches loading
									// more off and steps pageNo back.
									JSONArray indexAdListJson = jsonObj
											.optJSONArray("indexAdList");
									JSONArray newsListJson = jsonObj
											.optJSONArray("newsList");

									Gson gson = new Gson();
									List<IndexAdModel> indexAdList = gson
											.fromJson(indexAdListJson
													.toString(),
													new TypeToken<List<IndexAdModel>>() {
													}.getType());
									List<NewsModel> newsList = gson.fromJson(
											newsListJson.toString(),
											new TypeToken<List<NewsModel>>() {
											}.getType());
									// requestPage, not pageNo, chooses between replacing and
									// appending, so an answer for page 1 always resets both the
									// list and the header.
									if (requestPage == 1) {
										initHeadView(indexAdList);
										mainAdapter.setModelList(newsList);
									} else {
										mainAdapter.addModelList(newsList);
									}
									if (newsList != null) {
										// A short page counts as the end of the data: 3 items with
										// pageSize 6 turn pull-to-load off until the next refresh.
										if (newsList.size() < pageSize) {
											newsListView.setPullLoadEnable(false);
										}
									}

									JSONArray indexTypeListJson = jsonObj
											.optJSONArray("indexTypeList");
									// The grid is rebuilt only when the array is present; an
									// absent array leaves the previous categories showing.
									if (indexTypeListJson != null) {
										List<IndexAdModel> indexTypeList = gson
												.fromJson(
														indexTypeListJson
																.toString(),
														new TypeToken<List<IndexAdModel>>() {
														}.getType());
										initMallType(indexTypeList);
									}

									// The pop-up ad is shown at most once per id kept under
									// key_pop_id, a comma-joined list in the cache. This inner
									// catch keeps a failure here from undoing the feed that has
									// already loaded.
									try {
										JSONObject obj = jsonObj
												.optJSONObject("adMap");
										if (obj != null) {
											IndexAdModel indexAd = gson
													.fromJson(obj.toString(),
															IndexAdModel.class);
											if (indexAd != null) {
												String popIds = ShareCacheUtils
														.getInstance(
																getActivity())
														.getString(
																"key_pop_id", "");
												if (null != popIds
														&& popIds.length() > 0) {
													List<String> popIdList = Arrays
															.asList(popIds
																	.split(","));
													// An id already in the list ends the callback
													// without a dialog.
													if (popIdList
															.contains(indexAd
																	.getId())) {
														return;
													}
												}
												// The id is saved before the dialog is shown. An
												// empty store gives a leading comma, so ",42" splits
												// into "" and "42".
												popIds = popIds + ","
														+ indexAd.getId();
												ShareCacheUtils.getInstance(
														getActivity())
														.putString(
																"key_pop_id",
																popIds);

												DialogUtils.showPopAdDialog(
														getActivity(), indexAd);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									if (getActivity() != null) {
										Toast.makeText(getActivity(), "请求失败",
												Toast.LENGTH_LONG).show();
									}
									// The body code was not 200, so the page step is undone just
									// as on an HTTP failure.
									if (pageNo > 1) {
										pageNo--;
									}
								}
							} catch (Exception e) {
								// Any parse failure turns pull-to-load off until the next refresh
								// and steps the page back.
								newsListView.setPullLoadEnable(false);
								if (pageNo > 1) {
									pageNo--;
								}
								e.printStackTrace();
							}
						}
					} else {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "请求失败",
									Toast.LENGTH_LONG).show();
						}
						if (pageNo > 1) {
							pageNo--;
						}
					}
				}
			});
		}
	}

	protected void initMallType(List<IndexAdModel> mallTypeList) {
		// Each call makes a new adapter, which replaces the grid's whole contents.
		indexTypeAdapter = new IndexTypeAdapter(getActivity(), mallTypeList);
		Log.i("luohf", "mallTypeList=" + mallTypeList);
		typeGridView.setAdapter(indexTypeAdapter);
	}

	/**
	 * 设置头部广告数据
	 * 
	 * @param indexAdList
	 */
	public void initHeadView(List<IndexAdModel> indexAdList) {
		indexAdAdapter.setModelList(indexAdList);
		// The carousel goes back to its first ad, so a refreshed header does not keep its old
		// position.
		viewPager.setCurrentItem(0);
		Log.i("luohf", "---initHeadView==" + newsListView.getHeaderViewsCount());
	}
}
