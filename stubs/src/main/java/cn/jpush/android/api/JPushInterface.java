// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface); not the real SDK.
// Only the calls the app makes (FirstActivity, JpushUtil); they do nothing. The action of the
// broadcast the SDK sends when a notification is opened (JpushReceiver).
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	/**
	 * Unlike the SDK, no push service starts, so no notification broadcast follows.
	 */
	public static void init(Context context) {
	}

	public static void resumePush(Context context) {
	}

	public static void setAlias(Context context, int sequence, String alias) {
	}

	public static void deleteAlias(Context context, int sequence) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
