/*
 * The constructor splits a payment result string once into its three parts, each found by
 * getValue; toString rebuilds the same key={...} layout.
 */
package com.alderia.brotherjade.util;

/**
 * 支付宝返回的结果串：resultStatus={9000};memo={...};result={...}
 */
public class PayResult {

	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		resultStatus = getValue(rawResult, "resultStatus");
		memo = getValue(rawResult, "memo");
		result = getValue(rawResult, "result");
	}

	/**
	 * key={...} 中的内容；result放在最后，取到最后一个}为止
	 */
	private static String getValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		if (start < 0) {
			return "";
		}
		start += prefix.length();
		// result's content may itself hold braces, so it runs to the last "}" in the whole string,
		// e.g. "result={a={b}}" gives "a={b}"; other keys stop at the first "}" after their
		// opening.
		int end = "result".equals(key) ? content.lastIndexOf("}") : content.indexOf("}", start);
		// A "}" that is missing or lies before the opening also gives "", so no getter ever
		// returns null.
		return end < start ? "" : content.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
