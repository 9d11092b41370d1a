package com.alderia.brotherjade.model;

import com.alderia.brotherjade.util.Tools;

import java.io.Serializable;
import java.util.List;

/**
 * One flat model shared by plain products, kill items and auction items, so most fields stay null
 * for any one kind. Every value, numeric ones included, is kept as the raw String that was set.
 */
public class ProductModel implements Serializable{
   private String id; //商品id
   private String productName; //商品名称
   private String typeId; //商品分类id
   private String price; //商品报价
   private String productNo; //商品编号
   private String collectNum; //商品收藏数
   private String stock; //商品库存数
   private String opaque; //不透明度
   private String productPic; //商品展示图
   private String activity; //商品优惠活动
   private String flaw; //具体瑕疵
   private String description; //具体描述
   private String place; //产地
   private String process; //工艺
   private String certificate; //保证证书
   private String parts; //配件
   private String introduction;
   private String style;
   private String color;
   private String size;
   private String productPlace;
   private String collectType;
   /**
    * For the model to serialize, this list and its elements must be serializable too, as with
    * auctionRecordList.
    */
   private List<ProductPicModel> productPicList; //所有图片
   
   /**
    * Each of startPrice, reservePrice, curPrice, price, increaseRange and killPrice is returned
    * through Tools.covertAmountInt, while its setter stores the raw string. A value read back can
    * therefore differ from the value that was set.
    */
   private String startPrice;
   private String reservePrice;
   private String killPrice;
   private String killId;
   private String endSecondNum;
   private String startSecondNum;
   private String curPrice;
   private String auctionNum;
   private String userNum;
   private String auctionStartTime;
   private String auctionEndTime;
   private String auctionId;
   private String status;
   private String remainStartTime;
   private String remainTime;
   /**
    * cautionMoney is a money field that its getter returns unconverted, unlike the price fields
    * above.
    */
   private String cautionMoney;
   private String increaseRange;
   private String delayCycle;
   private String hasCautionMoney;
   private String shareUrl;
   private List<AuctionRecordModel> auctionRecordList;
   
	private String viewNum;

   
   
   
	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getViewNum() {
		return viewNum;
	}

	public void setViewNum(String viewNum) {
		this.viewNum = viewNum;
	}

public String getUserNum() {
	return userNum;
}

public void setUserNum(String userNum) {
	this.userNum = userNum;
}

/**
 * Converted on every call, not cached. Code that needs the stored text must read it through
 * toString or keep its own copy.
 */
public String getStartPrice() {
	return Tools.covertAmountInt(startPrice);
}

/**
 * Stores the value as given. Conversion happens only on read, so setting a getter's output stores
 * already-converted text, which is converted again on the next read.
 */
public void setStartPrice(String startPrice) {
	this.startPrice = startPrice;
}

public String getReservePrice() {
	return Tools.covertAmountInt(reservePrice);
}

public void setReservePrice(String reservePrice) {
	this.reservePrice = reservePrice;
}



public List<AuctionRecordModel> getAuctionRecordList() {
	return auctionRecordList;
}

public void setAuctionRecordList(List<AuctionRecordModel> auctionRecordList) {
	this.auctionRecordList = auctionRecordList;
}

public String getRemainStartTime() {
	return remainStartTime;
}

public void setRemainStartTime(String remainStartTime) {
	this.remainStartTime = remainStartTime;
}

public String getRemainTime() {
	return remainTime;
}

public void setRemainTime(String remainTime) {
	this.remainTime = remainTime;
}

public String getHasCautionMoney() {
	return hasCautionMoney;
}

public void setHasCautionMoney(String hasCautionMoney) {
	this.hasCautionMoney = hasCautionMoney;
}

public String getCurPrice() {
	return Tools.covertAmountInt(curPrice);
}

public void setCurPrice(String curPrice) {
	this.curPrice = curPrice;
}

public String getAuctionStartTime() {
	return auctionStartTime;
}

public void setAuctionStartTime(String auctionStartTime) {
	this.auctionStartTime = auctionStartTime;
}

public String getAuctionEndTime() {
	return auctionEndTime;
}

public void setAuctionEndTime(String auctionEndTime) {
	this.auctionEndTime = auctionEndTime;
}

public String getAuctionNum() {
	return auctionNum;
}

public void setAuctionNum(String auctionNum) {
	this.auctionNum = auctionNum;
}

/**
 * @return the activity
 */
public String getActivity() {
	return activity;
}

/**
 * @param activity the activity to set
 */
public void setActivity(String activity) {
	this.activity = activity;
}

/**
 * @return the productPicList
 */
public List<ProductPicModel> getProductPicList() {
	// Returns the stored list itself, not a copy, so changes made through it change this model.
	return productPicList;
}

/**
 * @param productPicList the productPicList to set
 */
public void setProductPicList(List<ProductPicModel> productPicList) {
	this.productPicList = productPicList;
}

 
 /**
 * @return the productPic
 */
public String getProductPic() {
	return productPic;
}

/**
 * @param productPic the productPic to set
 */
public void setProductPic(String productPic) {
	this.productPic = productPic;
}

/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the productName
	 */
	public String getProductName() {
		return productName;
	}

