/*
 * Checks out one product passed in the launching intent, shows its name, image, price, quantity
 * and the user's default shipping address, and lets the user pick another address or change the
 * quantity. Confirming creates an order on the server, or updates the existing one once
 * `orderModel` is set. Every server callback posts a `what` code to `handler`, which runs on the
 * main thread and drives the next step: payment chooser (4), Alipay signing (8), WeChat signing
 * (9), Alipay result (1) and the result screen (3). `productNum`, `address`, `orderModel` and
 * `flag` are shared across the listeners, callbacks and handler, and every payment step needs
 * `orderModel` to be non-null.
 */
package com.alderia.brotherjade.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.model.AddressModel;
import com.alderia.brotherjade.model.OrderModel;
import com.alderia.brotherjade.model.ProductModel;
import com.alderia.brotherjade.model.UserModel;
import com.alderia.brotherjade.request.AddressTask;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.request.UserTask;
import com.alderia.brotherjade.ui.my.AddressActivity;
import com.alderia.brotherjade.ui.my.MyOrderActivity;
import com.alderia.brotherjade.util.Constant;
import com.alderia.brotherjade.util.DialogUtils;
import com.alderia.brotherjade.util.OrderInfo;
import com.alderia.brotherjade.util.PayResult;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.brotherjade.util.Tools;
import com.alderia.xdfc.R;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ConfirmKillOrderActivity extends BaseActivity {

	RelativeLayout addressRelativeLayout;
	RelativeLayout deliveryLayout;
	TextView productNameTxt;// 商品名称
	TextView realPriceTxt;// 商品活动价格
	TextView productNumTxt;// 商品数量

	TextView userInfoTxt;
	TextView addressTxt;

	TextView deliveryTxt;

	EditText messageEdt;
	EditText productNumEdt;
	TextView confirmTxt;

	TextView totalPriceTxt1;
	TextView totalPriceTxt2;

	TextView productKillNumTxt;
	ImageView productImg;
	RelativeLayout productLayout;
	TextView tipTxt;

	/**
	 * `user` comes from App and its id goes into every request; `product` comes from the intent;
	 * `address` stays null until the default address loads or one is picked; `orderModel` stays
	 * null until the server creates the order, and it decides whether confirm calls order() or
	 * updateOrder().
	 */
	UserModel user;
	ProductModel product;
	AddressModel address;
	OrderModel orderModel;

	ImageView addImg, reduceImg;
	/**
	 * Set to 1 by setView when the sale countdown is negative; the confirm click reads it and
	 * resets it to 0.
	 */
	int flag = 0;
	/**
	 * Current quantity, starting at 1; the +/- buttons and the text watcher change it, and order()
	 * multiplies the unit price by it.
	 */
	int productNum = 1;
	/**
	 * Parsed once from the product in initUI; it caps the add button and, when it is 1, locks the
	 * quantity controls.
	 */
	int stock=0;

	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_confirm_kill_order);
		initTop("确认订单");
		// The user cache is initialized before the current user is read, because `user.getId()` is
		// needed by every request below.
		ShareCacheUtils.getInstance(getApplicationContext()).initUser();
		user = App.getCurrentUser();
		// The product must arrive as the Serializable extra "data"; without it the stock lookup
		// below throws, and a non-numeric stock throws NumberFormatException.
		product = (ProductModel) getIntent().getSerializableExtra("data");
		stock = Integer.parseInt(product.getStock());
		// initView binds the views, fills them via setView and starts the default-address request;
		// setUp then wires the address picker.
		initView();
		setUp();
	}

	private void initView() {
		addressRelativeLayout = (RelativeLayout) findViewById(R.id.addressRelativeLayout);
		tipTxt = (TextView) findViewById(R.id.tipTxt);
		tipTxt.setText(Html
				.fromHtml("<b>结缘须知</b>：亲，由于兄弟家的每一件宝贝都是独一无二的，请在拍下后5分钟内完成付款，否则系统会在5分钟后自动取消订单释放库存供其他兄弟粉拍。若您确定结缘但无法在拍下后5分钟内完成付款，请拍下后联系我们的客服及时下架商品为您延长付款时间。"));
		productNameTxt = (TextView) findViewById(R.id.productNameTxt);
		realPriceTxt = (TextView) findViewById(R.id.realPriceTxt);
		productNumTxt = (TextView) findViewById(R.id.productNumTxt);

		userInfoTxt = (TextView) findViewById(R.id.userInfoTxt);
		addressTxt = (TextView) findViewById(R.id.addressTxt);

		deliveryTxt = (TextView) findViewById(R.id.deliveryTxt);

		messageEdt = (EditText) findViewById(R.id.messageEdt);
		productNumEdt = (EditText) findViewById(R.id.productNumEdt);
		confirmTxt = (TextView) findViewById(R.id.confirmTxt);
		totalPriceTxt1 = (TextView) findViewById(R.id.totalPriceTxt1);
		totalPriceTxt2 = (TextView) findViewById(R.id.totalPriceTxt2);
		productKillNumTxt = (TextView) findViewById(R.id.productKillNumTxt);

		productImg = (ImageView) findViewById(R.id.productImg);
		productLayout = (RelativeLayout) findViewById(R.id.productLayout);
		addImg = (ImageView) findViewById(R.id.addImg);
		reduceImg = (ImageView) findViewById(R.id.reduceImg);
		setView();
		defaultAddress();
	}

	/**
	 * Does nothing while `address` is null. The address line joins province, city, district,
	 * street and detail with no separators, e.g. "A"+"B"+"C"+"D"+"5" gives "ABCD5"; this exact
	 * text is later sent as the order address.
	 */
	private void initAddress() {
		if (address != null) {
			String province = address.getProvince();
			String city = address.getCity();
			String district = address.getDistrict();
			String street = address.getStreet();
			String addressL = address.getAddress();

			String addressD = province + city + district + street + addressL;

			userInfoTxt.setText(address.getUsername() + "   "
					+ address.getMobile());
			addressTxt.setText(addressD);

			addressTxt.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Activity "1" shows the regular price and keeps the quantity field editable; any other
	 * activity shows the kill price and makes the field unfocusable. The handler's `what` 5
	 * re-runs this method.
	 */
	private void setView() {
		if (product != null) {
			productNameTxt.setText(product.getProductName());
			productNumTxt.setText("x1");
			if ("1".equals(product.getActivity())) {
				realPriceTxt.setText("￥" + product.getPrice());
				totalPriceTxt1.setText("￥" + product.getPrice());
				totalPriceTxt2.setText("￥" + product.getPrice());
			} else {
				realPriceTxt.setText("￥" + product.getKillPrice());
				totalPriceTxt1.setText("￥" + product.getKillPrice());
				totalPriceTxt2.setText("￥" + product.getKillPrice());
				productNumEdt.setFocusable(false);
			}
			productKillNumTxt.setText("共" + productNum + "件商品  合计：");
			productNumEdt.setText("1");
			// With a single item in stock the quantity is fixed at 1: the field is disabled and
			// both buttons are hidden.
			if(stock==1){
				productNumEdt.setEnabled(false);
				addImg.setVisibility(View.INVISIBLE);
				reduceImg.setVisibility(View.INVISIBLE);
			}

			// A null countdown skips the check. A negative value, e.g. "-3", marks the sale as
			// over by changing the button text and setting `flag`; zero or positive leaves the
			// button as is.
			if (product.getEndSecondNum() != null) {
				Double endSecondNum = Double.parseDouble(product
						.getEndSecondNum());
				if (endSecondNum < 0) {
					confirmTxt.setText("秒杀结束");
					flag = 1;
				}
			}

			productLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(ConfirmKillOrderActivity.this,
							ProductDetailActivity.class);
					intent.putExtra("productId", product.getId());
					startActivity(intent);
				}
			});
		}

		// Only the first product picture is shown, with pic_shangpin passed as the fallback
		// drawable.
		if (product != null && product.getProductPicList() != null
				&& product.getProductPicList().size() > 0) {
			ImageLoader.getInstance().displayImage(
					product.getProductPicList().get(0).getProductPic(),
					productImg, R.drawable.pic_shangpin);
		}

		// For activity "1", each click adds one until `productNum` equals `stock`; e.g. with stock
		// 3, a fourth click only shows the stock toast. Total = unit price × quantity, so price
		// 25.5 at quantity 2 passes 51.0 to Tools.covertAmount. For other activities the quantity
		// is forced back to 1 and the field is disabled.
		addImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.i("shit", "stock---" + stock);
				if ("1".equals(product.getActivity())) {
					if(productNum==stock){
						Toast.makeText(ConfirmKillOrderActivity.this,
								"不能大于库存数", 1000).show();
					}else{
						productNum++;
						// setText also fires the TextWatcher below, which recomputes `productNum`
						// and the totals from the same text.
						productNumEdt.setText(productNum + "");
						// Moves the cursor to the end after the programmatic text change.
						productNumEdt.setSelection(productNumEdt.getText()
								.toString().length());
						double price = Double
								.parseDouble(product.getPrice());
						double totalPrice = price *productNum;
						totalPriceTxt1.setText("￥"
								+ Tools.covertAmount(totalPrice));
						totalPriceTxt2.setText("￥"
								+ Tools.covertAmount(totalPrice));
						productKillNumTxt.setText("共" + productNum + "件商品  合计：");
					}
				} else {
					productNum = 1;
					productNumEdt.setText(productNum + "");
					productNumEdt.setEnabled(false);
					double price = Double.parseDouble(product.getKillPrice());
					double totalPrice = price * productNum;
					totalPriceTxt1.setText("￥"
							+ Tools.covertAmount(totalPrice));
					totalPriceTxt2.setText("￥"
							+ Tools.covertAmount(totalPrice));
					productKillNumTxt.setText("共" + productNum + "件商品  合计：");
				}
			}
		});

		// Subtracts one only while the quantity is above 1; at 1 it shows the minimum-quantity
		// toast. Non-"1" activities are held at 1, like the add button.
		reduceImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (productNum > 1) {
					if ("1".equals(product.getActivity())) {
						productNum--;
						productNumEdt.setText(productNum + "");
						productNumEdt.setSelection(productNumEdt.getText()
								.toString().length());
						double price = Double
								.parseDouble(product.getPrice());
						double totalPrice = price*productNum;
						totalPriceTxt1.setText("￥"
								+ Tools.covertAmount(totalPrice));
						totalPriceTxt2.setText("￥"
								+ Tools.covertAmount(totalPrice));
						productKillNumTxt.setText("共" + productNum + "件商品  合计：");
					} else {
						productNum = 1;
						productNumEdt.setText(productNum + "");
						productNumEdt.setEnabled(false);
						double price = Double.parseDouble(product
								.getKillPrice());
						double totalPrice = price * productNum;
						totalPriceTxt1.setText("￥"
								+ Tools.covertAmount(totalPrice));
						totalPriceTxt2.setText("￥"
								+ Tools.covertAmount(totalPrice));
						productKillNumTxt.setText("共" + productNum
								+ "件商品  合计：");
					}
				} else {
					Toast.makeText(ConfirmKillOrderActivity.this,
							"最低数量为1", 1000).show();
				}
			}
		});

		// Runs on every change, including the buttons' setText calls. Empty text is replaced with
		// "1", which re-enters this watcher with "1". Other text goes through Integer.parseInt, so
		// non-digit or out-of-int-range input throws NumberFormatException. Totals here always use
		// getPrice().
		productNumEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				int productNums = 1;
				if (TextUtils.isEmpty(arg0)) {
					productNums = 1;
					productNumEdt.setText("1");
				} else if (arg0.length() > 0) {
					productNums = Integer.parseInt(arg0.toString());
				}
				productNum = productNums;

				double price = Double.parseDouble(product.getPrice());
				double totalPrice = price * productNum;
				totalPriceTxt1.setText("￥" + Tools.covertAmount(totalPrice));
				totalPriceTxt2.setText("￥" + Tools.covertAmount(totalPrice));
				productKillNumTxt.setText("共" + productNum + "件商品  合计：");
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		// The checks run in order: the ended-sale button text, then `flag`, then a missing
		// address, and then either creating the order (no `orderModel` yet) or updating the
		// existing one. Because setView sets both the text and `flag`, the first branch is the one
		// that catches an ended sale.
		confirmTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (confirmTxt.getText().toString().equals("秒杀结束")) {
					Toast.makeText(ConfirmKillOrderActivity.this, "秒杀已结束",
							Toast.LENGTH_SHORT).show();
				} else if (flag == 0) {
					if(address==null){
						Toast.makeText(ConfirmKillOrderActivity.this, "收货地址不能为空",
								Toast.LENGTH_SHORT).show();
					}else if (orderModel == null) {
						if (product != null) {
							Log.i("kworder", "------order()------");
							order();
						}
					} else {
						Log.i("kworder", "------updateOrder()------");
						// An empty status makes updateOrder's callback post `what` 4, so
						// confirming again reopens the payment chooser for the same order with the
						// current address and message.
						updateOrder(address.getUsername(), address.getMobile(),
								addressTxt.getText().toString(), "快递免邮",
								messageEdt.getText().toString(), "", null);
					}
				}else{
					Toast.makeText(ConfirmKillOrderActivity.this, "秒杀已结束",
							Toast.LENGTH_SHORT).show();
					flag = 0;
				}
			}
		});
	}

	/**
	 * Opens AddressActivity in "select" mode with request code 21; the chosen address comes back
	 * in onActivityResult.
	 */
	private void setUp() {
		addressRelativeLayout = (RelativeLayout) findViewById(R.id.addressRelativeLayout);
		addressRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ConfirmKillOrderActivity.this,
						AddressActivity.class);
				intent.putExtra("status", "select");
				startActivityForResult(intent, 21);

			}
		});
		deliveryLayout = (RelativeLayout) findViewById(R.id.deliveryLayout);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Acts only on request 21 with RESULT_OK. A non-null "address" extra replaces the current
	 * address and refreshes its views; a null extra keeps the previous one.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("kworder", "==onActivityResult==" + requestCode);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 21:
				Serializable obj = data.getSerializableExtra("address");
				if (obj != null) {
					address = (AddressModel) obj;
					initAddress();
				}
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The unit price is getPrice() for activity "1" and getKillPrice() otherwise; e.g. kill price
	 * 99 at quantity 1 gives total 99.0. If the quantity is above the product's stock, the dialog
	 * is hidden and no request is sent.
	 */
	protected void order() {
		showProgressDialog();
		double killPrice;
		if (product.getActivity().equals("1")) {
			killPrice = Double.parseDouble(product.getPrice());
		} else {
			killPrice = Double.parseDouble(product.getKillPrice());
		}
		double totalPrice = killPrice * productNum;
		Log.d("shit", "productNum="+productNum);
		// This local re-reads the stock from the product and shadows the field of the same name.
		int stock=Integer.parseInt(product.getStock());
		if(productNum>stock){
			hideProgressDialog();
			Toast.makeText(ConfirmKillOrderActivity.this,
					"不能大于库存数", 1000).show();
		}else{
			String total = Tools.covertAmount(totalPrice);
			// Sends the original price, the charged unit price as a double string (e.g. "99.0"),
			// the formatted total, and the concatenated address text shown on screen.
			new UserTask(this).order(user.getId(), product.getId(),
					product.getActivity(), product.getKillId(),
					productNum + "", product.getPrice(), killPrice + "", total,
					address.getUsername(), address.getMobile(), addressTxt
							.getText().toString(), "快递免邮", messageEdt.getText()
							.toString(), new UICallback() {
						@Override
						public void callback(int statusCode, String response) {
							// The dialog is hidden on every path. A non-200 status or an empty
							// body ends silently, and checkRequest can end it early. JSON errors
							// are only printed.
							hideProgressDialog();
							if (statusCode == 200
									&& !TextUtils.isEmpty(response)) {
								if (!UICallback.checkRequest(
										ConfirmKillOrderActivity.this, response)) {
									return;
								}
								try {
									JSONObject jsonObj = new JSONObject(response);
									int code = jsonObj.getInt("code");
									if (code == 200) {
										JSONObject order = jsonObj
												.optJSONObject("order");
										if (order != null && order.length() > 0) {
											Gson gson = new Gson();
											// Keeping the returned order makes later confirm
											// clicks update it instead of creating another order.
											orderModel = gson.fromJson(
													order.toString(),
													new TypeToken<OrderModel>() {
													}.getType());
											// `what` 4 asks the handler to open the payment
											// chooser.
											Message message = new Message();
											message.what = 4;
											handler.sendMessage(message);
										} else {
											Toast.makeText(
													getApplicationContext(),
													jsonObj.optString("msg"), Toast.LENGTH_LONG)
													.show();
										}
									} else {
										Toast.makeText(getApplicationContext(),
												jsonObj.optString("msg"), Toast.LENGTH_LONG)
												.show();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
		}
		

	}

	/**
	 * 我的默认收货地址
	 */
	protected void defaultAddress() {
		// Fetches the user's default address. `what` 2 is posted on any code-200 reply, even
		// without an "address" object; initAddress then does nothing while `address` is null.
		showProgressDialog();
		new AddressTask(this).defaultAddress(user.getId(), new UICallback() {
			@Override
			public void callback(int statusCode, String response) {
				hideProgressDialog();
				if (statusCode == 200 && !TextUtils.isEmpty(response)) {
					if (!UICallback
							.checkRequest(ConfirmKillOrderActivity.this,
									response)) {
						return;
					}
					try {
						JSONObject jsonObj = new JSONObject(response);
						int code = jsonObj.getInt("code");
						if (code == 200) {
							JSONObject order = jsonObj
									.optJSONObject("address");
							if (order != null && order.length() > 0) {
								Gson gson = new Gson();
								address = gson.fromJson(order.toString(),
										new TypeToken<AddressModel>() {
										}.getType());
							}
							Message message = new Message();
							message.what = 2;
							handler.sendMessage(message);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Requires `orderModel` to be set, because its id names the order to update. The `address` and
	 * `message` parameters shadow the field and the Message type. `status` must be non-null: "2"
	 * leads to the result screen (`what` 3) and anything else to the payment chooser (`what` 4).
	 * `orderModel` is replaced only when the reply has an order object.
	 */
	protected void updateOrder(String receiver, String mobile, String address,
			String delivery, String message, String status, OrderInfo orderInfo) {
		showProgressDialog();
		new UserTask(this).updateOrder(user.getId(), orderModel.getId(),
				receiver, mobile, address, delivery, message, status,
				orderInfo, new UICallback() {
					@Override
					public void callback(int statusCode, String response) {
						hideProgressDialog();
						if (statusCode == 200 && !TextUtils.isEmpty(response)) {
							if (!UICallback.checkRequest(
									ConfirmKillOrderActivity.this, response)) {
								return;
							}
							try {
								JSONObject jsonObj = new JSONObject(response);
								int code = jsonObj.getInt("code");
								if (code == 200) {
									JSONObject order = jsonObj
											.optJSONObject("order");
									if (order != null && order.length() > 0) {
										Gson gson = new Gson();
										orderModel = gson
												.fromJson(
														order.toString(),
														new TypeToken<OrderModel>() {
														}.getType());
									}
									if (status.equals("2")) {
										Message message = new Message();
										message.what = 3;
										handler.sendMessage(message);
									} else {
										Message message = new Message();
										message.what = 4;
										handler.sendMessage(message);
									}

								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Created without a Looper argument while the activity is built, so it runs on the main
	 * thread; the Alipay worker thread and the network callbacks hand their results here. Codes: 1
	 * Alipay result, 2 show address, 3 result screen, 4 pay chooser, 5 redraw, 8 Alipay, 9 WeChat.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1: {
				// `msg.obj` is the raw string that PayTask.pay returned on the worker thread.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				Log.i("kworder", "--payResult==" + payResult);
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// Even with status 9000, the activity navigates only when the parsed order
					// info reports success "true"; otherwise it stays open with no message.
					OrderInfo orderInfo = Constant.parseOrderInfo(resultInfo);
					if (orderInfo != null) {
						Log.i("kworder", "orderInfo=" + orderInfo);
					}
					if (orderInfo != null
							&& "true".equals(orderInfo.getSuccess())) {
						Toast.makeText(ConfirmKillOrderActivity.this, "支付成功",
								Toast.LENGTH_SHORT).show();
						// 传递订单参数
						Intent intent = new Intent(
								ConfirmKillOrderActivity.this,
								ConfirmKillOrderResultActivity.class);
						// The result screen receives the order id and its activity type.
						intent.putExtra("orderId", orderModel.getId());
						intent.putExtra("activity", orderModel.getActivity());
						startActivity(intent);
						finish();
					}
				} else {
					// "8000"代表支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						// Both the pending and the failed outcome open the order list and close
						// this screen, so the order can be paid or checked there.
						Toast.makeText(ConfirmKillOrderActivity.this,
								"支付结果确认中", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(
								ConfirmKillOrderActivity.this,
								MyOrderActivity.class);
						startActivity(intent);
						finish();
					} else {
						// 其他值视为支付失败
						Toast.makeText(ConfirmKillOrderActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(
								ConfirmKillOrderActivity.this,
								MyOrderActivity.class);
						startActivity(intent);
						finish();
					}
				}
				break;
			}
			case 9:
				// WeChat signing uses the order's activity as the type and its total price as the
				// fee.
				wxPay(orderModel.getProductId(), orderModel.getActivity(),
						orderModel.getTotalPrice(), orderModel.getId() + "");
				break;
			case 8:
				testPay(orderModel);
				break;
			case 2:
				initAddress();
				break;
			case 3:
				Intent intent = new Intent(ConfirmKillOrderActivity.this,
						ConfirmKillOrderResultActivity.class);
				intent.putExtra("orderId", orderModel.getId());
				intent.putExtra("activity", orderModel.getActivity());
				startActivity(intent);
				finish();
				break;
			case 4:
				// Only if an order exists; the chooser is given this handler so it can deliver its
				// choice here.
				if (orderModel != null) {
					// 选择支付方式
					DialogUtils.choosePayDialog(
							ConfirmKillOrderActivity.this, handler);
				}
				break;
			case 5:
				setView();
				break;
			default:
				break;
			}

		};
	};

	/**
	 * 发送异步请求
	 * 
	 * @param orderModel
	 */
	protected void testPay(final OrderModel orderModel) {
		// The fee is read back from the displayed total with the currency sign removed, e.g. "￥51"
		// becomes "51", so the signed amount is what the screen shows. Type is "2" for activity
		// "2" and "4" otherwise. The server's returned orderInfo, not the local one, is passed to
		// pay().
		String totalFee = totalPriceTxt2.getText().toString().trim()
				.replace("￥", "");
		String orderInfo = Constant.getOrderInfo(this,
				orderModel.getProductName(), orderModel.getProductName(),
				totalFee);
		Log.i("kworder", "orderInfo=" + orderInfo);
		String type = "4";
		if (orderModel.getActivity().equals("2")) {
			type = "2";
		}
		new UserTask(ConfirmKillOrderActivity.this).sign(
				orderModel.getProductId(), type, orderInfo, orderModel.getId(),
				new UICallback() {
					@Override
					public void callback(int statusCode, String response) {
						if (statusCode == 200 && !TextUtils.isEmpty(response)) {
							if (!UICallback.checkRequest(
									ConfirmKillOrderActivity.this, response)) {
								return;
							}
							try {
								JSONObject jsonObj = new JSONObject(response);
								int code = jsonObj.optInt("code");
								if (code == 200) {
									String sign = jsonObj.optString("sign");
									String orderInfo = jsonObj
											.optString("orderInfo");
									pay(orderInfo, sign);
									// These returns skip the generic failure toast at the end;
									// every other path (bad status, empty body, parse error) ends
									// with it.
									return;
								} else {
									Toast.makeText(
											ConfirmKillOrderActivity.this,
											jsonObj.optString("msg"), Toast.LENGTH_LONG).show();
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						Toast.makeText(ConfirmKillOrderActivity.this,
								"支付失败，请重试！", Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * The sign is URL-encoded as UTF-8, e.g. "x+y" becomes "x%2By", then wrapped as orderInfo +
	 * &sign="…"& + the sign type. PayTask.pay blocks, so it runs on a new thread, and its result
	 * returns to the handler as `what` 1.
	 */
	private void pay(String orderInfo, String sign) {
		try {
			Log.i("kworder", "sign=" + sign);
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ Constant.getSignType();

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(ConfirmKillOrderActivity.this);

				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};

		// 在子线程中调用支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 发送异步请求
	 */
	protected void wxPay(String productId, String type, String totalFee,
			String orderId) {
		showProgressDialog();
		new UserTask(this).wxPaySign(productId, type, totalFee, orderId,
				new UICallback() {

					@Override
					public void callback(int statusCode, String response) {
						hideProgressDialog();
						if (statusCode == 200 && !TextUtils.isEmpty(response)) {
							if (!UICallback.checkRequest(
									ConfirmKillOrderActivity.this, response)) {
								return;
							}
							try {
								JSONObject jsonObj = new JSONObject(response);
								int code = jsonObj.getInt("code");
								if (code == 200) {
									PayReq req = new PayReq();
									req.appId = jsonObj
											.getString("appid");
									req.partnerId = jsonObj
											.getString("partnerid");
									req.prepayId = jsonObj
											.getString("prepayid");
									req.nonceStr = jsonObj
											.getString("noncestr");
									req.timeStamp = jsonObj
											.getString("timestamp");
									req.packageValue = jsonObj
											.getString("package");
									req.sign = jsonObj
											.getString("sign");
									// A fixed string is attached as the request's extra data.
									req.extData = "app data";
									Log.i("shit", "调起微信支付" + App.WX_API);
									App.WX_API.sendReq(req);
								} else {
									Toast.makeText(
											ConfirmKillOrderActivity.this,
											jsonObj.optString("msg"), Toast.LENGTH_LONG).show();
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
}
