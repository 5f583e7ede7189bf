package com.valbevik.interfaces;

import com.valbevik.beans.city.CityBean;
import com.valbevik.beans.city.DistrictBean;
import com.valbevik.beans.city.ProvinceBean;

/**
 * 定位回调函数
 */
public interface LocationCallback {
    /**
     * 定位成功的回调函数
     */
    void callback(ProvinceBean provinceBean,CityBean cityBean,DistrictBean districtBean);
}
