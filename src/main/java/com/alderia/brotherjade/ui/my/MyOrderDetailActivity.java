/*
 * Shows one order's details and runs its actions: pay, cancel, refund, confirm receipt, delete,
 * change the shipping address and open customer-service chat. initUI loads the order named by the
 * "orderId" extra, or only the user's default address when there is none. Each network callback
 * parses JSON with Gson into the shared fields orderModel and address, then posts a message to the
 * handler, whose message 3 reruns setView to redraw. setView picks the title, status image, tip
 * and bottom buttons from the order's activity code and status, and rebinds the button listeners,
 * which branch on the cached status field. Paying goes through payOrder and updateOrder, then
 * DialogUtils.choosePayDialog with the handler; handler messages 8 and 9 start the Alipay and
 * WeChat Pay flows.
 */
package com.alderia.brotherjade.ui.my;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.ta.utdid2.android.utils.StringUtils;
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
import com.alderia.brotherjade.ui.mall.AuctionDetailActivity;
import com.alderia.brotherjade.ui.mall.ProductDetailActivity;
import com.alderia.brotherjade.util.Constant;
import com.alderia.brotherjade.util.DialogUtils;
import com.alderia.brotherjade.util.OrderInfo;
import com.alderia.brotherjade.util.PayResult;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.brotherjade.util.Tools;
import com.alderia.brotherjade.util.Utils;
import com.alderia.xdfc.R;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;

import org.json.JSONObject;

public class MyOrderDetailActivity extends BaseActivity {
	/**
	 * Parsed copy of orderModel's status, written only in setView; the button listeners read this
	 * field at click time, so it is current only once setView has run with a loaded order.
	 */
	int status;
	UserModel user;
	/**
	 * Order id from the launching intent; null or empty means no order is loaded. Cancel, refund,
	 * confirm, delete and WeChat Pay send this value, while reloads use orderModel.getId().
	 */
	String orderId;
	TextView leftTxt, rightTxt, centerTxt;
	TextView productNameTxt, realPriceTxt, totalPriceTxt, productNumTxt,
			userInfoTxt, addressTxt, orderNoTxt, buyTimeTitleTxt, buyTimeTxt,
			killProductNumTxt, endTimeTxt, auctionPriceTxt, cautionMoneyTxt,
			deliveryTxt, orderTimeTxt, tipTxt;
	EditText messageEdt;
	ImageView productImg, statusImg;
	/**
	 * Replaced wholesale by Gson in orderDetail and updateOrder. It stays null until the first
	 * load returns, so setView, onResume and both row click listeners check it first.
	 */
	OrderModel orderModel;
	RelativeLayout killProductNumLayout, endTimeLayout, actionPriceLayout,
			cautionMoneyLayout, deliveryLayout, productLayout;
	View killProductNumLine, endTimeLine, actionPriceLine, cautionMoneyLine,
			sexArrowImg;
	/**
	 * Receiver used when paying. It comes from three places: the address picker, defaultAddress,
	 * and orderDetail. The copy that orderDetail builds holds only the single address line, mobile
	 * and receiver name, so payOrder treats the other parts as empty.
	 */
	AddressModel address;
	RelativeLayout addressRelativeLayout;
	/**
	 * Set to 2 in onActivityResult, which Android runs before onResume when the address picker
	 * returns, so onResume skips one reload and does not overwrite the picked address with the
	 * server copy before updateOrderWithoutReload has stored it. onResume then resets the flag to 1.
	 */
	int editAddressFlag = 1;// 2 表示刚编辑过地址，onResume 时不刷新
	/**
	 * what-code for the Alipay result posted back by the worker thread in pay.
	 */
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Created on the main thread, so every case runs on the UI thread. Message codes: 1 is the
	 * Alipay result, 2 reloads the order, 3 redraws, 4 shows the default address, 8 starts Alipay,
	 * 9 starts WeChat Pay, 13 closes the screen.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj is the raw string returned by PayTask.pay.
				PayResult payResult = new PayResult((String) msg.obj);

