/*
 * Click listener that drops repeat taps arriving within half a second.
 */
package com.valbevik.interfaces;

import android.os.SystemClock;
import android.view.View;

/**
 * 防连点：两次点击间隔不足 SPACE 毫秒时忽略后一次，子类在 onFxClick 中处理点击
 */
public abstract class OnFxClick implements View.OnClickListener {

	private static final long SPACE = 500;
	/** 上次响应的时间，初值保证第一次点击总会响应 */
	private long lastTime = -SPACE;

	@Override
	public void onClick(View view) {
		long now = SystemClock.elapsedRealtime();
		// Example: clicks at 1000 and 1300 ms give a gap of 300 < 500, so the second is dropped. A
		// third click at 1500 ms passes, because dropped clicks never move lastTime.
		if (now - lastTime >= SPACE) {
			lastTime = now;
			onFxClick(view);
		}
	}

	public abstract void onFxClick(View view);
}
