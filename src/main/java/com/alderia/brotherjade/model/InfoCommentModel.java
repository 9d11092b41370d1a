/*
 * Carries one comment on an info item: the commenter's avatar and nickname, its add time and its
 * text, all strings exposed through getters only.
 */
package com.alderia.brotherjade.model;

import java.io.Serializable;

public class InfoCommentModel implements Serializable {

	private String headPic;
	private String nickname;
	private String addTime;
	private String commentContent;

	public String getHeadPic() {
		return headPic;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getCommentContent() {
		return commentContent;
	}
}
