/*
 * Describes one info item with its title, share URL, picture and modify time, plus its zan,
 * collect and comment figures, all held as strings.
 */
package com.alderia.brotherjade.model;

import java.io.Serializable;

public class InfoModel implements Serializable {

	private String id;
	private String title;
	private String shareUrl;
	/**
	 * zan and collect sit beside zanNum and collectNum as separate strings, so any arithmetic on
	 * them needs the caller to parse the text first.
	 */
	private String zan;
	private String collect;
	private String zanNum;
	private String collectNum;
	private String commentNum;
	private String modifyTime;
	private String picUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getZan() {
		return zan;
	}

	public String getCollect() {
		return collect;
	}

	public String getZanNum() {
		return zanNum;
	}

	public String getCollectNum() {
		return collectNum;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public String getPicUrl() {
		return picUrl;
	}
}
