/*
 * Models one news post with its author, text, pictures, linked product, and the comment and zan
 * lists shown under it. Comments and zans arrive either as whole lists or one at a time through
 * addNewsComment and addNewsZan, which create the list on first use. zanNum, zaned and zan are
 * independent fields with their own setters, so code that changes one must keep the others in step
 * itself.
 */
package com.alderia.brotherjade.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsModel implements Serializable {

	private String id;
	private String content;
	private String addTime;
	private String headPic;
	private String nickname;
	private List<NewsCommentModel> newsCommentList;
	private List<NewsZanModel> newsZanList;
	private int zanNum;
	private boolean zaned;
	private int zan;
	/**
	 * These two lists match the two list parameters of ImageUtils.createSmallPic, where a tap on
	 * small picture i passes index i and both lists to ImageOnClick, so entry i in each should
	 * describe the same picture.
	 */
	private List<String> smallPicList;
	private List<String> picList;
	private String productId;
	private String productName;
	private String productNo;
	private String productPic;
	private String price;
	private int canbuy;
	private String activity;
	private String status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getHeadPic() {
		return headPic;
	}

	public String getNickname() {
		return nickname;
	}

	public List<NewsCommentModel> getNewsCommentList() {
		return newsCommentList;
	}

	public List<NewsZanModel> getNewsZanList() {
		return newsZanList;
	}

	public int getZanNum() {
		return zanNum;
	}

	public void setZanNum(int zanNum) {
		this.zanNum = zanNum;
	}

	public boolean isZaned() {
		return zaned;
	}

	public void setZaned(boolean zaned) {
		this.zaned = zaned;
	}

	public int getZan() {
		return zan;
	}

	public void setZan(int zan) {
		this.zan = zan;
	}

	public List<String> getSmallPicList() {
		return smallPicList;
	}

	public List<String> getPicList() {
		return picList;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductNo() {
		return productNo;
	}

	public String getProductPic() {
		return productPic;
	}

	public String getPrice() {
		return price;
	}

	public int getCanbuy() {
		return canbuy;
	}

	public String getActivity() {
		return activity;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * getNewsCommentList returns null until a list is supplied or this method first creates an
	 * ArrayList; after that, each call appends to the end.
	 */
	public void addNewsComment(NewsCommentModel comment) {
		if (newsCommentList == null) {
			newsCommentList = new ArrayList<NewsCommentModel>();
		}
		newsCommentList.add(comment);
	}

	public void addNewsZan(NewsZanModel zan) {
		if (newsZanList == null) {
			newsZanList = new ArrayList<NewsZanModel>();
		}
		newsZanList.add(zan);
	}
}
