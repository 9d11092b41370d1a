/*
 * Pages through the products of one product type in a pull-to-refresh grid, with sort tabs, a
 * filter dialog and a search link. The query is kept in fields: pageNo, the sort key index, the
 * filter conditions optionMap, and the type and activity flag taken from the launching intent.
 * requestData sends all of them, and its callback replaces the adapter's items on page 1 or
 * appends them on later pages. Pull-down and every sort or filter change restart at page 1, while
 * pull-up moves one page on. Filter options are fetched at start and cached as JSON; the filter
 * dialog is built from that cache and reports its choice through handler.
 */
package com.alderia.brotherjade.ui.mall;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.adapter.ProductListAdapter;
import com.alderia.brotherjade.model.ProductModel;
import com.alderia.brotherjade.model.ProductOptionModel;
import com.alderia.brotherjade.model.ProductTypeModel;
import com.alderia.brotherjade.model.UserModel;
import com.alderia.brotherjade.request.ProductTask;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.ui.SearchActivity;
import com.alderia.brotherjade.util.DialogUtils;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.xdfc.R;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 玉石商城查询列表<br>
 * 
 */
public class ProductListActivity extends BaseActivity {

	/**
	 * This is the 1-based page the next request asks for. Pull-down and reRequestData set it to 1,
	 * pull-up increments it, and a failed request steps it back when it is above 1.
	 */
	int pageNo = 1;
	/**
	 * This is the number of items asked for per page; nothing here changes it.
	 */
	int pageSize = 10;
	UserModel user;

	/** 商品类型 */
	ProductTypeModel productType;
	/** 商品列表 */
	List<ProductModel> productList;
	/** 商品列表适配器 */
	private ProductListAdapter productListAdapter;

	/** 查询文本框 */
	private EditText pageSearchEdt;
	/**
	 * This wraps productGridView. Its refresh listener drives paging, and requestData calls
	 * onRefreshComplete on every response so that the pull indicator stops.
	 */
	private PullToRefreshGridView mPullRefreshGridView;
	/** 商品列表视图 */
	private GridView productGridView;

	/** 排序类型 */
	String index = "";

	/** 默认条件查询 */
	TextView defaultTxt;
	/** 收藏数排序 */
	TextView collectTxt;
	/** 价格排序 */
	TextView priceTxt;
	/** 筛选 */
	TextView selectTxt;

	/** 商品参数数据集合 */
	List<ProductOptionModel> productOptionModelList;
	/** 商品参数条件 */
	Map<String, String> optionMap = null;
	
	/** 拍卖 标识 */
	String activity = "-1";

