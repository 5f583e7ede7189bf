/*
 * Turns on JavaScript in a WebView's settings; the annotation silences the lint warning this call
 * raises.
 */
package com.valbevik.utils;

import android.annotation.SuppressLint;
import android.webkit.WebView;

/**
 * WebView 设置
 */
public class WebViewUtil {

	/**
	 * 启用 JavaScript
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public static void setJavaScript(WebView webView) {
		webView.getSettings().setJavaScriptEnabled(true);
	}
}
