/*
 * Puts a SlidingMenu at the root of the window and sends every setContentView overload into it as
 * the content pane; setBehindContentView supplies the menu pane. onCreate must run before any of
 * these, because they all use mSlidingMenu. toggle and getSlidingMenu give subclasses direct
 * control of the menu.
 */
package com.valbevik.widgets.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.valbevik.asyHttp.TaboltRequst;
import com.valbevik.constant.HttpActionUtil;
import com.valbevik.slidingmenu.SlidingMenu;
import com.valbevik.utils.ActivityUtil;
import com.valbevik.zaoedian.more.R;

/**
 * 带侧滑菜单的Activity：setContentView设置内容视图，setBehindContentView设置菜单视图。
 */
public class SlidingActivity extends Activity {

	public TaboltRequst taboltRequst;
	public HttpActionUtil actionUtil;
	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		taboltRequst = TaboltRequst.getInsatance();
		actionUtil = HttpActionUtil.getInstance();
		ActivityUtil.getInstance().addActivity(this);
		// The menu is the window content; the subclass's views go inside it.
		mSlidingMenu = (SlidingMenu) getLayoutInflater().inflate(R.layout.slidingmenumain, null);
		// super is called here because this class's own setContentView would try to put the menu
		// inside itself.
		super.setContentView(mSlidingMenu);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated against mSlidingMenu with attach false, so the layout root's LayoutParams are
		// read but the view is added only by setContent.
		setContentView(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
	}

	@Override
	public void setContentView(View view) {
		// A view passed without params fills the menu's content area.
		setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		view.setLayoutParams(params);
		mSlidingMenu.setContent(view);
	}

	/**
	 * 设置菜单视图
	 */
	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	/**
	 * 打开或关闭侧滑菜单
	 */
	public void toggle() {
		mSlidingMenu.toggle();
	}
}
