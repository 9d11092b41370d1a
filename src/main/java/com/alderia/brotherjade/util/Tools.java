/*
 * Static helpers for amounts as text, rounded through BigDecimal with an input field limited to
 * match, for request signing through random strings and a SHA-1 digest from Md5.digest, and for
 * the current time as text.
 */
package com.alderia.brotherjade.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Tools {

	/**
	 * 金额保留两位小数，如 "1280" 得 "1280.00"；不是数字时原样返回
	 */
	public static String covertAmount(String amount) {
		try {
			// HALF_UP turns "12.345" into "12.35", and toPlainString avoids exponent form, so
			// "1E+3" gives "1000.00"; a null amount throws inside the try, so null comes back.
			return new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
		} catch (Exception e) {
			return amount;
		}
	}

	public static String covertAmount(double amount) {
		// String.valueOf may give exponent form, e.g. 1.0E7, which BigDecimal still parses into
		// "10000000.00".
		return covertAmount(String.valueOf(amount));
	}

	/**
	 * 整数金额去掉小数部分，如 "1280.00" 得 "1280"；有分角时保留两位，如 "99.5" 得 "99.50"；
	 * 不是数字时原样返回
	 */
	public static String covertAmountInt(String amount) {
		String result = covertAmount(amount);
		// The null check covers a null input passed straight through; text like "abc" is returned
		// unchanged.
		if (result != null && result.endsWith(".00")) {
			result = result.substring(0, result.length() - 3);
		}
		return result;
	}

	/**
	 * 随机串（数字和字母），如融云的Nonce
	 */
	public static String createNonceStr(int length) {
		String chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		SecureRandom random = new SecureRandom();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// Each of the 62 characters is equally likely; a length of zero or below gives "".
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	/**
	 * 当前时间，如 2016-05-20 13:14:00
	 */
	public static String date2String() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
	}

	/**
	 * 签名：content+key 的SHA1十六进制（融云的Signature即 SHA1(AppSecret+Nonce+Timestamp)）
	 */
	public static String getSign(String content, String key) {
		return Md5.digest("SHA-1", content + key);
	}

	/**
	 * 金额输入框：小数点后最多两位
	 */
	public static void setEditTextFormat(EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int dot = TextUtils.indexOf(s, '.');
				// More than two characters after the dot: "1.234" has its dot at 1 and length 5,
				// so index 4 onwards is cut, leaving "1.23"; the delete fires this watcher again,
				// which then finds nothing to cut.
				if (dot >= 0 && s.length() - dot > 3) {
					s.delete(dot + 3, s.length());
				}
			}
		});
	}
}
