package com.valbevik.utils;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView 设置
 */
public class WebViewUtil {

	/**
	 * 启用 JavaScript（及网页常用的 DOM 存储）
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public static void setJavaScript(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
	}
}
