/*
 * Persists and restores the app's saved selections and session data in one private
 * SharedPreferences file: the chosen province, city and district, the logged-in account, server
 * settings, the current shop, the image-loading switch, a welcome counter and a per-user default
 * order address. Each save copies bean fields into fixed keys and commits at once; each getter
 * builds a new bean from those keys with fallback values. Default-address keys are prefixed with
 * the current user id, so each account keeps its own address in the same file.
 */
package com.valbevik.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valbevik.app.ZedApplication;
import com.valbevik.beans.AccountUser;
import com.valbevik.beans.NewCityBean;
import com.valbevik.beans.OrderAddress;
import com.valbevik.beans.SettingBean;
import com.valbevik.beans.ShopsBean;

public class SpUtil {
	private SharedPreferences sp;
	/**
	 * Every instance reads and writes this one file name, so renaming it would leave all existing
	 * saved data behind unread.
	 */
	private String table="fxtx";
	public SpUtil(Context c){
		sp=c.getSharedPreferences(table, Context.MODE_PRIVATE);
	}
	
	/**
	 * 保存城市
	 * @param city
	 */
	public void saveCity(NewCityBean city){
		// commit() writes synchronously and returns a success flag that is ignored here; each save
		// method follows this edit-put-commit pattern, so all of an object's fields land in one
		// write.
		SharedPreferences.Editor editor=sp.edit();
		editor.putString("CityName",city.getRegion_name());
		editor.putString("fxCityId",city.getRegion_id());
		editor.putString("fxParentCityId", city.getParent_id());
		editor.commit();
	}
	
	/**
	 * 获取城市
	 * @return
	 */
	public NewCityBean getCity(){
		// Never returns null: with nothing saved, every field is the empty string, so callers must
		// test the region name to tell "no city" apart.
		NewCityBean city=new NewCityBean();
		city.setRegion_name(sp.getString("CityName", ""));
		city.setRegion_id(sp.getString("fxCityId", ""));
		city.setParent_id(sp.getString("fxParentCityId","" ));
		return city;
	}
	
	/**
	 * 获取区
	 * @return
	 */
	public NewCityBean getDistrict(){
		NewCityBean district= new NewCityBean();
		district.setRegion_name(sp.getString("districtName", ""));
		district.setRegion_id(sp.getString("fxDistrictId", ""));
		district.setParent_id(sp.getString("fxParentDistrictId", ""));
		// Unlike getCity, an unset district is reported as null, so callers must null-check before
		// using it.
		if("".equals(district.getRegion_name())){
			district=null;
		}
		return district;
	}
	
	/**
	 * 保存区
	 * @param district
	 */
	public void saveDistrict(NewCityBean district){
		SharedPreferences.Editor editor=sp.edit();
		editor.putString("districtName", district.getRegion_name());
		editor.putString("fxDistrictId", district.getRegion_id());
		editor.putString("fxParentDistrictId", district.getParent_id());
		editor.commit();
		
	}
	/**
	 * 保存用户信息
	 * @param accountUser
	 */
	public void saveAccountUser(AccountUser accountUser){
		// Keys "mobile", "password" and "userId" are read back by getAccountUser; clearData
		// removes only "userId", so the phone and password stay after logout.
		SharedPreferences.Editor editor=sp.edit();
		editor.putString("mobile", accountUser.getMobile_phone());
		editor.putString("password", accountUser.getPassword());
		editor.putString("userId",accountUser.getUser_id());
		editor.commit();
	}
	
	/**
	 * 保存配置参数
	 * @param bean
	 */
	public void saveSetting(SettingBean bean){
		SharedPreferences.Editor editor=sp.edit();
		// Stored as a float, so getSetting must read it back with getFloat; reading the same key
		// with another type would fail.
		editor.putFloat("set_minMoney",bean.getMin_amount());
		editor.putString("set_phone", bean.getService_phone());
		editor.commit();
	}
	
	/**
	 * 获取设置信息
	 * @return
	 */
	public SettingBean getSetting(){
		SettingBean bean=new SettingBean();
		// When nothing has been saved yet, these fallbacks are returned: the phone string shown
		// and a minimum amount of 200.
		bean.setService_phone(sp.getString("set_phone", "010-00000000"));
		bean.setMin_amount(sp.getFloat("set_minMoney", 200f));
		return bean;
	}
	
