package com.valbevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valbevik.app.ZedApplication;
import com.valbevik.beans.AccountUser;
import com.valbevik.beans.NewCityBean;
import com.valbevik.beans.ShopsBean;
import com.valbevik.constant.ShopCartInfo;
import com.valbevik.utils.ConstsUtil;
import com.valbevik.utils.SpUtil;
import com.valbevik.widgets.xList.XListView;
import com.valbevik.zaoedian.more.R;
import com.valbevik.zaoedian.more.activity.address.ListAddsActivity;
import com.valbevik.zaoedian.more.activity.login.FirstActivity;
import com.valbevik.zaoedian.more.activity.login.LoginRegisterActivity;
import com.valbevik.zaoedian.more.activity.main.ActionActivity;
import com.valbevik.zaoedian.more.activity.main.IndexActivity;
import com.valbevik.zaoedian.more.activity.main.SeckillingActivity;
import com.valbevik.zaoedian.more.activity.message.MessageActivity;
import com.valbevik.zaoedian.more.activity.order.OrdersActivity;
import com.valbevik.zaoedian.more.activity.order.RemarkActivity;
import com.valbevik.zaoedian.more.activity.setting.AboutUsActivity;
import com.valbevik.zaoedian.more.activity.setting.AppSetActivity;
import com.valbevik.zaoedian.more.activity.setting.WebActivity;
import com.valbevik.zaoedian.more.activity.zxing.CaptureActivity;

/** Home jobs: the home page with its side menu, banners, activities, promotions, web pages, QR scan. */
public class HomeJobsTest extends JobTest {

	private String base;

	@Before
	public void loggedInWithCity() {
		base = "http://127.0.0.1:" + server.getPort() + "/";
		SpUtil sp = new SpUtil(app());
		sp.saveWelcomeNum(ConstsUtil.getInstance().WelcomNum);
		// the seed user, saved the way LoginFr saves it
		AccountUser user = new AccountUser();
		user.setMobile_phone("13800138000");
		user.setPassword("123456");
		user.setUser_id("1");
		sp.saveAccountUser(user);
		// 杭州市 -> shop 1, saved the way OrientationActivity saves a chosen city
		ShopsBean shop = new ShopsBean();
		shop.setStore_id("1");
		shop.setStore_name("早点生鲜杭州西湖店");
		shop.setShort_name("西湖店");
		shop.setProvince("33");
		shop.setCity("3301");
		sp.saveShops(shop);
		sp.saveProvince(region("33", "浙江省", "1"));
		sp.saveCity(region("3301", "杭州市", "33"));
		app().saveShopsBean(sp.getShops());
		ZedApplication.provinceBean = sp.getProvince();
		ZedApplication.cityBean = sp.getCity();
		ShopCartInfo.getInstance(app()).clearShopCart();
	}

	@Test
	public void homeFromStartShowsBannersActivitiesPromotionsCityAndPhone() {
		Activity first = start(FirstActivity.class, new Intent());
		waitFor(() -> first.isFinishing());
		IndexActivity index = next(IndexActivity.class);
		ViewPager pager = index.findViewById(R.id.ad_pager);
		waitFor(() -> pager.getAdapter().getCount() == 2 && grid(index, R.id.gridview_goods).getCount() == 5
				&& grid(index, R.id.gridview_activity).getCount() == 2);
		assertEquals(View.VISIBLE, index.findViewById(R.id.main_ad).getVisibility());
		// running and not yet started activities; the ended one stays off the home page
		assertEquals("满100减10", text(row(index, R.id.gridview_activity, 0), R.id.tv_title));
		assertEquals("进行中", text(row(index, R.id.gridview_activity, 0), R.id.tv_type));
		assertEquals("会员日双倍积分", text(row(index, R.id.gridview_activity, 1), R.id.tv_title));
		assertEquals("限时8折", text(row(index, R.id.gridview_goods, 0), R.id.tv_content));
		assertEquals("杭州市", text(index.findViewById(R.id.icon_area), R.id.tvContent));
		assertEquals("13800138000", ((TextView) index.findViewById(R.id.user_name)).getText().toString());
		// the pager turns to the next banner every 3 s
		int shown = pager.getCurrentItem();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertEquals((shown + 1) % 2, pager.getCurrentItem());
	}

