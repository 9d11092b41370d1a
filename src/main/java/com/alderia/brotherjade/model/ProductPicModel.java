/*
 * Holds one product media entry: a picture, a resType string and a video URL. productPic and
 * resType can be changed, while videoUrl is read-only.
 */
package com.alderia.brotherjade.model;

import java.io.Serializable;

public class ProductPicModel implements Serializable {

	private String productPic;
	private String resType;
	private String videoUrl;

	public String getProductPic() {
		return productPic;
	}

	public void setProductPic(String productPic) {
		this.productPic = productPic;
	}

	public String getResType() {
		return resType;
	}

	public void setResType(String resType) {
		this.resType = resType;
	}

	public String getVideoUrl() {
		return videoUrl;
	}
}
