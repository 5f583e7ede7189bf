/*
 * A ViewPager that advances one page per interval, driven by a Handler message: handleMessage
 * scrolls once and reposts itself, so after startAutoScroll the cycle keeps running. A touch down
 * removes the pending message, and lifting the finger or a cancel posts it again, which resumes
 * the cycle. The animation length of the automatic moves is scaled by a factor through a
 * replacement Scroller installed by reflection.
 */
package com.valbevik.widgets.viewpage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 自动翻页的ViewPager: startAutoScroll后每隔interval毫秒翻到下一页, 最后一页之后回到第一页。
 * 手指按住时暂停。
 */
public class AutoScrollViewPager extends ViewPager {
	private static final int MSG_SCROLL = 0;
	private long interval = 1500;
	private double autoScrollFactor = 1.0;
	private DurationScroller scroller;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			scrollOnce();
			sendScrollMessage();
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ViewPager keeps its Scroller private; a Scroller with a changeable duration replaces it.
		try {
			Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
			interpolatorField.setAccessible(true);
			scroller = new DurationScroller(context, (Interpolator) interpolatorField.get(null));
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			scrollerField.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startAutoScroll() {
		sendScrollMessage();
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	/**
	 * 自动翻页时滚动动画时长的倍数
	 */
	public void setAutoScrollDurationFactor(double factor) {
		this.autoScrollFactor = factor;
	}

	private void sendScrollMessage() {
		// Removing first keeps at most one message pending, so calling startAutoScroll twice does
		// not double the pace.
		handler.removeMessages(MSG_SCROLL);
		handler.sendEmptyMessageDelayed(MSG_SCROLL, interval);
	}

	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		if (adapter == null || adapter.getCount() <= 1) {
			return;
		}
		// Wraps to the first page after the last; e.g. with 4 pages, page 3 gives (3 + 1) % 4 = 0.
		int next = (getCurrentItem() + 1) % adapter.getCount();
		if (scroller != null) {
			scroller.factor = autoScrollFactor;
		}
		setCurrentItem(next, true);
		if (scroller != null) {
			// The factor applies only to the startScroll made inside setCurrentItem above; putting
			// it back to 1 keeps swipes by hand at the normal duration.
			scroller.factor = 1;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			handler.removeMessages(MSG_SCROLL);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			sendScrollMessage();
		}
		return super.dispatchTouchEvent(ev);
	}

	private static class DurationScroller extends Scroller {
		double factor = 1;

		DurationScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}
}
