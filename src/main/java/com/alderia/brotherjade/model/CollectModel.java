/*
 * Read-only, Serializable entry tying its own id to a product's id, name, picture and activity
 * code, together with price, killPrice and startPrice, all kept as Strings.
 */
package com.alderia.brotherjade.model;

import java.io.Serializable;

public class CollectModel implements Serializable {

	/**
	 * id identifies this entry itself, apart from productId, which identifies the product.
	 */
	private String id;
	private String productId;
	private String activity;
	private String productName;
	private String productPic;
	private String price;
	private String killPrice;
	private String startPrice;
	private String modifyTime;

	public String getId() {
		return id;
	}

	public String getProductId() {
		return productId;
	}

	public String getActivity() {
		return activity;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductPic() {
		return productPic;
	}

	public String getPrice() {
		return price;
	}

	public String getKillPrice() {
		return killPrice;
	}

	public String getStartPrice() {
		return startPrice;
	}

	public String getModifyTime() {
		return modifyTime;
	}
}