				// 支付宝返回此次支付结果及加签
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();
				Log.i("devlog", "--payResult==" + payResult);
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// A status of "9000" on its own is not enough. PayResultActivity opens only
					// when the parsed order info exists and its success value is "true", so a null
					// parse gives the user no message.
					OrderInfo orderInfo = Constant.parseOrderInfo(resultInfo);
					if (orderInfo != null) {
						Log.i("devlog", "orderInfo=" + orderInfo);
					}
					if (orderInfo != null && "true".equals(orderInfo.getSuccess())) {
						Toast.makeText(MyOrderDetailActivity.this, "支付成功",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(MyOrderDetailActivity.this,
								PayResultActivity.class);
						startActivity(intent);
					}
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(MyOrderDetailActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就判断为支付失败
						Toast.makeText(MyOrderDetailActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			// Sent after updateOrder succeeds. It reads orderModel's id, so orderModel must
			// already be set.
			case 2:
				orderDetail(orderModel.getId());
				break;
			case 3:
				setView();
				break;
			case 4:
				initAddress();
				break;
			case 8:
				testPay(orderModel);
				break;
			case 9:
				String type = "";
				// Both amounts must be numeric strings, and the deposit is parsed even for
				// non-auction orders. BigDecimal rejects anything else with an exception that is
				// not caught in this handler.
				BigDecimal totalPrice = new BigDecimal(orderModel
						.getTotalPrice());
				BigDecimal cautionMoney = new BigDecimal(orderModel
						.getCautionMoney());
				// Exact, with two decimals: a total of 1000 gives "1000.00". For auctions (activity
				// "4") the deposit is taken off, so 1000.10 - 200.05 gives "800.05". Activity "4" maps
				// to type "3", "2" to "2", anything else to "4". testPay uses the same mapping.
				String price = Tools.covertAmount(totalPrice.toPlainString());
				if (orderModel.getActivity().equals("4")) {
					price = Tools.covertAmount(totalPrice.subtract(cautionMoney).toPlainString());
					type = "3";
				} else if (orderModel.getActivity().equals("2")) {// 秒杀
					type = "2";
				} else {
					type = "4";
				}
				// The order id sent here is the field from the intent, not orderModel.getId().
				wxPay(orderModel.getProductId(), type, price, orderId);
				break;
			case 13:
				finish();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void initUI(Bundle savedInstanceState) {

		setContentView(R.layout.activity_order_detail);
		initTop("订单详情");
		// The cached user is refreshed before it is read. user must not be null, because
		// updateOrder, updateOrderAddress and defaultAddress all call user.getId().
		ShareCacheUtils.getInstance(getApplicationContext()).initUser();
		user = App.getCurrentUser();
		orderId = getIntent().getStringExtra("orderId");
		// With no order id, only the default address is fetched. orderModel then stays null, so
		// setView draws nothing, no button listeners are bound, and the product and address rows
		// ignore taps.
		if (orderId != null && orderId.length() > 0) {
			orderDetail(orderId);
		} else {
			defaultAddress();
		}
		initView();
		setUp();

		// Runs last so that a chat opened from a notification appears on top of the finished
		// screen.
		parseIntent();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		sexArrowImg = findViewById(R.id.sexArrowImg);
		killProductNumLayout = (RelativeLayout) findViewById(R.id.killProductNumLayout);
		endTimeLayout = (RelativeLayout) findViewById(R.id.endTimeLayout);
		actionPriceLayout = (RelativeLayout) findViewById(R.id.actionPriceLayout);
		cautionMoneyLayout = (RelativeLayout) findViewById(R.id.cautionMoneyLayout);
		deliveryLayout = (RelativeLayout) findViewById(R.id.deliveryLayout);
		productLayout = (RelativeLayout) findViewById(R.id.productLayout);

		productNameTxt = (TextView) findViewById(R.id.productNameTxt);
		realPriceTxt = (TextView) findViewById(R.id.realPriceTxt);
		totalPriceTxt = (TextView) findViewById(R.id.totalPriceTxt);
		productNumTxt = (TextView) findViewById(R.id.productNumTxt);
		userInfoTxt = (TextView) findViewById(R.id.userInfoTxt);
		addressTxt = (TextView) findViewById(R.id.addressTxt);
		orderNoTxt = (TextView) findViewById(R.id.orderNoTxt);
		buyTimeTitleTxt = (TextView) findViewById(R.id.buyTimeTitleTxt);
		buyTimeTxt = (TextView) findViewById(R.id.buyTimeTxt);
		killProductNumTxt = (TextView) findViewById(R.id.killProductNumTxt);
		endTimeTxt = (TextView) findViewById(R.id.endTimeTxt);
		auctionPriceTxt = (TextView) findViewById(R.id.auctionPriceTxt);
		cautionMoneyTxt = (TextView) findViewById(R.id.cautionMoneyTxt);
		deliveryTxt = (TextView) findViewById(R.id.deliveryTxt);
		messageEdt = (EditText) findViewById(R.id.messageEdt);
		orderTimeTxt = (TextView) findViewById(R.id.orderTimeTxt);
		tipTxt = (TextView) findViewById(R.id.tipTxt);

		leftTxt = (TextView) findViewById(R.id.leftTxt);
		centerTxt = (TextView) findViewById(R.id.centerTxt);
		rightTxt = (TextView) findViewById(R.id.rightTxt);

		statusImg = (ImageView) findViewById(R.id.statusImg);
		productImg = (ImageView) findViewById(R.id.productImg);

		killProductNumLine = findViewById(R.id.killProductNumLine);
		endTimeLine = findViewById(R.id.endTimeLine);
		actionPriceLine = findViewById(R.id.actionPriceLine);
		cautionMoneyLine = findViewById(R.id.cautionMoneyLine);

		// This has an effect only if orderModel is already set. On first launch the load is still
		// in flight, so the real drawing happens when message 3 arrives.
		setView();

	}

	/**
	 * Shows the receiver, phone and the address parts joined with no separator. Nothing is shown
	 * when address is null, which is the case when defaultAddress finds no address.
	 */
	private void initAddress() {
		if (address != null) {
			Log.i("devlog", "--address==" + address);
			String province = address.getProvince();
			String city = address.getCity();
			String district = address.getDistrict();
			String street = address.getStreet();
			String addressL = address.getAddress();
			String addressD = province + city + district + street + addressL;

			userInfoTxt.setText(address.getUsername() + "   "
					+ address.getMobile());
			addressTxt.setText(addressD);
			Log.i("devlog", "--addressD==" + addressD);
		}
	}

	/**
	 * 设置界面具体
	 */
	private void setView() {
		if (orderModel != null) {
			// Integer.parseInt throws on a non-numeric status, so the server must send digits.
			status = Integer.parseInt(orderModel.getStatus());
			// This arrow signals that the address row can be edited; setUp applies the same
			// status-1 check before opening the picker.
			if (status == 1) {// 只有待付款能编辑地址
				sexArrowImg.setVisibility(View.VISIBLE);
			} else {
				sexArrowImg.setVisibility(View.GONE);
			}
			productNameTxt.setText(orderModel.getProductName());
			realPriceTxt.setText("￥" + orderModel.getRealPrice());
			productNumTxt.setText("x" + orderModel.getProductNum());
			userInfoTxt.setText(orderModel.getReceiver() + "   "
					+ orderModel.getMobile());
			addressTxt.setText(orderModel.getAddress());
			Log.i("devlog", "--orderModel.getAddress()=="
					+ orderModel.getAddress());
			orderNoTxt.setText("订单编号：" + orderModel.getOrderNo());
			buyTimeTxt.setText(orderModel.getBuyTime());
			messageEdt.setText(orderModel.getMessage());
			orderTimeTxt.setText("下单时间：" + orderModel.getAddTime());
			if (orderModel.getProductPic() != null) {
				ImageLoader.getInstance().displayImage(
						orderModel.getProductPic(), productImg,
						R.drawable.pic_shangpin);
			}

			// Activities "1" and "2" share the flash-sale layout, and "4" uses the auction layout.
			// For any other activity value this method leaves the title, tip, image and button
			// texts as they were.
			if (orderModel.getActivity().equals("2")
					|| orderModel.getActivity().equals("1")) {
				buyTimeTitleTxt.setText("秒杀时间");
				killProductNumTxt.setText(orderModel.getProductNum() + "件");
				killProductNumLayout.setVisibility(View.VISIBLE);
				killProductNumLine.setVisibility(View.VISIBLE);
				totalPriceTxt.setText("￥" + orderModel.getTotalPrice());
				// Any status without a case here leaves the bottom bar as it was.
				switch (status) {
				case 1:
					initTop("待付款");
					leftTxt.setText("联系客服");
					centerTxt.setText("取消订单");
					centerTxt.setVisibility(View.VISIBLE);
					rightTxt.setText("去支付");
					rightTxt.setVisibility(View.VISIBLE);
					statusImg.setImageResource(R.drawable.daifukuan);
					tipTxt.setText("感谢您在青玉阁购物，请及时完成付款");
					// The note field is editable only while payment is pending, because payOrder
					// sends its text along with updateOrder.
					messageEdt.setEnabled(true);
					messageEdt.setFocusable(true);
					messageEdt.setSelection(messageEdt.getText().toString()
							.length());
					break;
				case 2:
					initTop("待发货");
					leftTxt.setText("联系客服");
					rightTxt.setText("申请退款");
					centerTxt.setVisibility(View.GONE);
					rightTxt.setVisibility(View.VISIBLE);
					statusImg.setImageResource(R.drawable.daifahuo);
					tipTxt.setText("感谢您在青玉阁购物，我们将及时为您发货");
					break;
				case 3:
					initTop("待收货");
					leftTxt.setText("联系客服");
					rightTxt.setText("确认收货");
					rightTxt.setVisibility(View.VISIBLE);
					statusImg.setImageResource(R.drawable.daishouhuo);
					tipTxt.setText("感谢您在青玉阁购物，请及时确认收货");
					break;
				case 4:
					initTop("已完成");
					leftTxt.setText("联系客服");
					rightTxt.setText("删除订单");
					rightTxt.setVisibility(View.GONE);
					statusImg.setImageResource(R.drawable.yiwancheng);
					tipTxt.setText("感谢您在青玉阁购物，欢迎再次光临");
					break;
				case 10:
					initTop("退款中");
					leftTxt.setText("联系客服");
					rightTxt.setVisibility(View.GONE);
					statusImg.setImageResource(R.drawable.tuikuanzhong);
					tipTxt.setText("您的退款申请正在审核中，请耐心等待");
					break;
				case 11:
					initTop("已退款");
					leftTxt.setText("联系客服");
					rightTxt.setText("钱款去向");
					rightTxt.setVisibility(View.GONE);
					statusImg.setImageResource(R.drawable.yituikuan);
					tipTxt.setText("退款进度请查询您付款的支付宝或微信退款账单");
					break;
				case 12:
					initTop("已取消");
					leftTxt.setText("联系客服");
					rightTxt.setText("删除订单");
					rightTxt.setVisibility(View.VISIBLE);
					statusImg.setImageResource(R.drawable.yiquxiao);
					tipTxt.setText("您已取消订单，欢迎再次光临");
					break;

				default:
					break;
				}
			} else if (orderModel.getActivity().equals("4")) {
				buyTimeTitleTxt.setText("竞拍时间");
				endTimeTxt.setText(orderModel.getBuyTime());
				auctionPriceTxt.setText("￥" + orderModel.getRealPrice());
				cautionMoneyTxt.setText("￥" + orderModel.getCautionMoney());
				// For an auction the amount due is the total minus the deposit, computed in double
				// here and shown through Tools.covertAmount. For example, a total of 1000.10 and a
				// deposit of 200.05 give about 800.05.
				Double total = Double.parseDouble(orderModel.getTotalPrice())
						- Double.parseDouble(orderModel.getCautionMoney());
				totalPriceTxt.setText("￥" + Tools.covertAmount(total));

				switch (status) {
				case 1:
					initTop("待付款");
					leftTxt.setText("联系客服");
					rightTxt.setText("去支付");
					rightTxt.setVisibility(View.VISIBLE);
					statusImg.setImageResource(R.drawable.daifukuan);
					tipTxt.setText("恭喜你竞拍成功，请在72小时内完成付款");
					messageEdt.setEnabled(true);
					messageEdt.setFocusable(true);
					messageEdt.setSelection(messageEdt.getText().toString()
							.length());
					break;
				case 2:
					initTop("待发货");
					leftTxt.setText("联系客服");
					rightTxt.setVisibility(View.GONE);
					statusImg.setImageResource(R.drawable.daifahuo);
					tipTxt.setText("恭喜您竞拍成功，我们将及时为您发货");
					break;
				case 3:
					initTop("待收货");
					leftTxt.setText("联系客服");
					rightTxt.setText("确认收货");
					rightTxt.setVisibility(View.VISIBLE);
					statusImg.setImageResource(R.drawable.daishouhuo);
					tipTxt.setText("恭喜您竞拍成功，请及时查看物流信息并确认收货");
					break;
				case 4:
					initTop("已完成");
					leftTxt.setText("联系客服");
					rightTxt.setText("删除订单");
					rightTxt.setVisibility(View.VISIBLE);
					statusImg.setImageResource(R.drawable.yiwancheng);
					tipTxt.setText("恭喜您竞拍成功，欢迎您再次光临");
					break;
				case 11:
					initTop("已退款");
					leftTxt.setText("联系客服");
					rightTxt.setText("钱款去向");
					rightTxt.setVisibility(View.GONE);
					statusImg.setImageResource(R.drawable.yituikuan);
					tipTxt.setText("退款进度请查询您付款的支付宝或微信退款账单");
					break;
				case 12:
					initTop("已取消");
					leftTxt.setText("联系客服");
					rightTxt.setText("删除订单");
					rightTxt.setVisibility(View.VISIBLE);
					statusImg.setImageResource(R.drawable.yiquxiao);
					tipTxt.setText("您已取消订单，欢迎再次光临");
					break;
				default:
					break;
				}
				actionPriceLayout.setVisibility(View.VISIBLE);
				actionPriceLine.setVisibility(View.VISIBLE);
				cautionMoneyLayout.setVisibility(View.VISIBLE);
				cautionMoneyLine.setVisibility(View.VISIBLE);
			}

			// Listeners are rebound on every redraw. Each one reads status and orderModel when
			// clicked, not when bound.
			leftTxtClick(leftTxt);
			centerTxtClick(centerTxt);
			rightTxtClick(rightTxt);
		}
	}

	/**
	 * 联系客服
	 */
	private void leftTxtClick(TextView textView) {
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The chat card carries the product name, picture, order total, order number and
				// the current page title. initTop set that title to the status label, so the title
				// serves as the status text.
				ProductDetail pd = new ProductDetail.Builder().setTitle(
						orderModel.getProductName()).setPicture(
						orderModel.getProductPic()).setNote(
						"订单金额：" + orderModel.getTotalPrice()).setDesc(
						"订单编号："+orderModel.getOrderNo()+",订单状态："+ pageTitleTxt.getText().toString())
						.setAlwaysSend(true).create();
				Log.i("devlog", "ProductDetail=" + pd);
				consultService(MyOrderDetailActivity.this,
						"https://service.example:8443", "青玉阁", pd);
			}
		});
	}

