/*
 * Shows the brand screen: a title bar with notice and search icons over a list of brand stories
 * loaded from UserTask.brandList. initUI wires the icons and the list, then starts the request.
 * Its callback clears modelList, parses each entry of the "brand" array into a BrandStoryModel and
 * refreshes the adapter. Tapping a story opens BrandActivity with the model in the "data" extra,
 * and search sends a logged-out user to LoginActivity with a toast.
 */
package com.alderia.brotherjade.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alderia.brotherjade.App;
import com.alderia.brotherjade.adapter.BrandStoryAdapter;
import com.alderia.brotherjade.model.BrandStoryModel;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.request.UserTask;
import com.alderia.brotherjade.ui.SearchActivity;
import com.alderia.brotherjade.ui.brand.BrandActivity;
import com.alderia.brotherjade.ui.my.LoginActivity;
import com.alderia.brotherjade.ui.my.MyNoticeActivity;
import com.alderia.brotherjade.util.CommonUtils;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.xdfc.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrandFragment extends BaseFragment {

	ImageView pageSearchImg;
	ImageView pageNoticeImg;
	private ListView brandStoryListView;
	private BrandStoryAdapter brandStoryAdapter;
	/**
	 * Created once in initUI and handed to the adapter; the request callback clears and refills
	 * this same object instead of replacing it.
	 */
	List<BrandStoryModel> modelList;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return setContentView(R.layout.fragment_brand, inflater, container);
	}

	@Override
	public void initUI() {
		// The cached user is loaded here; the search button reads App.getCurrentUser() at click time, so a
		// login made later counts.
		ShareCacheUtils.getInstance(getActivity()).initUser();
		
		pageTitleTxt = (TextView)findViewById(R.id.pageTitleTxt);
		pageTitleTxt.setText("品牌");
		
		
		pageNoticeImg = (ImageView) findViewById(R.id.pageNoticeImg);
		pageNoticeImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), MyNoticeActivity.class);
				startActivity(intent);
			}
		});
		
		pageSearchImg = (ImageView) findViewById(R.id.pageSearchImg);
		pageSearchImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//判断用户是否登录 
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
		
		
		modelList = new ArrayList<BrandStoryModel>();
		brandStoryListView = (ListView) findViewById(R.id.brandStoryListView);
		brandStoryAdapter = new BrandStoryAdapter(getActivity(), modelList);
		brandStoryListView.setAdapter(brandStoryAdapter);
		// Here brandStoryList only shows the dialog and sends the request; the list is filled
		// later, in its callback.
		brandStoryList();
		brandStoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BrandStoryModel model = (BrandStoryModel) parent.getAdapter().getItem(position);
				// Guards against a null item from the adapter before the Intent is built.
				if (model != null) {
					Intent intent = new Intent(getActivity(), BrandActivity.class);
					intent.putExtra("data", model);
					startActivity(intent);
				}
			}
		});
		
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, not only at creation, so coming back to this screen passes the
		// notice icon to CommonUtils.noticeCount again.
		CommonUtils.noticeCount(getContext(), pageNoticeImg);
	}
	
	
	protected void brandStoryList() {
		// 显示正在加载进度框
		
		showProgressDialog();
		
		UserTask task = new UserTask(getActivity());
		task.brandList(new UICallback() {
			@Override
			public void callback(int statusCode, String response) {
				// 隐藏正在加载进度框
				hideProgressDialog();
				
				
				// Cleared before any check, so a failed status, empty body, rejected checkRequest
				// or non-200 code leaves the list empty rather than holding the old stories.
				modelList.clear();
				// This callback itself shows no failure toast; each failure path returns quietly
				// or prints the exception.
				if (statusCode == 200) {
					if (TextUtils.isEmpty(response)) {
						return;
					}
					// 验证请求结果
					if (!UICallback.checkRequest(getActivity(), response))
						return;
					try {
						JSONObject jsonObj = new JSONObject(response);
						
						

						
						int code = jsonObj.getInt("code");
						if (code != 200) {
							return;
						}
						// org.json's getString turns a JSON null into the text "null", so this
						// separates a null brand field from a real array. A missing "brand" key
						// throws instead and lands in the catch.
						if (!jsonObj.getString("brand").equals("null")) {
							JSONArray brandList = jsonObj.getJSONArray("brand");
							Log.i("shit", "brandList.length()=="+brandList.length());
							if (brandList != null && brandList.length() > 0) {
								for (int i = 0; i < brandList.length(); i++) {
									JSONObject jsonObject = (JSONObject) brandList.get(i);
									BrandStoryModel model = new BrandStoryModel();
									// The numeric fields id, adminId and enable are read with
									// getInt and stored as text; for example, id 7 becomes "7". A
									// missing or non-numeric field throws and stops the loop, and
									// the entries added so far stay in modelList.
									String id = jsonObject.getInt("id") + "";
									String addTime = jsonObject.getString("addTime");
									String adminId = jsonObject.getInt("adminId") + "";
									String content = jsonObject.getString("content");
									String enable = jsonObject.getInt("enable") + "";
									String modifyTime = jsonObject.getString("modifyTime");
									String coverPic = jsonObject.getString("coverPic");
									String englishTitle = jsonObject.getString("englishTitle");
									String title = jsonObject.getString("title");
									
									
									
									model.setId(id);
									model.setAddTime(addTime);
									model.setAdminId(adminId);
									model.setContent(content);
									model.setEnable(enable);
									model.setModifyTime(modifyTime);
									model.setCoverPic(coverPic);
									model.setEnglishTitle(englishTitle);
									model.setTitle(title);
									
									
									modelList.add(model);
									
								}
							}
							
							// Runs once after the loop, so the list view redraws with all parsed
							// stories together.
							brandStoryAdapter.notifyDataSetChanged();
						} else {
							
							
							brandStoryListView = (ListView) findViewById(R.id.brandStoryListView);
							brandStoryAdapter = new BrandStoryAdapter(getActivity(), modelList);
							brandStoryAdapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	
	
}
