/*
 * Mirrors CityBean with the two bean types swapped: parseToList makes one ProvinceBean per entry
 * of "list". Each entry's "city_children" are turned by parse into CityBeans, whose own
 * "city_children" become DistrictBeans in their districts list. The response's flag and msg go on
 * the instance parseToList was called on, not on the returned beans.
 */
package com.valbevik.beans.city;

import com.valbevik.beans.BaseBean;
import com.valbevik.json.FXJson;

import java.util.ArrayList;
import java.util.List;

public class ProvinceBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	private int provinceId;
	/**
	 * parent_id is kept as a String, while region and district parent ids elsewhere are ints.
	 */
	private String provinceName, parent_id;

	/**
	 * Filled by CityBean.parse when this bean is the middle level of the tree; the parsing in this
	 * class leaves it empty.
	 */
	public List<DistrictBean> districtBeans;
	/**
	 * Filled by parseToList with the second level of the tree; both lists start empty, never null.
	 */
	public List<CityBean> cityBeans;

	public ProvinceBean() {
		districtBeans = new ArrayList<>();
		cityBeans = new ArrayList<>();
	}

	public List<CityBean> getCityBeans() {
		return cityBeans;
	}

	public void setCityBeans(List<CityBean> cityBeans) {
		this.cityBeans = cityBeans;
	}

	public List<DistrictBean> getDistrictBeans() {
		return districtBeans;
	}

	public void setDistrictBeans(List<DistrictBean> districtBeans) {
		this.districtBeans = districtBeans;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	/**
	 * Reads an entry that is a child of a province and its nested "city_children" in one pass,
	 * returning a CityBean whose districts list holds the third level.
	 */
	public CityBean parse(FXJson jb) {
		CityBean bean = new CityBean();
		bean.setCityId(jb.getInt("region_id"));
		bean.setParentId(jb.getInt("parent_id"));
		bean.setCityName(jb.getStr("region_name"));
		List<FXJson> list = jb.getFXList("city_children");
		for (FXJson b : list) {
			DistrictBean district = new DistrictBean();
			district.setDistrictId(b.getInt("region_id"));
			district.setParentId(b.getInt("parent_id"));
			district.setDistrictName(b.getStr("region_name"));
			bean.districts.add(district);
		}
		return bean;
	}

	public List<ProvinceBean> parseToList(String jsonStr) {
		List<ProvinceBean> list = new ArrayList<>();
		FXJson jb = new FXJson(jsonStr);
		// Status fields are written before the list is read, so they are set even when "list" has
		// no entries.
		setFlag(jb.getInt("flag"));
		setMsg(jb.getStr("msg"));
		List<FXJson> blist = jb.getFXList("list");
		for (FXJson b : blist) {
			ProvinceBean bean = new ProvinceBean();
			bean.setProvinceId(b.getInt("region_id"));
			bean.setProvinceName(b.getStr("region_name"));
			bean.setParent_id(b.getStr("parent_id"));
			List<FXJson> cBlist = b.getFXList("city_children");
			for (FXJson b2 : cBlist) {
				CityBean c = parse(b2);
				bean.cityBeans.add(c);
			}
			list.add(bean);
		}
		return list;
	}

	@Override
	public String toString() {
		return provinceName;
	}

}
