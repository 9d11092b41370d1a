/*
 * Shows an ad carousel above a grid of products, both filled from a single server response fetched
 * once during setup and again on each pull-to-refresh. initUI wires the views and calls
 * requestData. The request callback parses the JSON with Gson, gives the products to the grid
 * adapter and passes the ads to initHeadView. Tapping a product opens its detail screen with the
 * whole product as the "data" extra, and two separate controls open the full list screen. At the
 * end of setup, this page's tab in the tab bar is highlighted.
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
import com.alderia.brotherjade.adapter.IndexAdAdapter;
import com.alderia.brotherjade.adapter.SecondKillAdapter;
import com.alderia.brotherjade.model.IndexAdModel;
import com.alderia.brotherjade.model.ProductModel;
import com.alderia.brotherjade.request.IndexTask;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.ui.mall.ProductDetailActivity;
import com.alderia.brotherjade.ui.mall.SeckillListActivity;
import com.alderia.brotherjade.util.CommonUtils;
import com.alderia.xdfc.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 秒杀
 *
 */
public class SecondKillFragment extends BaseFragment {

	/**
	 * Tab bar views; of these, only the kill tab's text and underline are changed, at the end of
	 * initUI.
	 */
	View pageNewsLayout, pageKillLayout, pageAuctionLayout, pageInfoLayout,
			pageShowLayout;
	View pageNewsLine, pageKillLine, pageAuctionLine, pageInfoLine, pageShowLine;
	TextView pageNewsTxt, pageKillTxt, pageAuctionTxt, pageInfoTxt, pageShowTxt;

	private ViewPager viewPager;
	private CirclePageIndicator indicator;
	/**
	 * Created with no data; the success path of requestData fills it through initHeadView.
	 */
	private IndexAdAdapter indexAdAdapter;
	GridView contentGridView;
	/**
	 * Also starts empty and is filled, replacing any earlier list, on each successful response.
	 */
	SecondKillAdapter secondKillAdapter;
	PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView;
	private ImageView welcomImg;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return setContentView(R.layout.fragment_second_kill, inflater, container);
	}
	
	@SuppressWarnings("ResourceType")
	@Override
	public void initUI() {
		welcomImg = (ImageView) findViewById(R.id.welcomImg);
		// The height is two thirds of the screen width, so a 1080 px wide screen gives 720 px. The
		// params class has to match the parent layout type.
		welcomImg.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (CommonUtils
						.getScreenWidth(getActivity()) * 2d / 3d)));
		
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// Gives the ad pager the same two-thirds height, using RelativeLayout params for its
		// parent.
		viewPager.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (CommonUtils
						.getScreenWidth(getActivity()) * 2d / 3d)));
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indexAdAdapter = new IndexAdAdapter(getActivity(), null);
		viewPager.setAdapter(indexAdAdapter);
		// The indicator takes its page count from the pager's adapter, so it is bound only after
		// setAdapter.
		indicator.setViewPager(viewPager);
		
		contentGridView = (GridView) findViewById(R.id.contentGridView);
		secondKillAdapter = new SecondKillAdapter(getActivity(), null);
		contentGridView.setAdapter(secondKillAdapter);
		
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

		// The layout and the text open the same list screen, so a tap on either one works.
		findViewById(R.id.moreSeckillLayout).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Intent intent = new Intent(getActivity(),SeckillListActivity.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.moreTxt).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Intent intent = new Intent(getActivity(),SeckillListActivity.class);
				startActivity(intent);
			}
		});
		
		// 商品详情页
		contentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(),
						ProductDetailActivity.class);
				// The cast requires the grid adapter to hold ProductModel items, and putExtra must
				// accept ProductModel as a Parcelable or Serializable value.
				ProductModel product = (ProductModel) parent.getAdapter()
						.getItem(position);
				intent.putExtra("data", product);
				startActivity(intent);
			}
		});
		
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						requestData();
					}
				});
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		// The first load runs at once; every later load comes from the pull gesture.
		requestData();
		
		pageKillTxt.setTextColor(getActivity().getResources().getColor(
				R.color.font_index_foot_p));
		pageKillLine.setVisibility(View.VISIBLE);
	}

	private void requestData() {
		// The pull header is closed as soon as the request starts, so the progress dialog is what
		// shows that loading is under way.
		showProgressDialog();
		mPullRefreshScrollView.onRefreshComplete();
		new IndexTask(getActivity()).killIndex(new UICallback() {
			@Override
			public void callback(int statusCode, String response) {
				hideProgressDialog();
				if (statusCode == 200) {
					if (!TextUtils.isEmpty(response)) {
						// If checkRequest rejects the body, the callback ends here without the
						// failure toast.
						if (!UICallback.checkRequest(
								getActivity(), response)) {
							return;
						}
						try {
							JSONObject jsonObj = new JSONObject(response);
							int code = jsonObj.getInt("code");
							if (code == 200) {
								// optJSONArray gives null for a missing key, and the toString call
								// below then throws; the catch passes that on to the failure
								// toast.
								JSONArray indexAdListJson = jsonObj
										.optJSONArray("indexAdList");
								JSONArray killListJson = jsonObj.optJSONArray("killList");
								Gson gson = new Gson();
								List<IndexAdModel> indexAdList = gson
										.fromJson(indexAdListJson.toString(),
												new TypeToken<List<IndexAdModel>>() {
												}.getType());
								List<ProductModel> productList = gson.fromJson(
										killListJson.toString(),
										new TypeToken<List<ProductModel>>() {
										}.getType());
								// Each successful response replaces both lists rather than
								// appending to them.
								secondKillAdapter.setModelList(productList);
								initHeadView(indexAdList);
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Reached for an empty body, a code other than 200, or a parse error. The null
					// check skips the toast once the fragment is detached.
					if (getActivity() != null) {
					Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_LONG)
							.show();	
					}
				} else {
					if (getActivity() != null) {
						Toast.makeText(getActivity(),
								"请求失败", Toast.LENGTH_LONG).show();
					}
				}

			}
		});
	}

	/**
	 * Replaces the carousel ads and goes back to page 0, so the pager does not stay on an index
	 * from the previous list.
	 */
	protected void initHeadView(List<IndexAdModel> indexAdList) {
		indexAdAdapter.setModelList(indexAdList);
		viewPager.setCurrentItem(0);
	}
	
    @Override
    public void onResume() {
    	super.onResume();
    }

}
