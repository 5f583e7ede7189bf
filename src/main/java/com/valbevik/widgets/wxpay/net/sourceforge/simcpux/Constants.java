/*
 * Holds the WeChat payment identifiers; APP_ID is what AppRegister registers.
 */
package com.valbevik.widgets.wxpay.net.sourceforge.simcpux;

public class Constants {
	//微信开放平台注册APP
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String MCH_ID = "YOUR_MCH_ID";
    public static final String API_KEY = "YOUR_API_KEY";
}
