/*
 * Serializable settings pair: a service phone string and a minimum amount held as a float, each
 * with a setter and a getter.
 */
package com.valbevik.beans;

import java.io.Serializable;

public class SettingBean implements Serializable{

	private String service_phone;
	private float min_amount;
	
	public void setService_phone(String service_phone) {
		this.service_phone = service_phone;
	}
	
	public void setMin_amount(float min_amount) {
		this.min_amount = min_amount;
	}
	
	public float getMin_amount() {
		return min_amount;
	}
	
	public String getService_phone() {
		return service_phone;
	}
}
