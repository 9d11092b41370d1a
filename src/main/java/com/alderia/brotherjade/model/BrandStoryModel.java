/*
 * Serializable brand story with a title, an English title, a cover picture and content. Only those
 * four have getters. id, addTime, adminId, enable and modifyTime can be set but not read back
 * here, though serialization still writes them with the rest.
 */
package com.alderia.brotherjade.model;

import java.io.Serializable;

public class BrandStoryModel implements Serializable {

	private String id;
	private String addTime;
	private String adminId;
	private String content;
	/**
	 * enable is a String flag that nothing in this class interprets.
	 */
	private String enable;
	private String modifyTime;
	private String coverPic;
	private String englishTitle;
	private String title;

	public void setId(String id) {
		this.id = id;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setAdminId(String adminId) {
		this.adminId = adminId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setEnable(String enable) {
		this.enable = enable;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getCoverPic() {
		return coverPic;
	}

	public void setCoverPic(String coverPic) {
		this.coverPic = coverPic;
	}

	public String getEnglishTitle() {
		return englishTitle;
	}

	public void setEnglishTitle(String englishTitle) {
		this.englishTitle = englishTitle;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
