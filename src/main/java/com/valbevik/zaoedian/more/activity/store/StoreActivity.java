/*
 * Shows shops in pages, with one tab for each entry of the shop_status string array and a
 * StoreFragment behind each tab. onCreate reads the province and city extras, builds the title bar
 * categories, creates one fragment per category and puts them in a ViewPager. The title bar click
 * listener and a ZedPagerChangeListener keep title clicks and page swipes in step. The province
 * and city go to every fragment and to the search screen, and savaOrientation stores them in the
 * application object and SpUtil when a fragment picks a shop.
 */
package com.valbevik.zaoedian.more.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevik.app.ZedApplication;
import com.valbevik.beans.Category;
import com.valbevik.beans.NewCityBean;
import com.valbevik.interfaces.OnScrollTitleSelectInterface;
import com.valbevik.utils.ActivityUtil;
import com.valbevik.utils.SpUtil;
import com.valbevik.widgets.ScrollTitleBar;
import com.valbevik.widgets.activity.BaseFragment;
import com.valbevik.widgets.activity.BaseFragmentActivity;
import com.valbevik.zaoedian.more.R;
import com.valbevik.zaoedian.more.activity.search.SearchActivity;
import com.valbevik.zaoedian.more.activity.store.fr.StoreFragment;
import com.valbevik.zaoedian.more.fragments.ZedPagerChangeListener;
import com.valbevik.zed.adapter.FgPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class StoreActivity extends BaseFragmentActivity implements View.OnClickListener
{
	private ScrollTitleBar mTitleBar;
	private ViewPager contentPager;
	/**
	 * Holds one fragment per title, in title order, so a pager position, a title index and a list
	 * index all refer to the same category.
	 */
	private ArrayList<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
	private ImageView bar;
	/**
	 * Read from the launching intent; both are passed unchanged to each fragment and to the search
	 * screen.
	 */
	private NewCityBean province;
	private NewCityBean city;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ActivityUtil.getInstance().addActivity(this);
		setContentView(R.layout.activity_shopslist);
		Intent i = getIntent();
		province = (NewCityBean) i.getSerializableExtra("province");
		city = (NewCityBean) i.getSerializableExtra("city");
		// The order matters: initViews finds mTitleBar, getStatus fills it with categories,
		// initFragment reads those categories back, and initContentPager needs the filled
		// fragmentList.
		initViews();
		getStatus();
		initFragment();
		initContentPager();
	}
	/**
	 * Called by a StoreFragment after the user picks a shop, so the chosen province and city
	 * become the application's current location and are also saved through SpUtil.
	 */
	public void savaOrientation()
	{
		ZedApplication za = (ZedApplication) getApplication();
		za.provinceBean=province;
		za.cityBean=city;
		SpUtil s=new SpUtil(getApplicationContext());
		s.saveProvince(za.provinceBean);
		s.saveCity(za.cityBean);
	}
	
	private void getStatus()
	{
		List<Category> categories = new ArrayList<Category>();
		String[] titleArr = getResources().getStringArray(R.array.shop_status);
		int lengt = titleArr.length;
		for (int i = 0; i < lengt; i++) {
			Category c = new Category();
			// Ids start at 1, so the third status title gets cat_id 3; StoreFragment sends this id
			// as store_type in its request.
			c.setCat_id(i + 1);
			c.setCat_name(titleArr[i]);
			categories.add(c);
		}
		// The newly selected title turns red and the title it replaces turns gray.
		mTitleBar.setTitleView(categories, new OnScrollTitleSelectInterface() {

			@Override
			public void lastViewSelect(View v) {
				((TextView) v).setTextColor(getResources().getColor(R.color.gray));
			}

			@Override
			public void currentViewSelect(View v) {
				((TextView) v).setTextColor(getResources().getColor(R.color.red));
			}
		});
	}

	/** 初始化主页面ViewPager */
	private void initContentPager() {
		contentPager.setAdapter(new FgPagerAdapter(getSupportFragmentManager(), fragmentList));
		contentPager.setOnPageChangeListener(new ZedPagerChangeListener(contentPager, mTitleBar.getItemWidth(),
				mTitleBar, bar) {
			@Override
			public void focusedFragment(int currentPosition, int lastPosition) {
				// Positions outside the fragment list are dropped before the focus change is
				// forwarded.
				if (currentPosition < 0 || currentPosition >= fragmentList.size())
					return;
				fragmentList.get(currentPosition).currentFragmentFocus(currentPosition, lastPosition);
			}
		});
		contentPager.setCurrentItem(0);
	}

	/**
	 * 顺序集合
	 */
	private void initFragment() {
		int length = mTitleBar.getTitleCounts();
		Category category;
		for (int i = 0; i < length; i++) {
			category = mTitleBar.getCategory(i);
			StoreFragment fragment = new StoreFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("index", i);
			bundle.putSerializable("category", category);
			bundle.putSerializable("province", province);
			bundle.putSerializable("city", city);
			fragment.setArguments(bundle);
			fragmentList.add(fragment);
		}
	}

	@SuppressWarnings("deprecation")
	private void initViews()
	{
		mTitleBar = (ScrollTitleBar) findViewById(R.id.zed_scrollTitleBar);
		bar=(ImageView) findViewById(R.id.titleBar);
		contentPager = (ViewPager) findViewById(R.id.content_pager);
		mTitleBar.setTitleClickListener(new ScrollTitleBar.TitleClickListener() {
			@Override
			public void titleOnClickListener(int currentPosition) {
				contentPager.setCurrentItem(currentPosition);
			}
		});
		findViewById(R.id.zed_top_left_btn).setOnClickListener(this);
		ViewStub searchStub = (ViewStub) findViewById(R.id.zed_search_center_viewStub);
		searchStub.inflate();
		EditText et = (EditText) findViewById(R.id.inputSearchText);
		// TYPE_NULL keeps the keyboard from opening, so the field acts only as a button that opens
		// SearchActivity.
		et.setInputType(InputType.TYPE_NULL);
		et.setHint(getString(R.string.search_shops));
		et.setOnClickListener(this);
		((ImageButton) findViewById(R.id.zed_top_left_btn)).setImageResource(R.drawable.fanhui);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.inputSearchText:
			Intent ss = new Intent(this, SearchActivity.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("city", city);
			bundle.putSerializable("province", province);
			// isShops marks the search as a shop search, and the same city and province travel
			// with it.
			bundle.putBoolean("isShops", true);
			ss.putExtras(bundle);
			startActivity(ss);
			break;
		case R.id.zed_top_left_btn:
			// Closes through ActivityUtil, which this activity was registered with in onCreate.
			ActivityUtil.getInstance().finishThisActivity(this);
			break;
		}
	}

}
