/*
 * Shows a store's goods as a swipeable pager of category pages under a scrolling title bar, with a
 * shop cart view at hand. onCreate builds the views, registers a broadcast receiver and posts a
 * category request. A successful response fills the title bar, builds one fragment per title and
 * wires the pager, so the pager stays empty until then. The receiver, unregistered in onDestroy,
 * refreshes the cart view or the fragments when cart or collection actions arrive.
 */
package com.valbevik.zaoedian.more.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevik.app.ZedApplication;
import com.valbevik.asyHttp.TaboltCallBack;
import com.valbevik.beans.Category;
import com.valbevik.constant.ShopCartInfo;
import com.valbevik.interfaces.OnScrollTitleSelectInterface;
import com.valbevik.json.BeanJson;
import com.valbevik.json.GsonUtil;
import com.valbevik.utils.StringUtil;
import com.valbevik.widgets.ScrollTitleBar;
import com.valbevik.widgets.ShopCartView;
import com.valbevik.widgets.activity.BaseFragment;
import com.valbevik.widgets.activity.BaseFragmentActivity;
import com.valbevik.zaoedian.more.R;
import com.valbevik.zaoedian.more.activity.search.SearchActivity;
import com.valbevik.zaoedian.more.fragments.ZedMainFragment;
import com.valbevik.zaoedian.more.fragments.ZedPagerChangeListener;
import com.valbevik.zed.adapter.FgPagerAdapter;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private ImageButton leftBtn, rightBtn;
	private ScrollTitleBar mTitleBar;
	private ViewPager contentPager;
	private FgPagerAdapter adapter;
	/**
	 * Filled once per successful category response in title bar order, so pager position i is
	 * category i.
	 */
	private ArrayList<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
	private ZedApplication za;
	private ShopCartInfo shopcartInfo;
	private ShopCartView shopCartView;
	private ImageView bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// za and shopcartInfo must be set before initViews and infoUpdateManager, which read the
		// shop name and the action names from them.
		za = (ZedApplication) getApplication();
		shopcartInfo = ShopCartInfo.getInstance(za);
		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_main);
		// Views must exist before the request, because its callback fills mTitleBar and
		// contentPager.
		initViews();
		initLisenerServer();
		getGoodsCategory();
		infoUpdateManager();
	}

	private void initLisenerServer() {

	}

	private void refreshShopCart() {
		shopCartView.setViewDate();
	}

	/**
	 * Before categories arrive fragmentList is empty, so the size check skips the cast and call
	 * for the current item.
	 */
	private void refreshFragment() {
		if (contentPager != null) {
			int index = contentPager.getCurrentItem();
			if (fragmentList.size() > index) {
				ZedMainFragment zed = (ZedMainFragment) fragmentList.get(index);
				if (zed != null) {
					zed.closeList();
					zed.onRefresh();
				}
			}
		}
	}

	/**
	 * The receiver listens for the cart action and both collection actions until onDestroy
	 * unregisters it.
	 */
	private void infoUpdateManager() {
		IntentFilter intentFile = new IntentFilter();
		intentFile.addAction(shopcartInfo.shopCartAction);

		intentFile.addAction(za.collectionAction);
		intentFile.addAction(za.collectionActionShopCard);
		this.registerReceiver(broad, intentFile);
	}

	private BroadcastReceiver broad = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A collection broadcast closes the list in every fragment, not only the visible one.
			if (StringUtil.sameStr(intent.getAction(), za.collectionAction)) {
				if (contentPager != null) {
					for (BaseFragment fg : fragmentList) {
						fg.closeList();
					}
				}
			} else if (StringUtil.sameStr(intent.getAction(),
					shopcartInfo.shopCartAction)) {
				// A cart change refreshes the cart view, then has only the visible fragment reload
				// its goods.
				refreshShopCart();
				if (contentPager != null) {
					int index = contentPager.getCurrentItem();
					if (fragmentList.size() > index) {
						ZedMainFragment zed = (ZedMainFragment) fragmentList
								.get(index);
						if (zed != null) {
							zed.getGoodsList();
						}

					}
				}
			} else if (StringUtil.sameStr(intent.getAction(),
					za.collectionActionShopCard)) {
				// Closes every fragment's list first, then refreshFragment also refreshes the
				// visible one.
				if (contentPager != null) {
					for (BaseFragment fg : fragmentList) {
						fg.closeList();
					}
				}
				refreshFragment();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zed_top_left_btn:
			finishActivity();
			break;
		case R.id.zed_top_rigth_btn:
			startActivity(new Intent(this, SearchActivity.class));
			break;
		}
	}

	/**
	 * Exposes the cart view's image to code outside this activity.
	 */
	public View getShopCartImg() {
		return shopCartView.getShopCartImg();
	}

	private void initViews() {
		shopCartView = (ShopCartView) findViewById(R.id.shopcartView);
		leftBtn = (ImageButton) findViewById(R.id.zed_top_left_btn);
		rightBtn = (ImageButton) findViewById(R.id.zed_top_rigth_btn);
		mTitleBar = (ScrollTitleBar) findViewById(R.id.zed_scrollTitleBar);
		bar = (ImageView) findViewById(R.id.titleBar);
		contentPager = (ViewPager) findViewById(R.id.content_pager);
		// Keeps up to four pages on each side of the current one alive, so their state survives
		// swiping within that range.
		contentPager.setOffscreenPageLimit(4);
		leftBtn.setOnClickListener(this);
		rightBtn.setImageResource(R.drawable.ico_search);
		rightBtn.setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.zed_top_center_tip);
		titleView.setText(za.getShopsBean().getShort_name());

		// A tapped title moves the pager to the same index; the pager listener moves the title bar
		// back in step on swipes.
		mTitleBar.setTitleClickListener(new ScrollTitleBar.TitleClickListener() {
					@Override
					public void titleOnClickListener(int selectPosition) {
						contentPager.setCurrentItem(selectPosition);
					}
				});
	}

	/**
	 * Posts the store, city and user ids; the progress dialog is closed in both the success and
	 * failure callbacks.
	 */
	private void getGoodsCategory() {
		RequestParams rp = new RequestParams();
		rp.put("store_id", za.getShopsBean().getStore_id());
		rp.put("city_id", za.getShopsBean().getCity());
		rp.put("user_id", za.getAccountUser().getUser_id());
		showProgressDialog();
		taboltRequst.post(this, actionUtil.getGoodsCategoryAction(), rp,
				new TaboltCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						closeProgressDialog();
						BeanJson json = new BeanJson(t);
						// Any flag other than 1 just leaves the pager empty, with no message
						// shown.
						if (json.getFlag() == 1) {
							List<Category> list = new GsonUtil<Category>()
									.getJsonList(
											json.parsingListArray(),
											new TypeToken<List<Category>>() {
											}.getType());
							// The two callbacks restyle titles, turning the previous one gray and
							// the newly selected one red.
							mTitleBar.syTitleView(list,
									new OnScrollTitleSelectInterface() {

										@Override
										public void lastViewSelect(View view) {
											TextView title = (TextView) view
													.findViewById(R.id.scroll_title);
											ImageView pic = (ImageView) view
													.findViewById(R.id.scroll_pic);
											title.setTextColor(getResources()
													.getColor(R.color.gray));
											pic.setImageResource(R.drawable.sy_icsc);
										}

										@Override
										public void currentViewSelect(View view) {
											TextView title = (TextView) view
													.findViewById(R.id.scroll_title);
											ImageView pic = (ImageView) view
													.findViewById(R.id.scroll_pic);
											title.setTextColor(getResources()
													.getColor(R.color.red));
											pic.setImageResource(R.drawable.sy_icscr);
										}
									});

							// initFragment reads the title count from the bar, so it must follow
							// syTitleView, and the adapter needs the filled list.
							initFragment();
							initContentPager();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						closeProgressDialog();
					}
				});
	}

	/**
	 * One fragment per title, each given its index and category; three categories give fragments
	 * with index 0, 1 and 2.
	 */
	private void initFragment() {
		int length = mTitleBar.getTitleCounts();
		for (int i = 0; i < length; i++) {
			Category category = mTitleBar.getCategory(i);
			ZedMainFragment zedFragment = new ZedMainFragment();
			Bundle data = new Bundle();
			data.putInt("index", i);
			data.putSerializable("category", category);
			zedFragment.setArguments(data);
			fragmentList.add(zedFragment);
		}
	}

	private void initContentPager() {
		adapter = new FgPagerAdapter(getSupportFragmentManager(), fragmentList);
		contentPager.setAdapter(adapter);
		// The listener gets the title item width, the title bar and the bar image, and forwards
		// focus changes to the selected fragment.
		contentPager.setOnPageChangeListener(new ZedPagerChangeListener(
				contentPager, mTitleBar.getItemWidth(), mTitleBar, bar) {

			@Override
			public void focusedFragment(int selectPosition, int lastPosition) {
				// Guards against positions outside fragmentList before the call.
				if (selectPosition >= 0 && selectPosition < fragmentList.size()) {
					BaseFragment target = fragmentList
							.get(selectPosition);
					target.currentFragmentFocus(selectPosition, lastPosition);
				}
			}
		});

		// Opens the second category; with a single category ViewPager clamps this to page 0.
		contentPager.setCurrentItem(1);
	}


	@Override
	public void onResume() {
		// Runs on every return to the foreground, so cart changes made in other screens show here.
		refreshShopCart();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (broad != null) {
			unregisterReceiver(broad);
		}

		super.onDestroy();
	}
}
