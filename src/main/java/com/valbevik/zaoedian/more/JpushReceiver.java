/*
 * Opens MessageActivity with the boolean extra "jpush" set to true when a notification-opened
 * broadcast arrives, and ignores every other action.
 */
package com.valbevik.zaoedian.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.valbevik.zaoedian.more.activity.message.MessageActivity;

/**
 * 极光推送：点击通知打开我的消息
 */
public class JpushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent i = new Intent(context, MessageActivity.class);
			i.putExtra("jpush", true);
			// A receiver's context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed before
			// startActivity can launch a screen from it.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}
}
