/*
 * Hosts the app's main screen, where a bottom bar of four items switches between a five-page
 * swipeable home pager and single fragments swapped into a shared container. initUI builds the
 * views and fragments and wires the footer. It also starts the Unicorn SDK with options from
 * ysfOptions and fires a version check whose callback may hand off to UpdateUtil. The footer
 * handlers share pageType and pageNoticeImg with onResume, which refreshes the header notice count
 * only while pageType is 1. Back presses go through a double-press exit in onKeyDown.
 */
package com.alderia.brotherjade.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.qiyukf.unicorn.api.SavePowerConfig;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.AppManager;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.UILImageLoader;
import com.alderia.brotherjade.fragment.AuctionFragment;
import com.alderia.brotherjade.fragment.BrandFragment;
import com.alderia.brotherjade.fragment.InfoIndexFragment;
import com.alderia.brotherjade.fragment.MainFragment;
import com.alderia.brotherjade.fragment.MallFragment;
import com.alderia.brotherjade.fragment.MyFragment;
import com.alderia.brotherjade.fragment.ProductTypeFragment;
import com.alderia.brotherjade.fragment.SecondKillFragment;
import com.alderia.brotherjade.fragment.UserShowFragment;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.request.UserTask;
import com.alderia.brotherjade.ui.mall.ProductTypeActivity;
import com.alderia.brotherjade.ui.my.LoginActivity;
import com.alderia.brotherjade.ui.my.MyNoticeActivity;
import com.alderia.brotherjade.util.CommonUtils;
import com.alderia.brotherjade.util.Constant;
import com.alderia.brotherjade.util.DemoCache;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.brotherjade.util.UpdateUtil;
import com.alderia.brotherjade.util.Utils;
import com.alderia.xdfc.R;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

	/**
	 * Epoch milliseconds of the back press that last armed the exit window; it is written only
	 * when a press falls outside that window.
	 */
	private long firstTime;
	/**
	 * Boxed flag that each back press sets before reading it, so its initial null is never
	 * unboxed.
	 */
	private Boolean ifExit;
	// 底部
	private ImageView itemIndexImg, itemMallImg, itemBrandImg, itemMyImg;
	private TextView itemIndexTxt, itemMallTxt, itemBrandTxt, itemMyTxt;

	private MainFragment mainFragment;
	private UserShowFragment userShowFragment;
	private AuctionFragment auctionFragment;
	private SecondKillFragment secondKillFragment;
	private InfoIndexFragment infoIndexFragment;
	private MallFragment mallFragment;
	private BrandFragment brandFragment;
	private MyFragment myFragment;
	private XListView newsListView;
	private PagerSlidingTabStrip contentTabs;
	private ViewPager contentViewPager;
	MainPagerAdapter mainPagerAdapter;
	/**
	 * Pages of the home pager in display order; index i must match TITLES[i] in MainPagerAdapter,
	 * since getItem and getPageTitle share the same position.
	 */
	List<Fragment> fragmentList;
	/**
	 * Holds the tab strip and pager; it is visible only on the index tab, while R.id.mainLayout
	 * hosts the other tabs' fragments.
	 */
	View mainPageLayout;
	private ProductTypeFragment productTypeFragment;
	ImageView pageNoticeImg;
	/**
	 * Header mode: 2 after the mall tab, which shows the category icon, and 1 otherwise, including
	 * at start; onResume refreshes the notice count only for 1.
	 */
	int pageType = 1;

	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		// Registered before the footer views are looked up; this works because the listeners read
		// those fields only when clicked, after initUI has finished.
		initIndexFootClick();
		mainPageLayout = findViewById(R.id.mainPageLayout);
		itemIndexImg = (ImageView) findViewById(R.id.itemIndexImg);
		itemMallImg = (ImageView) findViewById(R.id.itemMallImg);
		itemBrandImg = (ImageView) findViewById(R.id.itemBrandImg);
		itemMyImg = (ImageView) findViewById(R.id.itemMyImg);
		itemIndexTxt = (TextView) findViewById(R.id.itemIndexTxt);
		itemMallTxt = (TextView) findViewById(R.id.itemMallTxt);
		itemBrandTxt = (TextView) findViewById(R.id.itemBrandTxt);
		itemMyTxt = (TextView) findViewById(R.id.itemMyTxt);
		mainFragment = new MainFragment();
		infoIndexFragment = new InfoIndexFragment();

		userShowFragment = new UserShowFragment();
		auctionFragment = new AuctionFragment();
		secondKillFragment = new SecondKillFragment();
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(mainFragment);// 动态
		fragmentList.add(auctionFragment);// 拍卖
		fragmentList.add(secondKillFragment);// 秒杀
		fragmentList.add(userShowFragment);// 买家秀
		fragmentList.add(infoIndexFragment);// 资讯
		contentTabs = (PagerSlidingTabStrip) findViewById(R.id.contentTabs);
		contentViewPager = (ViewPager) findViewById(R.id.contentViewPager);
		mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
		contentViewPager.setAdapter(mainPagerAdapter);
		contentTabs.setViewPager(contentViewPager);
		// A limit of 5 with five pages keeps every page attached once it is created, so swiping
		// back does not rebuild it.
		contentViewPager.setOffscreenPageLimit(5);

		// Created once and reused by every footer click, so each tab keeps the same fragment
		// instance across replace transactions.
		myFragment = new MyFragment();
		brandFragment = new BrandFragment();
		mallFragment = new MallFragment();
		productTypeFragment = new ProductTypeFragment();

		// Clears all four footer items, then the index item is highlighted below to match the
		// pager being visible at start.
		resetFoot();

		itemIndexImg.setImageResource(R.drawable.icon_shouye_pressed);
		itemIndexTxt.setTextColor(getResources().getColor(
				R.color.font_index_foot_p));

		pageNoticeImg = (ImageView) findViewById(R.id.pageNoticeImg);
		// Initial header action; each footer handler re-registers this view's single click
		// listener on every tab switch, replacing this one.
		pageNoticeImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						MyNoticeActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});
		ImageView pageSearchImg = (ImageView) findViewById(R.id.pageSearchImg);
		pageSearchImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Search requires a logged-in user; without one, a toast is shown and the user is
				// sent to LoginActivity instead.
				if (App.getCurrentUser() == null) {
					Toast.makeText(MainActivity.this, "请先登录", Toast.LENGTH_SHORT)
							.show();
					Intent loginIntent = new Intent(MainActivity.this,
							LoginActivity.class);
					MainActivity.this.startActivity(loginIntent);
				} else {
					Intent intent = new Intent(MainActivity.this,
							SearchActivity.class);
					MainActivity.this.startActivity(intent);
				}
			}
		});
		// The SDK app key comes from shared preferences, and the literal key is the default when
		// the entry is missing.
		String appKey = ShareCacheUtils.getInstance(this).getString(
				"appKey", "YOUR_QIYU_APP_KEY");

		Log.d("shit", "second appKey=" + appKey);
		// A stored but empty value also falls back to the same literal.
		if (TextUtils.isEmpty(appKey))
			appKey = "YOUR_QIYU_APP_KEY";
		Log.i("shit", "main--appKey=" + appKey);
		// init returns false on failure; the result is only logged and startup continues either
		// way.
		if (!Unicorn.init(this, appKey, ysfOptions(), new UILImageLoader())) {
			Log.i("shit", "main---init qiyu sdk error!");
		} else {
			Log.i("shit", "main---init qiyu sdk ok!");
		}

		// 检查版本更新
		checkAppUpdate();
	}

	/**
	 * Builds the SDK options: notifications use the app's status-bar icon and this activity's
	 * class as the service entrance, with default power-saving settings. The same object is also
	 * stored in DemoCache.ysfOptions, shared with any code reading that field.
	 */
	private YSFOptions ysfOptions() {
		YSFOptions options = new YSFOptions();
		options.statusBarNotificationConfig = new StatusBarNotificationConfig();
		options.statusBarNotificationConfig.notificationSmallIconId = R.drawable.ic_status_bar_notifier;
		Utils.setServiceEntranceActivity(
				options.statusBarNotificationConfig, getClass());

		options.savePowerConfig = new SavePowerConfig();

		DemoCache.ysfOptions = options;
		return options;
	}

	/**
	 * For the back key, one press shows a toast; a second press within 2000 ms finishes
	 * and exits the whole app. Example: presses at t and t+1500 exit, but t+2500 shows the toast
	 * again and restarts the timer. Since firstTime starts at 0, the first press never exits. Back
	 * is always consumed; other keys go to super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (System.currentTimeMillis() - this.firstTime < 2000L) {
				this.ifExit = true;
			} else {
				this.firstTime = System.currentTimeMillis();
				this.ifExit = false;
				Toast.makeText(
						this,
						"再按一次退出" + getResources().getString(R.string.app_name),
						Toast.LENGTH_SHORT).show();
			}
			if (this.ifExit) {
				finish();
				AppManager.getInstance().exitApp();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Puts all four footer items back to their normal icon and text color; each tab handler calls
	 * it first and then highlights its own item, so exactly one item shows as pressed.
	 */
	private void resetFoot() {
		itemIndexImg.setImageResource(R.drawable.iconfont_shouye);
		itemMallImg.setImageResource(R.drawable.icon_shangcheng);
		itemBrandImg.setImageResource(R.drawable.icon_pinpai);
		itemMyImg.setImageResource(R.drawable.icon_wode);
		itemIndexTxt
				.setTextColor(getResources().getColor(R.color.font_index_foot_n));
		itemMallTxt.setTextColor(getResources().getColor(R.color.font_index_foot_n));
		itemBrandTxt.setTextColor(getResources().getColor(R.color.font_index_foot_n));
		itemMyTxt.setTextColor(getResources().getColor(R.color.font_index_foot_n));
	}

	protected void initIndexFootClick() {

		findViewById(R.id.itemIndexLayout).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Index tab: shows the pager and hides the fragment container without a
						// transaction, so the last replaced fragment stays in the container while
						// hidden.
						pageType = 1; 
						mainPageLayout.setVisibility(View.VISIBLE);
						findViewById(R.id.mainLayout).setVisibility(View.GONE); 
						resetFoot();
						itemIndexImg
								.setImageResource(R.drawable.icon_shouye_pressed);
						itemIndexTxt.setTextColor(getResources().getColor(
								R.color.font_index_foot_p));

						// The header icon returns to the notice icon and again opens
						// MyNoticeActivity.
						pageNoticeImg = (ImageView) findViewById(R.id.pageNoticeImg);
						pageNoticeImg.setImageResource(R.drawable.icon_info_no);
						pageNoticeImg.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										MainActivity.this,
										MyNoticeActivity.class);
								MainActivity.this
										.startActivity(intent);
							}
						});
					}
				});

		findViewById(R.id.itemMallLayout).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Only the mall tab sets 2, which skips the notice refresh in onResume
						// while the header shows the category icon.
						pageType = 2; 
						// replace swaps whatever fragment is in R.id.mainLayout for the mall
						// fragment; commit is asynchronous, so the swap runs after this handler
						// returns.
						getSupportFragmentManager().beginTransaction()
								.replace(R.id.mainLayout, mallFragment)
								.commit();

						mainPageLayout.setVisibility(View.GONE);
						findViewById(R.id.mainLayout).setVisibility(View.VISIBLE);

						resetFoot();
						itemMallImg
								.setImageResource(R.drawable.icon_shangcheng_pressed);
						itemMallTxt.setTextColor(getResources().getColor(
								R.color.font_index_foot_p));

						pageNoticeImg = (ImageView) findViewById(R.id.pageNoticeImg);
						// The header icon becomes the category icon and opens ProductTypeActivity
						// instead of notices.
						pageNoticeImg.setImageResource(R.drawable.icon_fenlei);
						pageNoticeImg.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										MainActivity.this,
										ProductTypeActivity.class);
								MainActivity.this
										.startActivity(intent);
							}
						});
					}
				});

		findViewById(R.id.itemBrandLayout).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// The brand and My tabs keep pageType at 1, so the notice refresh in
						// onResume still applies to them.
						pageType = 1;

						getSupportFragmentManager().beginTransaction()
								.replace(R.id.mainLayout, brandFragment)
								.commit();

						mainPageLayout.setVisibility(View.GONE);
						findViewById(R.id.mainLayout).setVisibility(View.VISIBLE);

						resetFoot();
						itemBrandImg
								.setImageResource(R.drawable.icon_pinpai_pressed);
						itemBrandTxt.setTextColor(getResources().getColor(
								R.color.font_index_foot_p));

						pageNoticeImg = (ImageView) findViewById(R.id.pageNoticeImg);
						pageNoticeImg.setImageResource(R.drawable.icon_info_no);
						pageNoticeImg.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										MainActivity.this,
										MyNoticeActivity.class);
								MainActivity.this
										.startActivity(intent);
							}
						});
					}
				});

		findViewById(R.id.itemMyLayout).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						pageType = 1;
						getSupportFragmentManager().beginTransaction()
								.replace(R.id.mainLayout, myFragment).commit();

						mainPageLayout.setVisibility(View.GONE);
						findViewById(R.id.mainLayout).setVisibility(View.VISIBLE);

						resetFoot();
						itemMyImg
								.setImageResource(R.drawable.icon_wode_pressed);
						itemMyTxt.setTextColor(getResources().getColor(
								R.color.font_index_foot_p));

						pageNoticeImg = (ImageView) findViewById(R.id.pageNoticeImg);
						pageNoticeImg.setImageResource(R.drawable.icon_info_no);
						pageNoticeImg.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										MainActivity.this,
										MyNoticeActivity.class);
								MainActivity.this
										.startActivity(intent);
							}
						});
					}
				});
	}

	/**
	 * Empty body: nothing is written to outState, and the base implementation is not called.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Asks UserTask for version info; the callback acts only on HTTP 200 with a non-empty body
	 * whose JSON "code" field is the string "200".
	 */
	private void checkAppUpdate() {
		UserTask mUserTask = new UserTask(this);
		mUserTask.updateVersion(this, new UICallback() {

			@Override
			public void callback(int statusCode, String result) {
				if (statusCode == 200 && !TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObj = new JSONObject(result);
						// optString yields an empty string for absent keys, so a missing field
						// reaches UpdateUtil as "" rather than throwing.
						String code = jsonObj.optString("code");
						if ("200".equals(code)) {
							String hasNewVersion = jsonObj
									.optString("hasNewVersion");

							String updateContent = jsonObj
									.optString("updateContent");
							String appUrl = jsonObj.optString("appUrl");
							String msg = jsonObj.optString("msg");

							// UpdateUtil receives the raw strings, including hasNewVersion
							// unparsed, and its last argument is passed as false.
							new UpdateUtil(MainActivity.this, hasNewVersion,
									updateContent, appUrl,false).update();
						}

					} catch (JSONException e) {
						// Malformed JSON is printed and otherwise ignored, so no update prompt
						// appears.
						e.printStackTrace();
					}

				}

			}
		});
	}

	@Override
	protected void onResume() {

		super.onResume();

		Log.d("shit", "----------userInfo------");
		// Runs on every resume, for example after returning from MyNoticeActivity, but only when
		// pageType is 1.
		if (pageType == 1) {
			CommonUtils.noticeCount(MainActivity.this, pageNoticeImg);
		}
		// With a logged-in user, the user info in Constant is refreshed from App on every resume.
		if (App.getCurrentUser() != null) {
			Constant.initUserInfo(App.getCurrentUser());
		}

	}

	/**
	 * Serves the pager from the prebuilt fragmentList instead of creating fragments in getItem;
	 * titles and count come from TITLES, so the two must stay the same length.
	 */
	public class MainPagerAdapter extends FragmentStatePagerAdapter {
		private final String[] TITLES = { "动态", "竞拍", "秒杀", "买家秀", "资讯" };

		public MainPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		public CharSequence getPageTitle(int position) {
			// No bounds check is done here; the pager asks only for positions below getCount.
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the same existing instance each time, so each page keeps one fragment object
			// for the activity's life.
			return fragmentList.get(position);
		}

	}

}