	/**
	 * 获取用户
	 * @return
	 */
	public AccountUser getAccountUser(){
		AccountUser accountUser=new AccountUser();
		accountUser.setMobile_phone(sp.getString("mobile",""));
		accountUser.setPassword(sp.getString("password", ""));
		accountUser.setUser_id(sp.getString("userId",""));
		return accountUser;
	}
	
	/**
	 * 保存默认地址
	 * @param add
	 * @param za
	 */
	public  void saveDefaultOrderAdd(OrderAddress add ,ZedApplication za){
		SharedPreferences.Editor editor=sp.edit();
		// The user id from za becomes the key prefix, e.g. user "42" writes "42_addressid"; a null
		// id turns into the prefix "null_" by string concatenation, so getDefaultAdd must see the
		// same id to find this data.
		String userId = za.getAccountUser().getUser_id();
		editor.putString(userId+"_addressid", add.getAddress_id());
		editor.putString(userId+"_goodsReceiver",add.getConsignee());
		editor.putString(userId+"_mobileNum", add.getMobile());
		editor.putString(userId+"_shopInfo", add.getAddress_name());
		editor.putString(userId+"_province", add.getProvince());//省
		editor.putString(userId+"_city", add.getCity());//市
		editor.putString(userId+"_district", add.getDistrict());//区
		editor.putString(userId+"_address", add.getAddress());
		
		editor.putString(userId+"_provinceName", add.getProvince_name());//省
		editor.putString(userId+"_cityName", add.getCity_name());//市
		editor.putString(userId+"_districtName", add.getDistrict_name());//区
		
		
		editor.commit();
	}
	
	/**
	 * 保存只显示字体
	 * @param isNoWifiLoadImg
	 */
	public void saveSetImageAdd(boolean  isNoWifiLoadImg){
		SharedPreferences.Editor editor=sp.edit();
		editor.putBoolean("noWifiLoadImg", isNoWifiLoadImg);
		editor.commit();
	}
	/**
	 *是否显示图片和字体
	 * @return
	 */
	public boolean getWifiLoadImg(){
		// Defaults to true, so images load without wifi until the user saves false.
		boolean isLoadImg= sp.getBoolean("noWifiLoadImg",true);
		return isLoadImg;
	}
	/**
	 * 保存启动引导页
	 * @param wleNum
	 */
	public void saveWelcomeNum(int wleNum) {
		SharedPreferences.Editor editor=sp.edit();
		editor.putInt("welcome",wleNum);
		editor.commit();
	}
	
	/**
	 * 获取引导页
	 * @return
	 */
	public int getWelcomeNum() {
		// Returns 0 when saveWelcomeNum has never been called.
		return sp.getInt("welcome",0);
	}
	
	/**
	 * 获取默认地址
	 * @param za
	 */
	public  OrderAddress getDefaultAdd(ZedApplication za){
		OrderAddress add=new OrderAddress();
		String userId = za.getAccountUser().getUser_id();
		// Unset id and contact fields fall back to "0" while the region names below fall back to
		// "", the same values clearDefaultAdd writes, so a cleared address and one never saved
		// read back alike.
		add.setAddress_id(sp.getString(userId+"_addressid", "0"));
		add.setConsignee(sp.getString(userId+"_goodsReceiver", "0"));
		add.setMobile(sp.getString(userId+"_mobileNum", "0"));
		add.setAddress_name(sp.getString(userId+"_shopInfo","0"));
		
		add.setAddress(sp.getString(userId+"_address", "0"));
		add.setProvince(sp.getString(userId+"_province", "0"));
		add.setCity(sp.getString(userId+"_city", "0"));
		add.setDistrict(sp.getString(userId+"_district", "0"));
		
		add.setProvince_name(sp.getString(userId+"_provinceName", ""));
		add.setCity_name(sp.getString(userId+"_cityName", ""));
		add.setDistrict_name(sp.getString(userId+"_districtName", ""));
		
		return add;
		
	}
	
