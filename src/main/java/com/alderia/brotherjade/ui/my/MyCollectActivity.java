/*
 * Shows the signed-in user's collected items in a swipeable list with four tabs, each of which
 * sends its own type code ("2", "4", "1" or "3") to the collection request. The chosen code is
 * kept in activity, so onStart and a successful cancelCollect can reload the same tab. Each load
 * asks for page 1 with 10 items and replaces the whole list. Tapping a row's front view opens a
 * product, auction or info detail screen keyed by the item's product id, and tapping its back view
 * hands the item to a cancel-collection dialog. The num counter, kept up to date by the swipe
 * callbacks, decides whether a front tap closes an open row or opens a detail screen.
 */
package com.alderia.brotherjade.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.adapter.MyCollectAdapter;
import com.alderia.brotherjade.model.CollectModel;
import com.alderia.brotherjade.model.InfoModel;
import com.alderia.brotherjade.model.ProductModel;
import com.alderia.brotherjade.model.UserModel;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.request.UserTask;
import com.alderia.brotherjade.ui.info.InfoDetailActivity;
import com.alderia.brotherjade.ui.mall.AuctionDetailActivity;
import com.alderia.brotherjade.ui.mall.ProductDetailActivity;
import com.alderia.brotherjade.util.CommonUtils;
import com.alderia.brotherjade.util.DialogUtils;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.xdfc.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCollectActivity extends BaseActivity {
	
	private SwipeListView contentListView;
	MyCollectAdapter myCollectAdapter;
	
	UserModel user;
	
	TextView killTxt,auctionTxt,normalTxt,newsTxt;
	
	/**
	 * Rows come from this list and the click handlers index into it by position, so it has to be
	 * the list the current adapter was built on. myCollect reassigns it when a response carries
	 * items.
	 */
	List<CollectModel> modelList;
	/**
	 * Tab code of the selected tab, "1" by default. onStart and cancelCollect read it to reload
	 * that tab.
	 */
	String activity="1";
	
	// number of currently opened swipe items
	int num=0;
	
	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_collect);
		initTop("我的收藏");
		
		// initUser runs before App.getCurrentUser() is read, and the user's id is sent with every
		// myCollect request.
		ShareCacheUtils.getInstance(getApplicationContext()).initUser();
		user = App.getCurrentUser();
		
		modelList = new ArrayList<CollectModel>();
		
		killTxt=(TextView) findViewById(R.id.killTxt);
		auctionTxt=(TextView) findViewById(R.id.auctionTxt);
		normalTxt=(TextView) findViewById(R.id.normalTxt);
		newsTxt=(TextView) findViewById(R.id.newsTxt);
		// Each tab handler highlights its own label with bg_4a, greys the other three with
		// bg_line, loads its code and then stores that code in activity. This tab sends "2".
		killTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				killTxt.setTextColor(getResources().getColor(R.color.bg_4a));
				auctionTxt.setTextColor(getResources().getColor(R.color.bg_line));
				normalTxt.setTextColor(getResources().getColor(R.color.bg_line));
				newsTxt.setTextColor(getResources().getColor(R.color.bg_line));
				myCollect("2");
				activity="2";
			}
		});
		// Sends "4", the code that a row click routes to AuctionDetailActivity.
		auctionTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				killTxt.setTextColor(getResources().getColor(R.color.bg_line));
				auctionTxt.setTextColor(getResources().getColor(R.color.bg_4a));
				normalTxt.setTextColor(getResources().getColor(R.color.bg_line));
				newsTxt.setTextColor(getResources().getColor(R.color.bg_line));
				myCollect("4");
				activity="4";
			}
		});
		// Sends "1", the default tab that onStart loads first.
		normalTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				killTxt.setTextColor(getResources().getColor(R.color.bg_line));
				auctionTxt.setTextColor(getResources().getColor(R.color.bg_line));
				newsTxt.setTextColor(getResources().getColor(R.color.bg_line));
				normalTxt.setTextColor(getResources().getColor(R.color.bg_4a));
				myCollect("1");
				activity="1";
			}
		});
		// Sends "3", the code that a row click routes to InfoDetailActivity.
		newsTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				killTxt.setTextColor(getResources().getColor(R.color.bg_line));
				auctionTxt.setTextColor(getResources().getColor(R.color.bg_line));
				normalTxt.setTextColor(getResources().getColor(R.color.bg_line));
				newsTxt.setTextColor(getResources().getColor(R.color.bg_4a));
				myCollect("3");
				activity="3";
			}
		});
		
		contentListView = (SwipeListView) findViewById(R.id.contentListView);
		// The swipe offset is the screen width less 100 dp in pixels. For example, a screen 1080
		// pixels wide where 100 dp is 300 pixels gives 780.
		contentListView.setOffsetLeft(CommonUtils.getScreenWidth(this)- CommonUtils.dip2px(this, 100));
		myCollectAdapter = new MyCollectAdapter(this, modelList);
		contentListView.setAdapter(myCollectAdapter);
		contentListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
		    @Override
		    public void onOpened(int position, boolean toRight) {
		    	num++;
		    }

		    @Override
		    public void onClosed(int position, boolean fromRight) {
		    	num--;
		    }

		    @Override
		    public void onListChanged() {
		    	Log.i("shit","changed");
		    }

		    @Override
		    public void onMove(int position, float x) {
		    }

		    @Override
		    public void onStartOpen(int position, int action, boolean right) {
		    	// Closes every opened row before another starts to open, so only one row is open
		    	// at a time.
		    	contentListView.closeOpenedItems();
		    }

		    @Override
		    public void onStartClose(int position, boolean right) {
		    }

		    @Override
		    public void onClickFrontView(int position) {
		    	// While a row is open, a tap on any front view only closes it and opens no detail
		    	// screen.
		    	if (num==1) {
		    		contentListView.closeOpenedItems();
				}else{				
					CollectModel collect = modelList.get(position);
					// This local shadows the field: it holds the tapped item's own type code, not
					// the selected tab.
					String activity = collect.getActivity();
					// Codes "1" and "2" both open the product screen, which gets a ProductModel
					// carrying only the id as the "data" extra. A code outside 1–4 ignores the
					// tap.
					if ("1".equals(activity)||"2".equals(activity)) {
						Intent intent =new Intent(getApplicationContext(), ProductDetailActivity.class);
						String productId = collect.getProductId();
						ProductModel productModel = new ProductModel();
						productModel.setId(productId);
						intent.putExtra("data", productModel);
						startActivity(intent); 
					}else if ("4".equals(activity)) {//拍卖
						Intent intent = new Intent(getApplicationContext(),AuctionDetailActivity.class);
						ProductModel productModel = new ProductModel();
						productModel.setId(collect.getProductId());
						intent.putExtra("data",productModel);
						startActivity(intent);
					}else if("3".equals(activity)){
						Intent intent = new Intent(getApplicationContext(),InfoDetailActivity.class);
						InfoModel infoModel=new InfoModel();
						infoModel.setId(collect.getProductId());
			    		intent.putExtra("data", infoModel); 
			    		startActivity(intent);
					}
				}
		    }

		    @Override
		    public void onClickBackView(final int position) {
		    	Log.i("shit", "--onClickBackView--num="+num);
		        Log.d("shit", String.format("onClickBackView %d 取消收藏", position));
		        // The position indexes modelList directly, which matches the adapter built on that
		        // same list.
		        CollectModel collectModel = modelList.get(position);
				DialogUtils.cancelCollectDialog(MyCollectActivity.this, myCollectAdapter, collectModel);
		    }

		    @Override
		    public void onDismiss(int[] reverseSortedPositions) {
		    }

		});
		contentListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}
	

	protected void myCollect(String activity) {
		showProgressDialog();
		// Always requests page 1 with a page size of 10. The tab is taken from the argument, so
		// the handlers can store activity afterwards.
		new UserTask(this).myCollect(user.getId(),activity ,1,10, new UICallback() {
			@Override
			public void callback(int statusCode, String response) {
				hideProgressDialog();
				// The list is cleared before the response is checked. A failed request, a rejected
				// check or a non-200 code therefore leaves the tab empty instead of showing the
				// previous tab's items.
				modelList.clear();
				myCollectAdapter.notifyDataSetChanged();
				if(statusCode == 200 && !TextUtils.isEmpty(response)) {
					try {
						if (!UICallback.checkRequest(MyCollectActivity.this, response)) 
							return;
						JSONObject jsonObj = new JSONObject(response);
						int code = jsonObj.getInt("code");
						if(code == 200 ){
							JSONArray productList = jsonObj.optJSONArray("productList");
							// If productList is missing or empty, modelList stays as the cleared
							// list and an empty adapter is installed.
							if(productList != null && productList.length() > 0) {
								Gson gson = new Gson();
								modelList = gson.fromJson(productList.toString(), new TypeToken<List<CollectModel>>(){}.getType());
								Log.i("shit", "modelList=="+modelList.size());
							}
							// modelList may now be a different list object from the one the
							// earlier adapter received, so a new adapter is built around it.
							myCollectAdapter =new MyCollectAdapter(MyCollectActivity.this, modelList);
							contentListView.setAdapter(myCollectAdapter);
							myCollectAdapter.notifyDataSetChanged();
							return;
						} 
					} catch (Exception e) {
						e.printStackTrace();
						myCollectAdapter.notifyDataSetChanged();
					}
				}
				myCollectAdapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including a return from a detail screen, and reloads the tab chosen
		// last.
		myCollect(activity);
	}

	/**
	 * Reloads only after a 200 response that passes checkRequest. Any other status is ignored
	 * without a message.
	 */
	protected void cancelCollect(String productId) {
		new UserTask(this).cancelCollect(productId, new UICallback() {
			@Override
			public void callback(int statusCode, String response) {
				if(statusCode == 200 ){
					if(!UICallback.checkRequest(MyCollectActivity.this, response)) 
						return;
						Toast.makeText(MyCollectActivity.this, "取消收藏成功", Toast.LENGTH_LONG).show();
						myCollect(activity);
				}
			}
		});
	}
	
}
