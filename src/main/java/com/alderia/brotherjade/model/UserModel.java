/*
 * Holds a user's profile and login data as strings: id, nickname, mobile, head picture, sex, open
 * id, login type and sign, token and times. Constant.initUserProductInfo reads id, nickname and
 * mobile to build the summary that customer service sees.
 */
package com.alderia.brotherjade.model;

import java.io.Serializable;

public class UserModel implements Serializable {

	private String id;
	private String addTime;
	private String headPic;
	private String loginType;
	private String mobile;
	private String nickname;
	private String openId;
	private String sex;
	/**
	 * token, addTime, loginType and lastTime are write-only here: they have setters but no getters
	 * in this class.
	 */
	private String token;
	private String loginSign;
	private String lastTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getLoginSign() {
		return loginSign;
	}

	public void setLoginSign(String loginSign) {
		this.loginSign = loginSign;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}
}