	/**
	 * 删除默认地址信息
	 * @param za
	 */
	public void clearDefaultAdd(ZedApplication za){
		SharedPreferences.Editor editor=sp.edit();
		String userId = za.getAccountUser().getUser_id();
		// Writes the sentinel values that getDefaultAdd uses as defaults instead of removing the
		// keys; only the current user's prefixed keys change.
		editor.putString(userId+"_goodsReceiver", "0");
		editor.putString(userId+"_mobileNum", "0");
		editor.putString(userId+"_shopInfo", "0");
		editor.putString(userId+"_addressid", "0");
		
		editor.putString(userId+"_province", "0");//省
		editor.putString(userId+"_city", "0");//市
		editor.putString(userId+"_district", "0");//区
		editor.putString(userId+"_address", "0");
		
		editor.putString(userId+"_provinceName", "");//省
		editor.putString(userId+"_cityName", "");//市
		editor.putString(userId+"_districtName", "");//区
		
		editor.commit();
	}
	
	/**
	 * 清除登录信息
	 */
	public void clearData(){
		SharedPreferences.Editor editor=sp.edit();
		// Removes just the saved user id; mobile, password and all other keys stay in place.
		editor.remove("userId");
		editor.commit();
	
	}
	
	
	/**
	 * 保存店铺数据
	 * @param shops
	 */
	public void  saveShops(ShopsBean shops){
		SharedPreferences.Editor editor=sp.edit();
		// The shop's region keys ("provinceid", "cityid", "county_id", "province_name"…) differ
		// from the keys used by saveProvince, saveCity and saveDistrict, so saving a shop never
		// overwrites the user's chosen region.
		editor.putString("shopsid",shops.getStore_id());
		editor.putString("shopsTitle",shops.getStore_name());
		editor.putString("shopsPhone", shops.getPhone());
		editor.putString("Short_name", shops.getShort_name());
		editor.putString("shopsUrl", shops.getThumb_url());
		editor.putString("shopsAddress", shops.getAddress());
		editor.putString("shopsUser", shops.getConcat_person());
		editor.putString("provinceid", shops.getProvince());//省
		editor.putString("cityid", shops.getCity());
		editor.putString("county_id", shops.getCounty_id());//区
		
		editor.putString("province_name", shops.getProvince_name());//省
		editor.putString("city_name", shops.getCity_name());
		editor.putString("county_name", shops.getCounty_name());
		
		editor.commit();
		
	}
	
	/**
	 * 获取店铺数据
	 * @return
	 */
	public ShopsBean getShops(){
		ShopsBean shopsBean=new ShopsBean();
		shopsBean.setStore_id(sp.getString("shopsid",""));
		shopsBean.setStore_name(sp.getString("shopsTitle", ""));
		shopsBean.setShort_name(sp.getString("Short_name",""));
		shopsBean.setPhone(sp.getString("shopsPhone", ""));
		shopsBean.setThumb_url(sp.getString("shopsUrl", ""));
		shopsBean.setAddress(sp.getString("shopsAddress", ""));
		shopsBean.setConcat_person(sp.getString("shopsUser", ""));
		
		shopsBean.setProvince(sp.getString("provinceid", ""));//省
		shopsBean.setCity(sp.getString("cityid", ""));
		shopsBean.setCounty_id(sp.getString("county_id", ""));
		
		shopsBean.setProvince_name(sp.getString("province_name", ""));//省
		shopsBean.setCity_name(sp.getString("city_name", ""));
		shopsBean.setCounty_name(sp.getString("county_name", ""));
		
		return shopsBean;
		
	}
	
	/**
	 * 保存省份
	 * @param provinceBean
	 */
	public void  saveProvince(NewCityBean provinceBean){
		SharedPreferences.Editor editor=sp.edit();
		editor.putString("ProvinceName",provinceBean.getRegion_name());
		editor.putString("fxProvinceId",provinceBean.getRegion_id());
		editor.putString("ProvinceParentId",provinceBean.getParent_id());
		editor.commit();
	}
	
	/**
	 * 获取省份
	 * @return
	 */
	public NewCityBean getProvince(){
		NewCityBean provinceBean=new NewCityBean();
		provinceBean.setRegion_name(sp.getString("ProvinceName", ""));
		provinceBean.setRegion_id(sp.getString("fxProvinceId", ""));
		provinceBean.setParent_id(sp.getString("ProvinceParentId", ""));
		// As with getDistrict, an empty saved name means no province was chosen, and null is
		// returned.
		if("".equals(provinceBean.getRegion_name())){
			provinceBean=null;
		}
		return provinceBean;
	}
	
	
	
}
