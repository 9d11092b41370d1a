/*
 * Serializable, read-only record of one auction order. It holds three separate status strings, ids
 * for the order, product and auction, remaining-time and end-time strings, a bid count and price,
 * the product name and picture, and cautionMoney. Every value, times and amounts included, is a
 * String, so any arithmetic or comparison needs parsing by the caller.
 */
package com.alderia.brotherjade.model;

import java.io.Serializable;

public class AuctionOrderModel implements Serializable {

	/**
	 * Three distinct status fields; nothing in this class relates status, auctionStatus and
	 * orderStatus to one another.
	 */
	private String status;
	private String auctionStatus;
	private String orderStatus;
	private String orderId;
	private String productId;
	private String auctionId;
	/**
	 * Remaining times are kept as text, so a countdown must parse them before use.
	 */
	private String remainStartTime;
	private String remainTime;
	private String auctionNum;
	private String auctionPrice;
	private String addTime;
	private String productName;
	private String productPic;
	private String auctionNo;
	private String auctionEndTime;
	private String modifyTime;
	private String cautionMoney;

	public String getStatus() {
		return status;
	}

	public String getAuctionStatus() {
		return auctionStatus;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getProductId() {
		return productId;
	}

	public String getAuctionId() {
		return auctionId;
	}

	public String getRemainStartTime() {
		return remainStartTime;
	}

	public String getRemainTime() {
		return remainTime;
	}

	public String getAuctionNum() {
		return auctionNum;
	}

	public String getAuctionPrice() {
		return auctionPrice;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductPic() {
		return productPic;
	}

	public String getAuctionNo() {
		return auctionNo;
	}

	public String getAuctionEndTime() {
		return auctionEndTime;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public String getCautionMoney() {
		return cautionMoney;
	}
}
