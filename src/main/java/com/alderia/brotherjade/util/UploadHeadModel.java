/*
 * Mutable holder for one avatar File, null until setAvatar runs.
 */
package com.alderia.brotherjade.util;

import java.io.File;

/**
 * 要上传的头像文件
 */
public class UploadHeadModel {

	private File avatar;

	public File getAvatar() {
		return avatar;
	}

	public void setAvatar(File avatar) {
		this.avatar = avatar;
	}
}
