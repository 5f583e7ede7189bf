/*
 * Serializable delivery address holding the consignee, the phone, a label and the street text. The
 * region is stored twice, as ids and as display names. All fields are plain strings with getters
 * and setters, and cloneAdd overwrites every field from another address, so one object can take on
 * another address's values.
 */
package com.valbevik.beans;

import java.io.Serializable;

/**
 * 收货地址。province/city/district为地区id；default_flag "0"为默认地址，"-1"为非默认
 */
public class OrderAddress implements Serializable {
	private static final long serialVersionUID = 1L;

	private String address_id;
	private String consignee;
	private String mobile;
	private String address_name;
	/**
	 * These three hold region ids, not text; the matching *_name fields below hold what is shown
	 * to the user.
	 */
	private String province;
	private String city;
	private String district;
	private String address;
	/**
	 * Display names for the province, city and district ids above; nothing here keeps each name in
	 * step with its id.
	 */
	private String province_name;
	private String city_name;
	private String district_name;
	/**
	 * Holds "0" for the default address and "-1" otherwise, as a string, so compare it with equals
	 * rather than by parsing.
	 */
	private String default_flag;

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress_name() {
		return address_name;
	}

	public void setAddress_name(String address_name) {
		this.address_name = address_name;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public void setDistrict_name(String district_name) {
		this.district_name = district_name;
	}

	public String getDefault_flag() {
		return default_flag;
	}

	public void setDefault_flag(String default_flag) {
		this.default_flag = default_flag;
	}

	/**
	 * 复制另一个地址的全部字段
	 */
	public void cloneAdd(OrderAddress add) {
		// Copies all twelve fields by reference, which is enough because String is immutable. Any
		// field added to this class must also be copied here, or cloneAdd will leave it holding
		// the old value. A null argument throws NullPointerException on this first access.
		address_id = add.address_id;
		consignee = add.consignee;
		mobile = add.mobile;
		address_name = add.address_name;
		province = add.province;
		city = add.city;
		district = add.district;
		address = add.address;
		province_name = add.province_name;
		city_name = add.city_name;
		district_name = add.district_name;
		default_flag = add.default_flag;
	}
}
