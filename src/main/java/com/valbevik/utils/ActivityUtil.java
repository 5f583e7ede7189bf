/*
 * Lazily created singleton that keeps the open activities in the order they were added, so the
 * last entry counts as the current one. addActivity and finishCurrentActivity first drop entries
 * that finished on their own. finishThisActivity and finishActivity remove and finish chosen
 * activities, and AppExit finishes every activity and then kills the process.
 */
package com.valbevik.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 栈管理：打开时 addActivity，关闭时 finishThisActivity / finishActivity，退出时 AppExit
 */
public class ActivityUtil {

	private static ActivityUtil instance;
	private List<Activity> activityStack = new ArrayList<Activity>();

	private ActivityUtil() {
	}

	public static ActivityUtil getInstance() {
		if (instance == null) {
			instance = new ActivityUtil();
		}
		return instance;
	}

	/**
	 * 添加Activity到栈，已在栈中的不重复添加
	 */
	public void addActivity(Activity activity) {
		removeFinished();
		if (!activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	/**
	 * 结束指定的Activity
	 */
	public void finishThisActivity(Activity activity) {
		// Also works for an activity that was never added: the remove call simply finds nothing
		// and finish still runs.
		activityStack.remove(activity);
		activity.finish();
	}

	/**
	 * 结束当前（最后添加的）Activity
	 */
	public void finishCurrentActivity() {
		removeFinished();
		if (!activityStack.isEmpty()) {
			finishThisActivity(activityStack.get(activityStack.size() - 1));
		}
	}

	/**
	 * 结束栈中所有该类的Activity
	 */
	public void finishActivity(Class<?> cls) {
		// Iterates over a copy because finishThisActivity removes entries from the list, which
		// would throw ConcurrentModificationException on the live list.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				finishThisActivity(activity);
			}
		}
	}

	/**
	 * 移除已自行 finish() 的Activity（未经过本类关闭的）
	 */
	private void removeFinished() {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			// isFinishing is true for an activity that has called finish(), even one that was not
			// finished through this class.
			if (activity.isFinishing()) {
				activityStack.remove(activity);
			}
		}
	}

	/**
	 * 退出程序：结束所有Activity并结束进程
	 */
	public void AppExit() {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		activityStack.clear();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