	/**
	 * @param productName the productName to set
	 */
	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * @return the typeId
	 */
	public String getTypeId() {
		return typeId;
	}

	/**
	 * @param typeId the typeId to set
	 */
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	
	/**
	 * @return the price
	 */
	public String getPrice() {
		return Tools.covertAmountInt(price);
	}

	/**
	 * @param price the price to set
	 */
	public void setPrice(String price) {
		this.price = price;
	}
	
	/**
	 * @return the productNo
	 */
	public String getProductNo() {
		return productNo;
	}

	/**
	 * @param productNo the productNo to set
	 */
	public void setProductNo(String productNo) {
		this.productNo = productNo;
	}

	/**
	 * @return the collectNum
	 */
	public String getCollectNum() {
		return collectNum;
	}

	/**
	 * @param collectNum the collectNum to set
	 */
	public void setCollectNum(String collectNum) {
		this.collectNum = collectNum;
	}

	/**
	 * @return the stock
	 */
	public String getStock() {
		return stock;
	}

	/**
	 * @param stock the stock to set
	 */
	public void setStock(String stock) {
		this.stock = stock;
	}

	/**
	 * @return the size
	 */
	public String getSize() {
		return size;
	}

	/**
	 * @param size the size to set
	 */
	public void setSize(String size) {
		this.size = size;
	}

	/**
	 * @return the color
	 */
	public String getColor() {
		return color;
	}

	/**
	 * @param color the color to set
	 */
	public void setColor(String color) {
		this.color = color;
	}

	/**
	 * @return the opaque
	 */
	public String getOpaque() {
		return opaque;
	}

	/**
	 * @param opaque the opaque to set
	 */
	public void setOpaque(String opaque) {
		this.opaque = opaque;
	}

	/**
	 * @return the flaw
	 */
	public String getFlaw() {
		return flaw;
	}

	/**
	 * @param flaw the flaw to set
	 */
	public void setFlaw(String flaw) {
		this.flaw = flaw;
	}



	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the place
	 */
	public String getPlace() {
		return place;
	}

	/**
	 * @param place the place to set
	 */
	public void setPlace(String place) {
		this.place = place;
	}

	/**
	 * @return the process
	 */
	public String getProcess() {
		return process;
	}

	/**
	 * @param process the process to set
	 */
	public void setProcess(String process) {
		this.process = process;
	}

	/**
	 * @return the certificate
	 */
	public String getCertificate() {
		return certificate;
	}

