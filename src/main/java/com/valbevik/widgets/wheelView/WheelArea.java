/*
 * Drives three linked wheels, province, city and district, from a list of ProvinceBean.
 * initDateAreaPicker must run first: it finds the wheels in the view, fills each with the children
 * of the item selected above it, selects the passed-in area and adds change listeners. Those
 * listeners cascade, so a new province reloads cities and districts at position 0, and a new city
 * reloads districts. The chosen positions live in provinceId, cityId and districtid, which
 * getProvince, getCity and getDistrict turn back into beans.
 */
package com.valbevik.widgets.wheelView;

import android.view.View;

import com.valbevik.beans.city.CityBean;
import com.valbevik.beans.city.DistrictBean;
import com.valbevik.beans.city.ProvinceBean;
import com.valbevik.zaoedian.more.R;

import java.util.List;

/**  地区显示的
 */
public class WheelArea {
    private View view;
    private WheelView wv_province;
    private WheelView wv_city;
    private WheelView wv_district;
    private int provinceId;
    private int cityId;
    private int districtid;
    private List<ProvinceBean> areas;
	/**
	 * Must be set before initDateAreaPicker, which derives the wheel text size from it.
	 */
	public int screenheight;//屏幕的高度

    

    public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public WheelArea(View view) {
        this.view = view;
        setView(view);
    }
    
    /**
     * Matches by numeric bean ids, not names, and does nothing until initDateAreaPicker has found
     * all three wheels; it rebinds the city and district adapters of the matched province and city
     * before selecting them.
     */
    public void initCurrentItem(ProvinceBean provinceid,CityBean cityid,DistrictBean district) {
        if(wv_city!=null&&wv_province!=null&&wv_district!=null){
              for (int i=0;i<areas.size();i++) {
                if (areas.get(i).getProvinceId() == provinceid.getProvinceId()) {
                	ProvinceBean pr = areas.get(i);
                    wv_province.setCurrentItem(i);
                    wv_city.setAdapter(new TextWheelAdapter<CityBean>(pr.getCityBeans()));
                    for (int j = 0; j < pr.getCityBeans().size(); j++) {
                    	CityBean cy = pr.getCityBeans().get(j);
                        if (cy.getCityId()==cityid.getCityId()) {
                            wv_city.setCurrentItem(j);
                            wv_district.setAdapter(new TextWheelAdapter<DistrictBean>(cy.getDistricts()));
                            // This loop and the city loop do not stop at a match, so with
                            // duplicate ids the last matching city and district win.
                            for (int y = 0; y < cy.getDistricts().size(); y++) {
                            	DistrictBean di = cy.getDistricts().get(y);
                                if (di.getDistrictId()==district.getDistrictId()) {
                                    wv_district.setCurrentItem(y);
                                }
                            }
                        }
                        
                    }
                    // Only the first province with a matching id is used.
                    break;

                }
            }
        }
    }
    
    /** 得到省份的索引
     * @param ProvinceBeans
     * @param New
     * @return int
     */
    public int getIndex(List<ProvinceBean> ProvinceBeans, ProvinceBean New) {
    	// Counts elements until the first name match, so the result is that element's index; for
    	// names [A, B, C] and New named B, A adds 1, B sets flag, C is not counted, giving 1.
    	int i = 0;
    	boolean flag = false;
    	for (ProvinceBean provinceBean : ProvinceBeans) {
    		if(provinceBean.getProvinceName().equals(New.getProvinceName())){
    			flag=true;
    		}
    		if(!flag){
    			i++;
    		}
		}
    	// No match falls back to 0, so a missing name and a match at the first province give the
    	// same index.
    	if(!flag){
    		i=0;
    	}
        return i;
    }


