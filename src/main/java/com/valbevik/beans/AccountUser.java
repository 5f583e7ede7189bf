/*
 * Plain holder for the logged-in user's id, mobile phone, password and name. Each field has a
 * getter, and every field except the name also has a setter.
 */
package com.valbevik.beans;

/**
 * 登录用户，字段名与登录/注册返回的"list"对象一致
 */
public class AccountUser {

	private String user_id;
	private String mobile_phone;
	private String password;
	private String user_name;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getMobile_phone() {
		return mobile_phone;
	}

	public void setMobile_phone(String mobile_phone) {
		this.mobile_phone = mobile_phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUser_name() {
		return user_name;
	}
}
