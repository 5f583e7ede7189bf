/*
 * Static wrappers around the JPush SDK that always pass the application context. Each setAlias or
 * deleteAlias call takes a new number from one shared counter.
 */
package com.valbevik.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送
 */
public class JpushUtil {

	/** 设置/删除别名的请求序号 */
	private static int sequence = 0;

	/**
	 * 初始化推送
	 */
	public static void infoJpush(Context context) {
		JPushInterface.init(context.getApplicationContext());
	}

	/**
	 * 开启（恢复）推送
	 */
	public static void startJpush(Context context) {
		JPushInterface.resumePush(context.getApplicationContext());
	}

	/**
	 * 设置别名（用户id），"" 清除别名
	 */
	public static void statJpushAlias(Context context, String alias) {
		// The pre-increment gives the first request the number 1, and each later request a higher
		// number than the last.
		JPushInterface.setAlias(context.getApplicationContext(), ++sequence, alias);
	}

	/**
	 * 注销时删除别名
	 */
	public static void stopJpushAlias(Context context) {
		JPushInterface.deleteAlias(context.getApplicationContext(), ++sequence);
	}
}
