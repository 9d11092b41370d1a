/*
 * Sets all six fields of a notice-centre row in the constructor and offers only getters, so a
 * changed title, time or unread count requires building a new instance. iconResId holds an int
 * Android resource id rather than a picture URL.
 */
package com.alderia.brotherjade.model;

import java.io.Serializable;

/**
 * One row of the notice centre, built on the client (not from JSON).
 */
public class NoticeListModel implements Serializable {

	private String id; //消息类型 1-5
	private String title;
	private String content;
	private String time;
	private int iconResId;
	private int count; //未读个数

	public NoticeListModel(String id, String title, String content, String time, int iconResId, int count) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.time = time;
		this.iconResId = iconResId;
		this.count = count;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public int getIconResId() {
		return iconResId;
	}

	public int getCount() {
		return count;
	}
}
