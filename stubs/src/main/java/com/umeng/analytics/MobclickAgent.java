// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent); not the real SDK.
// Only the calls the app makes; they do nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onKillProcess(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}
}
