/*
 * Describes one region. regionId and regionName are readable, while id, parentId and updateTime
 * have setters only, and regionName is the one field with both.
 */
package com.alderia.brotherjade.model;

import java.io.Serializable;

public class RegionModel implements Serializable {

	private String regionId;
	private String regionName;
	private String id;
	private String parentId;
	private String updateTime;

	public String getRegionId() {
		return regionId;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
