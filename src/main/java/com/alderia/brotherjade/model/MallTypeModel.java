/*
 * Describes one mall category through id, typeId, typeWay, title, picture and name strings.
 */
package com.alderia.brotherjade.model;

import java.io.Serializable;

public class MallTypeModel implements Serializable {

	private String id;
	private String typeId;
	private String typeWay;
	private String typeTitle;
	private String typePic;
	private String typeName;

	public String getId() {
		return id;
	}

	public String getTypeId() {
		return typeId;
	}

	public String getTypeWay() {
		return typeWay;
	}

	public String getTypeTitle() {
		return typeTitle;
	}

	/**
	 * typeTitle and typeName are the only writable fields; typeName has a setter but no getter, so
	 * nothing in this class reads it back.
	 */
	public void setTypeTitle(String typeTitle) {
		this.typeTitle = typeTitle;
	}

	public String getTypePic() {
		return typePic;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
