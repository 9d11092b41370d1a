/*
 * Shows the bid history for one product in one auction and lets a user who has paid the deposit
 * place a bid. Each successful page load from auctionRecord posts message 1. The handler then runs
 * initView, which shows the bid controls when isCautionMoney is 1. initView also takes the start
 * price, current price and step from the first record, and the +/- buttons and the bid check use
 * these values. A bid goes through addAuctionRecord. On success the list reloads from page 1. Code
 * 505 opens a dialog that is given the handler.
 */
package com.alderia.brotherjade.ui.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.adapter.AuctionRecordAdapter;
import com.alderia.brotherjade.model.AuctionRecordModel;
import com.alderia.brotherjade.model.ProductModel;
import com.alderia.brotherjade.model.UserModel;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.request.UserTask;
import com.alderia.brotherjade.util.DialogUtils;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.brotherjade.util.Tools;
import com.alderia.xdfc.R;

import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

//出价记录
public class AuctionRecordActivity extends BaseActivity implements XListView.IXListViewListener {

	XListView contentListView;
	AuctionRecordAdapter auctionRecordAdapter;
	/**
	 * Shared by onRefresh, onLoadMore, a successful bid and message 25; each of them sets it
	 * before calling auctionRecord.
	 */
	int pageNo = 1;
	int pageSize = 10;
	UserModel user;
	ProductModel product;
	//是哪场竞拍活动的id
	String acutionId = "1";
	//加价幅度
	double increaseRange;
	ImageView addImg, reduceImg;
	/**
	 * The price that the +/- buttons step and that addAuctionRecord sends. The bid button first
	 * overwrites it with the parsed field text.
	 */
	double auctionPrice;
	/**
	 * Starts from the product extra and is replaced by the first record's start price once records
	 * load.
	 */
	double startPrice = 0;
	String productId;
	RelativeLayout auctionLayout;
	EditText auctionPriceEdt;
	TextView againAuctionTxt;
	int isCautionMoney = 0;//默认0没有交保证金,1交保证金

