/*
 * Read-only, Serializable banner ad. IndexAdAdapter loads its productPic, and the whole model,
 * including type, productId, activity and url, is passed to CommonUtils.adClickEvent when the
 * banner is tapped.
 */
package com.alderia.brotherjade.model;

import java.io.Serializable;

public class IndexAdModel implements Serializable {

	private String id;
	private String title;
	private String content;
	private String productPic;
	private String type;
	private String productId;
	private String activity;
	private String url;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getProductPic() {
		return productPic;
	}

	public String getType() {
		return type;
	}

	public String getProductId() {
		return productId;
	}

	public String getActivity() {
		return activity;
	}

	public String getUrl() {
		return url;
	}
}
