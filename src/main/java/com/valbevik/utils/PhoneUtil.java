/*
 * Lazily created singleton for device helpers: opening the dialler, reading the screen size from
 * the display metrics, and reading the app's version name.
 */
package com.valbevik.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 手机信息与拨号
 */
public class PhoneUtil {

	private static PhoneUtil instance;

	private PhoneUtil() {
	}

	public static PhoneUtil getInstance() {
		if (instance == null) {
			instance = new PhoneUtil();
		}
		return instance;
	}

	/**
	 * 打开拨号界面并填入号码
	 */
	public void call(Context context, String number) {
		// ACTION_DIAL only puts the number into the dialler without placing a call; the number is
		// appended to "tel:" as it is given.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		context.startActivity(intent);
	}

	/**
	 * 屏幕高度（像素）
	 */
	public int getPhoneHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public int getPhoneWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 应用版本名，获取失败返回 ""
	 */
	public String getVersionName(Context context) {
		try {
			// The app queries its own package, and a NameNotFoundException makes the method return
			// "".
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
