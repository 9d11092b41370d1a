/*
 * Represents one comment on a news post and links it to the news item and to the user or admin who
 * wrote it, along with their display details. Unlike most models here, nearly every field has a
 * setter, so a comment can be assembled in code and handed to NewsModel.addNewsComment.
 */
package com.alderia.brotherjade.model;

import java.io.Serializable;

public class NewsCommentModel implements Serializable {

	private String id;
	private String newsId;
	private String userId;
	/**
	 * adminId has a getter but no setter, so code can read it but can never assign it through this
	 * class.
	 */
	private String adminId;
	private String commentType;
	private String commentContent;
	private String nickname;
	/**
	 * commenterName is stored apart from nickname; each has its own getter and setter, and neither
	 * is derived from the other.
	 */
	private String commenterName;
	private String headPic;
	private String addTime;
	private String smallNewsPic;
	/**
	 * readed and mobile are write-only here: they have setters but no getters in this class.
	 */
	private String readed;
	private String mobile;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAdminId() {
		return adminId;
	}

	public String getCommentType() {
		return commentType;
	}

	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getCommenterName() {
		return commenterName;
	}

	public void setCommenterName(String commenterName) {
		this.commenterName = commenterName;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getSmallNewsPic() {
		return smallNewsPic;
	}

	public void setSmallNewsPic(String smallNewsPic) {
		this.smallNewsPic = smallNewsPic;
	}

	public void setReaded(String readed) {
		this.readed = readed;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