	/**
	 * @param certificate the certificate to set
	 */
	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}

	/**
	 * @return the parts
	 */
	public String getParts() {
		return parts;
	}

	/**
	 * @param parts the parts to set
	 */
	public void setParts(String parts) {
		this.parts = parts;
	}

	/**
	 * @return the auctionId
	 */
	public String getAuctionId() {
		return auctionId;
	}

	/**
	 * @param auctionId the auctionId to set
	 */
	public void setAuctionId(String auctionId) {
		this.auctionId = auctionId;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the cautionMoney
	 */
	public String getCautionMoney() {
		// Returned as stored, without the Tools.covertAmountInt conversion the price getters
		// apply.
		return cautionMoney;
	}

	/**
	 * @param cautionMoney the cautionMoney to set
	 */
	public void setCautionMoney(String cautionMoney) {
		this.cautionMoney = cautionMoney;
	}

	/**
	 * @return the increaseRange
	 */
	public String getIncreaseRange() {
		// Converted the same way as the price getters, so increments and prices shown together
		// share one format.
		return  Tools.covertAmountInt(increaseRange);
	}

	/**
	 * @param increaseRange the increaseRange to set
	 */
	public void setIncreaseRange(String increaseRange) {
		this.increaseRange = increaseRange;
	}

	/**
	 * @return the delayCycle
	 */
	public String getDelayCycle() {
		return delayCycle;
	}

	/**
	 * @param delayCycle the delayCycle to set
	 */
	public void setDelayCycle(String delayCycle) {
		this.delayCycle = delayCycle;
	}
	/**
	 * Converted like the other prices, though only kill items set it. For other products it holds
	 * null and the null goes into the conversion.
	 */
	public String getKillPrice() {
		return Tools.covertAmountInt(killPrice);
	}

	public void setKillPrice(String killPrice) {
		this.killPrice = killPrice;
	}

	public String getKillId() {
		return killId;
	}

	public void setKillId(String killId) {
		this.killId = killId;
	}

	public String getEndSecondNum() {
		return endSecondNum;
	}

	public void setEndSecondNum(String endSecondNum) {
		this.endSecondNum = endSecondNum;
	}

	public String getStartSecondNum() {
		return startSecondNum;
	}

	public void setStartSecondNum(String startSecondNum) {
		this.startSecondNum = startSecondNum;
	}
	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getProductPlace() {
		return productPlace;
	}

	public void setProductPlace(String productPlace) {
		this.productPlace = productPlace;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getCollectType() {
		return collectType;
	}

	public void setCollectType(String collectType) {
		this.collectType = collectType;
	}

	/**
	 * Prints raw stored fields, not the converted values the getters return, so prices here can
	 * read differently from the UI. shareUrl and viewNum are not printed. Both lists print through
	 * their own toString.
	 */
	@Override
	public String toString() {
		return "ProductModel [id=" + id + ", productName=" + productName
				+ ", typeId=" + typeId + ", productNo=" + productNo
				+ ", collectNum=" + collectNum + ", stock=" + stock
				+ ", opaque=" + opaque + ", productPic=" + productPic
				+ ", activity=" + activity + ", flaw=" + flaw
				+ ", description=" + description + ", place=" + place
				+ ", process=" + process + ", certificate=" + certificate
				+ ", parts=" + parts + ", introduction=" + introduction
				+ ", style=" + style + ", color=" + color + ", size=" + size
				+ ", productPlace=" + productPlace + ", price=" + price
				+ ", collectType=" + collectType + ", productPicList="
				+ productPicList + ", startPrice=" + startPrice
				+ ", reservePrice=" + reservePrice + ", killPrice=" + killPrice
				+ ", killId=" + killId + ", endSecondNum=" + endSecondNum
				+ ", startSecondNum=" + startSecondNum + ", curPrice="
				+ curPrice + ", auctionNum=" + auctionNum + ", userNum="
				+ userNum + ", auctionStartTime=" + auctionStartTime
				+ ", auctionEndTime=" + auctionEndTime + ", auctionId="
				+ auctionId + ", status=" + status + ", remainStartTime="
				+ remainStartTime + ", remainTime=" + remainTime
				+ ", cautionMoney=" + cautionMoney + ", increaseRange="
				+ increaseRange + ", delayCycle=" + delayCycle
				+ ", hasCautionMoney=" + hasCautionMoney
				+ ", auctionRecordList=" + auctionRecordList + "]";
	}
     
	
	
	
}