	@Test
	public void pullToRefreshReloadsHomeAndEmptyBannersHideTheirBlock() {
		IndexActivity index = start(IndexActivity.class, new Intent());
		SwipeRefreshLayout swipe = index.findViewById(R.id.swipe_container);
		waitFor(() -> ((ViewPager) index.findViewById(R.id.ad_pager)).getAdapter().getCount() == 2
				&& grid(index, R.id.gridview_goods).getCount() == 5);
		assertEquals(View.VISIBLE, index.findViewById(R.id.main_ad).getVisibility());
		JsonObject seed = seed();
		JsonArray banners = seed.getAsJsonArray("banners");
		seed.add("banners", new JsonArray());
		try {
			drag(swipe, 20, 600);
			assertTrue(swipe.isRefreshing());
			// Robolectric runs the spinner's animation but not the view's end-of-animation call
			// that drawing makes, which is where SwipeRefreshLayout tells its listener.
			ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(swipe, "mCircleView"), "onAnimationEnd");
			// the activities' and promotions' replies stop the spinner
			waitFor(() -> index.findViewById(R.id.main_ad).getVisibility() == View.GONE && !swipe.isRefreshing());
		} finally {
			seed.add("banners", banners);
		}
		settle();
		assertEquals(5, grid(index, R.id.gridview_goods).getCount());
		assertEquals(2, grid(index, R.id.gridview_activity).getCount());
	}

	@Test
	public void sideMenuOpensAndShutsAndItsEntriesOpenTheirScreens() {
		IndexActivity index = start(IndexActivity.class, new Intent());
		// the menu lies behind the home page's content
		View behind = index.getSlidingMenu().getChildAt(0);
		View content = index.getSlidingMenu().getChildAt(1);
		assertEquals(View.INVISIBLE, behind.getVisibility());
		click(index, R.id.zed_top_left_btn);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(View.VISIBLE, behind.getVisibility());
		assertTrue(content.getTranslationX() > 0);
		// a logged-in user's icon leads nowhere
		click(index, R.id.user_icon);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		int[] entries = { R.id.orderAddress, R.id.my_orders, R.id.my_require, R.id.my_messages, R.id.app_set,
				R.id.about_us };
		Class<?>[] screens = { ListAddsActivity.class, OrdersActivity.class, RemarkActivity.class,
				MessageActivity.class, AppSetActivity.class, AboutUsActivity.class };
		for (int i = 0; i < entries.length; i++) {
			click(index, entries[i]);
			assertEquals(screens[i].getName(), nextIntent().getComponent().getClassName());
		}
		click(index, R.id.zed_top_left_btn);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(View.INVISIBLE, behind.getVisibility());
		assertEquals(0f, content.getTranslationX(), 0f);
	}

	@Test
	public void sideMenuSendsLoggedOutUserToLogin() {
		new SpUtil(app()).clearData();
		IndexActivity index = start(IndexActivity.class, new Intent());
		assertEquals(app().getString(R.string.un_login),
				((TextView) index.findViewById(R.id.user_name)).getText().toString());
		for (int id : new int[] { R.id.user_icon, R.id.orderAddress, R.id.my_orders, R.id.my_require,
				R.id.my_messages, R.id.index_cg }) {
			click(index, id);
			assertEquals(LoginRegisterActivity.class.getName(), nextIntent().getComponent().getClassName());
		}
		click(index, R.id.about_us);
		assertEquals(AboutUsActivity.class.getName(), nextIntent().getComponent().getClassName());
	}

	@Test
	public void bannerAndHomeActivityOpenTheirWebPages() {
		IndexActivity index = start(IndexActivity.class, new Intent());
		ViewPager pager = index.findViewById(R.id.ad_pager);
		waitFor(() -> pager.getAdapter().getCount() == 2 && grid(index, R.id.gridview_activity).getCount() == 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pager.getChildAt(0).performClick());
		WebActivity web = next(WebActivity.class);
		assertEquals("新用户专享", text(web.getWindow().getDecorView(), R.id.zed_top_center_tip));
		assertEquals(base + "pages/newuser.html",
				shadowOf((WebView) web.findViewById(R.id.mWebView)).getLastLoadedUrl());

		AbsListView grid = index.findViewById(R.id.gridview_activity);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		web = next(WebActivity.class);
		assertEquals("会员日双倍积分", text(web.getWindow().getDecorView(), R.id.zed_top_center_tip));
		assertEquals(base + "pages/newuser.html",
				shadowOf((WebView) web.findViewById(R.id.mWebView)).getLastLoadedUrl());
	}

	@Test
	public void activitiesListRefreshesAndAnItemOpensItsWebPage() {
		IndexActivity index = start(IndexActivity.class, new Intent());
		click(index, R.id.index_hd);
		ActionActivity action = next(ActionActivity.class);
		XListView list = action.findViewById(R.id.myList);
		// header row + 3 activities (the ended one included) + footer
		waitFor(() -> list.getCount() == 5);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("满100减10", text(list.getChildAt(1), R.id.tv_name));
		assertEquals("活动时间：2018-01-01 至 2030-12-31", text(list.getChildAt(1), R.id.tv_time));
		assertEquals("活动内容：单笔订单满100元立减10元", text(list.getChildAt(1), R.id.tv_content));
		// pull to refresh asks the server again; its reply ends the refresh and stamps the time
		TextView time = list.getRootView().findViewById(R.id.xlistview_header_time);
		assertEquals("", time.getText().toString());
		drag(list, 10, 400);
		waitFor(() -> time.getText().length() > 0);
		assertEquals(5, list.getCount());

		list.performItemClick(list.getChildAt(1), 1, 0);
		WebActivity web = next(WebActivity.class);
		assertEquals("满100减10", text(web.getWindow().getDecorView(), R.id.zed_top_center_tip));
		assertEquals(base + "pages/spring.html",
				shadowOf((WebView) web.findViewById(R.id.mWebView)).getLastLoadedUrl());
	}

	@Test
	public void promotionsPutGoodsIntoTheCartAndTheBarShowsCountAndTotal() {
		IndexActivity index = start(IndexActivity.class, new Intent());
		click(index, R.id.index_ms);
		SeckillingActivity seckill = next(SeckillingActivity.class);
		XListView list = seckill.findViewById(R.id.myList);
		// header row + 5 promotions + footer
		waitFor(() -> list.getCount() == 7);
		View row = row(seckill, R.id.myList, 1);
		assertEquals("西兰花", text(row, R.id.tv_title));
		assertEquals("8折", text(row, R.id.lable_id));
		assertEquals("5.44元/斤", text(row, R.id.price));
		TextView original = row.findViewById(R.id.showprice);
		assertEquals("6.8元/斤", original.getText().toString());
		assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

		View bar = seckill.findViewById(R.id.shopcartView);
		ShopCartInfo cart = ShopCartInfo.getInstance(app());
		assertTrue(row(seckill, R.id.myList, 1).findViewById(R.id.countAdd).performClick());
		assertTrue(row(seckill, R.id.myList, 1).findViewById(R.id.countAdd).performClick());
		assertTrue(row(seckill, R.id.myList, 2).findViewById(R.id.countAdd).performClick());
		assertTrue(row(seckill, R.id.myList, 1).findViewById(R.id.countReduce).performClick());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", text(row(seckill, R.id.myList, 1), R.id.goodCounts));
		assertEquals("2", text(bar, R.id.shopCartCount));
		assertEquals("共:21.64元", text(bar, R.id.shopCartSumMoney));

		// a typed count
		assertTrue(row(seckill, R.id.myList, 1).findViewById(R.id.goodCounts).performClick());
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.goodCounts)).setText("5");
		assertTrue(dialog.findViewById(R.id.countEditSure).performClick());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, cart.getShopCartGoodsList().get(0).getBuyCount());
		assertEquals("共:43.4元", text(bar, R.id.shopCartSumMoney));
		// down to 0 the goods leave the cart
		assertTrue(row(seckill, R.id.myList, 2).findViewById(R.id.countReduce).performClick());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", text(bar, R.id.shopCartCount));
		assertEquals("共:27.2元", text(bar, R.id.shopCartSumMoney));
		assertEquals("0", text(row(seckill, R.id.myList, 2), R.id.goodCounts));
	}

	@Test
	public void promotionsLoadMorePagesAndRefreshStartsAgain() {
		JsonObject seed = seed();
		JsonArray promotions = seed.getAsJsonArray("promotions");
		JsonArray more = promotions.deepCopy();
		// 25 promotions for shop 1 (its own five, five times over): a page of 20 and one of 5
		for (int i = 0; i < 4; i++) {
			for (int k = 0; k < 5; k++) {
				more.add(promotions.get(k).deepCopy());
			}
		}
		seed.add("promotions", more);
		try {
			SeckillingActivity seckill = start(SeckillingActivity.class, new Intent());
			XListView list = seckill.findViewById(R.id.myList);
			waitFor(() -> list.getAdapter().getCount() == 22);
			// scroll to the end and pull up
			list.setSelection(list.getCount() - 1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			drag(list, 300, 0);
			waitFor(() -> list.getAdapter().getCount() == 27);
			// pull down at the top: page 1 again replaces the list
			list.setSelection(0);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			drag(list, 10, 400);
			waitFor(() -> list.getAdapter().getCount() == 22);
		} finally {
			seed.add("promotions", promotions);
		}
	}

	@Test
	public void qrScanDecodesACameraFrameAndReturnsItsText() throws Exception {
		IndexActivity index = start(IndexActivity.class, new Intent());
		click(index, R.id.icon_zxing);
		ShadowActivity.IntentForResult forResult = shadowOf(index).getNextStartedActivityForResult();
		assertEquals(1000, forResult.requestCode);
		assertEquals(CaptureActivity.class.getName(), forResult.intent.getComponent().getClassName());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, forResult.intent).setup().get();
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// a frame without a code: it keeps scanning
		shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		assertFalse(capture.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame("https://www.shop.example/goods/20", size.width, size.height));
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		assertEquals("https://www.shop.example/goods/20",
				shadowOf(capture).getResultIntent().getStringExtra(CaptureActivity.RESULT));
	}

	// ---------------------------------------------------------------- helpers

	private static NewCityBean region(String id, String name, String parent) {
		NewCityBean b = new NewCityBean();
		b.setRegion_id(id);
		b.setRegion_name(name);
		b.setParent_id(parent);
		return b;
	}

	private Intent nextIntent() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		return intent;
	}

	private static ListAdapter grid(Activity a, int id) {
		return ((AbsListView) a.findViewById(id)).getAdapter();
	}

	private static View row(Activity a, int id, int position) {
		AbsListView list = a.findViewById(id);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** A finger drag on the view from y0 to y1 (down, moves, up). */
	private static void drag(View v, float y0, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50,
					y0 + (y1 - y0) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, y1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** The stub server's seed data (its in-memory copy), to vary what it answers within a test. */
	private static JsonObject seed() {
		Object store = ReflectionHelpers.getField(server, "store");
		return ReflectionHelpers.getField(store, "seed");
	}

	/** An NV21 preview frame of the given size showing a QR code of text. */
	private static byte[] frame(String text, int width, int height) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
		byte[] data = new byte[width * height * 3 / 2];
		java.util.Arrays.fill(data, (byte) 128);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				data[y * width + x] = (byte) (m.get(x, y) ? 0 : 255);
			}
		}
		return data;
	}
}
