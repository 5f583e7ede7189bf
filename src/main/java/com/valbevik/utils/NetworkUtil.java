/*
 * Reports whether the active network is a connected WiFi link, returning the WIFI constant if so
 * and an empty string otherwise.
 */
package com.valbevik.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络类型
 */
public class NetworkUtil {

	public static final String WIFI = "WIFI";

	/**
	 * 已连接WiFi时为 WIFI，否则为 ""
	 */
	public String getNetworkClass(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns null when there is no active network; the null check below then makes the method
		// return "".
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
			return WIFI;
		}
		return "";
	}
}
