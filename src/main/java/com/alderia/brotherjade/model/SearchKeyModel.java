/*
 * Wraps one search keyword string behind a getter.
 */
package com.alderia.brotherjade.model;

import java.io.Serializable;

public class SearchKeyModel implements Serializable {

	private String searchKey;

	public String getSearchKey() {
		return searchKey;
	}
}
