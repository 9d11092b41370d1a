/*
 * Holds app-wide static state and helpers: the shared selection from the region picker, the user
 * and product summary sent to customer service, and building and parsing the payment order
 * strings. initUserInfo or initUserProductInfo must run before consultService, because it reads
 * what they store.
 */
package com.alderia.brotherjade.util;

import android.app.AlertDialog;
import android.content.Context;

import com.google.gson.Gson;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.alderia.brotherjade.model.ProductModel;
import com.alderia.brotherjade.model.UserModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class Constant {

	/**
	 * 选择地区：RegionActivity选省，RegionItemActivity选市，DialogUtils.regionDialog选区；
	 * 选完后CONTENT_FLAG为1，EditAddressActivity读取后清零。
	 */
	public static String PROVINCE = "";
	public static String CITY = "";
	public static String DISTRICT = "";
	public static String REGION = "";
	public static int CONTENT_FLAG = 0;

	// 支付宝商户信息
	private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	private static final String SELLER = "YOUR_ALIPAY_SELLER";

	/** 客服看到的用户信息（随会话带给客服），及咨询的商品 */
	private static String serviceUserInfo;
	/**
	 * Set by initUserProductInfo; initUserInfo passes null here, which clears any product
	 * remembered from an earlier call.
	 */
	private static ProductModel serviceProduct;

	public static void initUserInfo(UserModel user) {
		initUserProductInfo(user, null);
	}

	public static void initUserProductInfo(UserModel user, ProductModel product) {
		// ProductDetailActivity.onNewIntent may pass a null user (not logged in)
		serviceUserInfo = user == null ? "未登录用户"
				: "用户ID：" + user.getId() + "，昵称：" + user.getNickname() + "，手机：" + user.getMobile();
		// When a product is given, its name and number are appended to the summary that
		// consultService later attaches to the session.
		if (product != null) {
			serviceUserInfo += "，咨询商品：" + product.getProductName() + "（编号" + product.getProductNo() + "）";
		}
		serviceProduct = product;
	}

	/**
	 * 打开客服会话，带上用户信息；没有传商品卡片时用initUserProductInfo记下的商品
	 */
	public static void consultService(Context context, String uri, String title, ProductDetail productDetail) {
		if (!Unicorn.isServiceAvailable()) {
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
		// A product card passed in always wins; the remembered product is used only when none is
		// passed, and with neither the session opens without a card.
		if (productDetail == null && serviceProduct != null) {
			productDetail = new ProductDetail.Builder()
					.setTitle(serviceProduct.getProductName())
					.setDesc("商品编号：" + serviceProduct.getProductNo())
					.create();
		}
		// serviceUserInfo stays null until one of the init methods has run.
		ConsultSource source = new ConsultSource(uri, title, serviceUserInfo);
		source.productDetail = productDetail;
		Unicorn.openServiceActivity(context, "兄弟客服", source);
	}

	/**
	 * 支付宝订单串，由服务器签名后交给PayTask
	 */
	public static String getOrderInfo(Context context, String subject, String body, String price) {
		String notifyUrl = ShareCacheUtils.getInstance(context).getString("notifyUrl", "");
		// out_trade_no is a ten-digit MMddHHmmss stamp plus an unpadded random number from 0 to
		// 99999, so it is 11 to 15 digits long; a random value of 42 gives 12 digits.
		String outTradeNo = new SimpleDateFormat("MMddHHmmss", Locale.getDefault()).format(new Date())
				+ new Random().nextInt(100000);
		String[][] pairs = { { "partner", PARTNER }, { "seller_id", SELLER }, { "out_trade_no", outTradeNo },
				{ "subject", subject }, { "body", body }, { "total_fee", price }, { "notify_url", notifyUrl },
				{ "service", "mobile.securitypay.pay" }, { "payment_type", "1" }, { "_input_charset", "utf-8" },
				{ "it_b_pay", "30m" }, { "return_url", "m.alipay.com" } };
		StringBuilder sb = new StringBuilder();
		for (String[] pair : pairs) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			// Each pair becomes key="value", and pairs are joined by & in array order, with values
			// written as they are.
			sb.append(pair[0]).append("=\"").append(pair[1]).append("\"");
		}
		return sb.toString();
	}

	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * 把支付宝返回的 key="value"&key="value" 串读回OrderInfo
	 */
	public static OrderInfo parseOrderInfo(String result) {
		// Splits on &, then on the first = in each piece. Pieces with no key are dropped, one
		// quote is stripped from each end, and a repeated key keeps its last value: a="1"&b="x"
		// gives a=1 and b=x.
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : result.split("&")) {
			int index = pair.indexOf('=');
			if (index > 0) {
				map.put(pair.substring(0, index), pair.substring(index + 1).replaceAll("^\"|\"$", ""));
			}
		}
		Gson gson = new Gson();
		// The map goes to JSON and back so that Gson fills OrderInfo fields by key name; keys with
		// no matching field are ignored.
		return gson.fromJson(gson.toJson(map), OrderInfo.class);
	}
}
