/*
 * Holds one requirement entry: its id, content and add time, as read-only strings.
 */
package com.alderia.brotherjade.model;

import java.io.Serializable;

public class RequireModel implements Serializable {

	private String id;
	private String content;
	private String addTime;

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getAddTime() {
		return addTime;
	}
}
