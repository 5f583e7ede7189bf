/*
 * Process-wide holder that sets up logging, network detection and constants at startup, picks a
 * message directory, and loads the saved city and district into static fields. Account, setting
 * and shop data are read lazily from SpUtil on the first get and then cached. Later gets return
 * the cached object until a setter, saveSetting or loginOut replaces it. Request classes read the
 * logged-in user id through getAccountUser and use SUCCESS and FAILE as Handler message codes.
 */
package com.valbevik.app;

import android.app.Application;
import android.os.Environment;

import com.valbevik.beans.AccountUser;
import com.valbevik.beans.NewCityBean;
import com.valbevik.beans.SettingBean;
import com.valbevik.beans.ShopsBean;
import com.valbevik.utils.ConstsUtil;
import com.valbevik.utils.JpushUtil;
import com.valbevik.utils.LogUtil;
import com.valbevik.utils.NetworkUtil;
import com.valbevik.utils.SpUtil;
import com.valbevik.utils.StringUtil;

public class ZedApplication extends Application {

	public String collectionAction = "com.valbevik.zaoedian.many.collection.success";
	public String collectionActionShopCard = "com.valbevik.zaoedian.many.collection.goods.success";
	private String dirPath;
	private AccountUser accountUser;
	/**
	 * These are static so any component can read the saved location; initCity fills city and
	 * district, and provinceBean is not set here.
	 */
	public static NewCityBean cityBean, districtBean, provinceBean;
	/**
	 * Used as Message.what by the request classes: SUCCESS carries the parsed bean, while FAILE
	 * carries a message or the item that failed.
	 */
	public static final int SUCCESS = 1, FAILE = 2;
	public static SettingBean setting;
	private static ShopsBean shopsbean;
	public static String category;

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.getInstance().setLogState(LogUtil.State.DEBUG);
		NetworkUtil net = new NetworkUtil();
		net.getNetworkClass(this);
		ConstsUtil.getInstance().initData(this);
		// External storage is used only when it is mounted; otherwise the app cache directory gets
		// the same subdirectory.
		if (StringUtil.sameStr(Environment.getExternalStorageState(),
				Environment.MEDIA_MOUNTED)) {
			dirPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/FxtxZedmsg/";
		} else {
			dirPath = getCacheDir().getAbsolutePath() + "/FxtxZedmsg/";
		}
		// Cleared so that the first getAccountUser call reads the stored user.
		accountUser = null;
		initCity();
	}

	private void initCity() {
		SpUtil sp = new SpUtil(getApplicationContext());
		cityBean = sp.getCity();
		districtBean = sp.getDistrict();
	}

	public ShopsBean getShopsBean() {
		if (shopsbean == null) {
			shopsbean = new SpUtil(getApplicationContext()).getShops();
			// The fallback keeps the result non-null when nothing is stored.
			if (shopsbean == null) {
				shopsbean = new ShopsBean();
			}
		}
		return shopsbean;
	}

	/**
	 * Only the in-memory copy changes; unlike saveSetting, nothing is written through SpUtil.
	 */
	public void saveShopsBean(ShopsBean bean) {
		shopsbean = bean;
	}

	public SettingBean getSettingBean() {
		if (setting == null) {
			SpUtil sp = new SpUtil(getApplicationContext());
			setting = sp.getSetting();
		}
		return setting;
	}

	public void saveSetting(SettingBean bean) {
		setting = bean;
		SpUtil sp = new SpUtil(getApplicationContext());
		sp.saveSetting(bean);
	}
	
	/** 注销 */
	public void loginOut() {
		JpushUtil.statJpushAlias(this, "");
		SpUtil sp = new SpUtil(getApplicationContext());
		// accountUser is nulled after the clear, so the next getAccountUser reloads from the
		// emptied storage; the static setting and shops caches are left as they are.
		sp.clearData();
		accountUser = null;
	}

	public void setDirPath(String dirPath) {
		this.dirPath = dirPath;
	}

	public String getDirPath() {
		return dirPath;
	}

	public boolean isLogin() {
		boolean isLogin = true;
		if (StringUtil.isEmpty(getAccountUser().getUser_id())) {
			isLogin = false;
		}
		return isLogin;
	}

	public AccountUser getAccountUser() {// 获取用户信息
		if (accountUser == null) {
			SpUtil sp = new SpUtil(this);
			accountUser = sp.getAccountUser();
		}
		return accountUser;
	}

	public void setUsrt(AccountUser accountUser) {// 保存用户信息
		this.accountUser = accountUser;
	}

}
