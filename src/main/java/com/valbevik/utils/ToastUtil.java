/*
 * Shows Android toasts in one call: short-duration toasts from a text string or from an int
 * string-resource id, or a text toast with a duration the caller picks.
 */
package com.valbevik.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	/**
	 * 短时间显示Toast
	 * 
	 * @param context
	 * @param message
	 */
	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 短时间显示Toast
	 * 
	 * @param context
	 * @param message
	 */
	public static void showToast(Context context, int message) {
		// The int is passed as a string resource id, so it must name an existing string resource
		// rather than a number to display.
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示Toast
	 * 
	 * @param context
	 * @param message
	 * @param duration
	 */
	public static void showToast(Context context, String message, int duration) {
		Toast.makeText(context, message, duration).show();
	}
}
