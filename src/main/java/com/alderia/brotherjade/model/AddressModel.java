/*
 * Serializable holder for one address record: id, default flag, the province, city and district,
 * street and detail address, a username and a mobile number. As a Serializable it can be put into
 * an Intent or Bundle as an extra.
 */
package com.alderia.brotherjade.model;

import java.io.Serializable;

public class AddressModel implements Serializable {

	private String id;
	/**
	 * Kept as a String, not a boolean, so callers compare it as text.
	 */
	private String isDefault;
	private String province;
	private String city;
	private String district;
	private String street;
	private String address;
	private String username;
	private String mobile;
	/**
	 * postcode and userId can only be set, not read back, through this class, yet serialization
	 * still writes them with the other fields.
	 */
	private String postcode;
	private String userId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