	/**
	 * Message what 1 arrives after each loaded page and refreshes the controls. Message what 25
	 * reloads from page 1.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			if (what == 1) {
				initView();
			} else if (what == 25) {
				pageNo = 1;
				auctionRecord();
			}
		};
	};

	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_auction_record);
		initTop("出价记录");
		product = (ProductModel) getIntent().getSerializableExtra("product");
		if (product != null) {
			// With no product extra, startPrice stays 0 until records load, so any positive bid
			// passes the start-price check.
			startPrice = Double.parseDouble(product.getStartPrice());
		}
		productId = getIntent().getStringExtra("productId");
		acutionId = getIntent().getStringExtra("acutionId");
		isCautionMoney = getIntent().getIntExtra("isCautionMoney", 0);

		ShareCacheUtils.getInstance(getApplicationContext()).initUser();
		user = App.getCurrentUser();

		auctionLayout = (RelativeLayout) findViewById(R.id.auctionLayout);
		contentListView = (XListView) findViewById(R.id.contentListView);
		contentListView.setPullRefreshEnable(true);
		contentListView.setPullLoadEnable(true);
		auctionRecordAdapter = new AuctionRecordAdapter(this, null);
		contentListView.setAdapter(auctionRecordAdapter);
		contentListView.setXListViewListener(this);

		auctionPriceEdt = (EditText) findViewById(R.id.auctionPriceEdt);
		auctionPriceEdt.setSelection(auctionPriceEdt.getText().toString().length());
		Tools.setEditTextFormat(auctionPriceEdt);
		againAuctionTxt = (TextView) findViewById(R.id.againAuctionTxt);
		againAuctionTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first record is taken as the leading bid. A bid must be at least startPrice
				// and strictly above the leader: with start 1000 and a lead of 1500, a bid of 1500
				// is refused and 1600 is sent. The value checked and sent is the text in
				// auctionPriceEdt, as typed or stepped.
				try {
					auctionPrice = Double.parseDouble(auctionPriceEdt.getText().toString());
				} catch (NumberFormatException e) {
					Toast.makeText(AuctionRecordActivity.this, "不能低于起拍价", Toast.LENGTH_LONG).show();
					return;
				}
				List<AuctionRecordModel> auctionRecordModelList = auctionRecordAdapter.getModelList();
				double leadingPrice = 0;
				if (auctionRecordModelList != null && auctionRecordModelList.size() > 0) {
					leadingPrice = Double.parseDouble(auctionRecordModelList.get(0).getAuctionPrice());
				}
				if (auctionPrice < startPrice) {
					Toast.makeText(AuctionRecordActivity.this, "不能低于起拍价", Toast.LENGTH_LONG).show();
				} else if (auctionPrice <= leadingPrice) {
					Toast.makeText(AuctionRecordActivity.this, "不能低于竞拍领先价", Toast.LENGTH_LONG).show();
				} else {
					addAuctionRecord();
				}
			}
		});
	}

	private void initView() {
		// This only shows the controls. With isCautionMoney 0 their visibility is left as the
		// layout sets it.
		if (isCautionMoney == 1) {
			againAuctionTxt.setVisibility(View.VISIBLE);
			auctionLayout.setVisibility(View.VISIBLE);
		}

		List<AuctionRecordModel> auctionRecordModelList = auctionRecordAdapter.getModelList();
		if (auctionRecordModelList != null && auctionRecordModelList.size() > 0) {

			// With a start price of 1000, a top bid of 800 and a step of 50, the field shows 1000,
			// because the start price is higher.
			startPrice = Double.parseDouble(auctionRecordModelList.get(0).getStartPrice());
			auctionPrice = Double.parseDouble(auctionRecordModelList.get(0).getAuctionPrice());
			increaseRange = Double.parseDouble(auctionRecordModelList.get(0).getIncreaseRange());
			if (startPrice > auctionPrice) {
				auctionPrice = startPrice;
			}
			auctionPriceEdt.setText(Tools.covertAmount(auctionPrice + ""));
			auctionPriceEdt.setSelection(auctionPriceEdt.getText().toString().length());

			// The listeners read auctionPrice and increaseRange when clicked, so they always use
			// the values from the latest initView.
			addImg = (ImageView) findViewById(R.id.addImg);
			addImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Plus adds one step with no upper limit: 1500 with a step of 100 shows 1600.
					auctionPrice += increaseRange;
					auctionPriceEdt.setText(Tools.covertAmount(auctionPrice));
					auctionPriceEdt.setSelection(auctionPriceEdt.getText().toString().length());
				}
			});

			reduceImg = (ImageView) findViewById(R.id.reduceImg);
			reduceImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Checks use the price after the step. At 1600 with a lead of 1500 and a step
					// of 100, the press is refused, as 1500 would not beat the lead.
					List<AuctionRecordModel> auctionRecordModelList = auctionRecordAdapter.getModelList();
					//不能低于起拍价
					if (auctionPrice - increaseRange < startPrice) {
						Toast.makeText(AuctionRecordActivity.this, "不能低于起拍价", Toast.LENGTH_LONG).show();
					} else {
						double leadingPrice = 0;
						if (auctionRecordModelList != null && auctionRecordModelList.size() > 0) {
							leadingPrice = Double.parseDouble(auctionRecordModelList.get(0).getAuctionPrice());
						}
						//不能低于竞拍领先价
						if (auctionPrice - increaseRange <= leadingPrice) {
							Toast.makeText(AuctionRecordActivity.this, "不能低于竞拍领先价", Toast.LENGTH_LONG).show();
						} else {
							auctionPrice -= increaseRange;
							auctionPriceEdt.setText(Tools.covertAmount(auctionPrice));
							auctionPriceEdt.setSelection(auctionPriceEdt.getText().toString().length());
						}
					}
				}
			});
		} else {
			// With no records the field shows the start price as plain text, so 1000 appears as
			// "1000.0".
			auctionPrice = startPrice;
			auctionPriceEdt.setText(auctionPrice + "");
		}
	}

	//用户出价
	protected void addAuctionRecord() {
		showProgressDialog();

		// Sends the user id, auction id, product id and auctionPrice as text. By this point the
		// bid button has already checked auctionPrice.
		new UserTask(this).addAuctionRecord(user.getId(), acutionId, productId, auctionPrice + "", new UICallback() {
			@Override
			public void callback(int statusCode, String response) {
				hideProgressDialog();
				if (statusCode == 200) {
					if (!TextUtils.isEmpty(response)) {
						if (UICallback.checkRequest(AuctionRecordActivity.this, response)) {
							try {
								JSONObject jsonObj = new JSONObject(response);
								int code = jsonObj.getInt("code");
								if (code == 200) {
									// Reloads from page 1, so after the bid both the list and,
									// through message 1, the controls refresh.
									pageNo = 1;
									Toast.makeText(AuctionRecordActivity.this, jsonObj.optString("msg"), Toast.LENGTH_LONG).show();
									auctionRecord();
								} else if (code == 505) {
									// Code 505 shows the server's msg in a dialog that is given
									// the handler. Message 25 on that handler reloads page 1.
									DialogUtils.auctionDialog(AuctionRecordActivity.this, handler, jsonObj.optString("msg"));
								} else {
									Toast.makeText(AuctionRecordActivity.this, jsonObj.optString("msg"), Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					Toast.makeText(AuctionRecordActivity.this, "请求失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	//竞拍记录
	protected void auctionRecord() {
		// Without a productId nothing is requested, so neither the list nor the bid controls are
		// set up.
		if (productId != null && productId.length() > 0) {
			showProgressDialog();

			new UserTask(this).auctionRecord(pageNo, pageSize, "", acutionId, productId, new UICallback() {
				@Override
				public void callback(int statusCode, String response) {
					hideProgressDialog();

					contentListView.stopRefresh();
					contentListView.stopLoadMore();
					if (statusCode == 200) {
						if (!TextUtils.isEmpty(response)) {
							if (UICallback.checkRequest(AuctionRecordActivity.this, response)) {
								try {
									JSONObject jsonObj = new JSONObject(response);
									int code = jsonObj.getInt("code");

									if (code == 200) {
										// Stays null when "list" is missing or empty. On page 1
										// the adapter is then given null, and load-more is turned
										// off.
										List<AuctionRecordModel> modelList = null;
										JSONArray array = jsonObj.optJSONArray("list");
										if (array != null && array.length() > 0) {
											Gson gson = new Gson();
											modelList = gson.fromJson(array.toString(), new TypeToken<List<AuctionRecordModel>>() {
											}.getType());
										}

										// sendMessage only queues message 1. When this callback
										// runs on the handler's thread, initView therefore sees
										// the list that is set just below.
										Message message = new Message();
										message.what = 1;
										handler.sendMessage(message);

										if (pageNo == 1) {
											auctionRecordAdapter.setModelList(modelList);
										} else {
											auctionRecordAdapter.addModelList(modelList);
										}
										if (modelList == null)
											contentListView.setPullLoadEnable(false);
										// Fewer rows than pageSize, such as 4 of 10, marks the
										// last page.
										if (modelList != null && modelList.size() < pageSize)
											contentListView.setPullLoadEnable(false);
									}
								} catch (Exception e) {
									// Any parse error turns off load-more until the next refresh
									// switches it back on.
									contentListView.setPullLoadEnable(false);
									e.printStackTrace();
								}
							}
						}
					}
				}
			});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloads from page 1, as pulling down does.
		onRefresh();
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		auctionRecord();
		// Load-more is switched back on because a short or failed page may have turned it off.
		contentListView.setPullLoadEnable(true);
	}

	@Override
	public void onLoadMore() {
		// The next page is fetched and appended. pageNo stays increased whatever the result of the
		// request.
		pageNo++;
		auctionRecord();
	}
}
