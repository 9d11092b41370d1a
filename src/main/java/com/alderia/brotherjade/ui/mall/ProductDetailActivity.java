/*
 * Shows one product's detail screen. It fetches the product by id, fills a square picture pager,
 * the price and labels and an HTML introduction, and switches the buy button and countdowns by the
 * product's activity code. requestData parses the server reply into the shared product field and
 * then calls initProductDetail, which starts the flash-sale timers. daojishi1 hands over to
 * daojishi when the start countdown ends, and the killing flag they set decides the buy click.
 * Favourite toggling goes through addCollect and cancelCollect, and a 5 ms handler poll detects
 * when scrolling stops so the back-to-top button can be shown or hidden.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.readystatesoftware.viewbadger.BadgeView;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.adapter.PictureAdapter;
import com.alderia.brotherjade.model.ProductModel;
import com.alderia.brotherjade.model.ProductPicModel;
import com.alderia.brotherjade.model.UserModel;
import com.alderia.brotherjade.request.ProductTask;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.request.UserTask;
import com.alderia.brotherjade.ui.my.LoginActivity;
import com.alderia.brotherjade.ui.my.MyCollectNewActivity;
import com.alderia.brotherjade.util.CommonUtils;
import com.alderia.brotherjade.util.Constant;
import com.alderia.brotherjade.util.DateUtil;
import com.alderia.brotherjade.util.DialogUtils;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.brotherjade.util.Tools;
import com.alderia.brotherjade.util.Utils;
import com.alderia.xdfc.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearly every listener reads the product field, which stays null until requestData succeeds, so
 * clicks made before then mostly do nothing.
 */
public class ProductDetailActivity extends BaseActivity {

