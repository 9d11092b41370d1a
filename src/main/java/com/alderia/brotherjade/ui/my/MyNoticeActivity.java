/*
 * Shows a message centre with a customer-service row and four notice rows, and refreshes their
 * unread counts from the server each time the screen starts. Tapping a row marks that notice type
 * as read on the server, then opens the service session or the matching notice screen; with no
 * logged-in user it opens login instead. The latest time for each notice type is kept in four
 * static strings. These are seeded from the cached NoticeCountModel, updated from the server
 * counts and saved back to the cache. An intent carrying the service notification extra opens the
 * service session directly.
 */
package com.alderia.brotherjade.ui.my;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.adapter.MyNoticeAdapter;
import com.alderia.brotherjade.model.NoticeCountModel;
import com.alderia.brotherjade.model.NoticeListModel;
import com.alderia.brotherjade.model.UserModel;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.request.UserTask;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.brotherjade.util.Utils;
import com.alderia.xdfc.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 消息中心
 *
 */
public class MyNoticeActivity extends BaseActivity {
	ListView noticeListView;
	/**
	 * The same list object is passed to the adapter and later cleared and refilled in noticeCount;
	 * its row order must match positions 0 to 4 in onItemClick.
	 */
	private List<NoticeListModel> modelList;
	private MyNoticeAdapter myNoticeAdapter;
	UserModel user;
	TextView    pageSaveTxt;
    EditText    requireEdt;
    TextView    submitTxt;

