/*
 * Describes one order: its status, activity, product and quantity, prices and caution money,
 * receiver details, order number, times, message, refund and delivery. Every field is a string
 * with only a getter, so prices and quantities arrive as text and must be parsed before any
 * comparison.
 */
package com.alderia.brotherjade.model;

import java.io.Serializable;

public class OrderModel implements Serializable {

	private String id;
	private String status;
	private String activity;
	private String productId;
	private String productName;
	private String productPic;
	private String productNum;
	/**
	 * realPrice, totalPrice and cautionMoney are separate strings; this class derives none of them
	 * from productNum or from each other.
	 */
	private String realPrice;
	private String totalPrice;
	private String cautionMoney;
	private String receiver;
	private String mobile;
	private String address;
	private String orderNo;
	private String buyTime;
	private String message;
	private String addTime;
	private String refund;
	private String delivery;

	public String getId() {
		return id;
	}

	public String getStatus() {
		return status;
	}

	public String getActivity() {
		return activity;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductPic() {
		return productPic;
	}

	public String getProductNum() {
		return productNum;
	}

	public String getRealPrice() {
		return realPrice;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getCautionMoney() {
		return cautionMoney;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddress() {
		return address;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getBuyTime() {
		return buyTime;
	}

	public String getMessage() {
		return message;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getRefund() {
		return refund;
	}

	public String getDelivery() {
		return delivery;
	}
}
