/*
 * Describes a product category as a tree node. Each type has an id, a name, a picture string or a
 * local image resource id, and an optional list of child types of the same class.
 */
package com.alderia.brotherjade.model;

import java.io.Serializable;
import java.util.List;

public class ProductTypeModel implements Serializable{
	
	private String id;
    private String typeName;
    private String typePic;
	/**
	 * Stays null unless set, and nesting has no depth limit.
	 */
	private List<ProductTypeModel> subTypeList;
	
	/**
	 * Filled by the three-argument constructor. It stays 0 when the no-argument constructor is
	 * used.
	 */
	private int typePicRes;

	
   public List<ProductTypeModel> getSubTypeList() {
		return subTypeList;
	}

	public void setSubTypeList(List<ProductTypeModel> subTypeList) {
		this.subTypeList = subTypeList;
	}

	public int getTypePicRes() {
		return typePicRes;
	}

	public void setTypePicRes(int typePicRes) {
		this.typePicRes = typePicRes;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypePic() {
		return typePic;
	}

	public void setTypePic(String typePic) {
		this.typePic = typePic;
	}
	
	   /**
	    * Builds a category with a bundled image, leaving typePic and subTypeList null.
	    */
	   public ProductTypeModel(String id, String typeName, int typePicRes) {
			super();
			this.id = id;
			this.typeName = typeName;
			this.typePicRes = typePicRes;
		}

	public ProductTypeModel() {
		super();
	}

	/**
	 * Omits typePicRes and prints the children recursively through each child's own toString.
	 */
	@Override
	public String toString() {
		return "ProductTypeModel [id=" + id + ", typeName=" + typeName
				+ ", typePic=" + typePic + ", subTypeList=" + subTypeList + "]";
	}
	

}
