/*
 * Listens for page changes on a ViewPager. On each selection it slides the indicator bar from the
 * old page's slot to the new one, highlights the new title, and then passes the new and previous
 * positions to the subclass's focusedFragment. lastPosition is taken from the pager at
 * construction, so the pager must already show its starting page by then.
 */
package com.valbevik.zaoedian.more.fragments;

import android.support.v4.view.ViewPager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.valbevik.widgets.ScrollTitleBar;

/**
 * ViewPager 翻页监听: 选中页改变时移动标题下的指示条, 选中对应标题, 并通知 focusedFragment.
 */
public abstract class ZedPagerChangeListener implements ViewPager.OnPageChangeListener {
	private int itemWidth;
	private ScrollTitleBar titleBar;
	private ImageView bar;
	/** 上一个选中的页 */
	private int lastPosition;

	public ZedPagerChangeListener(ViewPager pager, int itemWidth, ScrollTitleBar titleBar, ImageView bar) {
		this.itemWidth = itemWidth;
		this.titleBar = titleBar;
		this.bar = bar;
		this.lastPosition = pager.getCurrentItem();
	}

	/**
	 * 新的一页被选中
	 * @param selectPosition 选中的页
	 * @param lastPosition 上一个选中的页
	 */
	public abstract void focusedFragment(int selectPosition, int lastPosition);

	@Override
	public void onPageSelected(int position) {
		// The bar moves in whole slots of itemWidth. With itemWidth 200, going from page 1 to page
		// 3 animates x from 200 to 600, and setFillAfter keeps the bar at 600 after the 300 ms
		// animation.
		TranslateAnimation animation = new TranslateAnimation(lastPosition * itemWidth, position * itemWidth, 0, 0);
		animation.setDuration(300);
		animation.setFillAfter(true);
		bar.startAnimation(animation);
		titleBar.selectTitle(position);
		int last = lastPosition;
		lastPosition = position;
		focusedFragment(position, last);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
