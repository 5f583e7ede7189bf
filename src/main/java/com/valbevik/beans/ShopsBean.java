/*
 * Plain store record holding an id, full and short names, a phone, a thumbnail URL, a street
 * address and a contact person. The region is given both as ids (province, city, county_id) and as
 * display names. Every field has a matching getter and setter with no logic, so values pass
 * through unchanged.
 */
package com.valbevik.beans;

/**
 * 店铺，字段名与服务器返回一致
 */
public class ShopsBean {

	private String store_id;
	private String store_name;
	private String short_name;
	private String phone;
	private String thumb_url;
	private String address;
	private String concat_person;
	private String province;
	private String city;
	/**
	 * The county id is the only region id named with an _id suffix. Keep this exact spelling,
	 * because the field names follow the server's reply.
	 */
	private String county_id;
	/**
	 * Display text for the region ids above. Setting an id does not update its name, or the other
	 * way round.
	 */
	private String province_name;
	private String city_name;
	private String county_name;

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getShort_name() {
		return short_name;
	}

	public void setShort_name(String short_name) {
		this.short_name = short_name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getThumb_url() {
		return thumb_url;
	}

	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getConcat_person() {
		return concat_person;
	}

	public void setConcat_person(String concat_person) {
		this.concat_person = concat_person;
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

	public String getCounty_id() {
		return county_id;
	}

	public void setCounty_id(String county_id) {
		this.county_id = county_id;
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

	public String getCounty_name() {
		return county_name;
	}

	public void setCounty_name(String county_name) {
		this.county_name = county_name;
	}
}
