/*
 * Serializable province or city record keyed by region_id. Equality and hashing use that id alone,
 * and toString returns the name, so a list can find a selection by id and show names directly.
 */
package com.valbevik.beans;

import java.io.Serializable;

/**
 * 地区（省/市）：地区id，名称，上级id
 */
public class NewCityBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String region_id;
	private String region_name;
	private String parent_id;

	public String getRegion_id() {
		return region_id;
	}

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	/**
	 * 同一地区id即相等，列表indexOf据此定位已选的地区
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof NewCityBean))
			return false;
		String id = ((NewCityBean) o).region_id;
		// Two null ids count as equal. For example, beans with region_id "5" and different names
		// are equal.
		return region_id == null ? id == null : region_id.equals(id);
	}

	@Override
	public int hashCode() {
		// Hashes the same id that equals compares, so equal beans give equal hashes; a null id
		// hashes to 0.
		return region_id == null ? 0 : region_id.hashCode();
	}

	@Override
	public String toString() {
		return region_name;
	}
}
