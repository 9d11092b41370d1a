/*
 * Holds a shipment's tracking result: the express name, logistic code and state as strings, plus
 * the list of TracesModel entries that make up its history.
 */
package com.alderia.brotherjade.model;

import java.io.Serializable;
import java.util.List;

public class LogisticsModel implements Serializable {

	private String expressName;
	private String logisticCode;
	private String state;
	private List<TracesModel> traces;

	public String getExpressName() {
		return expressName;
	}

	public String getLogisticCode() {
		return logisticCode;
	}

	public String getState() {
		return state;
	}

	public List<TracesModel> getTraces() {
		return traces;
	}
}
