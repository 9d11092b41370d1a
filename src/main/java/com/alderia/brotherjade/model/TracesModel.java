/*
 * One step in a LogisticsModel trace: the accept-station text and the accept time.
 */
package com.alderia.brotherjade.model;

import java.io.Serializable;

public class TracesModel implements Serializable {

	private String acceptStation;
	private String acceptTime;

	public String getAcceptStation() {
		return acceptStation;
	}

	public String getAcceptTime() {
		return acceptTime;
	}
}
