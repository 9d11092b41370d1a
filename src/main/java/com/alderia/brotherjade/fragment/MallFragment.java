/*
 * Builds the mall tab: a banner pager, a category grid and a product grid inside a pull-to-refresh
 * scroll view. initUI finds the views, creates the banner and product adapters with no data,
 * attaches the click handlers and then calls requestData. Pulling the scroll view calls
 * requestData again. requestData fetches the mall index through IndexTask; on a JSON code of 200
 * it turns the category, banner and new-product arrays into model lists with Gson and hands them
 * to the adapters. Clicks open detail or list screens chosen by string codes in the clicked model,
 * and search opens only when App.getCurrentUser() is non-null.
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
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.adapter.IndexAdAdapter;
import com.alderia.brotherjade.adapter.MallAdapter;
import com.alderia.brotherjade.adapter.MallProductAdapter;
import com.alderia.brotherjade.model.IndexAdModel;
import com.alderia.brotherjade.model.MallTypeModel;
import com.alderia.brotherjade.model.ProductModel;
import com.alderia.brotherjade.model.ProductTypeModel;
import com.alderia.brotherjade.request.IndexTask;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.ui.SearchActivity;
import com.alderia.brotherjade.ui.mall.AuctionDetailActivity;
import com.alderia.brotherjade.ui.mall.AuctionListActivity;
import com.alderia.brotherjade.ui.mall.ProductDetailActivity;
import com.alderia.brotherjade.ui.mall.ProductListActivity;
import com.alderia.brotherjade.ui.mall.ProductTypeActivity;
import com.alderia.brotherjade.ui.mall.SeckillListActivity;
import com.alderia.brotherjade.ui.my.LoginActivity;
import com.alderia.brotherjade.util.CommonUtils;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.xdfc.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MallFragment extends BaseFragment {

	/**
	 * Given the same two-thirds-of-width height as the banner pager in initUI; nothing else in
	 * this class changes it afterwards.
	 */
	ImageView welcomImg;
	private ViewPager viewPager;
	private CirclePageIndicator indicator;


	/**
	 * Created once with no list and kept for the fragment's life, so each response only swaps its
	 * data through initHeadView and the indicator stays bound to the same pager.
	 */
	private IndexAdAdapter indexAdAdapter;
	private GridView typeGridView;
	/**
	 * Unlike the other two adapters, this one is rebuilt and reattached by initMallType on every
	 * successful response.
	 */
	private MallAdapter mallAdapter;

	PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView;
	GridView contentGridView;

	MallProductAdapter mallProductAdapter;

	private ImageView pageNoticeImg;
	private ImageView pageSearchImg;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return setContentView(R.layout.fragment_mall, inflater, container);
	}

	@Override
	public void initUI() {
		welcomImg = (ImageView) findViewById(R.id.welcomImg);
		// The height is the screen width times 2/3, truncated by the int cast: a 1080 px wide
		// screen gives 720, and 1081 gives 720.67, which becomes 720.
		welcomImg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (CommonUtils.getScreenWidth(getActivity()) * 2.0 / 3.0)));


		viewPager = (ViewPager) findViewById(R.id.viewPager);

		viewPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				(int) (CommonUtils.getScreenWidth(getActivity()) * 2.0 / 3.0)));

		indicator = (CirclePageIndicator) findViewById(R.id.indicator);

		indexAdAdapter = new IndexAdAdapter(getActivity(), null);
		viewPager.setAdapter(indexAdAdapter);

		// CirclePageIndicator needs the pager to already have an adapter when it is bound, so this
		// call must come after setAdapter.
		indicator.setViewPager(viewPager);

		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// A pull gesture reruns the whole index request, which refreshes the
						// banners, categories and products together.
						requestData();
					}
				});
		mScrollView = mPullRefreshScrollView.getRefreshableView();

		contentGridView = (GridView) findViewById(R.id.contentGridView);

		mallProductAdapter = new MallProductAdapter(getActivity(), null);
		contentGridView.setAdapter(mallProductAdapter);

		contentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				ProductModel model = (ProductModel) parent.getAdapter().getItem(position);

				// A model whose activity code is "4" opens the auction detail screen. Any other
				// value, including null, opens the product detail screen. In both cases the whole
				// model is passed as the "data" extra.
				if ("4".equals(model.getActivity())) {
					Intent intent = new Intent(getActivity(), AuctionDetailActivity.class);
					intent.putExtra("data", model);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
					intent.putExtra("data", model);
					startActivity(intent);
				}
			}
		});

		// The cached user is loaded here; the search click reads App.getCurrentUser() at click time, so a
		// login made meanwhile counts.
		ShareCacheUtils.getInstance(getActivity()).initUser();

		// pageTitleTxt is not declared here, so it is a field inherited from BaseFragment.
		pageTitleTxt = (TextView) findViewById(R.id.pageTitleTxt);
		pageTitleTxt.setText("商城");

		pageNoticeImg = (ImageView) findViewById(R.id.pageNoticeImg);
		// The header's notice slot is reused as a category button: it gets the icon_fenlei image
		// and opens ProductTypeActivity with no extras.
		pageNoticeImg.setImageResource(R.drawable.icon_fenlei);
		pageNoticeImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ProductTypeActivity.class);
				startActivity(intent);
			}
		});

		pageSearchImg = (ImageView) findViewById(R.id.pageSearchImg);
		pageSearchImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no current user this shows a toast and opens the login screen instead of
				// search.
				if (App.getCurrentUser() == null) {
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), SearchActivity.class);
					startActivity(intent);
				}
			}
		});

		typeGridView = (GridView) findViewById(R.id.typeGridView);
		typeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				MallTypeModel mallType = (MallTypeModel) parent.getAdapter().getItem(position);

				if (mallType != null) {
					// Routing by typeWay: "1" opens the product list with a ProductTypeModel that
					// carries only this category's typeId, "2" opens the auction list, and "3"
					// opens the seckill list. Any other value, or null, opens nothing.
					if ("1".equals(mallType.getTypeWay())) {
						Intent intent = new Intent(getActivity(), ProductListActivity.class);
						ProductTypeModel productType = new ProductTypeModel();
						productType.setId(mallType.getTypeId());
						intent.putExtra("data", productType);
						startActivity(intent);
					} else if ("2".equals(mallType.getTypeWay())) {
						Intent intent = new Intent(getActivity(), AuctionListActivity.class);
						startActivity(intent);
					}

					// This is a separate if rather than another else-if. A typeWay of "3" cannot
					// match "1" or "2", so a click still starts at most one screen.
					if ("3".equals(mallType.getTypeWay())) {
						Intent intent = new Intent(getActivity(), SeckillListActivity.class);
						startActivity(intent);
					}
				}
			}
		});

		// This and the moreTxt handler build identical intents: the fixed id "-1" with its type
		// name, plus the "index" and "activity" extras for ProductListActivity to read.
		findViewById(R.id.newsProductTxt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductTypeModel productType = new ProductTypeModel();
				productType.setId("-1");
				productType.setTypeName("所有分类");
				Intent intent = new Intent(getActivity(), ProductListActivity.class);
				intent.putExtra("data", productType);
				intent.putExtra("index", "default");
				intent.putExtra("activity", "1");
				startActivity(intent);
			}
		});

		findViewById(R.id.moreTxt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductTypeModel productType = new ProductTypeModel();
				productType.setId("-1");
				productType.setTypeName("所有分类");
				Intent intent = new Intent(getActivity(), ProductListActivity.class);
				intent.putExtra("data", productType);
				intent.putExtra("index", "default");
				intent.putExtra("activity", "1");
				startActivity(intent);
			}
		});

		// The first load runs last, after every view and adapter is in place, because the callback
		// writes into them.
		requestData();
	}

	private void requestData() {
		showProgressDialog();
		// The pull header is closed as soon as a request starts, not when it ends, so during
		// loading only the progress dialog stays visible.
		mPullRefreshScrollView.onRefreshComplete();

		new IndexTask(getActivity()).mallIndex(new UICallback() {
			@Override
			public void callback(int statusCode, String response) {
				// The dialog is hidden before any check so that it closes on every outcome,
				// including the early returns below.
				hideProgressDialog();
				if (statusCode == 200) {
					if (!TextUtils.isEmpty(response)) {
						// When checkRequest returns false, the method returns without the failure
						// toast.
						if (!UICallback.checkRequest(getActivity(), response)) {
							return;
						}
						try {
							JSONObject jsonObj = new JSONObject(response);

							// getInt throws if "code" is missing or not numeric. The catch below
							// handles that, and the method then falls through to the failure
							// toast.
							if (jsonObj.getInt("code") == 200) {

								// optJSONArray returns null when a key is absent or is not an
								// array. The matching section is then skipped and keeps what it
								// showed before.
								JSONArray indexAdListJson = jsonObj.optJSONArray("indexAdList");
								JSONArray newProductListJson = jsonObj.optJSONArray("newProductList");
								JSONArray recommendProductListJson = jsonObj.optJSONArray("recommendProductList");
								JSONArray auctionProductListJson = jsonObj.optJSONArray("auctionProductList");
								JSONArray killProductListJson = jsonObj.optJSONArray("killProductList");
								JSONArray mallTypeListJson = jsonObj.optJSONArray("mallTypeList");

								Gson gson = new Gson();

								if (mallTypeListJson != null) {
									// The TypeToken keeps the List<MallTypeModel> element type for
									// Gson, which a plain List.class would lose.
									List<MallTypeModel> mallTypeList = gson.fromJson(mallTypeListJson.toString(), new TypeToken<List<MallTypeModel>>() {}.getType());
									initMallType(mallTypeList);
								}

								if (indexAdListJson != null) {
									List<IndexAdModel> indexAdList = gson.fromJson(indexAdListJson.toString(), new TypeToken<List<IndexAdModel>>() {}.getType());
									initHeadView(indexAdList);
								}

								if (newProductListJson != null) {
									List<ProductModel> productList = gson.fromJson(newProductListJson.toString(), new TypeToken<List<ProductModel>>() {}.getType());
									// The grid is filled from "newProductList".
									mallProductAdapter.setModelList(productList);
								}

								// Returning here skips the failure toast. This and the
								// checkRequest return are the only ways to leave a 200 response
								// without that toast.
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Reached when the body is empty, when "code" is anything but 200, or when
					// parsing throws.
					Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}


	/**
	 * Replaces the grid's adapter instead of updating it, so item clicks after a refresh read from
	 * the newest list.
	 */
	protected void initMallType(List<MallTypeModel> mallTypeList) {
		mallAdapter = new MallAdapter(getActivity(), mallTypeList);
		typeGridView.setAdapter(mallAdapter);
	}


	/**
	 * Only the list inside the existing banner adapter changes; the pager and indicator keep their
	 * bindings.
	 */
	protected void initHeadView(List<IndexAdModel> indexAdList) {
		indexAdAdapter.setModelList(indexAdList);
	}


	/**
	 * Opens a detail screen for the ProductModel stored as the clicked view's tag. Codes "1" and
	 * "2" open product detail and "4" opens auction detail. This differs from the grid click,
	 * where every code but "4" goes to product detail. For example, a code of "3" opens nothing
	 * here.
	 */
	class ProductDetailClik implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ProductModel product = (ProductModel) v.getTag();
			Intent intent = null;
			if (product != null) {
				if ("1".equals(product.getActivity())) {
					intent = new Intent(getActivity(), ProductDetailActivity.class);
				}
				if ("2".equals(product.getActivity())) {
					intent = new Intent(getActivity(), ProductDetailActivity.class);
				}
				if ("4".equals(product.getActivity())) {
					intent = new Intent(getActivity(), AuctionDetailActivity.class);
				}
				// other activity types have no detail screen
				if (intent != null) {
					// The tag is read again and cast to Serializable; it is the same object as
					// product above.
					intent.putExtra("data", (Serializable) v.getTag());
					startActivity(intent);
				}
			}
		}
	}

}
