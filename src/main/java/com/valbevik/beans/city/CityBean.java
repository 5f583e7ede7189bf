/*
 * Turns a region-list JSON response into a three-level tree of beans. parseToList reads the
 * envelope's flag and msg into this instance through the BaseBean setters, then makes one CityBean
 * per entry of "list". Each of those entries' "city_children" is handed to parse, which builds a
 * ProvinceBean. That ProvinceBean's own "city_children" become DistrictBeans. Every level reads
 * the same keys: region_id, region_name and parent_id.
 */
package com.valbevik.beans.city;

import com.valbevik.beans.BaseBean;
import com.valbevik.json.FXJson;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区类
 */
public class CityBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private int cityId;
    private int parentId;
    private String cityName;
    /**
     * Filled only by parseToList with the second level of the tree; starts empty, so a bean with
     * no children returns an empty list rather than null.
     */
    private List<ProvinceBean> provinces = new ArrayList<>();
    /**
     * Never filled by the parsing here; it stays empty unless a caller adds to it or replaces it.
     */
    public List<DistrictBean> districts;

    public CityBean() {
        districts = new ArrayList<>();
    }

    public List<DistrictBean> getDistricts() {
        return districts;
    }

    public void setDistricts(List<DistrictBean> districts) {
        this.districts = districts;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public List<ProvinceBean> getProvinces() {
        return provinces;
    }

    public void setProvinces(List<ProvinceBean> provinces) {
        this.provinces = provinces;
    }

    /**
     * Unlike the other levels, parent_id is stored here as a String, because ProvinceBean keeps it
     * with getStr.
     */
    public ProvinceBean parse(FXJson jb) {
        ProvinceBean bean = new ProvinceBean();
        bean.setProvinceId(jb.getInt("region_id"));
        bean.setParent_id(jb.getStr("parent_id"));
        bean.setProvinceName(jb.getStr("region_name"));
        List<FXJson> list = jb.getFXList("city_children");
        for (FXJson b : list) {
            DistrictBean district = new DistrictBean();
            district.setDistrictId(b.getInt("region_id"));
            district.setParentId(b.getInt("parent_id"));
            district.setDistrictName(b.getStr("region_name"));
            // Districts go into the ProvinceBean's public districtBeans list, which its
            // constructor has already created.
            bean.districtBeans.add(district);
        }
        return bean;
    }

    /**
     * Call on any instance: the status goes on the receiver, while the parsed data is only in the
     * returned list.
     */
    public List<CityBean> parseToList(String jsonStr) {
        List<CityBean> list = new ArrayList<>();
        FXJson jb = new FXJson(jsonStr);
        setFlag(jb.getInt("flag"));
        setMsg(jb.getStr("msg"));
        List<FXJson> blist = jb.getFXList("list");
        for (FXJson b : blist) {
            CityBean cityBean = new CityBean();
            cityBean.setCityId(b.getInt("region_id"));
            cityBean.setCityName(b.getStr("region_name"));
            cityBean.setParentId(b.getInt("parent_id"));
            List<FXJson> cBlist = b.getFXList("city_children");
            for (FXJson b2 : cBlist) {
                // Each child object becomes a ProvinceBean carrying its own district list, one
                // level deeper.
                ProvinceBean p = parse(b2);
                cityBean.provinces.add(p);
            }
            list.add(cityBean);
        }
        return list;
    }

    @Override
    public String toString() {
        // Returns the bare name, so a list widget that shows toString displays just the region
        // name, or "null" if none was set.
        return cityName;
    }

}
