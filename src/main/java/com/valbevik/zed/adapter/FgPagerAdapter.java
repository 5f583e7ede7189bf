/*
 * Serves a list of fragments as ViewPager pages. Page i is fragments.get(i) and the count is the
 * list's size. The list is stored as given, not copied.
 */
package com.valbevik.zed.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的 Fragment 适配器, 每页一个 Fragment, 顺序同列表.
 */
public class FgPagerAdapter extends FragmentPagerAdapter {
	private List<? extends Fragment> fragments;

	public FgPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
