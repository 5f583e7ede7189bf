/*
 * Shows a two-page login/register screen in which a ScrollTitleBar of tabs and a ViewPager of
 * fragments stay in step. A tap on a title moves the pager. A page change goes through
 * ZedPagerChangeListener, which is given the title bar, its item width and the indicator image,
 * and then reports the newly focused fragment. The position of each title and each fragment must
 * match: 0 is login and 1 is register.
 */
package com.valbevik.zaoedian.more.activity.login;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevik.app.ZedApplication;
import com.valbevik.beans.Category;
import com.valbevik.interfaces.OnScrollTitleSelectInterface;
import com.valbevik.widgets.ScrollTitleBar;
import com.valbevik.widgets.activity.BaseFragment;
import com.valbevik.widgets.activity.BaseFragmentActivity;
import com.valbevik.zaoedian.more.R;
import com.valbevik.zaoedian.more.activity.login.view.LoginFr;
import com.valbevik.zaoedian.more.activity.login.view.RegisterFr;
import com.valbevik.zaoedian.more.fragments.ZedPagerChangeListener;
import com.valbevik.zed.adapter.FgPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 登录注册Activity
 *
 */
public class LoginRegisterActivity extends BaseFragmentActivity {

	/*********************************************全局属性***********************************************/
	/* 数据 */
	private ZedApplication za;
	/**
	 * Serves the pages in fragmentList order, so the list must be filled before the adapter is
	 * built.
	 */
	private FgPagerAdapter adapter;
	private ArrayList<BaseFragment> fragmentList= new ArrayList<BaseFragment>();

	/* Views */
	private ViewPager contentPager;
	private ScrollTitleBar mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		za = (ZedApplication) getApplication();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_register);
		initViews();
	}

	private void initViews() {
		((TextView)findViewById(R.id.zed_top_center_tip)).setText("登录注册");
		// Left INVISIBLE rather than GONE, which keeps its layout space.
		findViewById(R.id.zed_top_left_btn).setVisibility(View.INVISIBLE);// 去除返回键

		ImageView bar = (ImageView) findViewById(R.id.titleBar);
		mTitleBar = (ScrollTitleBar) findViewById(R.id.zed_scrollTitleBar);
		contentPager = (ViewPager) findViewById(R.id.content_pager);

		// The limit of 4 is larger than the two pages, so both fragments stay created while the
		// user switches between them.
		contentPager.setOffscreenPageLimit(4);
		mTitleBar.setTitleClickListener(new ScrollTitleBar.TitleClickListener() {
			public void titleOnClickListener(int position) {
				contentPager.setCurrentItem(position);
			}
		});

		List<Category> categories = new ArrayList<Category>();
		// The category ids and indices must match the fragment order added below.
		categories.add(0, new Category(0, "登录"));
		categories.add(1, new Category(1, "注册"));

		mTitleBar.setTitleView(categories, new OnScrollTitleSelectInterface() {

			public void lastViewSelect(View view) {
				((TextView)view).setTextColor(getResources().getColor(R.color.gray));
			}

			public void currentViewSelect(View view) {
				((TextView)view).setTextColor(getResources().getColor(R.color.red));
			}
		});

		fragmentList.add(new LoginFr());
		fragmentList.add(new RegisterFr());
		adapter = new FgPagerAdapter(getSupportFragmentManager(), fragmentList);
		contentPager.setAdapter(adapter);

		// The width is read from the title bar after setTitleView has built its items.
		contentPager.setOnPageChangeListener(new ZedPagerChangeListener(contentPager, mTitleBar.getItemWidth(), mTitleBar, bar) {
			@Override
			public void focusedFragment(int selectPosition, int lastPosition) {
				// Positions outside 0..size-1 are ignored, so a call for position 2 does nothing
				// and cannot index past the list.
				if (selectPosition >= fragmentList.size() || selectPosition < 0)
					return;
				// Both the new and the previous position are passed to the fragment being shown.
				fragmentList.get(selectPosition).currentFragmentFocus(selectPosition, lastPosition);
			}
		});
		contentPager.setCurrentItem(0);
	}
}