    /**
     * Counts from the latest noticeCount response; set to null at the start of every callback.
     */
    private NoticeCountModel noticeCountModel;
    /**
     * Static, so these times outlive a single instance of this activity; initUI overwrites them
     * from the cache only when a cached NoticeCountModel exists.
     */
    public static String killLastTime = "";
	public static String auctionLastTime = "";
	public static String commentLastTime = "";
	public static String productLastTime = "";
	// 本地缓存的各类通知最新时间
	NoticeCountModel noticeCount;
	
	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_notice);
		initTop("消息中心");
		ShareCacheUtils.getInstance(getApplicationContext()).initUser();
		ShareCacheUtils.getInstance(getApplicationContext()).initNoticeCount();
		user = App.getCurrentUser();
		noticeCount = App.getNoticeCount();
		// With no cached counts a fresh model is used, and the static times keep whatever values
		// they already hold.
		if(noticeCount == null) {
			noticeCount = new NoticeCountModel();
		} else {
			killLastTime = noticeCount.getKillLastTime();
			auctionLastTime = noticeCount.getAuctionLastTime();
			commentLastTime = noticeCount.getCommentLastTime();
			productLastTime = noticeCount.getProductLastTime();
		}
		noticeListView = (ListView) findViewById(R.id.noticeListView);
		noticeCountModel = new NoticeCountModel();
		modelList = new ArrayList<NoticeListModel>();
		// Starting rows show no counts or times; noticeCount, run from onStart, rebuilds them with
		// server values.
		modelList.add(new NoticeListModel("1", "兄弟客服", "点击查看您与客服的会话记录", "", R.drawable.icon_kefuimg, 0));
		modelList.add(new NoticeListModel("2", "评论回复", "点击查看您的评论", "", R.drawable.icon_huifu, 0));
		modelList.add(new NoticeListModel("3", "秒杀通知", "点击查看您的秒杀通知", "", R.drawable.icon_miaosha, 0));
		modelList.add(new NoticeListModel("4", "竞拍通知", "点击查看您的竞拍通知", "", R.drawable.icon_jingpai, 0));
		modelList.add(new NoticeListModel("5", "商品推荐", "点击查看精心为您推荐的商品", "", R.drawable.icon_shangpin, 0));
		myNoticeAdapter = new MyNoticeAdapter(this, modelList);
		noticeListView.setAdapter(myNoticeAdapter);
		noticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				if(user == null) {
					Intent intent = new Intent(MyNoticeActivity.this, LoginActivity.class);
					startActivity(intent);
					Toast.makeText(MyNoticeActivity.this, "请先登录", Toast.LENGTH_LONG).show();
				} else {
					// Positions 0 to 4 map to notice types "1" to "5"; the read mark is sent
					// before the target screen opens, and nothing waits for its result.
					if(position == 0) {
						noticeReaded("1");
						consultService(MyNoticeActivity.this, "https://ssl.service.example:8443", "兄弟翡翠", null);
					} else if(position == 1) {
						noticeReaded("2");
						Intent intent = new Intent(MyNoticeActivity.this, CommentReplyNoticeActivity.class);
						startActivity(intent);
					} else if(position == 2) {
						noticeReaded("3");
						Intent intent = new Intent(MyNoticeActivity.this, KillNoticeActivity.class);
						startActivity(intent);
					} else if(position == 3) {
						noticeReaded("4");
						Intent intent = new Intent(MyNoticeActivity.this, AuctionNoticeActivity.class);
						startActivity(intent);
					} else if(position == 4) {
						noticeReaded("5");
						Intent intent = new Intent(MyNoticeActivity.this, ProductNoticeActivity.class);
						startActivity(intent);
					}
				}
			}
		});
		parseIntent();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		parseIntent();
	}

	@Override
	protected void onStart() {
		super.onStart();
		noticeCount();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on each resume so that taps use the current login, for example after returning
		// from LoginActivity.
		user = App.getCurrentUser();
	}

	// 从客服通知进入时直接打开客服会话
	private void parseIntent() {
		Intent intent = getIntent();
		// Only the presence of this extra is checked; its value is not read.
		if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
			consultService(this, null, null, null);
			// 加入状态位，避免从通知栏进入会话再返回多次进入
			setIntent(new Intent());
		}
	}
	/**
	 * Used as the session window title in consultService.
	 */
	private static String staffName() {
		return "兄弟客服";
	}
	/**
	 * Static so that other screens can open the service with their own source and product; uri,
	 * title and productDetail may be null, as parseIntent passes.
	 */
	public static void consultService(Context context, String uri, String title, ProductDetail productDetail) {
		// When the service is unavailable, a dialog explains why: a network message if no network
		// is found, otherwise a message that the app key is not bound.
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
		} else {
			Log.i("luohf", "isServiceAvailable  ---  ok  ");
			// The source carries the caller's uri and title, plus the optional product detail set
			// on its public field.
			ConsultSource source = new ConsultSource(uri, title, null);
			source.productDetail = productDetail;
			Unicorn.openServiceActivity(context, /** 会话窗口的标题 */
					staffName(), /** 会话发起来源 */
					source
			);
		}
	}
	
	protected void noticeReaded(String noticeType) {
		// user.getId() is read without a null check; the one shown caller invokes this only in the
		// branch where user is non-null.
		new UserTask(this).noticeReaded(user.getId(), noticeType, new UICallback() {
			
			@Override
			public void callback(int statusCode, String response) {
				// Only a 200 status is logged; any other result is ignored.
				if (statusCode == 200){
					
					Log.i("shit", "已读成功");
				}
			}
		});
	}
	protected void noticeCount() {
		// Without a logged-in user no request is made, so the rows keep their current content.
		if(user != null) {
			new UserTask(this).noticeCount(user.getId(), new UICallback() {
				@Override
				public void callback(int statusCode, String response) {
					// The rows are cleared and rebuilt only when the response succeeds with code
					// 200; a failure keeps the rows shown.
					noticeCountModel = null;
					if (statusCode == 200 && !TextUtils.isEmpty(response) && UICallback.checkRequest(
							MyNoticeActivity.this, response)) {
						
						try {
							JSONObject jsonObj = new JSONObject(response);
							int code = jsonObj.getInt("code");
							if (code == 200) {
								JSONObject jsonNoticeCountModel = jsonObj.optJSONObject("noticeCount");
								// A missing or empty noticeCount object is replaced by a new
								// NoticeCountModel, so the rows are still rebuilt from its
								// getters.
								if (jsonNoticeCountModel != null && jsonNoticeCountModel.length() > 0) {
									Gson gson = new Gson();
									noticeCountModel = gson.fromJson(jsonNoticeCountModel.toString(), new TypeToken<NoticeCountModel>() {
									}.getType());
									Log.i("shit", "noticeCountModel==" + noticeCountModel.toString());
								}else{
									noticeCountModel = new NoticeCountModel();
								}
								if (noticeCountModel != null) {
									// Rebuilt in the same five-row order as initUI, starting with
									// the fixed customer-service row.
									modelList.clear();
									modelList.add(new NoticeListModel("1", "兄弟客服", "点击查看您与客服的会话记录", "", R.drawable.icon_kefuimg, 0));
									int commentCount = noticeCountModel.getCommentNoticeCount();
									int killCount = noticeCountModel.getKillNoticeCount();
									int auctionCount = noticeCountModel.getAuctionNoticeCount();
									int productCount = noticeCountModel.getProductNoticeCount();
									
									// A positive count takes the server's latest time and a
									// message with the count, so commentCount 3 gives
									// "您的评论有3条新回复"; a zero or negative count keeps the stored time
									// and the default prompt.
									if(commentCount > 0) {
										commentLastTime = noticeCountModel.getCommentLastTime();
										
										modelList.add(new NoticeListModel("2", "评论回复", "您的评论有" + commentCount + "条新回复", commentLastTime, R.drawable.icon_huifu, commentCount));
									} else {
										modelList.add(new NoticeListModel("2", "评论回复", "点击查看您的评论", commentLastTime, R.drawable.icon_huifu, 0));
									}
									if(killCount > 0) {
										killLastTime = noticeCountModel.getKillLastTime();
										
										modelList.add(new NoticeListModel("3", "秒杀通知", "您有" + killCount + "条新的秒杀通知", killLastTime, R.drawable.icon_miaosha, killCount));
									} else {
										modelList.add(new NoticeListModel("3", "秒杀通知", "点击查看您的秒杀通知", killLastTime, R.drawable.icon_miaosha, 0));
									}
									if(auctionCount > 0) {
										auctionLastTime = noticeCountModel.getAuctionLastTime();
										
										modelList.add(new NoticeListModel("4", "竞拍通知", "您有" + auctionCount + "条新的竞拍通知", auctionLastTime, R.drawable.icon_jingpai, auctionCount));
									} else {
										modelList.add(new NoticeListModel("4", "竞拍通知", "点击查看您的竞拍通知", auctionLastTime, R.drawable.icon_jingpai, 0));
									}
									if(productCount > 0) {
										productLastTime = noticeCountModel.getProductLastTime();
										
										modelList.add(new NoticeListModel("5", "商品推荐", "您有" + productCount + "条新的商品推荐通知", productLastTime, R.drawable.icon_shangpin, productCount));
									} else {
										modelList.add(new NoticeListModel("5", "商品推荐", "点击查看精心为您推荐的商品", productLastTime, R.drawable.icon_shangpin, 0));
									}
									// All four times, changed or not, are copied into the cached
									// model and saved, so the next initUI seeds the statics from
									// them.
									noticeCount.setKillLastTime(killLastTime);
									noticeCount.setAuctionLastTime(auctionLastTime);
									noticeCount.setCommentLastTime(commentLastTime);
									noticeCount.setProductLastTime(productLastTime);
									ShareCacheUtils.getInstance(getApplicationContext()).saveNoticeCount(noticeCount);
									myNoticeAdapter.notifyDataSetChanged();
								}
							}
						} catch (Exception e) {
							// Parse errors are only printed, and the rows already shown stay
							// unless the error comes after the clear.
							e.printStackTrace();
						}
					}
				}
			});
		}
	}
}
