/*
 * Lazily created singleton for app-wide settings. initData loads the non-WiFi image flag from
 * SpUtil at startup, and PicassoUtil reads the flag before each image load.
 */
package com.valbevik.utils;

import android.content.Context;

/**
 * 应用常量与运行时设置
 */
public class ConstsUtil {

	/** 引导页版本号：大于已保存的值时启动显示引导页，引导页改版时加一 */
	public int WelcomNum = 1;

	/** 非WiFi网络是否加载图片（设置界面开关，保存在 SpUtil） */
	private boolean isWifiImg = true;

	private static ConstsUtil instance;

	private ConstsUtil() {
	}

	public static ConstsUtil getInstance() {
		if (instance == null) {
			instance = new ConstsUtil();
		}
		return instance;
	}

	/**
	 * 启动时读取保存的设置
	 */
	public void initData(Context context) {
		isWifiImg = new SpUtil(context).getWifiLoadImg();
	}

	/**
	 * Changes only the in-memory flag; nothing here writes it back to SpUtil.
	 */
	public void setIsWifiImg(boolean isWifiImg) {
		this.isWifiImg = isWifiImg;
	}

	public boolean isWifiImg() {
		return isWifiImg;
	}
}
