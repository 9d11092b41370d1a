/*
 * Serializable pair of int sizes from which getPercent derives a whole download percentage.
 */
package com.alderia.brotherjade.util;

import java.io.Serializable;

public class DownloadProgress implements Serializable{
	private int fileSize;
    private int downSize;
	public DownloadProgress(int fileSize, int downSize) {
		super();
		this.fileSize = fileSize;
		this.downSize = downSize;
	}
	
	public int getFileSize() {
		return fileSize;
	}
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	public int getDownSize() {
		return downSize;
	}
	public void setDownSize(int downSize) {
		this.downSize = downSize;
	}
	
	/**
	 * The result is truncated, so 512 of 2048 gives 25. With a fileSize of 0, NaN casts to 0 and
	 * positive infinity casts to Integer.MAX_VALUE, so the result is 0 or 100.
	 */
	public int getPercent() {
		// 百分比限制在 0 到 100 之间
		int temp = (int) (((double) downSize / (double) fileSize) * 100);		
		if (temp > 100) {
			temp = 100;
		}
		if (temp < 0) {
			temp = 0;
		}
		return temp;
	}
}