	/**
	 * A null list leaves the wheels unbound and the fields unset.
	 */
	public void initDateAreaPicker(List<ProvinceBean> datas,ProvinceBean mCurrentProvice2, CityBean mCurrentCity2,DistrictBean mCurrentDistrict2) {
		if (datas != null) {
			areas = datas;
			//省 view 获取 即注册显示
			wv_province = (WheelView) view.findViewById(R.id.wv_province);
			wv_province.setAdapter(new TextWheelAdapter<ProvinceBean>(areas));// 设置"省"的显示数据
			// The province is selected by name only when a non-empty name is given; otherwise the
			// wheel keeps its initial position.
			if (mCurrentProvice2!=null&&!"".equals(mCurrentProvice2.getProvinceName())&&mCurrentProvice2.getProvinceName()!=null) {
				wv_province.setCurrentItem(getIndex(areas,mCurrentProvice2));//获取省的数据索引
			}
			
			wv_province.setCyclic(false);// 不可循环滚动
			// 市
			wv_city = (WheelView) view.findViewById(R.id.wv_city);
			if (mCurrentCity2!=null&&!"".equals(mCurrentCity2.getCityName())&&mCurrentCity2.getCityName()!=null) {
				// An unknown province name resolves to index 0 here, so the first province's
				// cities are listed.
				wv_city.setAdapter(new TextWheelAdapter<CityBean>(areas.get(getIndex(areas, mCurrentProvice2)).getCityBeans()));
				wv_city.setCurrentItem(getCity(areas.get(getIndex(areas, mCurrentProvice2)).getCityBeans(),mCurrentCity2));//获取城市的索引
				
			}else {
				wv_city.setAdapter(new TextWheelAdapter<CityBean>(areas.get(0).getCityBeans()));// 设置"市"的显示数据
			}
			wv_city.setCyclic(false);// 不可循环滚动
			// 地区自定义
			wv_district = (WheelView) view.findViewById(R.id.wv_district);
			if(mCurrentDistrict2!=null&&!"".equals(mCurrentDistrict2.getDistrictName())&&mCurrentDistrict2.getDistrictName()!=null){
				
				wv_district.setAdapter(new TextWheelAdapter<DistrictBean>(areas.get(getIndex(areas, mCurrentProvice2)).getCityBeans().get(getCity(areas.get(getIndex(areas, mCurrentProvice2)).getCityBeans(),mCurrentCity2)).getDistricts()));
				// The district is found with indexOf, so it relies on DistrictBean.equals, unlike
				// the name matching used for province and city.
				wv_district.setCurrentItem(areas.get(getIndex(areas, mCurrentProvice2)).getCityBeans().get(getCity(areas.get(getIndex(areas, mCurrentProvice2)).getCityBeans(),mCurrentCity2)).getDistricts().indexOf(mCurrentDistrict2));
			}else {
				// Without a district name, the city shown on the wheel above supplies the list.
				wv_district.setAdapter(new TextWheelAdapter<DistrictBean>(areas.get(wv_province.getCurrentItem()).getCityBeans().get(wv_city.getCurrentItem()).getDistricts()));
			}
			wv_district.setCyclic(false);// 不可循环滚动

			// 获取当前item
			OnWheelChangedListener wheelListener_province = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// newValue indexes straight into areas; the city wheel is reset to 0 and the
					// districts of that province's first city are loaded.
					provinceId = newValue;
					wv_city.setAdapter(new TextWheelAdapter<CityBean>(
							areas.get(provinceId).getCityBeans()));// 获取当前item设置数据
					wv_city.setCurrentItem(0);// 设置当前的item
					wv_district.setAdapter(new TextWheelAdapter<DistrictBean>(areas.get(
									provinceId).getCityBeans().get(0).getDistricts()));// 获取当前item设置"县"的显示数据
					wv_district.setCurrentItem(0);// 设置当前的item
				}
			};
			OnWheelChangedListener wheelListener_city = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// Uses provinceId, which the province listener keeps current, to find the city
					// list.
					cityId  = newValue;
					wv_district.setAdapter(new TextWheelAdapter<DistrictBean>(
							areas.get(provinceId).getCityBeans().get(cityId ).getDistricts()));
					wv_district.setCurrentItem(0);
				}
			};
			OnWheelChangedListener wheelListener_district = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					districtid = newValue;
				}
			};
			// 添加改变的监听
			wv_province.addChangingListener(wheelListener_province);
			wv_city.addChangingListener(wheelListener_city);
			wv_district.addChangingListener(wheelListener_district);
			// The first binding turns the wheels before any listener is added, so the positions are
			// read from them here.
			provinceId = wv_province.getCurrentItem();
			cityId = wv_city.getCurrentItem();
			districtid = wv_district.getCurrentItem();

			// 按屏幕高度设置字体大小
			int textSize = (int) ((this.screenheight / 100.0f) * 2.5);
			wv_province.TEXT_SIZE = textSize;
			wv_city.TEXT_SIZE = textSize;
			wv_district.TEXT_SIZE = textSize;
		}
	}

	/**
	 * Same first-match index search as getIndex, comparing city names; no match gives 0.
	 */
	private int getCity(List<CityBean> cityBeans, CityBean mCurrentCity2) {
		int i = 0;
    	boolean flag = false;
    	for (CityBean cityBean : cityBeans) {
    		if(cityBean.getCityName().equals(mCurrentCity2.getCityName())){
    			flag=true;
    		}
    		if(!flag){
    			i++;
    		}
		}
    	if(!flag){
    		i=0;
    	}
		return i;
	}
    
    /**
     * provinceId, cityId and districtid are wheel positions, not bean ids. They are read from the
     * wheels when initDateAreaPicker binds them, and then change through the change listeners.
     */
    public ProvinceBean getProvince(){
    	return areas.get(provinceId);
    }
    public CityBean getCity(){
    	return getProvince().getCityBeans().get(cityId);
    }
    
    public DistrictBean getDistrict(){
    	// A city with a null or empty district list yields a new empty DistrictBean instead of an
    	// index lookup.
    	return getCity().getDistricts()!=null&&getCity().getDistricts().size()>0?getCity().getDistricts().get(districtid):new DistrictBean();
    }
    
}
