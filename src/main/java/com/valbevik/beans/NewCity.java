/*
 * Adds a read-only list of child NewCityBean entries to the inherited city fields.
 */
package com.valbevik.beans;

import java.util.List;

public class NewCity extends NewCityBean {

	private List<NewCityBean>  city_children;

	public List<NewCityBean> getCity_children() {
		return city_children;
	}
	
}
