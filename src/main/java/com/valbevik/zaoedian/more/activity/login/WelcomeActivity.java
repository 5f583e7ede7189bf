/*
 * Shows a three-page image intro, one WelcomeFragment per drawable, with a circle indicator bound
 * to the pager. Views must be looked up before data is bound. Resume and pause are reported to
 * Umeng analytics.
 */
package com.valbevik.zaoedian.more.activity.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.valbevik.widgets.viewpage.CirclePageIndicator;
import com.valbevik.zaoedian.more.R;
import com.valbevik.zaoedian.more.fragments.WelcomeFragment;
import com.umeng.analytics.MobclickAgent;

/**
 *
 * 启动页面
 *
 *
 */
public class WelcomeActivity extends FragmentActivity{
	private ViewPager pager;
	private CirclePageIndicator mIndicator;
	private Integer[] views;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		initView();
		// Runs after initView because it uses pager and mIndicator.
		initData();
	}

	public void initData()
	{
		// views is set before the adapter is attached, since getCount reads its length.
		views=new Integer[]{R.drawable.wel1,R.drawable.wel2,R.drawable.wel3};
		FistViewAdapter adapter=new FistViewAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		mIndicator.setViewPager(pager);
	}

	public void initView()
	{
		pager=(ViewPager)findViewById(R.id.wl_pager);
		mIndicator=(CirclePageIndicator)findViewById(R.id.wl_indicator);
	}

	class FistViewAdapter extends FragmentPagerAdapter
	{
		public FistViewAdapter(FragmentManager fragmentManager)
		{
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			return views.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Only the final page is flagged true, so with three images only position 2 gets the
			// flag.
			return new WelcomeFragment(views[position],position==views.length-1?true:false);
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
