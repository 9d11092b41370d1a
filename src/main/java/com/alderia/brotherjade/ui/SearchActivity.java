/*
 * Runs a product search screen: the user types a keyword or taps a suggested or recent keyword,
 * and results load page by page into a pull-to-refresh grid. Every server search goes through
 * search(), which reads the shared state pageNo, index (sort order) and optionMap (filter
 * choices), so changing any of these and calling reRequestData() reruns the query from page 1.
 * Suggested keywords come from the server, while recent keywords are kept as one comma-joined
 * string in ShareCacheUtils under "hisKey". Filter choices come back from a dialog as a Handler
 * message, and tapping a result opens an auction or product detail screen.
 */
package com.alderia.brotherjade.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.adapter.ProductListAdapter;
import com.alderia.brotherjade.adapter.SearchKeyAdapter;
import com.alderia.brotherjade.model.ProductModel;
import com.alderia.brotherjade.model.ProductOptionModel;
import com.alderia.brotherjade.model.SearchKeyModel;
import com.alderia.brotherjade.model.UserModel;
import com.alderia.brotherjade.request.ProductTask;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.request.UserTask;
import com.alderia.brotherjade.ui.mall.AuctionDetailActivity;
import com.alderia.brotherjade.ui.mall.ProductDetailActivity;
import com.alderia.brotherjade.util.DialogUtils;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.xdfc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity{

	ListView keywordLstView,historyListView;
	View  contentLayout,emptyLayout,filterLayout;
	TextView historyTxt,cancelTxt,searchTxt,clearTxt;
	private SearchKeyAdapter searchKeyAdapter;
	private List<SearchKeyModel> modelList;
	ImageView pageBackImg;
	EditText pageSearchEdt;
	TextView emptyTxt;
	/**
	 * pageNo is the 1-based page being requested; a pull-up raises it before the request and a
	 * failed pull-up lowers it again, while every fresh search sets it back to 1.
	 */
	int pageNo = 1,pageSize = 10;
	
	ArrayAdapter<String> arrayAdapter;
	ArrayList<String>  list;
	
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView productGridView;
	private ProductListAdapter productListAdapter;
	TextView defaultTxt,collectTxt,priceTxt,selectTxt;
	/**
	 * Holds only the page most recently parsed in search(), not the whole grid; it stays null
	 * until the first list arrives.
	 */
	List<ProductModel> productList ;
	List<ProductOptionModel> productOptionModelList ;
	/**
	 * Sort key sent with every search: empty until an option is tapped, then "default",
	 * "collectNum", "price asc" or "price desc".
	 */
	String index = "";
	/**
	 * May be null, in which case search() sends a null uid.
	 */
	UserModel user;
	String orderId ;
	
	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search);
		ShareCacheUtils.getInstance(getApplicationContext()).initUser();
		user = App.getCurrentUser();
		mPullRefreshGridView = (PullToRefreshGridView) this.findViewById(R.id.productGridView);
		productGridView = mPullRefreshGridView.getRefreshableView();
		// Starts with no list; the first page of results is handed over through setModelList.
		productListAdapter = new ProductListAdapter(this, null);
		productGridView.setAdapter(productListAdapter);
				
		pageSearchEdt = (EditText)findViewById(R.id.pageSearchEdt);
		pageSearchEdt.setSingleLine(true);// 设置单行输入
		pageSearchEdt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);// 修改软键盘上的回车键为"搜索"
		pageSearchEdt.setInputType(InputType.TYPE_CLASS_TEXT);
		
		keywordLstView = (ListView)findViewById(R.id.keywordLstView);
		historyListView = (ListView)findViewById(R.id.historyLstView);
		historyTxt = (TextView)findViewById(R.id.historyTxt);
		cancelTxt = (TextView)findViewById(R.id.cancelTxt);
		searchTxt = (TextView)findViewById(R.id.searchTxt);
		clearTxt = (TextView)findViewById(R.id.clearTxt);
		contentLayout = findViewById(R.id.contentLayout);
		emptyLayout = findViewById(R.id.emptyLayout);
		filterLayout = findViewById(R.id.filterLayout);
		emptyTxt = (TextView)findViewById(R.id.emptyTxt);
		pageBackImg = (ImageView)findViewById(R.id.pageBackImg);
		
		modelList = new ArrayList<SearchKeyModel>();
		searchKeyAdapter = new SearchKeyAdapter(this,modelList);
		keywordLstView.setAdapter(searchKeyAdapter);
		
		cancelTxt.setVisibility(1);
		cancelTxt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// cancelTxt doubles as the search button, and its label is switched by the
				// TextWatcher below, so an empty field closes the screen and any other text runs a
				// fresh search.
				String keyword = pageSearchEdt.getText().toString().trim();
				if(keyword == null || keyword.length() == 0){
					SearchActivity.this.finish();
				}else{
					if(keyword != null && keyword.length() > 0){
						if(productList != null){
							productList.clear();
							productListAdapter.notifyDataSetChanged();
						}
						// Back to page 1, so the response replaces the grid instead of being
						// appended and the keyword is saved to history.
						pageNo = 1;
						search(keyword);
						searchTxt.setVisibility(View.GONE);
						historyTxt.setVisibility(View.GONE);
						historyListView.setVisibility(View.GONE);
						keywordLstView.setVisibility(View.GONE);
						clearTxt.setVisibility(View.GONE);
					}
				}
			}
		});
		
		//下拉刷新控件
		mPullRefreshGridView = (PullToRefreshGridView)this.findViewById(R.id.productGridView);
		productGridView = mPullRefreshGridView.getRefreshableView();
		mPullRefreshGridView.setOnRefreshListener(new OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Puts back pull-up, which search() drops once a short last page arrives, so a
				// reload can page forward again.
				mPullRefreshGridView.setMode(Mode.BOTH);
				
				pageNo = 1;
				String keyword = pageSearchEdt.getText().toString().trim();
				search(keyword);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Asks for the next page; if the request fails, search() gives this page number
				// back.
				pageNo++;
				String keyword = pageSearchEdt.getText().toString().trim();
				search(keyword);
			}
			
		});	
		
		keywordLstView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SearchKeyModel s = (SearchKeyModel)parent.getAdapter().getItem(position);
				// The tapped suggestion replaces the field text with the cursor at the end, then
				// runs a page-1 search with the current sort and filters.
				pageSearchEdt.setText(s.getSearchKey());
				pageSearchEdt.setSelection(pageSearchEdt.getText().toString().length());
				reRequestData();
			}
		});
		
		pageSearchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String keyword = pageSearchEdt.getText().toString().trim();
					if(keyword !=null && keyword.length()>0){
						
						if(productList != null){
							productList.clear();
							productListAdapter.notifyDataSetChanged();
						}
						pageNo = 1;
						search(keyword);
						searchTxt.setVisibility(View.GONE);
						historyTxt.setVisibility(View.GONE);
						historyListView.setVisibility(View.GONE);
						keywordLstView.setVisibility(View.GONE);
						clearTxt.setVisibility(View.GONE);
					}
				}
				// Returning false leaves the key event unhandled, so the system's default handling
				// for the action still runs.
				return false;
			}
			
		});
		
		pageSearchEdt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The label follows the raw text, while the cancel handler trims it first: a field
				// holding only spaces shows "搜索", but tapping it closes the screen.
				if(s.length() > 0){
					cancelTxt.setText("搜索");
				}else{
					cancelTxt.setText("取消");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		pageBackImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SearchActivity.this.finish();
			}
		});
		
		keywordList();
		
		productGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ProductModel model = (ProductModel)parent.getAdapter().getItem(position);
				// An activity value of "4" opens the auction detail screen and anything else opens
				// the product detail screen, each given the model under the "data" extra.
				if("4".equals(model.getActivity())){
					Intent intent = new Intent(SearchActivity.this,AuctionDetailActivity.class);
					intent.putExtra("data", model);
					startActivity(intent);
				}else{
					Intent intent = new Intent(SearchActivity.this,ProductDetailActivity.class);
					intent.putExtra("data", model);
					startActivity(intent);
				}
			
			}
		});
		
		list = new ArrayList<String>();
		// History is stored newest first because saveSearchKeyword prepends; it is read only here,
		// so keywords saved during this visit appear only the next time the screen opens.
		String hisKey = ShareCacheUtils.getInstance(getApplicationContext()).getString("hisKey", "");
		if(hisKey != null && hisKey.length()>0){
			Log.d("shit", "hisKey="+hisKey);
			String []split = hisKey.split(",");
			Log.d("shit", "split.length="+split.length);
			if(split != null && split.length > 0){
				int length = split.length;
				// Only the first three entries are shown, for example "jade,ring,bead,bangle"
				// lists jade, ring and bead.
				if(length > 3){
					length =3;
				}
				for(int i=0;i<length;i++){
					list.add(split[i]);
				}
			}
			// The clear link appears only when stored history is non-empty.
			clearTxt.setVisibility(View.VISIBLE);
		}
		arrayAdapter = new ArrayAdapter<String>(this,R.layout.item_search_list,list);
		historyListView.setAdapter(arrayAdapter);
		historyListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String key = list.get(position);
				pageSearchEdt.setText(key);
				pageSearchEdt.setSelection(key.length());
				reRequestData();
			}
		});
		
		clearTxt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empties both the stored string and the shown list, then hides the link, since
				// nothing is left to clear.
				ShareCacheUtils.getInstance(getApplicationContext()).putString("hisKey", "");
				list.clear();
				arrayAdapter.notifyDataSetChanged();
				clearTxt.setVisibility(View.GONE);
			}
		});
		
		defaultTxt = (TextView)findViewById(R.id.defaultTxt);
		collectTxt = (TextView)findViewById(R.id.collectTxt);
		priceTxt = (TextView)findViewById(R.id.priceTxt);
		selectTxt = (TextView)findViewById(R.id.selectTxt);
		
		// Each sort option resets all four option colors, highlights itself, sets index and reruns
		// the search from page 1.
		defaultTxt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				index = "default";
				resetOptionColor();
				defaultTxt.setTextColor(getResources().getColor(R.color.font_index_foot_p));
				reRequestData();
			}
		});
		
		collectTxt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				index = "collectNum";
				resetOptionColor();
				collectTxt.setTextColor(getResources().getColor(R.color.font_index_foot_p));
				reRequestData();
			}
		});
		
		priceTxt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resetOptionColor();
				priceTxt.setTextColor(getResources().getColor(R.color.font_index_foot_p));
				// With no sort chosen yet, index is set to ascending and the check below flips it
				// at once, so the first tap sorts descending; if "default" or "collectNum" was
				// active, the else branch gives ascending instead.
				if(index == null || index.length() == 0){
					index = "price asc";
				}
				if(index.equals("price asc")){
					index = "price desc";
					Drawable drawable= getResources().getDrawable(R.drawable.icon_shaixuan_down);
					// setCompoundDrawables draws with the drawable's own bounds, so they must be
					// set first or the arrow would not show at its size.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					priceTxt.setCompoundDrawables(null, null, drawable, null);
				}else{
					index = "price asc";
					Drawable drawable= getResources().getDrawable(R.drawable.icon_shaixuan_up);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					priceTxt.setCompoundDrawables(null, null, drawable, null);
				}
				reRequestData();
			}
		});
		
		selectTxt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the filter dialog from cached options, or fetches the options if none are
				// cached.
				openDialog();
			}
		});
		
		// Fetched at startup so the option list is already cached when the filter dialog is first
		// opened.
		requestProductOptionList();
	}
	
	/**
	 * Sets all four sort and filter labels back to black before one is highlighted again.
	 */
	protected void resetOptionColor() {
		defaultTxt.setTextColor(getResources().getColor(R.color.black));
		collectTxt.setTextColor(getResources().getColor(R.color.black));
		priceTxt.setTextColor(getResources().getColor(R.color.black));
		selectTxt.setTextColor(getResources().getColor(R.color.black));
	}
	
	/**
	 * Receives the dialog's result: a message with what 200 is expected to carry the chosen
	 * options as a Map of strings in obj, which then stays in optionMap for every later search and
	 * page.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 200){
				optionMap = (Map<String, String>)msg.obj;
				
				// The grid is cleared before the filtered search so old results are not shown
				// while it loads.
				if(productList != null){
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

	/**
	 * Options are read from the cache as JSON; when the cache is empty the fetch only refills it,
	 * and the dialog opens on the next tap.
	 */
	private void openDialog() {
		  String listJsonStr = ShareCacheUtils.getInstance(this).getString("productOptionModelList", "");
		  if (!TextUtils.isEmpty(listJsonStr)) {
			  Gson gson = new Gson();
			  productOptionModelList = gson.fromJson(listJsonStr, new TypeToken<List<ProductOptionModel>>(){}.getType());
			  DialogUtils.selectDialog(this,productOptionModelList, handler);
		  }else{
			  requestProductOptionList();
		  }
	}
	
	/**
	 * Fetches the filter option list and, when the body's code is 200, caches its "list" array as
	 * JSON text for openDialog; nothing on screen changes.
	 */
	public void requestProductOptionList() {
		new ProductTask(this).productOptionList(new UICallback() {
			
			@Override
			public void callback(int statusCode, String response) {
				if(statusCode == 200){
					if(!TextUtils.isEmpty(response)){
						if(!UICallback.checkRequest(SearchActivity.this, response)){
							return;
						}
						try {
							JSONObject jsonObj = new JSONObject(response);
							int code = jsonObj.getInt("code");
							if(code == 200){
								JSONArray list = jsonObj.optJSONArray("list");
								ShareCacheUtils.getInstance(SearchActivity.this).putString("productOptionModelList", list.toString());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
	
	/**
	 * Null until a filter is chosen in the dialog, and passed as-is to every search.
	 */
	Map<String, String> optionMap = null;
	
	/**
	 * Used after a change of keyword, sort or filter: it starts again at page 1 and does nothing
	 * when the trimmed field is empty.
	 */
	protected void reRequestData() {
		pageNo=1;
		String keyword = pageSearchEdt.getText().toString().trim();
		if(!TextUtils.isEmpty(keyword)){
			search(keyword);
		}
		
	}
	
	/**
	 * Hides the history and suggestion views, shows a progress dialog and sends the request; the
	 * callback replaces the grid on page 1 or appends on later pages.
	 */
	private void search(final String keyword){
		showProgressDialog();
		String uid = null;
		if(user != null){
			uid = user.getId();
		}
		searchTxt.setVisibility(View.GONE);
		historyTxt.setVisibility(View.GONE);
		historyListView.setVisibility(View.GONE);
		keywordLstView.setVisibility(View.GONE);
		clearTxt.setVisibility(View.GONE);
		if(pageNo == 1 ){
			// A new first page may have more pages again, so pull-up is turned back on.
			mPullRefreshGridView.setMode(Mode.BOTH);
		}
		new UserTask(this).search(uid,keyword,optionMap,index,pageNo, pageSize, new UICallback() {
			
			@Override
			public void callback(int statusCode, String response) {
				// Done before any branch, so every path, early returns included, ends the progress
				// dialog and the refresh spinner.
				hideProgressDialog();
				mPullRefreshGridView.onRefreshComplete();
				if (statusCode == 200) {
					if (!TextUtils.isEmpty(response)) {						
						// When checkRequest rejects the body, the method returns with no toast and
						// pageNo kept as it is.
						if (!UICallback.checkRequest(SearchActivity.this, response)) {
							return;
						}
						try {
							JSONObject jsonObj = new JSONObject(response);
							int code = jsonObj.getInt("code");
							if (code == 200) {
								JSONArray listJson = jsonObj.optJSONArray("list");
								if (listJson != null) {
									Gson gson = new Gson();
									productList = gson.fromJson(listJson.toString(), new TypeToken<List<ProductModel>>() {}.getType());
									if(pageNo == 1){
										// The keyword enters history only when page 1 comes back
										// with a list.
										saveSearchKeyword(keyword);
										productListAdapter.setModelList(productList);
										contentLayout.setVisibility(View.VISIBLE);
										filterLayout.setVisibility(View.VISIBLE);
										emptyLayout.setVisibility(View.GONE);
									}else{
										productListAdapter.addModelList(productList);
									}
									// A page shorter than pageSize is taken as the last: with
									// pageSize 10, a page of 7 items leaves only pull-down
									// enabled.
									if(productList == null || productList.size() < pageSize){
										mPullRefreshGridView.setMode(Mode.PULL_FROM_START);
									}
									productListAdapter.notifyDataSetChanged();
									productGridView.setVisibility(View.VISIBLE);
									mPullRefreshGridView.setVisibility(View.VISIBLE);
									return;
								}else{
									// With no list, page 1 shows the not-found message with the
									// keyword, while a later page changes nothing and keeps its
									// raised pageNo.
									if (pageNo == 1) {
										contentLayout.setVisibility(View.GONE);
										emptyLayout.setVisibility(View.VISIBLE);
										emptyTxt.setText(Html.fromHtml("真抱歉！没有找到与 <font color='#ac2627'>“"+keyword+"”</font> 相关的商品，您可以换个词再试试"));
									}
									return;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Reached when the body is empty, the code is not 200, or parsing throws. A failed
					// pull-up gives its page back, so the next pull-up asks for it again.
					if(pageNo > 1){
						pageNo--;
					}
					Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
				} else {
					if(pageNo > 1){
						pageNo--;
					}
					Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
				}	
			}
		});
	}
	
	/**
	 * Loads suggested keywords into keywordLstView; a non-200 status shows a failure toast.
	 */
	protected void keywordList() {
		new UserTask(this).keywordList(new UICallback() {
			
			@Override
			public void callback(int statusCode, String response) {
				if (statusCode == 200) {
					if (!TextUtils.isEmpty(response)) {						
						if (!UICallback.checkRequest(SearchActivity.this, response)) {
							return;
						}
						try {
							JSONObject jsonObj = new JSONObject(response);
							int code = jsonObj.getInt("code");
							if (code == 200) {
								JSONArray list = jsonObj.optJSONArray("list");
								Gson gson = new Gson();
								modelList = gson.fromJson(list.toString(),new TypeToken<List<SearchKeyModel>>(){}.getType());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The old adapter was built around the previous list object, so a new one
						// is made for the newly parsed modelList; if parsing failed, the previous
						// list is used.
						searchKeyAdapter = new SearchKeyAdapter(SearchActivity.this,modelList);
						keywordLstView.setAdapter(searchKeyAdapter);
						searchKeyAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(SearchActivity.this, "请求失败", Toast.LENGTH_LONG).show();
				}	
			}
		});
	}
	
	/**
	 * Prepends the keyword to the stored comma-joined history unless it already appears exactly,
	 * so "ring,bead" plus "jade" becomes "jade,ring,bead", while searching "ring" again leaves the
	 * order as it was.
	 */
	private void saveSearchKeyword(String keyword) {
		String hisKey = ShareCacheUtils.getInstance(getApplicationContext()).getString("hisKey", "");
		// A null read is treated as empty, so the first saved keyword is stored on its own with no
		// comma.
		if(hisKey == null){
			hisKey = "";
		}
		if(hisKey != null && hisKey.length() >0){
			String []split = hisKey.split(",");
			List<String> keyList = Arrays.asList(split);
			if(!keyList.contains(keyword)){
				hisKey = keyword+","+hisKey;
				ShareCacheUtils.getInstance(getApplicationContext()).putString("hisKey", hisKey);
			}
		}else{
			ShareCacheUtils.getInstance(getApplicationContext()).putString("hisKey", keyword);
		}
	}
}
