/*
 * Gathers static helpers shared across screens: dp and screen-size conversion, login and network
 * checks, a persistent device id, the unread-notice bell, routing of ad and product taps, a
 * list-footer loading view, file copying and photo file names. noticeCount is the only
 * asynchronous path. It reads the current user from App, asks UserTask for the counts, stores the
 * parsed NoticeCountModel back in App and redraws the bell through showNotice.
 */
package com.alderia.brotherjade.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.model.IndexAdModel;
import com.alderia.brotherjade.model.NoticeCountModel;
import com.alderia.brotherjade.model.ProductModel;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.request.UserTask;
import com.alderia.brotherjade.ui.brand.WebActivity;
import com.alderia.brotherjade.ui.brand.WebContentActivity;
import com.alderia.brotherjade.ui.mall.AuctionDetailActivity;
import com.alderia.brotherjade.ui.mall.ProductDetailActivity;
import com.alderia.xdfc.R;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class CommonUtils {

	/**
	 * Multiplies by the display density and adds 0.5 before the int cast, which rounds to the
	 * nearest pixel: 7 dp at density 1.5 is 10.5 + 0.5 = 11.0, giving 11 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 是否已登录；未登录时由调用方打开LoginActivity
	 */
	public static boolean isLogin() {
		// Login state depends only on whether App currently holds a user object; no token or
		// server check is made.
		return App.getCurrentUser() != null;
	}

	public static boolean isConnect(Context context) {
		return Utils.isNetworkAvailable(context);
	}

	/**
	 * 本机标识：首次生成后存在本地，以后不变
	 */
	public static String getDeviceUniqueId(Context context) {
		// The first call generates a random UUID with its hyphens stripped (32 hex characters) and
		// stores it under "deviceId"; every later call returns the stored value.
		ShareCacheUtils cache = ShareCacheUtils.getInstance(context);
		String deviceId = cache.getString("deviceId", "");
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = UUID.randomUUID().toString().replace("-", "");
			cache.putString("deviceId", deviceId);
		}
		return deviceId;
	}

	/**
	 * 用逗号连接，如 [1, 3] 得 "1,3"；空列表得 ""
	 */
	public static String listToString(List<String> list) {
		return TextUtils.join(",", list);
	}

	/**
	 * 查询未读消息数，有未读时在铃铛图标右上角加红点
	 */
	public static void noticeCount(final Context context, final ImageView noticeImg) {
		// With no user, the plain bell is drawn and no request is sent.
		if (App.getCurrentUser() == null) {
			showNotice(context, noticeImg, false);
			return;
		}
		new UserTask(context).noticeCount(App.getCurrentUser().getId(), new UICallback() {
			@Override
			public void callback(int statusCode, String response) {
				// A non-200 HTTP status or an empty body leaves the icon as it already is.
				if (statusCode != 200 || TextUtils.isEmpty(response)) {
					return;
				}
				try {
					JSONObject jsonObj = new JSONObject(response);
					JSONObject countJson = jsonObj.optJSONObject("noticeCount");
					// Both a body code of 200 and a noticeCount object are required; otherwise
					// nothing is stored or redrawn.
					if (jsonObj.optInt("code") == 200 && countJson != null) {
						NoticeCountModel model = new Gson().fromJson(countJson.toString(), NoticeCountModel.class);
						App.setNoticeCount(model);
						// Only these four counts are summed: 0 kill, 2 auction, 0 product and 1
						// comment give 3, which shows the dot.
						int count = model.getKillNoticeCount() + model.getAuctionNoticeCount()
								+ model.getProductNoticeCount() + model.getCommentNoticeCount();
						showNotice(context, noticeImg, count > 0);
					}
				} catch (Exception e) {
					// Parse errors are only logged, and the bell keeps its previous image.
					e.printStackTrace();
				}
			}
		});
	}

	private static void showNotice(Context context, ImageView noticeImg, boolean unread) {
		// Always starts from the plain bell; when there are unread notices it becomes a
		// LayerDrawable with the bell below and a red oval on top.
		Drawable bell = context.getResources().getDrawable(R.drawable.icon_info_no);
		if (unread) {
			ShapeDrawable dot = new ShapeDrawable(new OvalShape());
			dot.getPaint().setColor(Color.RED);
			LayerDrawable layers = new LayerDrawable(new Drawable[] { bell, dot });
			int size = dip2px(context, 8);
			// Layer index 1 is the dot because it is second in the array; it is sized to an 8 dp
			// square and pinned to the top-right corner.
			layers.setLayerSize(1, size, size);
			layers.setLayerGravity(1, Gravity.TOP | Gravity.RIGHT);
			bell = layers;
		}
		noticeImg.setImageDrawable(bell);
	}

	public static void adClickEvent(Context context, IndexAdModel ad) {
		// Passes a null flag, so pages opened through this overload receive a null "flag" extra.
		adClickEvent(context, ad, null);
	}

	/**
	 * 广告点击：type 1 商品，2 网页，3 图文；flag 传给网页页面（"1"：返回时回到首页）
	 */
	public static void adClickEvent(Context context, IndexAdModel ad, String flag) {
		if (ad == null) {
			return;
		}
		// type is compared as a string; null, or any value other than 1, 2 or 3, does nothing.
		if ("1".equals(ad.getType())) {
			productClickEvent(context, ad.getProductId(), ad.getActivity());
		} else if ("2".equals(ad.getType())) {
			Intent intent = new Intent(context, WebActivity.class);
			intent.putExtra("url", ad.getUrl());
			intent.putExtra("title", ad.getTitle());
			intent.putExtra("flag", flag);
			context.startActivity(intent);
		} else if ("3".equals(ad.getType())) {
			Intent intent = new Intent(context, WebContentActivity.class);
			intent.putExtra("content", ad.getContent());
			intent.putExtra("title", ad.getTitle());
			intent.putExtra("flag", flag);
			context.startActivity(intent);
		}
	}

	/**
	 * 打开商品：activity "4"（拍卖）进竞拍详情，其余进商品详情；详情页按id加载
	 */
	public static void productClickEvent(Context context, String productId, String activity) {
		// The ProductModel carries only the id and travels under the "data" extra to whichever
		// detail screen is chosen.
		ProductModel product = new ProductModel();
		product.setId(productId);
		Intent intent = new Intent(context, "4".equals(activity) ? AuctionDetailActivity.class
				: ProductDetailActivity.class);
		intent.putExtra("data", product);
		context.startActivity(intent);
	}

	/**
	 * 列表底部的"加载中"
	 */
	public static LinearLayout GetListviewLoading(Context context) {
		// Builds a centred row with 10 dp padding: a 20 dp square spinner followed by the text,
		// which has its own 10 dp left padding.
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		int padding = dip2px(context, 10);
		layout.setPadding(padding, padding, padding, padding);
		ProgressBar progressBar = new ProgressBar(context);
		layout.addView(progressBar, new LinearLayout.LayoutParams(dip2px(context, 20), dip2px(context, 20)));
		TextView textView = new TextView(context);
		textView.setText("加载中...");
		textView.setPadding(padding, 0, 0, 0);
		layout.addView(textView);
		return layout;
	}

	/**
	 * 复制文件，目标目录不存在时创建；目标已存在且rewrite为false时不覆盖，返回false
	 */
	public static boolean copyfile(File fromFile, File toFile, boolean rewrite) {
		if (!fromFile.isFile() || (toFile.exists() && !rewrite)) {
			return false;
		}
		// Missing parent directories are created first; the result is not checked, so a failure
		// shows up as an exception when the output opens, and the method returns false.
		toFile.getParentFile().mkdirs();
		try {
			InputStream in = new FileInputStream(fromFile);
			OutputStream out = new FileOutputStream(toFile);
			// Copies in 8 KB chunks until read reports no more bytes; any exception is logged and
			// turned into false.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 买家秀拍照的文件名，每张不同，如 show_20240101120000123.jpg
	 */
	public static String createUserShowFilename() {
		// The timestamp runs to milliseconds and has 17 digits, so names are "show_" followed by
		// 17 digits and ".jpg".
		return "show_" + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date()) + ".jpg";
	}
}