	private CirclePageIndicator indicator;
	private ViewPager viewPager;
	private WebView webView;
	PictureAdapter pictureAdapter;
	private CountDownTimer countTimer;
	ImageView shareImg,kefuImg,collectImg,toTopImg;
	ProductModel product;
	BadgeView collectBadge;
	String productId;
	RelativeLayout productDetailLayout, serviceKnowLayout, endKnowLayout;
	ScrollView contentScrollView;
	private View contentView;
	TextView oneFlagTxt, twoFlagTxt, threeFlagTxt, priceLabelTxt, timeLabelTxt;
	LinearLayout flagLine, line4, shareLayout;
	TextView timeingTxt,collectTxt;
	/**
	 * Starts true, so buying is allowed until the end countdown finishes. daojishi sets it false
	 * when the sale ends, and daojishi1 sets it back to true when the start countdown ends.
	 */
	boolean killing = true;
	private int scrollY = 0;
	/**
	 * Keeps the "-1" default until the detail reply supplies userEnable. The value "3" blocks the
	 * flash-sale purchase.
	 */
	String userEnable = "-1";
	UserModel user;
	View seckillTimeLayout;

	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_product_detail);
		initTop("商品详情");
		ShareCacheUtils.getInstance(getApplicationContext())
				.initUser();
		user = App.getCurrentUser();
		// The id comes from the "productId" extra first. The serialized "data" product is used
		// only when that extra is absent or empty.
		ProductModel intentProduct = (ProductModel) getIntent().getSerializableExtra(
				"data");
		productId = getIntent().getStringExtra("productId");
		if (productId == null || productId.length() <= 0) {
			productId =intentProduct.getId();
		}
		contentScrollView = (ScrollView) findViewById(R.id.contentScrollView);
		// The scroll view's first child is the content whose measured height doOnBorderListener
		// compares against the scroll position to detect the bottom.
		if (contentView == null) {
			contentView = contentScrollView.getChildAt(0);
		}
		toTopImg = (ImageView)findViewById(R.id.toTopImg);
		toTopImg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// 滚动到顶部
				contentScrollView.post(new Runnable() {
					@Override
					public void run() {
						contentScrollView.fullScroll(ScrollView.FOCUS_UP);
					}
				});
				toTopImg.setVisibility(View.GONE);
			}
		});
		// 抬手后检测滚动是否停止
		contentScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The first check runs 5 ms after the finger lifts, and the handler keeps
					// re-polling from there while a fling continues.
					handler.sendMessageDelayed(
							handler.obtainMessage(touchEventId, v), 5);
				}
				// Returning false leaves the touch to the ScrollView, so normal scrolling and
				// flinging still happen.
				return false;
			}
		});
		oneFlagTxt = (TextView) findViewById(R.id.oneFlagTxt);
		twoFlagTxt = (TextView) findViewById(R.id.twoFlagTxt);
		threeFlagTxt = (TextView) findViewById(R.id.threeFlagTxt);
		flagLine = (LinearLayout) findViewById(R.id.flagLine);
		line4 = (LinearLayout) findViewById(R.id.line4);

        shareImg = (ImageView)findViewById(R.id.lishiImg);
        shareImg.setImageResource(R.drawable.ic_share);
        shareLayout = (LinearLayout) findViewById(R.id.shareLayout);
		seckillTimeLayout = findViewById(R.id.seckillTimeLayout);
		
		priceLabelTxt = (TextView) findViewById(R.id.priceLabelTxt);
		timeingTxt = (TextView) findViewById(R.id.timeingTxt);
		timeLabelTxt = (TextView) findViewById(R.id.timeLabelTxt);
		endKnowLayout = (RelativeLayout) findViewById(R.id.endKnowLayout);
		serviceKnowLayout = (RelativeLayout) findViewById(R.id.serviceKnowLayout);
		productDetailLayout = (RelativeLayout) findViewById(R.id.productDetailLayout);

		webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient());
		WebSettings webSettings = webView.getSettings();
		// A wide viewport with overview mode scales the introduction HTML to fit the screen width
		// rather than showing it at desktop width.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		kefuImg = (ImageView) findViewById(R.id.kefuImg);
		kefuImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (product == null) {
					return;
				}
				// The card attached to the chat carries the title, picture, price and number, and
				// setAlwaysSend(true) asks the SDK to send it with the consultation.
				ProductDetail pd = new ProductDetail.Builder()
						.setTitle(product.getProductName())
						.setPicture(product.getProductPic())
						.setNote("商品价格：" + product.getPrice())
						.setDesc("商品编号：" + product.getProductNo())
						.setAlwaysSend(true).create();
				Log.i("jadedev", "product.getProductPic()="+product.getProductPic());
				consultService(ProductDetailActivity.this,
						"https://ssl.shop.example:8443", "兄弟翡翠", pd);
			}
		});

		collectImg = (ImageView) findViewById(R.id.collectImg);
		collectImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(App.getCurrentUser() == null){
					Intent intent = new Intent(ProductDetailActivity.this,LoginActivity.class);
		            ProductDetailActivity.this.startActivity(intent);
		            Toast.makeText(ProductDetailActivity.this, "请先登录", Toast.LENGTH_LONG).show();
				}else if(product != null){
					// Only activity "1" and "2" toggle the favourite, and every other activity
					// opens the collection list. collectType flips when the server answers
					// success, so a failed request leaves it as it was.
					if("2".equals(product.getActivity())||"1".equals(product.getActivity())){
						// collectType "0" means not yet a favourite. An add sets it to "1" and a
						// cancel sets it back to "0", but only after a successful reply.
						if(product.getCollectType().equals("0")){
							addCollect(product);
						}else{
							cancelCollect(product);
						}
					}else{
						Intent intent = new Intent(ProductDetailActivity.this,MyCollectNewActivity.class);
						ProductDetailActivity.this.startActivity(intent);
					}
				}
			}
		});

		// The request starts before collectTxt and the pager are looked up, but its callback comes
		// back later on the UI thread, after initUI has assigned every view the callback uses.
		requestData(productId);

		collectTxt = (TextView) findViewById(R.id.collectTxt);
		collectTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtils.isLogin()) {
					if (product != null) {
						// Activity "2" is the flash-sale branch, and every other code is handled
						// as a normal purchase.
						if("2".equals(product.getActivity())){
							//先检查有没有商品库存
							long remainStock = Long.valueOf(product.getStock());

							// With stock at 0, the click ends silently, because initProductDetail
							// has already shown the sold-out label.
							if(remainStock == 0){
								return;
							}

							// Both numbers are the seconds the server sent at load time, and the
							// timers do not decrease them. The start value is reset to "0" only
							// when the start countdown finishes, so that the not-started check
							// stops blocking. The end of the sale is caught through the killing
							// flag, not through this value.
							long remainTime = Long.valueOf(product.getEndSecondNum());
							long remainStartTime = Long.valueOf(product.getStartSecondNum());

							if (remainTime < 0) {
								findViewById(R.id.seckillTimeLayout).setVisibility(View.GONE);

								collectTxt.setText("秒杀结束");
								Toast.makeText(ProductDetailActivity.this, "秒杀已结束", Toast.LENGTH_SHORT).show();
								return ;//这里表示整场秒杀抢结束了
							}

							//这里有两种情况，一种是秒杀还未开始；剩余时间就是离正式秒杀开始的时间
							//另一种是秒杀已经开始，剩余时间就是离秒杀结束的时间
							if (killing) {
								if (remainStartTime > 0) {
									Toast.makeText(ProductDetailActivity.this, "秒杀还未开始", Toast.LENGTH_SHORT).show();
									return;
								} else {
									// The blacklist check runs only once the sale has started, so
									// a blocked user still sees the not-started message earlier.
									if("3".equals(userEnable)){
										Toast.makeText(ProductDetailActivity.this, "用户已拉黑，暂不可参与秒杀活动", Toast.LENGTH_LONG).show();
										return ;
									}
									Intent intent = new Intent(ProductDetailActivity.this,ConfirmKillOrderActivity.class);
									intent.putExtra("data", product);
									ProductDetailActivity.this.startActivity(intent);
								}
							} else {
								collectTxt.setText("秒杀结束");//整场秒杀抢结束了
                                Toast.makeText(ProductDetailActivity.this, "秒杀已结束", Toast.LENGTH_SHORT).show();
								return;
							}
						}else{//普通商品
							//库存为0
							long remainStock = Long.valueOf(product.getStock());
							
							if(remainStock == 0){
								Toast.makeText(ProductDetailActivity.this, "该商品已结缘", Toast.LENGTH_SHORT).show();
								return;
							}
							
							//普通商品
							if (product != null) {
								Intent intent = new Intent(ProductDetailActivity.this,ConfirmKillOrderActivity.class);
								intent.putExtra("data", product);
								ProductDetailActivity.this.startActivity(intent);
								//修改文字
								collectTxt.setText("立即购买");
							}
						}
					}
				} else {
					Intent intent = new Intent(ProductDetailActivity.this,LoginActivity.class);
					ProductDetailActivity.this.startActivity(intent);
				}
			}
		});
		 
		shareImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DialogUtils.shareDialog(ProductDetailActivity.this,product);
			}
		});
		
		
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// Setting the pager's height to the screen width makes the picture area a square.
		viewPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtils
				.getScreenWidth(this)));
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);

		serviceKnowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ProductDetailActivity.this,
						NeedKnowActivity.class);
				// The same NeedKnowActivity serves both notice pages, and the "type" extra picks
				// "1" for service notes and "2" for the end notes.
				intent.putExtra("type", "1");
				ProductDetailActivity.this.startActivity(intent);
			}
		});

		endKnowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ProductDetailActivity.this,
						NeedKnowActivity.class);
				intent.putExtra("type", "2");
				ProductDetailActivity.this.startActivity(intent);
			}
		});

		productDetailLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ProductDetailActivity.this,ProductDataActivity.class);
				intent.putExtra("data", product);
				ProductDetailActivity.this.startActivity(intent);
			}
		});
		// Runs at the end of initUI, so a launch from a chat notification opens the service screen
		// at once.
		parseIntent();

	}

	
	  /**
	   * The caller passes the shared product, so setting collectType here changes the state that
	   * the next collect click reads.
	   */
	  protected void cancelCollect(final ProductModel p) {
		  new UserTask(this).cancelCollect(p.getId(), new UICallback(){
	            @Override
	            public void callback(int statusCode, String response) {
	                // Unlike addCollect, this shows no progress dialog and says nothing on a
	                // non-200 status. The icon and collectType then stay as they were.
	                if (statusCode == 200) {
	                    if(!UICallback.checkRequest(ProductDetailActivity.this, response)){
	                        return;
	                    }
	                    try{
	                        JSONObject jsonObj = new JSONObject(response);
	                        p.setCollectType("0");
							String collectNum = jsonObj.optString("collectNum");
							//刷新一下收藏个数
							initCollectNum(collectNum);
	                        Toast.makeText(getApplicationContext(), "取消收藏成功", Toast.LENGTH_LONG).show();
							collectImg.setImageResource(R.drawable.ic_collect_n);
	                    }catch (JSONException e) {
	                        e.printStackTrace();
	                    }
	                }
	            }
	        });
	}

	/**
	 * The progress dialog shown here is hidden first in the callback, on every reply path, before
	 * any other check.
	 */
	protected void addCollect(final ProductModel product) {
		  showProgressDialog();
	    new ProductTask(this).addCollect(product.getId(), product.getActivity(),
	            new UICallback() {
	        @Override
	        public void callback(int statusCode, String response) {
	            hideProgressDialog();
	            if (statusCode == 200) {
	                // An empty body, a non-200 "code" inside the JSON and a parse failure each
	                // show a toast and leave collectType unchanged. When checkRequest rejects the
	                // reply, the method returns without a toast of its own.
	                if(TextUtils.isEmpty(response)){
	                    Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
	                } else if(!UICallback.checkRequest(ProductDetailActivity.this, response)){
	                    return;
	                }else {
	                    try {
	                        JSONObject jsonObj = new JSONObject(response);
	                        int code = jsonObj.getInt("code");
	                        if(code == 200){
	                            product.setCollectType("1");
	                            Toast.makeText(getApplicationContext(), jsonObj.optString("msg"), Toast.LENGTH_LONG).show();
								// The icon switches only for activity "1" or "2". For other codes,
								// only collectType and the badge change.
								if("2".equals(product.getActivity())||"1".equals(product.getActivity())){
									collectImg.setImageResource(R.drawable.ic_collect_p);
								}
								String collectNum = jsonObj.optString("collectNum");
								// 刷新一下收藏个数
								initCollectNum(collectNum);
	                        }else{
	                            Toast.makeText(getApplicationContext(), "收藏失败", Toast.LENGTH_LONG).show();
	                        }
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                        Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
	                    }
	                }
	            } else {
	                Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
	            }
	        }
	    });
	}

	/**
	 * The views are looked up before the null check, so a null product leaves the labels as they
	 * are in the layout.
	 */
	protected void initProductDetail() {
		TextView productNameTxt = (TextView) findViewById(R.id.productNameTxt);
		TextView priceTxt = (TextView) findViewById(R.id.priceTxt);
		TextView collectNumTxt = (TextView) findViewById(R.id.collectNumTxt);
		if (product == null) {
			return;
		} else {
			String collectNum = product.getCollectNum();
			initCollectNum(collectNum);

			// The flash-sale layout shows the sale price, the collect icon state, the countdown
			// area and the three flag labels with the extra row line4.
			if("2".equals(product.getActivity())){
				kefuImg.setVisibility(View.VISIBLE);
				collectImg.setVisibility(View.VISIBLE);
				
				priceLabelTxt.setText("秒杀价: ");
				priceTxt.setText("￥"+ Tools.covertAmount(product.getKillPrice()));
				seckillTimeLayout.setVisibility(View.VISIBLE);
				Log.d("shit","product.getCollectType()="+product.getCollectType());
				if(product.getCollectType().equals("1")){
					collectImg.setImageResource(R.drawable.ic_collect_p);
				}else{
					collectImg.setImageResource(R.drawable.ic_collect_n);
				}
				// The checks run in order: sold out hides the timer, a negative end time shows the
				// sale as ended, and otherwise the countdown starts through initTimeing.
				long remainStock = Long.valueOf(product.getStock());
				if(remainStock == 0){
					collectTxt.setText("已结缘");
		            findViewById(R.id.seckillTimeLayout).setVisibility(View.GONE);
				}else{
					long remainTime = Long.valueOf(product.getEndSecondNum());
					long remainStartTime = Long.valueOf(product.getStartSecondNum());
					if(remainTime < 0){
						//秒杀结束了
						findViewById(R.id.seckillTimeLayout).setVisibility(View.GONE);
						collectTxt.setText("秒杀结束");
					}else{
						findViewById(R.id.seckillTimeLayout).setVisibility(View.VISIBLE);
			            initTimeing(product, timeingTxt);
						if(remainStartTime > 0){
							collectTxt.setText("立即秒杀");
						}else{
							collectTxt.setText("立即秒杀");
						}
					}
				}
				
				oneFlagTxt.setText("权威证书");
				twoFlagTxt.setText("实物实拍");
				threeFlagTxt.setText("抄底秒杀");
				
				line4.setVisibility(View.VISIBLE);
				//秒杀商品特有的东西
				flagLine.setVisibility(View.VISIBLE);
			}else{
				kefuImg.setVisibility(View.VISIBLE);
				collectImg.setVisibility(View.VISIBLE);
				
				priceLabelTxt.setText("兄弟价: ");
				priceTxt.setText("￥"+ Tools.covertAmount(product.getPrice()));
				seckillTimeLayout.setVisibility(View.GONE);
				// Activity "4" turns the button into an add-to-favourites label, hides line4 and
				// sets no collect icon. All other non-sale codes get the normal buy layout without
				// the flag row.
				if("4".equals(product.getActivity())){
					//文字内容
					collectTxt.setText("加入收藏夹");
					oneFlagTxt.setText("权威证书");
					twoFlagTxt.setText("实物实拍");
					threeFlagTxt.setText("抄底秒杀");
					//4个按钮不显示
					line4.setVisibility(View.GONE);
					flagLine.setVisibility(View.VISIBLE);
				}else{
					if(product.getCollectType().equals("1")){
						collectImg.setImageResource(R.drawable.ic_collect_p);
					}else{
						collectImg.setImageResource(R.drawable.ic_collect_n);
					}
					//普通商品
					if(Long.valueOf(product.getStock()) <= 0){
						collectTxt.setText("已结缘");
					}else{
						collectTxt.setText("立即购买");
					}
					//普通商品没有的按钮
					flagLine.setVisibility(View.GONE);
				}
			}
			productNameTxt.setText(product.getProductName());
			// Html.fromHtml lets the view count appear in a separate colour inside the same
			// TextView.
			collectNumTxt.setText(Html.fromHtml("浏览次数："
					+ "<font color='#c8a160'>" + product.getViewNum()
					+ "</font>"));
			// A null base URL means relative links or images in the introduction have no base to
			// resolve against.
			webView.loadDataWithBaseURL(null, product.getIntroduction(),
					"text/html", "utf-8", null);
		}
	}

	/** 初始化收藏个数
	 * @param collectNum
	 */
	private void initCollectNum(String collectNum) {
		// An empty or null count becomes "0", so the badge always shows text.
		try {
			Log.i("jadedev","-----collectNum==="+collectNum);
			if(TextUtils.isEmpty(collectNum))
				collectNum = "0";
			// The badge is created once and reused. Each later call only re-targets it and
			// replaces its text.
			if(collectBadge==null){
				collectBadge = new BadgeView(this);
			}
			collectBadge.setTargetView(collectImg);
			collectBadge.setBadgeGravity(Gravity.BOTTOM|Gravity.RIGHT);
			collectBadge.setTextSize(10);
			// setBadgeCount(0) is followed by setText, so the shown text is always the server
			// string. For example, "12" shows as 12.
			collectBadge.setBadgeCount(0);
			collectBadge.setText(collectNum);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The dialog is hidden before any branch runs, so it closes on success, on error and on a
	 * rejected reply.
	 */
	private void requestData(String productId) {
		showProgressDialog();
		new ProductTask(this).productDetail(productId, new UICallback() {
			@Override
			public void callback(int statusCode, String response) {
				hideProgressDialog();
				if (statusCode == 200) {
					if(TextUtils.isEmpty(response)){
						Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
					} else if(!UICallback.checkRequest(ProductDetailActivity.this, response)){
						return;
					}else {
						try {
							JSONObject jsonObj = new JSONObject(response);
							int code = jsonObj.getInt("code");
							if(code == 200){
								JSONObject json = jsonObj.optJSONObject("product");
								// userEnable is stored even when the reply has no "product"
								// object. In that case the screen stays empty and no toast is
								// shown.
								userEnable = jsonObj.optString("userEnable");
								if(json != null){
									Gson gson = new Gson();
									product = gson.fromJson(
											json.toString(),
											ProductModel.class);
									// A non-empty "picListNews" array replaces the product's own
									// picture list, and an empty or missing array keeps what Gson
									// parsed from "product".
									JSONArray jsonArray = jsonObj.optJSONArray("picListNews");
                                    if(jsonArray != null && jsonArray.length() >0){
											List<ProductPicModel> picList = gson.fromJson(jsonArray.toString()
													,new TypeToken<List<ProductPicModel>>(){}.getType());
                                            product.setProductPicList(picList);
									}
									// The adapter is rebuilt on each successful load, and the
									// indicator is bound to the pager again so its dots match the
									// new page count.
									pictureAdapter = new PictureAdapter(
											ProductDetailActivity.this,
											product.getProductPicList());
									viewPager.setAdapter(pictureAdapter);
									viewPager.setCurrentItem(0);
									indicator.setViewPager(viewPager);
									
									initProductDetail();
								}
							}else{
								Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
						}
					}
				} else {
					Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * 初始化倒计时
	 * @param product
	 */
	private void initTimeing(ProductModel product, TextView timeingTxt) {
		// A start value above zero shows the countdown to the start, and then the end countdown
		// follows. Otherwise, a positive end value counts down to the end. When both are zero or
		// below, no timer starts.
		long remainTime = Long.valueOf(product.getEndSecondNum());
		long remainStartTime = Long.valueOf(product.getStartSecondNum());
		if (remainStartTime > 0) {
			  timeLabelTxt.setText("距开始");
			// 倒计时
			daojishi1(remainStartTime,remainTime, timeingTxt);
		} else if (remainTime > 0) {
	          timeLabelTxt.setText("正在进行");
			daojishi(remainTime, timeingTxt);
		}
	}

	
	/**
	 * time is the seconds until the start, and remainTime is the later end countdown in seconds,
	 * which is captured for onFinish.
	 */
	private void daojishi1(long time, final long remainTime,final TextView timeingTxt) {
		// Seconds become milliseconds with a 1 s tick, e.g. time = 90 gives 90000 ms and about 90
		// ticks. A running timer is cancelled first.
		if (countTimer != null) {
			countTimer.cancel();
		}
		countTimer = new CountDownTimer(time * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				timeingTxt.setText(DateUtil.msToTime(millisUntilFinished));
			}
			@Override
			public void onFinish() {
				// When the start countdown ends, the end countdown begins for the full remainTime
				// seconds. The start value is set to "0" so the buy click's not-started check
				// passes.
				killing = true;
				daojishi(remainTime, timeingTxt);
				timeLabelTxt.setText("正在进行");
				product.setStartSecondNum("0");
			}
		};
		countTimer.start();
	}

	/**
	 * This replaces any running timer, so only one countdown ever drives timeingTxt.
	 */
	private void daojishi(long time, final TextView timeingTxt) {
		if (countTimer != null) {
			countTimer.cancel();
		}
		countTimer = new CountDownTimer(time * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				timeingTxt.setText(DateUtil.msToTime(millisUntilFinished));
			}
			@Override
			public void onFinish() {
				// When the end countdown finishes, killing turns false, which makes later buy
				// clicks report the end of the sale even though endSecondNum still holds its
				// load-time value.
				killing = false;
		         findViewById(R.id.seckillTimeLayout).setVisibility(View.GONE);
                  collectTxt.setText("秒杀结束");
			}
		};
		countTimer.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A CountDownTimer keeps firing after the activity is destroyed, so cancelling it here
		// stops onTick and onFinish from touching dead views.
		if (countTimer != null) {
			countTimer.cancel();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent makes parseIntent read the new intent rather than the one the activity was
		// first started with.
		setIntent(intent);
		Constant.initUserProductInfo(user, product);

		parseIntent();
	}

	private void parseIntent() {
		// This extra marks a launch from the chat SDK's notification, and it opens the service
		// screen without a product card.
		if (getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
			// 点击通知,兄弟客服咨询
			consultService(this, null, null, null);
			// Swapping in an empty intent clears the extra, so later parseIntent calls do not open
			// the chat again.
			setIntent(new Intent());
		}
	}

	private static String staffName() {
		return "兄弟客服";
	}

	/**
	 * This is static so other screens can open chat too. The uri, the title and the product card
	 * may all be null, as they are for the notification path.
	 */
	public static void consultService(Context context, String uri,
			String title, ProductDetail productDetail) {
		// When the service is unavailable, only a dialog is shown: a retry message if there is no
		// network, otherwise a message that the app key is not bound.
		if (!Unicorn.isServiceAvailable()) {
			Log.i("jadedev", "isServiceAvailable  ---  fail  ");
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			if (!Utils.isNetworkAvailable(context)) {
				dialog.setMessage("网络状况不佳，请重试。");
				dialog.setPositiveButton("确定", null);
			} else {
				dialog.setMessage("未成功绑定 AppKey 无法联系客服");
				dialog.setNegativeButton("取消", null);
			}
			dialog.show();
		} else {
			Log.i("jadedev", "isServiceAvailable  ---  ok  ");
			ConsultSource source = new ConsultSource(uri, title, null);
			// The product card is attached to the source, so the kefu click's details go along
			// with the chat.
			source.productDetail = productDetail;
			Unicorn.openServiceActivity(context, staffName(), source);
		}
	}
	
	/**
	 * This is called once the handler sees two equal scroll readings. It stores the final position
	 * and then updates the back-to-top button.
	 */
	private void handleStop(Object view) {
		Log.i("jadedev", "handleStop");
		ScrollView scroller = (ScrollView) view;
		scrollY = scroller.getScrollY();
		doOnBorderListener();
	}

	private void doOnBorderListener() {
		// The bottom is reached when the content height is at most the scroll position plus the
		// viewport height. For example, 2000 <= 1200 + 800 counts as the bottom.
		if (contentView != null
				&& contentView.getMeasuredHeight() <= contentScrollView
						.getScrollY() + contentScrollView.getHeight()) {
			// 底部
			toTopImg.setVisibility(View.VISIBLE);
			Log.i("jadedev", "bottom");
		} else if (contentScrollView.getScrollY() == 0) {
			// 顶部处理事件
			toTopImg.setVisibility(View.GONE);
			Log.i("jadedev", "top");
		} else if (contentScrollView.getScrollY() > 30) {
			toTopImg.setVisibility(View.VISIBLE);
			Log.i("jadedev", "test");
		}
	}
	
	/**
	 * lastY holds the previous poll's reading and is compared against the next one.
	 */
	private int lastY = 0;
	/**
	 * A fixed message id lets handleMessage ignore messages that did not come from the scroll
	 * poll.
	 */
	private int touchEventId = -9983761;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			View scroller = (View) msg.obj;
			if (msg.what == touchEventId) {
				// Equal readings 5 ms apart mean scrolling has stopped. For example, the readings
				// 400, 450, 470 and 470 stop at the fourth poll. Otherwise the poll runs again and
				// records the new position.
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
}