	/**
	 * Receives the result of the filter dialog. A message with what 200 carries the chosen option
	 * map. The current items are cleared and the filter tab highlighted before products are
	 * fetched with the new conditions, from page 1.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				// The cast is unchecked; a msg.obj that is not a Map throws ClassCastException
				// here.
				optionMap = (Map<String, String>) msg.obj;
				// productList stays null until a page has been parsed, so a filter picked before
				// the first load skips the clearing.
				if (productList != null) {
					productList.clear();
					productListAdapter.notifyDataSetChanged();
				}
				resetOptionColor();
				selectTxt.setTextColor(getResources().getColor(R.color.font_index_foot_p));
				reRequestData();
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_product_list);
		ShareCacheUtils.getInstance(getApplicationContext()).initUser();
		user = App.getCurrentUser();
		// The screen must be launched with a ProductTypeModel under "data", because every
		// requestData call reads productType.getId().
		productType = (ProductTypeModel) getIntent().getSerializableExtra("data");
		activity = getIntent().getStringExtra("activity");
		// The initial sort key comes from the intent and is null when the extra is absent. The
		// price tab treats null like an empty key.
		index = getIntent().getStringExtra("index");
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.productGridView);
		productGridView = mPullRefreshGridView.getRefreshableView();
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				pageNo = 1;
				requestData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// The page is advanced before the request; the callback takes it back if the
				// request fails.
				pageNo++;
				requestData();
			}
		});
		// The adapter starts without items; the first successful page fills it through
		// setModelList.
		productListAdapter = new ProductListAdapter(ProductListActivity.this, null);
		productGridView.setAdapter(productListAdapter);
		initBack();

		productGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ProductModel model = (ProductModel) parent.getAdapter().getItem(position);
				// An activity value of "4" marks an auction item, which opens the auction detail
				// screen instead of the product detail screen.
				if ("4".equals(model.getActivity())) {
					// 拍卖商品
					Intent intent = new Intent(ProductListActivity.this, AuctionDetailActivity.class);
					intent.putExtra("data", model);
					startActivity(intent);
				} else {
					Intent intent = new Intent(ProductListActivity.this, ProductDetailActivity.class);
					intent.putExtra("data", model);
					startActivity(intent);
				}
			}
		});

		pageSearchEdt = (EditText) findViewById(R.id.pageSearchEdt);
		// Without focus the field never takes typed input, so a tap only opens SearchActivity.
		pageSearchEdt.setFocusable(false);
		pageSearchEdt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
				startActivity(intent);
			}
		});
		defaultTxt = (TextView) findViewById(R.id.defaultTxt);
		collectTxt = (TextView) findViewById(R.id.collectTxt);
		priceTxt = (TextView) findViewById(R.id.priceTxt);
		selectTxt = (TextView) findViewById(R.id.selectTxt);
		defaultTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				index = "default";
				resetOptionColor();
				defaultTxt.setTextColor(getResources().getColor(R.color.font_index_foot_p));
				reRequestData();
			}
		});
		collectTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				index = "collectNum";
				resetOptionColor();
				collectTxt.setTextColor(getResources().getColor(R.color.font_index_foot_p));
				reRequestData();
			}
		});
		priceTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetOptionColor();
				priceTxt.setTextColor(getResources().getColor(R.color.font_index_foot_p));
				// The price tab toggles between two keys. From an empty key, the key is first set
				// to "price asc" and then flipped, so the first tap sorts "price desc" with the
				// down arrow. From "default" or "collectNum", the key becomes "price asc" with the
				// up arrow.
				if (index == null || index.length() == 0) {
					index = "price asc";
				}

				if (index.equals("price asc")) {
					index = "price desc";
					Drawable rightDrawable = getResources().getDrawable(R.drawable.icon_shaixuan_down);
					// setCompoundDrawables draws with the drawable's own bounds, so they are set
					// to its minimum size first; without bounds the arrow would not appear.
					rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
					priceTxt.setCompoundDrawables(null, null, rightDrawable, null);
				} else {
					index = "price asc";
					Drawable rightDrawable = getResources().getDrawable(R.drawable.icon_shaixuan_up);
					rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
					priceTxt.setCompoundDrawables(null, null, rightDrawable, null);
				}
				reRequestData();
			}
		});
		selectTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openDialog();
			}
		});
		// Both requests start together: the options only fill the cache, and the product request
		// shows the first page.
		requestProductOptionList();
		requestData();
	}

	/**
	 * Every tab turns black before the caller highlights one, so only one tab stays highlighted.
	 */
	protected void resetOptionColor() {
		defaultTxt.setTextColor(getResources().getColor(R.color.black));
		collectTxt.setTextColor(getResources().getColor(R.color.black));
		priceTxt.setTextColor(getResources().getColor(R.color.black));
		selectTxt.setTextColor(getResources().getColor(R.color.black));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void openDialog() {
		// This reads the JSON cached by requestProductOptionList under the same key.
		String listJsonStr = ShareCacheUtils.getInstance(this).getString("productOptionModelList", "");
		if (!TextUtils.isEmpty(listJsonStr)) {
			Gson gson = new Gson();
			productOptionModelList = gson.fromJson(listJsonStr, new TypeToken<List<ProductOptionModel>>() {
			}.getType());
			DialogUtils.selectDialog(this, productOptionModelList, handler);
		} else {
			// With an empty cache this tap only starts fetching the options. The dialog does not
			// open, so the user has to tap again after the response arrives.
			requestProductOptionList();
		}
	}

	/** 商品参数加载 */
	public void requestProductOptionList() {
		// Failures are silent here: a non-200 status, an empty body or a non-200 code leaves the
		// cache as it was.
		new ProductTask(ProductListActivity.this).productOptionList(new UICallback() {
			@Override
			public void callback(int statusCode, String response) {
				if (statusCode == 200) {
					if (!TextUtils.isEmpty(response)) {
						if (!UICallback.checkRequest(ProductListActivity.this, response)) {
							return;
						}
						try {
							JSONObject jsonObj = new JSONObject(response);
							int code = jsonObj.getInt("code");
							if (code == 200) {
								// If the response has no "list" array, list.toString() throws, the
								// catch below handles it, and nothing is cached.
								JSONArray list = jsonObj.optJSONArray("list");
								ShareCacheUtils.getInstance(ProductListActivity.this).putString("productOptionModelList", list.toString());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Going back to page 1 makes the callback replace the items through setModelList instead of
	 * appending to the old results.
	 */
	protected void reRequestData() {
		pageNo = 1;
		requestData();
	}

	private void requestData() {
		showProgressDialog();
		new ProductTask(this).productList(productType.getId(),optionMap,index,activity,pageNo,pageSize,new UICallback() {
			@Override
			public void callback(int statusCode, String response) {
				hideProgressDialog();
				// This is called on every response, including the first load and the loads started
				// by the tabs, which did not start a pull.
				mPullRefreshGridView.onRefreshComplete();
				if (statusCode == 200) {
					if (!TextUtils.isEmpty(response)) {
						if (!UICallback.checkRequest(ProductListActivity.this, response)) {
							return;
						}
						try {
							JSONObject jsonObj = new JSONObject(response);
							int code = jsonObj.getInt("code");
							if (code == 200) {
								JSONArray listJson = jsonObj.optJSONArray("productList");
								if (listJson != null) {
									Gson gson = new Gson();
									productList = gson.fromJson(listJson.toString(), new TypeToken<List<ProductModel>>() {
									}.getType());
									// For example, after two pull-ups pageNo is 3 and the page is
									// appended; a pull-down resets pageNo to 1 and the items are
									// replaced.
									if (pageNo == 1) {
										productListAdapter.setModelList(productList);
									} else {
										productListAdapter.addModelList(productList);
									}
								}
								// A 200 code returns without the failure toast, even when
								// "productList" is missing and no items change.
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// A failed pull-up gives its page back, so the next pull-up asks for it again.
					if (pageNo > 1) {
						pageNo--;
					}
					Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
				} else {
					// A non-200 HTTP status also gives the page back, as on the other failure
					// path.
					if (pageNo > 1) {
						pageNo--;
					}
					Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

}
