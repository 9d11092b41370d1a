/*
 * First step of a two-level address picker. It clears the shared Constant.REGION, PROVINCE, CITY
 * and DISTRICT strings and loads the list with regionList("1", "1"). When a row is tapped, it
 * stores the row's name in REGION and PROVINCE, opens RegionItemActivity with that region's id and
 * closes itself. RegionItemActivity keeps building on the same static fields, so this clearing
 * must happen before any selection.
 */
package com.alderia.brotherjade.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.xdfc.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegionActivity extends BaseActivity {
	UserModel user;
	List<RegionModel> modelList;
	RegionAdapter regionAdapter;
	private ListView regionLstView;
	final int REQUSET = 1;

	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_region);
		initTop("选择地址");
		
		// Clearing CITY and DISTRICT here keeps values from an earlier pick out of the next
		// combined region.
		Constant.REGION = "";
		Constant.PROVINCE = "";
		Constant.CITY = "";
		Constant.DISTRICT = "";
		
		ShareCacheUtils.getInstance(getApplicationContext()).initUser();
		user = App.getCurrentUser();
		regionLstView = (ListView) findViewById(R.id.regionLstView);
		modelList  = new ArrayList<RegionModel>();
		regionLstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the row's model from whichever adapter regionList installed last.
				RegionModel model = (RegionModel) parent.getAdapter().getItem(position);
				if(model!=null){
					Constant.REGION = model.getRegionName();
					// REGION starts as this row's name; RegionItemActivity later appends CITY and
					// DISTRICT to it.
					Constant.PROVINCE = model.getRegionName();
					
					Intent intent = new Intent(RegionActivity.this, RegionItemActivity.class);
					intent.putExtra("parentId", model.getRegionId());
					startActivity(intent);
					// Finishing here means going back from the second step skips this list.
					finish();
				}
			}
		});
		
		// Asks for parent "1" with type "1"; RegionItemActivity then asks for the tapped region's
		// children with type "2".
		regionList("1", "1");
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
		
		// The list is emptied before the request, so a non-200 body code or a parse error leaves
		// the adapter below built over an empty list.
		modelList.clear();
		new UserTask(this).regionList(parentId, regionType, new UICallback() {

			public void callback(int statusCode, String response) {
				// 处理请求结果
				hideProgressDialog();
				if (statusCode == 200) {
					if (!TextUtils.isEmpty(response)) {
						if (!UICallback.checkRequest(RegionActivity.this, response)) {
							return;
						}
						
						try {
							JSONObject jsonObj = new JSONObject(response);
							int code = jsonObj.getInt("code");
							if (code == 200) { // 处理成功
								
								// A missing list makes list.toString() throw; the catch below
								// shows 请求失败.
								JSONArray list = jsonObj.optJSONArray("list");
								Gson gson = new Gson();
								modelList = gson.fromJson(list.toString(),
										new TypeToken<List<RegionModel>>(){}.getType());
								
							} else {
								Toast.makeText(RegionActivity.this, "请求失败", Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(RegionActivity.this, "请求失败", Toast.LENGTH_LONG).show();
						}
						
						// A new adapter is set on every response that passes checkRequest,
						// including failed codes, so the view shows modelList as it stands after
						// parsing.
						regionAdapter = new RegionAdapter(RegionActivity.this, modelList);
						regionLstView.setAdapter(regionAdapter);
						regionAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(RegionActivity.this, "请求失败", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(RegionActivity.this, "请求失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
}