	/**
	 * 状态栏中间点击事件
	 * 
	 * @param textView
	 */
	private void centerTxtClick(TextView textView) {
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 待付款状态
				// 取消订单
				if (status == 1) {
					DialogUtils.cancelOrderDialog(
							MyOrderDetailActivity.this, orderId, handler,
							null);
				} else if (status == 3) {// 待收货状态
					Toast.makeText(MyOrderDetailActivity.this, "功能开发中，敬请期待！",
							1000).show();
				}

			}
		});
	}

	/**
	 * 状态栏右边点击事件
	 * 
	 * @param textView
	 */
	private void rightTxtClick(TextView textView) {
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 待付款状态
				if (status == 1) {
					payOrder();
				} else if (status == 2) {// 待发货状态
					// 申请退款
					Intent intent = new Intent(MyOrderDetailActivity.this,
							OrderRefundActivity.class);
					intent.putExtra("orderId", orderId);
					startActivity(intent);
				} else if (status == 3) {// 待收货
					Log.i("shit", "orderId==" + orderId);
					DialogUtils.confirmShouhuoDialog(
							MyOrderDetailActivity.this, orderId, handler);
				} else if (status == 11) {
					Intent intent = new Intent(MyOrderDetailActivity.this,
							MyWalletActivity.class);
					startActivity(intent);
				} else if (status == 12 || status == 4) {
					DialogUtils.deleteOrderDialog(MyOrderDetailActivity.this,
							null, orderId, handler);
				}
			}
		});
	}

	private void setUp() {
		addressRelativeLayout = (RelativeLayout) findViewById(R.id.addressRelativeLayout);
		addressRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only an order with status "1" opens the picker. The result comes back to
				// onActivityResult with request code 21.
				if (orderModel != null
						&& orderModel.getStatus().equals("1")) {
					if (orderModel.getStatus().equals("1")) {
						// 选择地址
						Intent userAddressIntent = new Intent(
								MyOrderDetailActivity.this,
								AddressActivity.class);
						userAddressIntent.putExtra("status", "select");
						startActivityForResult(userAddressIntent, 21);
					}
					if (orderModel.getStatus().equals("2")) {
						// 选择地址
						Intent userAddressIntent = new Intent(
								MyOrderDetailActivity.this,
								AddressActivity.class);
						userAddressIntent.putExtra("status", "select");
						startActivityForResult(userAddressIntent, 212);
					}
				}

			}
		});

		// Auction orders open AuctionDetailActivity with a ProductModel that carries only the
		// product id. All other orders pass the id as the "productId" extra to
		// ProductDetailActivity.
		productLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (orderModel == null) {
					return;
				}
				if ("4".equals(orderModel.getActivity())) {
					Intent intent = new Intent(MyOrderDetailActivity.this,
							AuctionDetailActivity.class);
					ProductModel product = new ProductModel();
					product.setId(orderModel.getProductId());
					intent.putExtra("data", product);
					startActivity(intent);

				} else {
					Intent intent = new Intent(MyOrderDetailActivity.this,
							ProductDetailActivity.class);
					intent.putExtra("productId", orderModel.getProductId());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("shit", "orderModel====" + orderModel);
		// On the first resume orderModel is still null, so the load started in initUI is not
		// repeated. Later resumes, such as returning from the refund, wallet or payment screens,
		// refetch the order so a changed status is drawn.
		if (editAddressFlag == 1 && orderModel != null) {
			orderDetail(orderModel.getId());
		}
		// The flag is reset so that only the one resume right after an address pick is skipped.
		editAddressFlag = 1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful pick that carries an "address" extra changes anything. A cancelled
		// pick leaves the flag at 1, so onResume reloads as usual.
		if (resultCode == RESULT_OK) {
			if (requestCode == 21) {
				Serializable obj = data.getSerializableExtra("address");
				if (obj != null) {
					editAddressFlag = 2;
					address = (AddressModel) obj;
					initAddress();
					String province = address.getProvince();
					String city = address.getCity();
					String district = address.getDistrict();
					String street = address.getStreet();
					String addressL = address.getAddress();
					String addressD = province + city + district + street
							+ addressL;

					// Saves the picked address to the order without reloading. The current note
					// text is sent too, the delivery is fixed, and the status is empty with no
					// order info.
					updateOrderWithoutReload(address.getUsername(), address.getMobile(),
							addressD, "快递免邮", messageEdt.getText().toString(),
							"", null);
				}
			} else if (requestCode == 212) {
				Serializable obj = data.getSerializableExtra("address");
				if (obj != null) {
					editAddressFlag = 2;
					address = (AddressModel) obj;
					initAddress();
					String province = address.getProvince();
					String city = address.getCity();
					String district = address.getDistrict();
					String street = address.getStreet();
					String addressL = address.getAddress();
					String addressD = province + city + district + street
							+ addressL;

					updateOrderWithoutReload(address.getUsername(), address.getMobile(),
							addressD, "快递免邮", messageEdt.getText().toString(),
							"", null);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取订单详情
	 * 
	 * @param orderId
	 */
	protected void orderDetail(String orderId) {
		// Every outcome hides the dialog first, including a failed request or unparseable JSON.
		showProgressDialog();
		new UserTask(MyOrderDetailActivity.this).orderDetail(orderId,
				new UICallback() {

					@Override
					public void callback(int statusCode, String response) {
						hideProgressDialog();
						if (statusCode == 200 && !TextUtils.isEmpty(response)) {
							// When UICallback.checkRequest rejects the response, nothing more
							// happens here and no redraw is posted.
							if (!UICallback
									.checkRequest(MyOrderDetailActivity.this,
											response)) {
								return;
							}
							try {
								JSONObject jsonObj = new JSONObject(response);
								int code = jsonObj.getInt("code");
								if (code == 200) {
									// If "order" is missing or empty, orderModel keeps its old
									// value, but message 3 still redraws with it.
									JSONObject order = jsonObj
											.optJSONObject("order");
									if (order != null && order.length() > 0) {
										Gson gson = new Gson();
										orderModel = gson
												.fromJson(
														order.toString(),
														new TypeToken<OrderModel>() {
														}.getType());
										// Any earlier address, including one just picked, is
										// replaced by a model holding only the order's address
										// line, mobile and receiver.
										address = new AddressModel();
										address.setAddress(orderModel
												.getAddress());
										address.setMobile(orderModel
												.getMobile());
										address.setUsername(orderModel
												.getReceiver());
										userInfoTxt
												.setText(orderModel
														.getReceiver()
														+ "   "
														+ orderModel
																.getMobile());
										addressTxt.setText(orderModel
												.getAddress());
									}
									Message message = new Message();
									message.what = 3;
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
	 * 提交订单
	 */
	protected void updateOrder(String receiver, String mobile,
			String address, String delivery, String message, String status,
			OrderInfo orderInfo) {
		// Saves the receiver, address, delivery, note and status. With status "2" a success opens
		// PayResultActivity. With any other status, such as the empty string from payOrder, it
		// stores the returned order and opens the pay-method dialog. Both success paths queue a
		// reload, and any other code shows the server's msg.
		showProgressDialog();
		new UserTask(MyOrderDetailActivity.this).updateOrder(user.getId(),
				orderModel.getId(), receiver, mobile, address, delivery,
				message, status, orderInfo, new UICallback() {

					@Override
					public void callback(int statusCode, String response) {
						hideProgressDialog();
						if (statusCode == 200 && !TextUtils.isEmpty(response)) {
							if (!UICallback
									.checkRequest(MyOrderDetailActivity.this,
											response)) {
								return;
							}
							try {
								JSONObject jsonObj = new JSONObject(response);
								int code = jsonObj.getInt("code");
								if (code == 200) {
									// status must not be null; payOrder passes "".
									if (status.equals("2")) {// 跳转支付结果
										Intent intent = new Intent(
												MyOrderDetailActivity.this,
												PayResultActivity.class);
										startActivity(intent);
									} else {
										JSONObject order = jsonObj
												.optJSONObject("order");
										if (order != null && order.length() > 0) {
											Gson gson = new Gson();
											orderModel = gson
													.fromJson(
															order.toString(),
															new TypeToken<OrderModel>() {
															}.getType());
											// The pay dialog appears only when the response
											// includes a non-empty order.
											DialogUtils.choosePayDialog(
													MyOrderDetailActivity.this,
													handler);
										}
									}
									// The reload is queued after the dialog opens, so the redraw
									// happens behind it.
									Message msg = new Message();
									msg.what = 2;
									handler.sendMessage(msg);
								} else {
									Toast.makeText(MyOrderDetailActivity.this,
											jsonObj.optString("msg"),
											Toast.LENGTH_LONG).show();
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Sends the same update as updateOrder but neither reloads nor opens the pay dialog; it only
	 * toasts the server's msg. Used after an address pick, which is why onResume skips its reload.
	 */
	protected void updateOrderWithoutReload(String receiver, String mobile,
			String address, String delivery, String message, String status,
			OrderInfo orderInfo) {
		showProgressDialog();
		new UserTask(MyOrderDetailActivity.this).updateOrder(user.getId(),
				orderModel.getId(), receiver, mobile, address, delivery,
				message, status, orderInfo, new UICallback() {

					@Override
					public void callback(int statusCode, String response) {
						hideProgressDialog();
						if (statusCode == 200 && !TextUtils.isEmpty(response)) {
							if (!UICallback
									.checkRequest(MyOrderDetailActivity.this,
											response)) {
								return;
							}
							try {
								JSONObject jsonObj = new JSONObject(response);
								int code = jsonObj.getInt("code");
								if (code == 200) {
									Toast.makeText(MyOrderDetailActivity.this,
											jsonObj.optString("msg"),
											Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(MyOrderDetailActivity.this,
											jsonObj.optString("msg"),
											Toast.LENGTH_LONG).show();
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * 修改订单收货地址
	 */
	protected void updateOrderAddress(String receiver, String mobile,
			String address, String delivery) {
		// Sends only the receiver, mobile and address for the loaded order, then toasts the
		// server's msg whatever the code.
		showProgressDialog();
		new UserTask(MyOrderDetailActivity.this).updateOrderAddress(
				user.getId(), orderModel.getId(), receiver, mobile, address,
				new UICallback() {

					@Override
					public void callback(int statusCode, String response) {
						hideProgressDialog();
						if (statusCode == 200 && !TextUtils.isEmpty(response)) {
							if (!UICallback
									.checkRequest(MyOrderDetailActivity.this,
											response)) {
								return;
							}
							try {
								JSONObject jsonObj = new JSONObject(response);
								int code = jsonObj.getInt("code");
								if (code == 200) {
									Toast.makeText(MyOrderDetailActivity.this,
											jsonObj.optString("msg"),
											Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(MyOrderDetailActivity.this,
											jsonObj.optString("msg"),
											Toast.LENGTH_LONG).show();
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * 获取默认地址
	 */
	protected void defaultAddress() {
		// Called only when there is no order id. On success it replaces address with the server's
		// default and posts message 4. A response without an address object still posts 4, and
		// initAddress then shows nothing if address is null.
		showProgressDialog();
		new AddressTask(MyOrderDetailActivity.this).defaultAddress(
				user.getId(), new UICallback() {

					@Override
					public void callback(int statusCode, String response) {
						hideProgressDialog();
						if (statusCode == 200 && !TextUtils.isEmpty(response)) {
							if (!UICallback
									.checkRequest(MyOrderDetailActivity.this,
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
										address = gson
												.fromJson(
														order.toString(),
														new TypeToken<AddressModel>() {
														}.getType());
									}
									Message message = new Message();
									message.what = 4;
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
	 * Needs a receiver address. It joins the parts without separators and drops each one that is
	 * empty or the text "null". For example, province "null", city "Springfield", district "",
	 * street null and address "12 Elm St" give "Springfield12 Elm St". It then saves with an empty
	 * status.
	 */
	private void payOrder() {
		if (address == null) {
			Toast.makeText(MyOrderDetailActivity.this, "收货信息为空！",
					Toast.LENGTH_LONG).show();
			return;
		}
		String province = address.getProvince();
		String city = address.getCity();
		String district = address.getDistrict();
		String street = address.getStreet();
		String addressL = address.getAddress();

		if (TextUtils.isEmpty(province) || "null".equalsIgnoreCase(province)) {
			province = "";
		}
		if (TextUtils.isEmpty(city) || "null".equalsIgnoreCase(city)) {
			city = "";
		}
		if (TextUtils.isEmpty(district) || "null".equalsIgnoreCase(district)) {
			district = "";
		}
		if (TextUtils.isEmpty(street) || "null".equalsIgnoreCase(street)) {
			street = "";
		}
		if (TextUtils.isEmpty(addressL) || "null".equalsIgnoreCase(addressL)) {
			addressL = "";
		}

		String addressD = province + city + district + street + addressL;

		// This catches the case where every part was dropped, such as an order-loaded address
		// whose single line was blank.
		if (StringUtils.isEmpty(addressD)) {
			Toast.makeText(MyOrderDetailActivity.this, "收货信息为空！",
					Toast.LENGTH_LONG).show();
			return;
		}
		updateOrder(address.getUsername(), address.getMobile(), addressD,
				"快递免邮", messageEdt.getText().toString(), "", null);
	}

	/**
	 * 支付宝支付
	 */
	protected void testPay(OrderModel orderModel) {
		// Builds unsigned Alipay order info with the product name as both subject and body, and
		// the amount due (less the deposit for auctions), then asks the server to sign it with the
		// type and order id. On code 200 it pays with the orderInfo and sign the server returns,
		// not the local string.
		String type = "";
		BigDecimal totalPrice = new BigDecimal(orderModel.getTotalPrice());
		BigDecimal cautionMoney = new BigDecimal(orderModel.getCautionMoney());

		BigDecimal totalPriceD = totalPrice;
		if (orderModel.getActivity().equals("4")) {
			totalPriceD = totalPrice.subtract(cautionMoney);
			type = "3";
		} else if (orderModel.getActivity().equals("2")) {// 秒杀
			type = "2";
		} else {
			type = "4";
		}
		String orderInfo = Constant.getOrderInfo(this,
				orderModel.getProductName(), orderModel.getProductName(),
				Tools.covertAmount(totalPriceD.toPlainString()));
		// 支付宝签名
		Log.i("devlog", "orderInfo=" + orderInfo);
		new UserTask(MyOrderDetailActivity.this).sign(
				orderModel.getProductId(), type, orderInfo,
				orderModel.getId(), new UICallback() {

					@Override
					public void callback(int statusCode, String response) {
						if (statusCode == 200 && !TextUtils.isEmpty(response)) {
							if (!UICallback.checkRequest(
									MyOrderDetailActivity.this, response)) {
								return;
							}

							try {
								JSONObject jsonObj = new JSONObject(response);
								int code = jsonObj.optInt("code");
								Log.i("shit", "code=" + code);
								if (code == 200) {
									String sign = jsonObj.optString("sign");
									String orderInfo = jsonObj
											.optString("orderInfo");
									pay(orderInfo, sign);
								} else {
									Toast.makeText(MyOrderDetailActivity.this,
											jsonObj.optString("msg"),
											Toast.LENGTH_LONG).show();
								}
								// This return skips the generic failure toast for every parsed
								// response. Only a bad HTTP status, an empty body or an exception
								// reaches that toast.
								return;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						Toast.makeText(MyOrderDetailActivity.this,
								"支付失败，请重试！", Toast.LENGTH_LONG).show();
					}
				});
	}

	private void pay(String orderInfo, String sign) {
		try {
			Log.i("devlog", "sign=" + sign);
			// The signature is URL-encoded, then quoted and followed by the sign type to form the
			// full pay string.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ Constant.getSignType();

		// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The result
		// returns through the handler as SDK_PAY_FLAG so the toasts and navigation run on the UI
		// thread.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(MyOrderDetailActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};

		// 在子线程中调用支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * When the intent carries the chat-notification extra, this opens the chat with no source or
	 * card. Swapping in an empty intent means later calls on this instance do not reopen it. The
	 * swap also drops the orderId extra, which initUI has already read.
	 */
	private void parseIntent() {
		if (getIntent().hasExtra(
				"com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
			consultService(MyOrderDetailActivity.this, null, null,
					null);
			setIntent(new Intent());
		}
	}

	/**
	 * Staff name shown in the chat window.
	 */
	private static String staffName() {
		return "青玉阁客服";
	}

	/**
	 * 跳转到客服咨询页面
	 * 
	 * @param context
	 *            上下文
	 * @param uri
	 *            来源网页
	 * @param title
	 *            来源网页标题
	 * @param productDetail
	 *            商品详情
	 */
	public static void consultService(Context context, String uri,
			String title, ProductDetail productDetail) {
		// When the chat service is unavailable, a dialog explains why. It distinguishes no network
		// from an unbound app key and opens no chat.
		if (!Unicorn.isServiceAvailable()) {
			Log.i("devlog", "isServiceAvailable  ---  fail  ");
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			if (!Utils.isNetworkAvailable(context)) {// 无网络连接
				dialog.setMessage("网络状况不佳，请重试。");
				dialog.setPositiveButton("确定", null);

			} else {
				dialog.setMessage("未成功绑定 AppKey 无法联系客服");
				dialog.setNegativeButton("取消", null);
			}
			dialog.show();
		} else {
			Log.i("devlog", "isServiceAvailable  ---  ok  ");
			// The source carries the page uri, title and optional product card; all three are null
			// when the chat is opened from a notification.
			ConsultSource source = new ConsultSource(uri, title,
					null);
			source.productDetail = productDetail;
			Unicorn.openServiceActivity(context, staffName(), source);

		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Adopts the new intent so that a notification tap while this screen is open also opens
		// the chat. It does not reload the order or read a new orderId.
		setIntent(intent);
		parseIntent();
	}

	/**
	 * 微信支付签名
	 * 
	 * @param productId
	 * @param type
	 * @param totalFee
	 * @param orderId
	 */
	protected void wxPay(String productId, String type, String totalFee,
			String orderId) {
		// The server signs the WeChat Pay order for the given product, type, amount and order id,
		// and returns the fields for PayReq, which is sent through App.WX_API. getString throws if
		// any field is missing; the exception is caught and logged, and no request is sent.
		showProgressDialog();
		new UserTask(MyOrderDetailActivity.this).wxPaySign(productId, type,
				totalFee, orderId, new UICallback() {

					@Override
					public void callback(int statusCode, String response) {
						hideProgressDialog();
						if (statusCode == 200 && !TextUtils.isEmpty(response)) {
							if (!UICallback.checkRequest(
									MyOrderDetailActivity.this, response)) {
								return;
							}

							try {
								JSONObject jsonObj = new JSONObject(response);
								int code = jsonObj.getInt("code");
								if (code == 200) {
									PayReq req = new PayReq();
									req.appId = jsonObj.getString("appid");
									req.partnerId = jsonObj
											.getString("partnerid");
									req.prepayId = jsonObj.getString("prepayid");
									req.nonceStr = jsonObj.getString("noncestr");
									req.timeStamp = jsonObj
											.getString("timestamp");
									req.packageValue = jsonObj
											.getString("package");
									req.sign = jsonObj.getString("sign");
									req.extData = "app data"; // optional
									Log.i("shit", "调起微信支付" + App.WX_API);
									App.WX_API.sendReq(req);
								} else {
									Toast.makeText(MyOrderDetailActivity.this,
											jsonObj.optString("msg"),
											Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
}
