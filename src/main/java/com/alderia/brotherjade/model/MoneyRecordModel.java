/*
 * Records one money movement: its status, pay type, handled and usable sums and add time, with the
 * amounts kept as text rather than numbers.
 */
package com.alderia.brotherjade.model;

import java.io.Serializable;

public class MoneyRecordModel implements Serializable {

	private String status;
	private String payType;
	private String handleSum;
	private String usableSum;
	private String addTime;

	public String getStatus() {
		return status;
	}

	public String getPayType() {
		return payType;
	}

	public String getHandleSum() {
		return handleSum;
	}

	public String getUsableSum() {
		return usableSum;
	}

	public String getAddTime() {
		return addTime;
	}
}
