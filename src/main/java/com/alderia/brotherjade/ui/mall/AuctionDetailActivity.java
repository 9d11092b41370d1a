/*
 * Shows one auction item and lets the user collect it, pay its deposit and bid on it. initUI wires
 * the views and handlers and starts requestData, whose response replaces the product field and
 * calls initProductDetail to fill the pictures, the last three bids, the price box, the action
 * button label and the countdown. Click handlers guard on the product field, since it stays null
 * until the first successful response. Payment and dialog results come back as messages on
 * mHandler, and most successful server actions end by calling requestData again. A second Handler
 * watches the scroll view and shows or hides the back-to-top button once scrolling stops.
 */
package com.alderia.brotherjade.ui.mall;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.readystatesoftware.viewbadger.BadgeView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.adapter.PictureAdapter;
import com.alderia.brotherjade.model.AuctionRecordModel;
import com.alderia.brotherjade.model.ProductModel;
import com.alderia.brotherjade.model.ProductPicModel;
import com.alderia.brotherjade.request.ProductTask;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.request.UserTask;
import com.alderia.brotherjade.ui.my.AuctionRecordActivity;
import com.alderia.brotherjade.ui.my.LoginActivity;
import com.alderia.brotherjade.ui.my.MyCollectNewActivity;
import com.alderia.brotherjade.util.CommonUtils;
import com.alderia.brotherjade.util.Constant;
import com.alderia.brotherjade.util.DateUtil;
import com.alderia.brotherjade.util.DialogUtils;
import com.alderia.brotherjade.util.OrderInfo;
import com.alderia.brotherjade.util.PayResult;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.brotherjade.util.Tools;
import com.alderia.brotherjade.util.Utils;
import com.alderia.xdfc.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuctionDetailActivity extends BaseActivity {

	/**
	 * Null until the first successful requestData response, then replaced by a fresh Gson-built
	 * object on every reload, so no handler should keep an old reference.
	 */
	ProductModel product = null;

	EditText auctionPriceEdt;
	TextView mobileTxt1;
	TextView auctionPriceTxt1;
	TextView mobileTxt2;
	TextView auctionPriceTxt2;
	TextView mobileTxt3;
	TextView auctionPriceTxt3;
	RelativeLayout recordLayout1, recordLayout2, recordLayout3;

	TextView timeingTxt;
	TextView timeLabelTxt;
	private CountDownTimer countTimer;

	private CirclePageIndicator indicator;

	TextView priceTxt;
	double cautionMoney;
	ImageView addImg;
	ImageView reduceImg;
	ImageView collectImg;
	ImageView shareImg;
	ImageView kefuImg;
	ImageView toTopImg;
	/**
	 * Shared bid amount: initProductDetail seeds it, the add and reduce buttons step it, and the
	 * submit handler reparses it from the edit box before addAuctionRecord sends it.
	 */
	double auctionPrice;
	TextView moreTxt;
	LinearLayout shareLayout;
	View recordLayout;
	BadgeView collectBadge;
	/**
	 * Step used by addImg and reduceImg; stays 0 until initProductDetail parses it, so taps before
	 * the first response do not change the amount.
	 */
	double increaseRange;
	RelativeLayout endKnowLayout, serviceKnowLayout, caMoneyKnowLayout;
	RelativeLayout productDetailLayout;

	private ViewPager viewPager;
	PictureAdapter pictureAdapter;
	TextView payCautionMoneyTxt;

	private WebView webView;
	/**
	 * Passed to AuctionRecordActivity: 3 for status "2", 1 or 0 for status "1" by whether the
	 * deposit is paid; other statuses keep the last value.
	 */
	int isCautionMoney = 0;
	/**
	 * Set by initTimeing: false while the start countdown runs, true once bidding time or the
	 * fallback countdown is showing.
	 */
	boolean startAuction = false;
	// 判断用户是否被拉黑， 3表示拉黑
	String userEnable = "-1";

	ScrollView contentScrollView;

	/**
	 * lastY is the scroll position seen at the previous 5 ms check; scrollY is the position
	 * recorded once scrolling stopped.
	 */
	private int scrollY = 0;
	private int lastY = 0;
	private int touchEventId = -9983761;
	/**
	 * Polls the scroll view every 5 ms after a finger lift until two checks see the same scrollY,
	 * which is taken as the scroll having stopped. Example: a fling at 0 reads 120 (rescheduled,
	 * lastY 120), then 120 again, so handleStop runs.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			View scroller = (View) msg.obj;
			if (msg.what == touchEventId) {
				if (lastY == scroller.getScrollY()) {
					handleStop(scroller);
				} else {
					handler.sendMessageDelayed(
							handler.obtainMessage(touchEventId, scroller), 5);
					lastY = scroller.getScrollY();

				}
			}
		}
	};
	private View contentView;

	/**
	 * Stores the resting scroll position and updates the back-to-top button for it.
	 */
	private void handleStop(Object view) {
		Log.i("luohf", "handleStop");
		ScrollView scroller = (ScrollView) view;
		scrollY = scroller.getScrollY();
		doOnBorderListener();

	}

	/**
	 * Shows the button at the bottom edge or past 30 px and hides it at the top. Example: content
	 * 2000 px tall, viewport 800, scrollY 1200 gives 2000 <= 2000, so bottom. Between 1 and 30 px
	 * away from the bottom case, the visibility is left as it was.
	 */
	private void doOnBorderListener() {
		if (contentView != null
				&& contentView.getMeasuredHeight() <= contentScrollView
						.getScrollY() + contentScrollView.getHeight()) {
			// bottom
			toTopImg.setVisibility(View.VISIBLE);
			Log.i("luohf", "bottom");
		} else if (contentScrollView.getScrollY() == 0) {
			// top
			toTopImg.setVisibility(View.GONE);
			Log.i("luohf", "top");
		} else if (contentScrollView.getScrollY() > 30) {
			toTopImg.setVisibility(View.VISIBLE);
			Log.i("luohf", "test");
		}

	}

	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_auction_detail);

		initTop("竞拍详情");
		ShareCacheUtils.getInstance(getApplicationContext()).initUser();
		ProductModel intentProduct = (ProductModel) getIntent()
				.getSerializableExtra("data");
		shareLayout = (LinearLayout) findViewById(R.id.shareLayout);
		shareImg = (ImageView) findViewById(R.id.lishiImg);
		shareImg.setVisibility(View.GONE);
		shareImg.setImageResource(R.drawable.ic_share);
		recordLayout = findViewById(R.id.recordLayout);
		endKnowLayout = (RelativeLayout) findViewById(R.id.endKnowLayout);
		serviceKnowLayout = (RelativeLayout) findViewById(R.id.serviceKnowLayout);
		caMoneyKnowLayout = (RelativeLayout) findViewById(R.id.caMoneyKnowLayout);
		productDetailLayout = (RelativeLayout) findViewById(R.id.productDetailLayout);
		contentScrollView = (ScrollView) findViewById(R.id.contentScrollView);
		// The first child of the ScrollView is the content whose measured height
		// dodoOnBorderListener compares against.
		if (contentView == null)
			contentView = contentScrollView.getChildAt(0);
		toTopImg = (ImageView) findViewById(R.id.toTopImg);
		toTopImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// fullScroll is posted so it runs after any pending layout pass of the ScrollView.
				contentScrollView.post(new Runnable() {

					@Override
					public void run() {
						contentScrollView.fullScroll(ScrollView.FOCUS_UP);
					}
				});
				toTopImg.setVisibility(View.GONE);

			}
		});

		contentScrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the finger lift starts the stop polling; returning false leaves the
				// ScrollView free to handle scrolling and flings itself.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					handler.sendMessageDelayed(
							handler.obtainMessage(touchEventId, v), 5);
				}
				return false;
			}
		});

		webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient());
		WebSettings webSettings = webView.getSettings();
		// 根据webview大小改变页面大小
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		
		
		
		auctionPriceEdt = (EditText) findViewById(R.id.auctionPriceEdt);
		auctionPriceEdt.setSelection(auctionPriceEdt.getText().toString()
				.length());

		Tools.setEditTextFormat(auctionPriceEdt);

		timeLabelTxt = (TextView) findViewById(R.id.timeLabelTxt);

		moreTxt = (TextView) findViewById(R.id.moreTxt);
		moreTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (product == null) {
					return;
				}
				// Maps status and deposit state to the value AuctionRecordActivity receives; a
				// status other than "1" or "2" sends the previous isCautionMoney.
				if (product.getStatus().equals("2")) {
					isCautionMoney = 3;
				} else if (product.getStatus().equals("1")) {
					if (product.getHasCautionMoney().equals("1")) {
						isCautionMoney = 1;
					} else {
						isCautionMoney = 0;
					}
				}
				Intent intent = new Intent(AuctionDetailActivity.this,
						AuctionRecordActivity.class);
				intent.putExtra("productId", product.getId());
				intent.putExtra("product", product);
				intent.putExtra("acutionId", product.getAuctionId());
				intent.putExtra("isCautionMoney", isCautionMoney);
				startActivity(intent);

			}
		});

		payCautionMoneyTxt = (TextView) findViewById(R.id.payCautionMoneyTxt);
		payCautionMoneyTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (product == null) {
					return;
				}
				if ("2".equals(product.getStatus())) {
					// 结束
					return;
				}
				// Only status "1" reaches the bid or deposit flow; every other status makes the
				// button do nothing.
				if ("1".equals(product.getStatus())) {
					// 开始后拍卖时间进行倒计时
					if (!startAuction && rTime > 0) {
						Toast.makeText(AuctionDetailActivity.this, "竞拍还未开始",
								Toast.LENGTH_LONG).show();
						return;
					}
					if (!CommonUtils.isLogin()) {
						Intent intent = new Intent(AuctionDetailActivity.this,
								LoginActivity.class);
						startActivity(intent);
						return;
					}
					// The deposit dialog is shown only when the deposit is unpaid and not zero; a
					// zero deposit goes straight to bidding.
					if (!"1".equals(product.getHasCautionMoney())
							&& 0 != Double.parseDouble(product.getCautionMoney())) {
						if ("3".equals(userEnable)) {
							Toast.makeText(AuctionDetailActivity.this,
									"用户已拉黑，暂不可参与竞拍活动", Toast.LENGTH_LONG)
									.show();
						} else {
							// mHandler is handed to the dialog so its choice can come back as a
							// message handled below.
							DialogUtils.payCautionDialog(
									AuctionDetailActivity.this, mHandler,
									Tools.covertAmount(product
											.getCautionMoney()));
						}

					} else {
						if ("3".equals(userEnable)) {
							Toast.makeText(AuctionDetailActivity.this,
									"用户已拉黑，暂不可参与竞拍活动", Toast.LENGTH_LONG)
									.show();
						} else {
							double curPrice = Double.parseDouble(product.getCurPrice());
							// initProductDetail may write the top bid with a leading "￥", so it is
							// stripped before parsing. Example: "￥110.00" with curPrice 100 parses
							// to 110, which is above 100, so addAuctionRecord runs.
							String pr = auctionPriceEdt.getText().toString()
									.replace("￥", "");
							try {
								auctionPrice = Double.parseDouble(pr);
							} catch (NumberFormatException e) {
								Toast.makeText(AuctionDetailActivity.this,
										"不能低于当前价", Toast.LENGTH_LONG).show();
								return;
							}
							// A bid must be strictly above the current price; an equal amount is
							// refused with the same toast used for unparseable text.
							if (auctionPrice <= curPrice) {
								Toast.makeText(AuctionDetailActivity.this,
										"不能低于当前价", Toast.LENGTH_LONG).show();
							} else {
								addAuctionRecord();
							}
						}
					}
				}

			}
		});

		shareImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DialogUtils.shareDialog(AuctionDetailActivity.this, product);

			}
		});

		productDetailLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AuctionDetailActivity.this,
						ProductDataActivity.class);
				intent.putExtra("data", product);
				startActivity(intent);

			}
		});

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// Height is set to the screen width so the picture pager is square.
		viewPager.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtils.getScreenWidth(this)));
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		// Starts the first load; the response sets product and calls initProductDetail.
		requestData(intentProduct.getId());

		serviceKnowLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AuctionDetailActivity.this,
						NeedKnowActivity.class);
				intent.putExtra("type", "1");
				startActivity(intent);
			}
		});

		endKnowLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AuctionDetailActivity.this,
						NeedKnowActivity.class);
				intent.putExtra("type", "2");
				startActivity(intent);
			}
		});

		caMoneyKnowLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AuctionDetailActivity.this,
						NeedKnowActivity.class);
				intent.putExtra("type", "3");
				startActivity(intent);
			}
		});

		addImg = (ImageView) findViewById(R.id.addImg);
		addImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Example: auctionPrice 100 and increaseRange 10 give 110, and covertAmount
				// formats the edit box text. The cursor is moved to the end after each rewrite.
				auctionPrice += increaseRange;
				auctionPriceEdt.setText(Tools.covertAmount(auctionPrice));
				auctionPriceEdt.setSelection(auctionPriceEdt.getText()
						.toString().length());

			}
		});
		reduceImg = (ImageView) findViewById(R.id.reduceImg);
		reduceImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (product == null) {
					return;
				}
				// Only an exact match with curPrice stops the step down; the submit handler
				// separately requires an amount above curPrice.
				double curPrice = Double.parseDouble(product.getCurPrice());
				if (auctionPrice == curPrice) {
					Toast.makeText(AuctionDetailActivity.this, "不能低于当前价",
							Toast.LENGTH_LONG).show();
				} else {
					auctionPrice -= increaseRange;
					auctionPriceEdt.setText(Tools.covertAmount(auctionPrice));
					auctionPriceEdt.setSelection(auctionPriceEdt.getText()
							.toString().length());
				}

			}
		});
		kefuImg = (ImageView) findViewById(R.id.kefuImg);
		kefuImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (product == null) {
					return;
				}
				// Builds the product card sent with the chat session; setAlwaysSend(true) is
				// passed to the builder with the card.
				ProductDetail pd = new ProductDetail.Builder()
						.setTitle(product.getProductName())
						.setPicture(product.getProductPic())
						.setNote("商品价格："+product.getPrice())
						.setDesc("商品编号："+product.getProductNo())
						.setAlwaysSend(true)
						.create();
				consultService(AuctionDetailActivity.this,
						"https://service.example:8443", "示例商城", pd);

			}
		});
		collectImg = (ImageView) findViewById(R.id.collectImg);
		collectImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (App.getCurrentUser() == null) {
					Intent intent = new Intent(AuctionDetailActivity.this,
							LoginActivity.class);
					startActivity(intent);
					Toast.makeText(AuctionDetailActivity.this, "请先登录",
							Toast.LENGTH_LONG).show();
					return;
				}
				if (product != null) {
					// Activities "1", "2" and "4" toggle collection from collectType "0" or "1";
					// any other activity opens MyCollectNewActivity instead.
					if ("2".equals(product.getActivity())
							|| "1".equals(product.getActivity())
							|| "4".equals(product.getActivity())) {
						// The collect state flips when the server answers success, so a failed
						// request leaves it as it was.
						if (product.getCollectType().equals("0")) {
							// 添加拍卖品收藏
							addCollect(product);
						} else {
							// 取消拍卖品收藏
							cancelCollect(product);

						}
					} else {
						Intent intent = new Intent(AuctionDetailActivity.this,
								MyCollectNewActivity.class);
						startActivity(intent);
					}

				}
			}
		});
		// Runs after the views are wired, so a chat-notification intent opens the chat on top of
		// this page.
		parseIntent();
	}

	// 取消收藏
	protected void cancelCollect(final ProductModel product) {
		// No progress dialog here; a non-200 status, a refused checkRequest or a JSON error leaves
		// the icon and badge unchanged without a message.
		new UserTask(this).cancelCollect(product.getId(), new UICallback() {

			@Override
			public void callback(int statusCode, String response) {
				if (statusCode == 200
						&& UICallback.checkRequest(AuctionDetailActivity.this,
								response)) {
					try {
						JSONObject jsonObj = new JSONObject(response);
						// collectNum from the response replaces the badge text.
						product.setCollectType("0");
						String collectNum = jsonObj.optString("collectNum");
						initCollectNum(collectNum);
						Toast.makeText(getApplicationContext(), "取消收藏成功",
								Toast.LENGTH_LONG).show();
						collectImg.setImageResource(R.drawable.ic_collect_n);

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}
		});
	}

	/**
	 * 收藏
	 * 
	 * @param product
	 */
	protected void addCollect(final ProductModel product) {
		showProgressDialog();
		new ProductTask(this).addCollect(product.getId(),
				product.getActivity(), new UICallback() {

					@Override
					public void callback(int statusCode, String response) {
						hideProgressDialog();
						// Every path that does not return falls through to the request-failed
						// toast, including a parse error or an empty body.
						if (statusCode == 200) {
							if (!TextUtils.isEmpty(response)) {
								if (!UICallback.checkRequest(
										AuctionDetailActivity.this, response))
									return;
								try {
									JSONObject jsonObj = new JSONObject(
											response);
									int code = jsonObj.getInt("code");
									if (code == 200) {
										product.setCollectType("1");
										Toast.makeText(
												getApplicationContext(),
												jsonObj.optString("msg"),
												Toast.LENGTH_LONG).show();
										// The icon is set only for activities "1" and "2"; for "4"
										// the flag and badge change but the icon waits for the
										// next initProductDetail.
										if ("2".equals(product.getActivity())
												|| "1".equals(product
														.getActivity())) {
											collectImg
													.setImageResource(R.drawable.ic_collect_p);
										}
										String collectNum = jsonObj
												.optString("collectNum");
										initCollectNum(collectNum);

									} else {
										Toast.makeText(
												getApplicationContext(),
												"收藏失败", Toast.LENGTH_LONG)
												.show();
									}
									return;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							Toast.makeText(getApplicationContext(), "请求失败",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(getApplicationContext(), "请求失败",
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads when returning to the page so price, bids and deposit state are current; skipped
		// until a first response has set product.
		if (product != null) {
			requestData(product.getId());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isCautionMoney = 0;
		// Cancelling the timer stops onFinish from calling requestData after the activity is gone.
		if (countTimer != null) {
			countTimer.cancel();
		}
	}

	private static final int SDK_PAY_FLAG = 1;

	// 支付宝支付
	protected void testPay(ProductModel product) {
		// The order is built from the product name, used as both subject and body, and the deposit
		// amount, then sent to the server to be signed.
		String orderInfo = Constant.getOrderInfo(this, product.getProductName(),
				product.getProductName(), product.getCautionMoney());

		Log.i("luohf", "orderInfo=" + orderInfo);

		new UserTask(this).sign(product.getId(), "1", orderInfo, "",
				new UICallback() {

					@Override
					public void callback(int statusCode, String response) {
						if (statusCode == 200 && !TextUtils.isEmpty(response)) {
							if (!UICallback.checkRequest(
									AuctionDetailActivity.this, response))
								return;
							try {
								JSONObject jsonObj = new JSONObject(response);
								int code = jsonObj.optInt("code");
								// On code 200 the server's orderInfo replaces the local one, so
								// the signed string and the paid string match. Code -500 opens the
								// address dialog.
								if (code == 200) {
									String sign = jsonObj.optString("sign");
									String orderInfo = jsonObj
											.optString("orderInfo");
									pay(orderInfo, sign);
									return;
								} else if (code == -500) {
									DialogUtils
											.addressDialog(AuctionDetailActivity.this);
									return;
								} else {
									Toast.makeText(AuctionDetailActivity.this,
											jsonObj.optString("msg"),
											Toast.LENGTH_LONG).show();
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							Toast.makeText(AuctionDetailActivity.this,
									"支付失败，请重试！", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(AuctionDetailActivity.this,
									"支付失败，请重试！", Toast.LENGTH_LONG).show();
						}
					}
				});

	}

	private void pay(String orderInfo, String sign) {
		try {
			Log.i("luohf", "sign=" + sign);
			// If encoding fails the raw sign is used.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Result format: orderInfo&sign="<encoded sign>"&<sign type from Constant>.
		final String payInfo = orderInfo + "&" + "sign=\"" + sign + "\"" + "&"
				+ Constant.getSignType();
		// PayTask.pay blocks until the payment UI returns, so it runs on its own thread and hands
		// the result to mHandler with SDK_PAY_FLAG for the main thread.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(AuctionDetailActivity.this);
				String result = alipay.pay(payInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Shared reload path for the first load, onResume, timer expiry, payment and bids. A 200 code
	 * with no "product" object returns without a message and keeps the old product; any other
	 * code, or an exception, ends in the failure toast.
	 */
	private void requestData(String productId) {
		showProgressDialog();
		new ProductTask(this).productDetail(productId, new UICallback() {
			@Override
			public void callback(int statusCode, String response) {
				hideProgressDialog();
				if (statusCode == 200) {
					if (!TextUtils.isEmpty(response)) {
						if (!UICallback.checkRequest(AuctionDetailActivity.this, response))
							return;
						try {
							JSONObject jsonObj = new JSONObject(response);
							int code = jsonObj.getInt("code");
							if (code == 200) {
								JSONObject json = jsonObj.optJSONObject("product");
								userEnable = jsonObj.optString("userEnable");
								if (json != null) {
									Gson gson = new Gson();
									// Picture and bid lists arrive beside the product object and
									// are attached only when non-empty, so an empty array leaves
									// the Gson-built lists as they came.
									product = gson.fromJson(json.toString(),
											ProductModel.class);
									// 商品详情参数
									JSONArray jsonArray = jsonObj
											.optJSONArray("picListNews");
									if (jsonArray != null
											&& jsonArray.length() > 0) {
										List<ProductPicModel> picList = gson
												.fromJson(
														jsonArray.toString(),
														new TypeToken<List<ProductPicModel>>() {
														}.getType());
										product.setProductPicList(picList);
									}

									JSONArray priceListJsonArray = jsonObj
											.optJSONArray("priceList");
									if (priceListJsonArray != null
											&& priceListJsonArray.length() > 0) {
										List<AuctionRecordModel> auctionRecordList = gson
												.fromJson(
														priceListJsonArray.toString(),
														new TypeToken<List<AuctionRecordModel>>() {
														}.getType());
										product.setAuctionRecordList(auctionRecordList);
									}
									// A new adapter is built on every reload and the pager returns
									// to the first picture.
									pictureAdapter = new PictureAdapter(
											AuctionDetailActivity.this,
											product.getProductPicList());
									viewPager.setAdapter(pictureAdapter);
									viewPager.setCurrentItem(0);
									indicator.setViewPager(viewPager);

									// Called inside the try, so a number parse failure in
									// initProductDetail or initTimeing also ends in the failure
									// toast.
									initProductDetail();
								}
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					Toast.makeText(getApplicationContext(), "请求失败",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplicationContext(), "请求失败",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Looks the views up again on every reload and fills them from the product field; it is a
	 * no-op while product is null.
	 */
	protected void initProductDetail() {
		recordLayout1 = (RelativeLayout) findViewById(R.id.recordLayout1);
		recordLayout2 = (RelativeLayout) findViewById(R.id.recordLayout2);
		recordLayout3 = (RelativeLayout) findViewById(R.id.recordLayout3);
		mobileTxt1 = (TextView) findViewById(R.id.mobileTxt1);
		mobileTxt2 = (TextView) findViewById(R.id.mobileTxt2);
		mobileTxt3 = (TextView) findViewById(R.id.mobileTxt3);
		auctionPriceTxt1 = (TextView) findViewById(R.id.auctionPriceTxt1);
		auctionPriceTxt2 = (TextView) findViewById(R.id.auctionPriceTxt2);
		auctionPriceTxt3 = (TextView) findViewById(R.id.auctionPriceTxt3);

		View timeLayout = findViewById(R.id.timeLayout);
		timeingTxt = (TextView) findViewById(R.id.timeingTxt);
		TextView curPriceLabel = (TextView) findViewById(R.id.curPriceLabel);

		if (product != null) {
			String collectNum = product.getCollectNum();
			initCollectNum(collectNum);

			if (product.getCollectType().equals("1")) {
				collectImg.setImageResource(R.drawable.ic_collect_p);
			} else {
				collectImg.setImageResource(R.drawable.ic_collect_n);
			}
			List<AuctionRecordModel> list = product.getAuctionRecordList();
			// At most the first three bids are shown, one row each; rows are only made visible
			// here, never hidden.
			if (list != null && list.size() > 0) {

				recordLayout1.setVisibility(View.VISIBLE);
				mobileTxt1.setText(list.get(0).getNickname());
				auctionPriceTxt1.setText("￥"
						+ Tools.covertAmount(list.get(0).getAuctionPrice()));

				if (list.size() > 1) {
					recordLayout2.setVisibility(View.VISIBLE);
					mobileTxt2.setText(list.get(1).getNickname());
					auctionPriceTxt2.setText("￥"
							+ Tools.covertAmount(list.get(1).getAuctionPrice()));
				}
				if (list.size() > 2) {
					recordLayout3.setVisibility(View.VISIBLE);
					mobileTxt3.setText(list.get(2).getNickname());
					auctionPriceTxt3.setText("￥"
							+ Tools.covertAmount(list.get(2).getAuctionPrice()));
				}

				recordLayout.setVisibility(View.VISIBLE);
			} else {
				recordLayout.setVisibility(View.GONE);
			}

			// The introduction HTML is loaded with no base URL, so relative links in it have
			// nothing to resolve against.
			webView.loadDataWithBaseURL(null, product.getIntroduction(),
					"text/html", "utf-8", null);
			if ("2".equals(product.getStatus())) {
				payCautionMoneyTxt.setText("已结缘");
				curPriceLabel.setText("成交价: ");
				timeLayout.setVisibility(View.GONE);

			}
			// For status "1" the label depends on login and deposit: logged in with a paid or zero
			// deposit gives the re-bid text, otherwise the deposit text.
			if ("1".equals(product.getStatus())) {
				// 正在进行
				curPriceLabel.setText("当前价: ");
				initTimeing(product, timeingTxt);

				if (!CommonUtils.isLogin()) {
					payCautionMoneyTxt.setText("参拍交保证金");
				} else {
					double cautionMoney = Double.valueOf(product
							.getCautionMoney());
					Log.i("luohf", "cautionMoney==" + cautionMoney);
					Log.i("luohf", "cautionMoney==" + cautionMoney);
					if ("1".equals(product.getHasCautionMoney())
							|| cautionMoney == 0) {
						payCautionMoneyTxt.setText("再次出价");
					} else {
						payCautionMoneyTxt.setText("参拍交保证金");
					}
				}
			}
			if ("4".equals(product.getStatus())) {
				// 结束
				curPriceLabel.setText("当前价: ");
				timeLayout.setVisibility(View.GONE);
				payCautionMoneyTxt.setText("已结束");
			}

			TextView chuPriceTxt = (TextView) findViewById(R.id.chuPriceTxt);
			chuPriceTxt
					.setText("出价记录（" + product.getAuctionNum() + "）");

			TextView productNameTxt = (TextView) findViewById(R.id.productNameTxt);
			priceTxt = (TextView) findViewById(R.id.priceTxt);
			TextView startPriceTxt = (TextView) findViewById(R.id.startPriceTxt);
			TextView reservePriceTxt = (TextView) findViewById(R.id.reservePriceTxt);
			TextView auctionNumTxt = (TextView) findViewById(R.id.auctionNumTxt);
			TextView viewNumTxt = (TextView) findViewById(R.id.viewNumTxt);
			TextView cautionMoneyTxt = (TextView) findViewById(R.id.cautionMoneyTxt);
			TextView increaseRangeTxt = (TextView) findViewById(R.id.increaseRangeTxt);
			TextView delayCycleTxt = (TextView) findViewById(R.id.delayCycleTxt);
			TextView auctionStartTimeTxt = (TextView) findViewById(R.id.auctionStartTimeTxt);
			TextView auctionEndTimeTxt = (TextView) findViewById(R.id.auctionEndTimeTxt);

			startPriceTxt.setText("￥"
					+ Tools.covertAmount(product.getStartPrice()));
			reservePriceTxt.setText("￥"
					+ Tools.covertAmount(product.getReservePrice()));
			cautionMoneyTxt.setText("￥" + product.getCautionMoney());
			increaseRangeTxt.setText("￥"
					+ Tools.covertAmount(product.getIncreaseRange()));
			delayCycleTxt.setText(product.getDelayCycle()+"分/次");
			auctionStartTimeTxt.setText(product.getAuctionStartTime());
			auctionEndTimeTxt.setText(product.getAuctionEndTime());

			productNameTxt.setText(product.getProductName());

			// Seeds the bid amount. With bids, the top bid is used and written with "￥". Without
			// bids, the larger of curPrice and startPrice is used and written without it. Example:
			// curPrice "0" and startPrice "500" put "500" in the box and 500 in auctionPrice.
			if (list != null && list.size() > 0) {
				String curPrice = Tools
						.covertAmount(list.get(0).getAuctionPrice());
				auctionPriceEdt.setText("￥" + curPrice);
				auctionPrice = Double.valueOf(curPrice);
				priceTxt.setText("￥" + curPrice);
			} else {
				if (Double.valueOf(product.getCurPrice()) > Double
						.valueOf(product.getStartPrice())) {
					auctionPriceEdt.setText(product.getCurPrice());
					auctionPrice = Double.valueOf(product.getCurPrice());
				} else {
					auctionPriceEdt.setText(product.getStartPrice());
					auctionPrice = Double.valueOf(product.getStartPrice());
				}
				priceTxt.setText("￥"
						+ Tools.covertAmount(product.getCurPrice()));
			}

			auctionPriceEdt
					.setSelection(auctionPriceEdt.getText().toString().length());

			viewNumTxt.setText(Html.fromHtml("围观次数: <font color='#c8a160'>"
					+ product.getViewNum() + "</font>"));
			auctionNumTxt
					.setText(Html.fromHtml("参拍人数: <font color='#c8a160'>" + product.getUserNum()
							+ "</font>"));
			// These two values feed the add and reduce buttons; they are parsed last, so an
			// earlier exception leaves the previous values.
			this.cautionMoney = Double.parseDouble(product.getCautionMoney());

			this.increaseRange = Double.parseDouble(product.getIncreaseRange());
		}

	}

	/**
	 * One BadgeView is created lazily and reused on later calls. An empty or null count shows "0";
	 * the count is set to 0 before the raw string is written, so the badge shows the server text
	 * as given.
	 */
	private void initCollectNum(String collectNum) {
		try {
			Log.i("luohf", "-----collectNum===" + collectNum);
			if (TextUtils.isEmpty(collectNum)) {
				collectNum = "0";
			}
			if (collectBadge == null) {
				collectBadge = new BadgeView(this);
			}
			collectBadge.setTargetView(collectImg);
			collectBadge.setBadgeGravity(Gravity.BOTTOM | Gravity.RIGHT);
			collectBadge.setTextSize(10);
			collectBadge.setBadgeCount(0);
			collectBadge.setText(collectNum);

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Remaining countdown time: the seconds value passed to daojishi, then milliseconds once
	 * onTick runs, and 0 after onFinish. The start guard only compares it with 0.
	 */
	long rTime = 0;

	/**
	 * The times are in seconds. A start time still ahead counts down to the start; otherwise the
	 * remaining bid time counts down; if both are 0 or less, a 60 s countdown runs, and its
	 * onFinish reloads the page.
	 */
	private void initTimeing(ProductModel product, final TextView timeingTxt) {

		long remainStartTime = Long.valueOf(product.getRemainStartTime());
		long remainTime = Long.valueOf(product.getRemainTime());
		if (remainStartTime > 0) {
			startAuction = false;
			// 显示倒计时
			timeLabelTxt.setText("距开始");
			daojishi(remainStartTime, timeingTxt);

		} else if (remainTime > 0) {
			startAuction = true;
			timeLabelTxt.setText("正在进行");
			daojishi(remainTime, timeingTxt);

		} else {
			startAuction = true;
			timeLabelTxt.setText("正在进行");
			daojishi(60, timeingTxt);
		}

	}

	private void daojishi(long time, final TextView timeingTxt) {
		rTime = time;
		// Each call cancels the running timer and starts a new one. onFinish reloads the product,
		// so reaching the start time switches the page to the in-progress state.
		if (countTimer != null) {
			countTimer.cancel();
		}
		// Example: time 90 gives a 90000 ms timer ticking each second, and onTick writes the
		// formatted remaining time.
		countTimer = new CountDownTimer(time * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				rTime = millisUntilFinished;
				timeingTxt.setText(DateUtil.msToTime(millisUntilFinished));
			}

			@Override
			public void onFinish() {
				rTime = 0;
				timeingTxt.setText(DateUtil.msToTime(0));
				if (product != null) {
					requestData(product.getId());
				}
			}
		};
		countTimer.start();
	}

	/**
	 * Receives the payment thread result and messages from the dialogs that were given this
	 * handler. Cases 8 and 9 read product without a null check, so they rely on it having loaded.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {

				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				Log.i("luohf", "--payResult==" + payResult);

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					// Beyond the status, the parsed order must report success "true" before the
					// server is told.
					OrderInfo orderInfo = Constant.parseOrderInfo(resultInfo);
					if (orderInfo != null) {
						Log.i("luohf", "orderInfo=" + orderInfo);
					}
					if (orderInfo != null
							&& "true".equals(orderInfo.getSuccess())) {
						// 支付成功
						Toast.makeText(AuctionDetailActivity.this, "支付成功",
								Toast.LENGTH_SHORT).show();

						// The page reloads whatever payMoney returns, so the deposit state shown
						// comes from the server.
						new ProductTask(getApplicationContext()).payMoney(
								product.getId(), orderInfo, new UICallback() {

									@Override
									public void callback(int statusCode,
											String response) {
										requestData(product.getId());

									}
								});

					}

				} else if (TextUtils.equals(resultStatus, "8000")) {
					// resultStatus 为"8000"表示支付结果确认中
					Toast.makeText(AuctionDetailActivity.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();
				} else {
					// 支付失败
					Toast.makeText(AuctionDetailActivity.this, "支付失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}

			// 2 refreshes only the button label, 8 starts the PayTask flow, 20 opens the payment
			// choice dialog, 9 starts the PayReq flow for the deposit, and 25 reloads the product.
			case 2:
				initView();
				break;
			case 8:
				testPay(product);
				break;
			case 20:
				Log.i("shit", "pay pay pay"+"--payResult==");
				DialogUtils.choosePayDialog(AuctionDetailActivity.this, mHandler);
				break;
			case 9:
				wxPay(product.getId(), "1", product.getCautionMoney(), "");
				break;
			case 25:
				if (product != null) {
					requestData(product.getId());
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Sets only the action button label from the current product without a reload; unlike
	 * initProductDetail it does not treat a zero deposit as paid.
	 */
	private void initView() {
		if (product != null) {
			if ("4".equals(product.getStatus())) {
				// 结束
				payCautionMoneyTxt.setText("已结束");
			}
			if ("2".equals(product.getStatus())) {
				payCautionMoneyTxt.setText("已结缘");
			}
			if ("4".equals(product.getStatus())) {
				// 结束
				payCautionMoneyTxt.setText("已结束");
			}
			if ("1".equals(product.getStatus())) {
				if (!CommonUtils.isLogin()) {
					payCautionMoneyTxt.setText("参拍交保证金");
				} else {
					if ("1".equals(product.getHasCautionMoney())) {
						payCautionMoneyTxt.setText("再次出价");
					} else {
						payCautionMoneyTxt.setText("参拍交保证金");
					}
				}
			}
		}
	}

	protected void addAuctionRecord() {
		showProgressDialog();
		// The user is read here, as a login since initUI may have set it. auctionPrice is sent as
		// Double text, for example "110.0".
		new UserTask(this).addAuctionRecord(App.getCurrentUser().getId(),
				product.getAuctionId(), product.getId(), auctionPrice + "",
				new UICallback() {

					@Override
					public void callback(int statusCode, String response) {
						hideProgressDialog();
						if (statusCode == 200) {
							if (!TextUtils.isEmpty(response)) {
								if (!UICallback.checkRequest(
										AuctionDetailActivity.this, response))
									return;
								try {
									JSONObject jsonObj = new JSONObject(
											response);
									int code = jsonObj.getInt("code");
									// On success the page reloads and priceTxt shows the submitted
									// amount at once, until the reload replaces it.
									if (code == 200) {
										requestData(product.getId());
										priceTxt.setText("￥"
												+ Tools.covertAmount(auctionPrice));
										Toast.makeText(
												AuctionDetailActivity.this,
												jsonObj.optString("msg"),
												Toast.LENGTH_LONG).show();
									} else if (code == 505) {
										DialogUtils.auctionDialog(
												AuctionDetailActivity.this,
												mHandler,
												jsonObj.optString("msg"));
									} else {
										Toast.makeText(
												AuctionDetailActivity.this,
												jsonObj.optString("msg"),
												Toast.LENGTH_LONG).show();
									}
									// A 200 status with an empty body, a refused checkRequest or a
									// parse error hides the progress dialog and shows nothing
									// else.
									return;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} else {
							Toast.makeText(AuctionDetailActivity.this, "请求失败",
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	/**
	 * The intent is replaced after the chat opens so the same notification extra is not acted on a
	 * second time.
	 */
	private void parseIntent() {

		if (getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
			consultService(this, null, null, null);
			setIntent(new Intent());
		}
	}

	private static String staffName() {

		return "示例客服";

	}

	/**
	 * 开启七鱼客服聊天界面
	 * 
	 * @param context
	 * @param uri
	 * @param title
	 * @param productDetail
	 *            ，商品信息，商品详情展示面板内容，参数 -- 主图URL、 标题 、 描述 、 备注等信息可以通过 setProductDetail()
	 *            设置 详见 ：ProductDetail
	 */
	public static void consultService(Context context, String uri, String title,
			ProductDetail productDetail) {
		if (!Unicorn.isServiceAvailable()) {
			Log.i("luohf", "isServiceAvailable  ---  fail  ");
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			if (!Utils.isNetworkAvailable(context)) {
				dialog.setMessage("网络状况不佳，请重试。");
				dialog.setPositiveButton("确定", null);
			} else {
				dialog.setMessage("未成功绑定 AppKey 无法联系客服");
				dialog.setNegativeButton("取消", null);
			}
			dialog.show();
			return;
		}
		Log.i("luohf", "isServiceAvailable  ---  ok  ");
		ConsultSource source = new ConsultSource(uri, title, null);
		source.productDetail = productDetail;
		Unicorn.openServiceActivity(context, staffName(), source);
	};

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent comes first so parseIntent reads the new intent, not the one that created the
		// activity.
		setIntent(intent);
		parseIntent();
	}

	/**
	 * The server signs the order; each field copied below uses getString, so a missing key throws
	 * JSONException, is caught, and nothing is shown. The result of sendReq is not handled in this
	 * class.
	 */
	protected void wxPay(String productId, String type, String totalFee, String orderId) {
		showProgressDialog();
		new UserTask(this).wxPaySign(productId, type, totalFee, orderId,
				new UICallback() {

					@Override
					public void callback(int statusCode, String response) {
						hideProgressDialog();
						// Any status other than 200 only hides the progress dialog.
						if (statusCode == 200) {
							if (!TextUtils.isEmpty(response)) {
								if (!UICallback.checkRequest(
										AuctionDetailActivity.this, response))
									return;
								try {
									JSONObject jsonObj = new JSONObject(
											response);
									int code = jsonObj.getInt("code");
									if (code == 200) {
										PayReq req = new PayReq();
										req.appId = jsonObj.getString("appid");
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
										req.sign = jsonObj.getString("sign");
										req.extData = "app data"; // optional
										Log.i("shit", "调起微信支付"+App.WX_API);
										App.WX_API.sendReq(req);
									} else {
										Toast.makeText(
												AuctionDetailActivity.this,
												jsonObj.optString("msg"),
												Toast.LENGTH_LONG).show();
									}
									return;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
	}

}
