/*
 * Second step of the address picker, opened by RegionActivity with a parentId. It lists that
 * region's children with type "2". Tapping a row stores its name in Constant.CITY and opens
 * DialogUtils.regionDialog with the row's id and this activity's handler. When the handler gets
 * what == 1, it appends CITY and DISTRICT to Constant.REGION, sets Constant.CONTENT_FLAG to 1 and
 * closes the screen, leaving the combined choice in those static fields.
 */
package com.alderia.brotherjade.ui.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.adapter.RegionAdapter;
import com.alderia.brotherjade.model.RegionModel;
import com.alderia.brotherjade.model.UserModel;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.request.UserTask;
import com.alderia.brotherjade.util.Constant;
import com.alderia.brotherjade.util.DialogUtils;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.xdfc.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegionItemActivity extends BaseActivity {
	UserModel user;
	List<RegionModel> modelList;
	RegionAdapter regionAdapter;
	private ListView regionLstView;
	/**
	 * Region id from RegionActivity; a null or empty value means no list is requested and the list
	 * stays empty.
	 */
	String parentId;
	
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				Log.i("shit", "----ok");
				// Appends rather than assigns: REGION "P" from the first step, CITY "C" and
				// DISTRICT "D" give "PCD". REGION must therefore hold only the first-step name
				// when this runs.
				Constant.REGION += Constant.CITY +Constant.DISTRICT ;
				Constant.CONTENT_FLAG = 1;
				finish();
			}
		}
	};
	
	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_region);
		initTop("选择地址");
		
		ShareCacheUtils.getInstance(getApplicationContext()).initUser();
		user = App.getCurrentUser();
		
		parentId = getIntent().getStringExtra("parentId");
		
		regionLstView = (ListView) findViewById(R.id.regionLstView);
		modelList  = new ArrayList<RegionModel>();
		regionLstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RegionModel model = (RegionModel) parent.getAdapter().getItem(position);
				if(model!=null){
					// CITY is overwritten on each tap, so only the last tapped row counts when the
					// handler fires.
					Constant.CITY = model.getRegionName();
					
					// The handler is passed along; only a what == 1 message reaching it completes
					// the selection and closes this screen.
					DialogUtils.regionDialog(RegionItemActivity.this, model.getRegionId(), handler);
				}
			}
		});
		
		if(parentId!=null && parentId.length()>0){
			regionList(parentId, "2");
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * 地址列表
	 * @param parentId
	 * @param regionType
	 */
	public void regionList(String parentId, String regionType) {
		showProgressDialog();
		
		// Cleared before the request. A non-200 body code or a parse error leaves it empty, and
		// the adapter below then shows no rows without any toast.
		modelList.clear();
		new UserTask(this).regionList(parentId, regionType, new UICallback() {
			public void callback(int statusCode, String response) {
				// 处理请求结果
				hideProgressDialog();
				if (statusCode == 200) {
					if (!TextUtils.isEmpty(response)) {
					
						if (!UICallback.checkRequest(RegionItemActivity.this, response)) {
							return;
						}
						
						try {
							JSONObject jsonObj = new JSONObject(response);
							int code = jsonObj.getInt("code");
							if (code == 200) { // 处理成功
								
								JSONArray list = jsonObj.optJSONArray("list");
								Gson gson = new Gson();
								modelList = gson.fromJson(list.toString(),
										new TypeToken<List<RegionModel>>(){}.getType());
								
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// The adapter is rebuilt over whatever modelList holds after parsing,
						// which replaces the earlier rows.
						regionAdapter = new RegionAdapter(RegionItemActivity.this, modelList);
						regionLstView.setAdapter(regionAdapter);
						regionAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(RegionItemActivity.this, "请求失败", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(RegionItemActivity.this, "请求失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
