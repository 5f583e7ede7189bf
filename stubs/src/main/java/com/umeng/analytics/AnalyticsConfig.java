// Stand-in for the Umeng analytics SDK (com.umeng.analytics.AnalyticsConfig); not the real SDK.
// Only the call the app makes; it does nothing.
package com.umeng.analytics;

public class AnalyticsConfig {

	public static void enableEncrypt(boolean enable) {
	}
}
