/*
 * Holds one zan entry on a news post, namely the user's nickname, id and zan value, with setters
 * only and no getters in this class.
 */
package com.alderia.brotherjade.model;

import java.io.Serializable;

public class NewsZanModel implements Serializable {

	private String nickname;
	private String zan;
	private String userId;

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setZan(String zan) {
		this.zan = zan;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
