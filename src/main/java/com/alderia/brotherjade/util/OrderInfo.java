/*
 * Serializable holder for the order string's parameters, all kept as Strings; success is the only
 * one with a getter.
 */
package com.alderia.brotherjade.util;

import java.io.Serializable;

/**
 * 支付宝订单串的各项（字段名即订单串的key），由Constant.parseOrderInfo从支付结果读回，
 * 以JSON（orderInfoJson）报给服务器。success为"true"表示支付成功。
 */
public class OrderInfo implements Serializable {

	private String partner;
	private String seller_id;
	private String out_trade_no;
	private String subject;
	private String body;
	private String total_fee;
	private String notify_url;
	private String service;
	private String payment_type;
	/**
	 * The leading underscore stays because every field name must equal its order-string key.
	 */
	private String _input_charset;
	private String it_b_pay;
	private String return_url;
	private String sign;
	private String sign_type;
	private String success;

	public String getSuccess() {
		return success;
	}
}
