/*
 * Lists the current user's delivery addresses and saves or returns the one the adapter marks as
 * default. initUI loads the cached user, wires the adapter to a shared list and handler, and sets
 * up the add and confirm buttons. onStart calls addressList on every start, so the list is fetched
 * again after returning from the editor. The confirm button has two modes. In "select" mode it
 * hands the default address back to the caller. Otherwise it sends an update to the server, and
 * the handler closes the screen once that update succeeds.
 */
package com.alderia.brotherjade.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alderia.brotherjade.App;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.adapter.AddressAdapter;
import com.alderia.brotherjade.model.AddressModel;
import com.alderia.brotherjade.model.OrderModel;
import com.alderia.brotherjade.model.UserModel;
import com.alderia.brotherjade.request.AddressTask;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.xdfc.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressActivity extends BaseActivity {

	private ListView addressListView;
	/**
	 * The adapter holds this same list object: addressList clears and refills it and then notifies
	 * the adapter, so the field must not be given a new list.
	 */
	List<AddressModel> modelList;
	private AddressAdapter addressAdapter;
	private String userId;
	/**
	 * Mode taken from the "status" extra. It is null when the extra is absent, which
	 * "select".equals handles by choosing the save branch.
	 */
	String status = "";
	OrderModel orderModel;
	private TextView pageSaveTxt;
	UserModel user;

	/**
	 * Message what 1 is sent by updateAddress after a successful update and closes the screen. The
	 * adapter is given this handler too.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			if (what == 1) {
				finish();
			}
		};
	};

	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_address);
		status = getIntent().getStringExtra("status");

		initTop("收货地址");
		// initUser runs before App.getCurrentUser() so the cached user is loaded. The user must be
		// non-null here, since its id is read at once.
		ShareCacheUtils.getInstance(getApplicationContext()).initUser();
		user = App.getCurrentUser();
		userId = user.getId();

		orderModel = (OrderModel) getIntent().getSerializableExtra("order");
		modelList = new ArrayList<AddressModel>();

		addressListView = (ListView) findViewById(R.id.addressListView);
		addressAdapter = new AddressAdapter(this, modelList, handler);
		addressListView.setAdapter(addressAdapter);

		// EditAddressActivity gets only the userId, and onStart reloads the list when the user
		// comes back from it.
		findViewById(R.id.addAddressTxt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddressActivity.this, EditAddressActivity.class);
				intent.putExtra("userId", userId);
				startActivity(intent);
			}
		});

		pageSaveTxt=(TextView) findViewById(R.id.pageSaveTxt);
		pageSaveTxt.setText("确定");
		pageSaveTxt.setVisibility(View.VISIBLE);
		pageSaveTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// In select mode the default address goes back to the caller under "address" with
				// RESULT_OK, and no server call is made.
				if ("select".equals(status)) {
					AddressModel defaultAddress = addressAdapter.getDefaultAddress();
					Log.i("luohf", "--defaultAddress==" + defaultAddress);
					Intent intent = new Intent();
					intent.putExtra("address", defaultAddress);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					// Otherwise the default address is saved on the server, and the screen stays
					// open until the handler receives message 1.
					AddressModel defaultAddress = addressAdapter.getDefaultAddress();
					if (defaultAddress != null) {
						updateAddress(defaultAddress.getId());
					}
				}
			}
		});

	}

	/**
	 * Runs only when userId is non-empty. On code 200 each entry of "addressList" is mapped field
	 * by field, and the numeric id, isDefault and userId become strings, so 7 becomes "7". If any
	 * entry fails to parse, the catch skips notifyDataSetChanged.
	 */
	protected void addressList() {
		if (userId != null && userId.length() > 0) {
			showProgressDialog();
			// Clearing before the request stops a later onStart from appending the same addresses
			// a second time.
			modelList.clear();

			new AddressTask(this).addressList(userId, new UICallback() {
				@Override
				public void callback(int statusCode, String response) {
					hideProgressDialog();
					if (statusCode == 200) {
						if (!TextUtils.isEmpty(response)) {
							if (UICallback.checkRequest(AddressActivity.this, response)) {
								try {
									JSONObject jsonObj = new JSONObject(response);
									int code = jsonObj.getInt("code");
									if (code == 200) {
										JSONArray addressList = jsonObj.getJSONArray("addressList");
										if (addressList != null && addressList.length() > 0) {
											for (int i = 0; i < addressList.length(); i++) {
												JSONObject addressJson = (JSONObject) addressList.get(i);
												AddressModel address = new AddressModel();
												address.setId(addressJson.getInt("id") + "");
												address.setIsDefault(addressJson.getInt("isDefault") + "");
												address.setAddress(addressJson.getString("address"));
												address.setCity(addressJson.getString("city"));

												address.setMobile(addressJson.getString("mobile"));
												address.setPostcode(addressJson.getString("postcode"));
												address.setProvince(addressJson.getString("province"));
												address.setStreet(addressJson.getString("street"));
												address.setUsername(addressJson.getString("username"));
												address.setUserId(addressJson.getInt("userId") + "");
												address.setDistrict(addressJson.getString("district"));
												modelList.add(address);
											}
										}
										addressAdapter.notifyDataSetChanged();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			});
		}
	}

	protected void updateAddress(String addressId) {
		// Sends the address id and "2" in fixed positions with every other argument null. The
		// response is checked only through checkRequest before message 1 is posted.
		new AddressTask(this).updateAddress(addressId, null, null, null, null, null, null, null, "2", null,
				new UICallback() {

					@Override
					public void callback(int statusCode, String response) {
						if (statusCode == 200) {
							if (UICallback.checkRequest(AddressActivity.this, response)) {
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							}
						}
					}
				});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Every start fetches the list again, so addresses added in the editor appear when the
		// user comes back.
		addressList();
	}
}
