/*
 * Holds one notice's title, add time and content as read-only strings.
 */
package com.alderia.brotherjade.model;

import java.io.Serializable;

public class NoticeModel implements Serializable {

	private String title;
	private String addTime;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getContent() {
		return content;
	}
}
