/*
 * Wraps two Umeng analytics calls: one fetches the online configuration and sets whether analytics
 * traffic is encrypted, the other tells the analytics agent the process is about to end.
 */
package com.valbevik.utils;

import android.content.Context;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计客户端配置
 * 
 */
public class UmengUtil {

	/**
	 * bol is passed straight to AnalyticsConfig.enableEncrypt after the online config update is
	 * requested.
	 */
	public static void setUpdateOnlineConfig(Context con, boolean bol) {
		MobclickAgent.updateOnlineConfig(con);
		/**
		 * 配置加密类型
		 * 
		 * 加密包括：统计数据加密，在线参数加密，错误日志加密，Session加密四个数据的加密，加密对统计的准确性不会产生影响
		 * 目的是防止这些数据经过第三方路由等可能存在的中间环节被截获篡改
		 * 
		 * bol 是否需要加密 true：加密，false：不加密
		 */
		// 开启加密传输的接口
		AnalyticsConfig.enableEncrypt(bol);
	}

	public static void killProcess(Context con) {
		MobclickAgent.onKillProcess(con);
	}
}
