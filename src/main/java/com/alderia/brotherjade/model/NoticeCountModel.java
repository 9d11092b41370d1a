/*
 * Holds unread-notice counts and last-update times for four categories: flash sale, special
 * session, product and comment. It is Serializable, so one object can be passed whole between
 * components. Every field is a plain value with a getter and setter, with no derived state and no
 * order of calls required.
 */
package com.alderia.brotherjade.model;

import java.io.Serializable;

public class NoticeCountModel implements Serializable{

	/**
	 * Counts start at 0, so an object that was never filled reports no notices for any category.
	 */
	private  int killNoticeCount = 0;  //秒杀消息个数
	
	private  int auctionNoticeCount = 0;  //专场消息个数
    
	private  int productNoticeCount = 0;  //商品消息个数
	
	private  int commentNoticeCount = 0; //评论消息个数
	
	/**
	 * The time strings stay null until set and are stored exactly as given. Nothing here parses or
	 * checks their format, so any comparison is left to the caller.
	 */
	private String killLastTime; //秒杀最后更新时间
	
	private String auctionLastTime; //专场最后更新时间
	
	private String productLastTime; //商品最后更新时间
	
	private String commentLastTime; //评论最后更新时间

	
	public int getKillNoticeCount() {
		return killNoticeCount;
	}

	/**
	 * Setters accept any int, including negative values, since nothing in this class clamps or
	 * validates them.
	 */
	public void setKillNoticeCount(int killNoticeCount) {
		this.killNoticeCount = killNoticeCount;
	}

	public int getAuctionNoticeCount() {
		return auctionNoticeCount;
	}

	public void setAuctionNoticeCount(int auctionNoticeCount) {
		this.auctionNoticeCount = auctionNoticeCount;
	}

	public int getProductNoticeCount() {
		return productNoticeCount;
	}

	public void setProductNoticeCount(int productNoticeCount) {
		this.productNoticeCount = productNoticeCount;
	}

	public int getCommentNoticeCount() {
		return commentNoticeCount;
	}

	public void setCommentNoticeCount(int commentNoticeCount) {
		this.commentNoticeCount = commentNoticeCount;
	}

	public String getKillLastTime() {
		return killLastTime;
	}

	public void setKillLastTime(String killLastTime) {
		this.killLastTime = killLastTime;
	}

	public String getAuctionLastTime() {
		return auctionLastTime;
	}

	public void setAuctionLastTime(String auctionLastTime) {
		this.auctionLastTime = auctionLastTime;
	}

	public String getProductLastTime() {
		return productLastTime;
	}

	public void setProductLastTime(String productLastTime) {
		this.productLastTime = productLastTime;
	}

	public String getCommentLastTime() {
		return commentLastTime;
	}

	public void setCommentLastTime(String commentLastTime) {
		this.commentLastTime = commentLastTime;
	}

	/**
	 * Prints all eight fields in declaration order. Unset time strings appear as the text null.
	 */
	@Override
	public String toString() {
		return "NoticeCountModel [killNoticeCount=" + killNoticeCount
				+ ", auctionNoticeCount=" + auctionNoticeCount
				+ ", productNoticeCount=" + productNoticeCount
				+ ", commentNoticeCount=" + commentNoticeCount
				+ ", killLastTime=" + killLastTime + ", auctionLastTime="
				+ auctionLastTime + ", productLastTime=" + productLastTime
				+ ", commentLastTime=" + commentLastTime + "]";
	}

	
}
