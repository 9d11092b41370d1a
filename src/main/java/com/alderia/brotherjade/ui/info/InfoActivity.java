/*
 * Builds an info home screen as a pull-to-refresh XListView of InfoModel rows under a header that
 * holds an ad ViewPager with a circle indicator and a grid of info types. requestData fills all
 * three from a single infoIndex call, both at startup and on each pull-down. Tapping a row opens
 * InfoDetailActivity and tapping a grid cell opens InfoListActivity; each receives the tapped
 * model as the "data" extra.
 */
package com.alderia.brotherjade.ui.info;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.adapter.IndexAdAdapter;
import com.alderia.brotherjade.adapter.InfoAdapter;
import com.alderia.brotherjade.adapter.MallAdapter;
import com.alderia.brotherjade.model.IndexAdModel;
import com.alderia.brotherjade.model.InfoModel;
import com.alderia.brotherjade.model.MallTypeModel;
import com.alderia.brotherjade.request.ProductTask;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.util.CommonUtils;
import com.alderia.xdfc.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import me.maxwin.view.XListView;
import me.maxwin.view.XListView.IXListViewListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoActivity extends BaseActivity implements IXListViewListener {
	
	private XListView newsListView;
	private InfoAdapter infoAdapter;
	private IndexAdAdapter indexAdAdapter;
	private GridView typeGridView;
	private ViewPager viewPager;
	private CirclePageIndicator indicator;
	
	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_info);
		initTop("资讯速递");
		
		newsListView = (XListView)findViewById(R.id.newsListView);
		newsListView.setPullRefreshEnable(true);
		// Load-more is off, matching the empty onLoadMore, so only pull-down refresh triggers new
		// requests.
		newsListView.setPullLoadEnable(false);
		infoAdapter = new InfoAdapter(this, null);
		newsListView.setAdapter(infoAdapter);
		newsListView.setXListViewListener(this);
		newsListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count header rows, so the item is read through parent.getAdapter(),
				// which in a ListView with headers is a wrapper that maps positions past them.
				InfoModel infoModel = (InfoModel)parent.getAdapter().getItem(position);
				Intent intent = new Intent(InfoActivity.this, InfoDetailActivity.class);
				intent.putExtra("data", infoModel);
				startActivity(intent);
			}
		});
		
		// list header: ad pager with indicator and the info type grid
		View adView = LayoutInflater.from(this).inflate(R.layout.item_info_ad, null);
		viewPager = (ViewPager)adView.findViewById(R.id.viewPager);
		// Height is two thirds of the screen width, giving a 3:2 banner; for example, a
		// 1080-pixel-wide screen gets a 720-pixel-tall pager.
		viewPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(CommonUtils.getScreenWidth(this) * 2.0 / 3.0)));
		indicator = (CirclePageIndicator)adView.findViewById(R.id.indicator);
		typeGridView = (GridView)adView.findViewById(R.id.typeGridView);
		typeGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MallTypeModel mallType = (MallTypeModel)parent.getAdapter().getItem(position);
				if (mallType != null) {
					Intent intent = new Intent(InfoActivity.this, InfoListActivity.class);
					intent.putExtra("data", mallType);
					startActivity(intent);
				}
			}
		});
		
		// The pager gets an empty adapter before the indicator binds to it, because
		// CirclePageIndicator.setViewPager throws if the pager has no adapter.
		indexAdAdapter = new IndexAdAdapter(this, null);
		viewPager.setAdapter(indexAdAdapter);
		indicator.setViewPager(viewPager);
		newsListView.addHeaderView(adView);
		
		requestData();
	}
	
	@Override
	public void onRefresh() {
		requestData();
	}
	
	@Override
	public void onLoadMore() {
		
	}
	
	private void requestData() {
		showProgressDialog();
		ProductTask task = new ProductTask(this);
		task.infoIndex(new UICallback() {
			@Override
			public void callback(int statusCode, String response) {
				// Both stop calls run on every outcome, so the refresh header stops spinning after
				// failures as well.
				hideProgressDialog();
				newsListView.stopRefresh();
				newsListView.stopLoadMore();
				if (statusCode == 200) {
					if (!TextUtils.isEmpty(response)) {
						// When checkRequest returns false, this callback stops without its own
						// toast and leaves any handling to checkRequest.
						if (!UICallback.checkRequest(InfoActivity.this, response)){
							return;
						}
						try {
							JSONObject jsonObj = new JSONObject(response);
							// getInt throws if "code" is missing; the catch then falls through to
							// the failure toast.
							int code = jsonObj.getInt("code");
							if(code == 200){
								Gson gson = new Gson();
								
								List<IndexAdModel> indexAdList = null;
								// optJSONArray returns null for a missing key, so an absent array
								// leaves its list null and the matching adapter receives null.
								JSONArray indexAdListJson = jsonObj.optJSONArray("infoAdList");
								if(indexAdListJson != null){
									indexAdList = gson.fromJson(indexAdListJson.toString(), new TypeToken<List<IndexAdModel>>(){}.getType());
								}
								
								List<MallTypeModel> typeList = null;
								JSONArray infoTypeListJson = jsonObj.optJSONArray("infoTypeList");
								if(infoTypeListJson != null){
									typeList = gson.fromJson(infoTypeListJson.toString(), new TypeToken<List<MallTypeModel>>(){}.getType());
								}
								
								List<InfoModel> infoList = null;
								JSONArray topInfoListJson = jsonObj.optJSONArray("topInfoList");
								if(topInfoListJson != null){
									infoList = gson.fromJson(topInfoListJson.toString(), new TypeToken<List<InfoModel>>(){}.getType());
								}
								indexAdAdapter.setModelList(indexAdList);
								viewPager.setCurrentItem(0);
								
								// A fresh MallAdapter is built on each success, because the grid
								// has no adapter before the first response arrives.
								MallAdapter mallAdapter = new MallAdapter(InfoActivity.this, typeList);
								typeGridView.setAdapter(mallAdapter);

								infoAdapter.setModelList(infoList);
								// Returning here skips the failure toast below, which is reached
								// on an empty body, a code other than 200, or a parse error.
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	

}
