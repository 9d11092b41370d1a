/*
 * Shows the shipping details for the order passed in as the "orderModel" extra. initUI sets up the
 * views and loads the product picture. Each onStart then asks UserTask for the order's logistics
 * by order number. The "logistics" object in the reply is parsed with Gson into a LogisticsModel,
 * which fills the carrier, waybill and status labels and replaces modelList with its traces.
 * modelList is then given to a new LogisticsAdapter on the list view.
 */
package com.alderia.brotherjade.ui.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.adapter.LogisticsAdapter;
import com.alderia.brotherjade.model.LogisticsModel;
import com.alderia.brotherjade.model.OrderModel;
import com.alderia.brotherjade.model.TracesModel;
import com.alderia.brotherjade.model.UserModel;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.request.UserTask;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.xdfc.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 物流详情
 */
public class LogisticsDetailActivity extends BaseActivity {
	private ListView logisticsDetaillLstView;
	/**
	 * Starts as an empty list. After a successful parse it is swapped for the list returned by
	 * LogisticsModel.getTraces, not copied into.
	 */
	List<TracesModel> modelList;
	LogisticsAdapter logisticsAdapter;
	OrderModel orderModel;
	UserModel user;
	TextView companyTxt;
	TextView mobileTxt;
	TextView deliveryNoTxt;
	TextView statusTxt;
	ImageView productImg;
	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_logistics_detail);
		initTop("物流详情");
		// The cached user is reloaded before App.getCurrentUser reads it.
		ShareCacheUtils.getInstance(getApplicationContext()).initUser();
		user = App.getCurrentUser();
		orderModel = (OrderModel) getIntent().getSerializableExtra(
				"orderModel");
		
		logisticsDetaillLstView = (ListView) findViewById(R.id.logisticsDetaillLstView);
		modelList = new ArrayList<>();
		companyTxt = (TextView) findViewById(R.id.companyTxt);
		deliveryNoTxt = (TextView) findViewById(R.id.deliveryNoTxt);
		mobileTxt = (TextView) findViewById(R.id.mobileTxt);
		statusTxt = (TextView) findViewById(R.id.statusTxt);
		productImg = (ImageView) findViewById(R.id.productImg);
		ImageLoader.getInstance().displayImage(orderModel.getProductPic(),productImg, R.drawable.pic_shangpin);
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Because the request is made in onStart, the details are fetched again each time the
		// screen becomes visible, such as when coming back from another activity.
		logisticsDetail();
	}
	private void logisticsDetail() {
		showProgressDialog();
		// With no order, no request is sent.
		if (orderModel != null) {
			new UserTask(this).logisticsDetail(orderModel.getOrderNo(),
					new UICallback() {
						@Override
						public void callback(int statusCode, String response) {
							hideProgressDialog();
							if (statusCode == 200) {
								if (!TextUtils.isEmpty(response)) {
									// 检查请求结果
									if (!UICallback.checkRequest(
											LogisticsDetailActivity.this,
											response)) {
										return;
									}
									try {
										JSONObject jsonObj = new JSONObject(
												response);
										// getInt throws if "code" is missing or not numeric, and
										// the catch below then shows the failure toast.
										int code = jsonObj.getInt("code");
										if (code == 200) {
											// Any exception here, such as a missing "logistics"
											// object, shows the failure toast, and the adapter
											// below still shows modelList: empty on first load,
											// or the previous traces.
											JSONObject list = jsonObj.optJSONObject("logistics");
											Gson gson = new Gson();
											LogisticsModel logistices = gson.fromJson(list.toString(), LogisticsModel.class);
											if (logistices != null) {
												// The server values are shown after fixed Chinese
												// labels, for example "承运公司：" followed by the
												// express name.
												companyTxt.setText("承运公司："+logistices.getExpressName());
                                                deliveryNoTxt.setText("运单编号："+logistices.getLogisticCode());
                                                statusTxt.setText("物流状态："+logistices.getState());
                                                modelList = logistices.getTraces();
                                            }
										}
									} catch (Exception e) {
										e.printStackTrace();
										Toast.makeText(LogisticsDetailActivity.this,"请求失败", Toast.LENGTH_LONG).show();
									}
									// A new adapter is built on every successful response,
									// including when the code is not 200. In that case it shows
									// whatever modelList holds at that moment.
									logisticsAdapter = new LogisticsAdapter(
											LogisticsDetailActivity.this,
											modelList);
                                    logisticsDetaillLstView.setAdapter(logisticsAdapter);
                                    logisticsAdapter.notifyDataSetChanged();
								}else {
									// An empty body, like a status other than 200, shows only the
									// toast and leaves the list unchanged.
									Toast.makeText(LogisticsDetailActivity.this,"请求失败", Toast.LENGTH_LONG).show();
								}
							}else {
								Toast.makeText(LogisticsDetailActivity.this,"请求失败", Toast.LENGTH_LONG).show();
							}
						}
					});
		}
	}

}
