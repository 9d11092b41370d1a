/*
 * Read-only, Serializable record of one bid, with the bidder's nickname, the bid price and time,
 * plus the auction's startPrice and increaseRange, all held as Strings.
 */
package com.alderia.brotherjade.model;

import java.io.Serializable;

public class AuctionRecordModel implements Serializable {

	private String nickname;
	private String auctionPrice;
	private String addTime;
	private String startPrice;
	private String increaseRange;

	public String getNickname() {
		return nickname;
	}

	public String getAuctionPrice() {
		return auctionPrice;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getStartPrice() {
		return startPrice;
	}

	public String getIncreaseRange() {
		return increaseRange;
	}
}
