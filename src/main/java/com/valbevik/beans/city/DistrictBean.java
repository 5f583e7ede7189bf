/*
 * County or district record keyed by an int id, with a parent id and a display name. It extends
 * BaseBean, so it also carries the reply fields. Equality and hashing use districtId only, and
 * toString returns the name.
 */
package com.valbevik.beans.city;

import com.valbevik.beans.BaseBean;

/**
 * 县区类
 */
public class DistrictBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private int districtId;
    private int parentId;
    private String districtName;

    public int getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    /**
     * 同一县区id即相等，WheelArea用indexOf定位已选的县区
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof DistrictBean && ((DistrictBean) o).districtId == districtId;
    }

    @Override
    public int hashCode() {
        // Using the id itself as the hash keeps hashCode consistent with equals, since equal ids
        // give equal hashes.
        return districtId;
    }

    @Override
    public String toString() {
        return districtName;
    }

}
