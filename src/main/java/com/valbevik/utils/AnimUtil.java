/*
 * Two kinds of slide. slideView changes a view's real translation through a property animator, so
 * the view stays at its end point. moveToViewLocation and moveToViewBottom play view animations
 * that move only the drawing by one view height and leave the view at its real position when they
 * end.
 */
package com.valbevik.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 购物车栏动画
 */
public class AnimUtil {

	/** 购物车列表滑入/滑出时长，与购物车图标的移动一致 */
	private static final long DURATION = 550;

	/**
	 * 将View相对当前位置平移(dx, dy)，并停在终点；反向再调用一次即可回到原处
	 */
	public static void slideView(View view, float dx, float dy, long duration) {
		// The By methods add to the current translation: two calls with (100, 0) leave the view
		// 200 px right, and a call with (-dx, -dy) undoes one step.
		view.animate().translationXBy(dx).translationYBy(dy).setDuration(duration);
	}

	/**
	 * 从底部滑入到View所在位置
	 */
	public static void moveToViewLocation(View view) {
		TranslateAnimation show = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0f);
		show.setDuration(DURATION);
		view.startAnimation(show);
	}

	/**
	 * 从View所在位置滑出到底部
	 */
	public static void moveToViewBottom(View view) {
		// With no fillAfter set, the view shows at its real position again once this ends, so the
		// caller must hide it if it should stay gone.
		TranslateAnimation hide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f);
		hide.setDuration(DURATION);
		view.startAnimation(hide);
	}
}
