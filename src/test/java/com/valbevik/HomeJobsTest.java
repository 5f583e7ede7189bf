/*
 * Drives the home screen and the screens its entries open, and each test begins with the seed user
 * logged in, a saved city and an empty cart. Screens are built with start, or reached through next
 * and fromHome. Replies from ShopServer are awaited with waitFor or settle, and views are read
 * through text, row and grid. Some tests change the server's shared seed data and put it back in a
 * finally block, so later tests see the original answers.
 */
package com.valbevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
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
import com.valbevik.zaoedian.more.activity.zxing.CaptureActivity;

/** Home jobs: the home page with its side menu, banners, activities, promotions, web pages, QR scan. */
public class HomeJobsTest extends JobTest {

	/**
	 * This is the server's root address, and the web pages the app opens are expected to begin
	 * with it.
	 */
	private String base;

	/**
	 * This runs before every test. The cart comes from getInstance and is shared, so it is emptied
	 * here; otherwise goods left by an earlier test would change the counts and totals.
	 */
	@Before
	public void loggedInWithCity() {
		base = "http://127.0.0.1:" + server.getPort() + "/";
		new SpUtil(app()).saveWelcomeNum(ConstsUtil.getInstance().WelcomNum);
		logIn(seedUser());
		saveCity();
		ShopCartInfo.getInstance(app()).clearShopCart();
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void homeFromStartShowsBannersActivitiesPromotionsCityAndPhone() {
		Activity first = start(FirstActivity.class, new Intent());
		// FirstActivity is expected to finish itself after starting the home screen, and next then
		// builds that screen from the recorded intent.
		waitFor(() -> first.isFinishing());
		IndexActivity index = next(IndexActivity.class);
		ViewPager pager = index.findViewById(R.id.ad_pager);
		// Polls until the server's replies have filled the banner pager and both grids with the
		// seed's items.
		waitFor(() -> pager.getAdapter().getCount() == 2 && grid(index, R.id.gridview_goods).getCount() == 5
				&& grid(index, R.id.gridview_activity).getCount() == 2);
		assertEquals(View.VISIBLE, index.findViewById(R.id.main_ad).getVisibility());
		// running and not yet started activities; the ended one stays off the home page
		assertEquals("满100减10", text(row(index, R.id.gridview_activity, 0), R.id.tv_title));
		assertEquals("进行中", text(row(index, R.id.gridview_activity, 0), R.id.tv_type));
		assertEquals("会员日双倍积分", text(row(index, R.id.gridview_activity, 1), R.id.tv_title));
		assertEquals("限时8折", text(row(index, R.id.gridview_goods, 0), R.id.tv_content));
		assertEquals("杭州市", text(index.findViewById(R.id.icon_area), R.id.tvContent));
		// 12sp on a screen of density 2
		assertEquals(24f, ((TextView) index.findViewById(R.id.icon_area).findViewById(R.id.tvContent)).getTextSize(), 0f);
		// The side menu shows the logged-in user's phone number.
		assertEquals("13800138000", text(index, R.id.user_name));
		// the pager turns to the next banner every 3 s
		int shown = pager.getCurrentItem();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		// With 2 banners, page 0 turns to 1 and page 1 wraps back to 0.
		assertEquals((shown + 1) % 2, pager.getCurrentItem());
	}

	@Test
	public void pullToRefreshReloadsHomeAndEmptyBannersHideTheirBlock() {
		IndexActivity index = start(IndexActivity.class, new Intent());
		SwipeRefreshLayout swipe = index.findViewById(R.id.swipe_container);
		waitFor(() -> ((ViewPager) index.findViewById(R.id.ad_pager)).getAdapter().getCount() == 2
				&& grid(index, R.id.gridview_goods).getCount() == 5);
		assertEquals(View.VISIBLE, index.findViewById(R.id.main_ad).getVisibility());
		// Drags 580 px down from near the top, and the layout must be refreshing once the drag
		// ends.
		Runnable pullDown = () -> {
			drag(swipe, 20, 600);
			assertTrue(swipe.isRefreshing());
			// Robolectric runs the spinner's animation but not the view's end-of-animation call
			// that drawing makes, which is where SwipeRefreshLayout tells its listener.
			ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(swipe, "mCircleView"), "onAnimationEnd");
		};
		// As many banners as before: their pages are built again from the new list.
		View page = ((ViewPager) index.findViewById(R.id.ad_pager)).getChildAt(0);
		pullDown.run();
		// A page taken before the pull loses its parent only when the pager rebuilds its pages,
		// which shows that the reply was applied.
		waitFor(() -> !swipe.isRefreshing() && page.getParent() == null);
		JsonObject seed = seed();
		JsonArray banners = seed.getAsJsonArray("banners");
		// seed() is the server's live data, so the next reply has no banners. The finally block
		// restores them even if the wait times out.
		seed.add("banners", new JsonArray());
		try {
			pullDown.run();
			// the activities' and promotions' replies stop the spinner
			waitFor(() -> index.findViewById(R.id.main_ad).getVisibility() == View.GONE && !swipe.isRefreshing());
		} finally {
			seed.add("banners", banners);
		}
		// The other two blocks must still be full after a refresh that brought no banners.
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
		// Moving the clock 300 ms lets the opening slide finish.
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
		// entries and screens are paired by index. started consumes one recorded start per click,
		// so each entry must start exactly one screen, in this order.
		for (int i = 0; i < entries.length; i++) {
			click(index, entries[i]);
			started(screens[i]);
		}
		// The second click shuts the menu, which hides it and moves the content back to 0.
		click(index, R.id.zed_top_left_btn);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(View.INVISIBLE, behind.getVisibility());
		assertEquals(0f, content.getTranslationX(), 0f);
	}

	@Test
	public void sideMenuSendsLoggedOutUserToLogin() {
		// When logged out, the user icon and every personal entry lead to login, while About us
		// still opens.
		app().loginOut();
		IndexActivity index = start(IndexActivity.class, new Intent());
		assertEquals(app().getString(R.string.un_login),
				text(index, R.id.user_name));
		for (int id : new int[] { R.id.user_icon, R.id.orderAddress, R.id.my_orders, R.id.my_require,
				R.id.my_messages, R.id.index_cg }) {
			click(index, id);
			started(LoginRegisterActivity.class);
		}
		click(index, R.id.about_us);
		started(AboutUsActivity.class);
	}

	@Test
	public void bannerAndHomeActivityOpenTheirWebPages() {
		IndexActivity index = start(IndexActivity.class, new Intent());
		ViewPager pager = index.findViewById(R.id.ad_pager);
		waitFor(() -> pager.getAdapter().getCount() == 2 && grid(index, R.id.gridview_activity).getCount() == 2);
		// Idling lets the pager create its page views before the first page is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pager.getChildAt(0).performClick());
		assertEquals(base + "pages/newuser.html", web("新用户专享"));

		AbsListView grid = index.findViewById(R.id.gridview_activity);
		// Clicks the grid's second item (position 1), which must open the same page as the banner.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals(base + "pages/newuser.html", web("会员日双倍积分"));
	}

	@Test
	public void activitiesListRefreshesAndAnItemOpensItsWebPage() {
		ActionActivity action = fromHome(R.id.index_hd, ActionActivity.class);
		XListView list = action.findViewById(R.id.myList);
		// header row + 3 activities (the ended one included) + footer
		waitFor(() -> list.getCount() == 5);
		// Idling lays out the rows so their children can be read.
		shadowOf(Looper.getMainLooper()).idle();
		// Child 0 is the header row, so child 1 is the first activity.
		assertEquals("满100减10", text(list.getChildAt(1), R.id.tv_name));
		assertEquals("活动时间：2018-01-01 至 2030-12-31", text(list.getChildAt(1), R.id.tv_time));
		assertEquals("活动内容：单笔订单满100元立减10元", text(list.getChildAt(1), R.id.tv_content));
		// pull to refresh asks the server again; its reply ends the refresh and stamps the time
		TextView time = list.getRootView().findViewById(R.id.xlistview_header_time);
		// The header's time stays empty until a refresh reply stamps it.
		assertEquals("", time.getText().toString());
		// Drags 390 px down while the list is at its top.
		drag(list, 10, 400);
		waitFor(() -> time.getText().length() > 0);
		assertEquals(5, list.getCount());

		// Position 0 is the header, so position 1 is the first activity.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals(base + "pages/spring.html", web("满100减10"));
	}

	@Test
	public void promotionsPutGoodsIntoTheCartAndTheBarShowsCountAndTotal() {
		SeckillingActivity seckill = fromHome(R.id.index_ms, SeckillingActivity.class);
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
		// Worked counts: row 1 goes +, +, - to 1 and row 2 goes + to 1. The bar then counts 2
		// goods summing 21.64, which makes row 2's price 21.64 - 5.44 = 16.2.
		click(row(seckill, R.id.myList, 1), R.id.countAdd);
		click(row(seckill, R.id.myList, 1), R.id.countAdd);
		click(row(seckill, R.id.myList, 2), R.id.countAdd);
		click(row(seckill, R.id.myList, 1), R.id.countReduce);
		assertEquals("1", text(row(seckill, R.id.myList, 1), R.id.goodCounts));
		assertEquals("2", text(bar, R.id.shopCartCount));
		assertEquals("共:21.64元", text(bar, R.id.shopCartSumMoney));

		// a typed count
		typeCount(row(seckill, R.id.myList, 1).findViewById(R.id.goodCounts), "5");
		// Row 1's goods were added first, so they are entry 0. 5 x 5.44 = 27.2, and adding row 2's
		// 16.2 gives 43.4.
		assertEquals(5, cart.getShopCartGoodsList().get(0).getBuyCount());
		assertEquals("共:43.4元", text(bar, R.id.shopCartSumMoney));
		// down to 0 the goods leave the cart
		assertTrue(row(seckill, R.id.myList, 2).findViewById(R.id.countReduce).performClick());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", text(bar, R.id.shopCartCount));
		assertEquals("共:27.2元", text(bar, R.id.shopCartSumMoney));
		assertEquals("0", text(row(seckill, R.id.myList, 2), R.id.goodCounts));

		// Opened again, the rows show the cart's counts, and + adds one to them.
		seckill = fromHome(R.id.index_ms, SeckillingActivity.class);
		XListView again = seckill.findViewById(R.id.myList);
		waitFor(() -> again.getCount() == 7);
		assertEquals("5", text(row(seckill, R.id.myList, 1), R.id.goodCounts));
		click(row(seckill, R.id.myList, 1), R.id.countAdd);
		assertEquals(6, cart.getShopCartGoodsList().get(0).getBuyCount());
	}

	@Test
	public void promotionsLoadMorePagesAndRefreshStartsAgain() {
		JsonObject seed = seed();
		JsonArray promotions = seed.getAsJsonArray("promotions");
		// A deep copy leaves the original array untouched, so the finally block can restore it as
		// it was.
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
			// The adapter also counts the header and footer: a first page of 20 gives 22, and
			// adding the second page of 5 gives 27.
			waitFor(() -> list.getAdapter().getCount() == 22);
			// pull up at the end
			pull(list, -300);
			waitFor(() -> list.getAdapter().getCount() == 27);
			// pull down at the top: page 1 again replaces the list
			pull(list, 390);
			// Refreshing asks for page 1 again and replaces the list, so the count falls back to
			// 22.
			waitFor(() -> list.getAdapter().getCount() == 22);
		} finally {
			seed.add("promotions", promotions);
		}
	}

	@Test
	public void qrScanDecodesACameraFrameAndReturnsItsText() throws Exception {
		shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA);
		IndexActivity index = start(IndexActivity.class, new Intent());
		click(index, R.id.icon_zxing);
		// The home screen must have started CaptureActivity for a result with request code 1000.
		CaptureActivity capture = forResult(index, CaptureActivity.class, 1000);
		// The screen's private camera field is read so that frames can be fed to its preview
		// callback.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// a frame without a code: it keeps scanning
		shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		assertFalse(capture.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame("https://www.shop.example/goods/20", size.width, size.height));
		// A decoded frame finishes the screen with RESULT_OK and puts the text under
		// CaptureActivity.RESULT.
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		assertEquals("https://www.shop.example/goods/20",
				shadowOf(capture).getResultIntent().getStringExtra(CaptureActivity.RESULT));
	}

	// ---------------------------------------------------------------- helpers

	private static ListAdapter grid(Activity a, int id) {
		return ((AbsListView) a.findViewById(id)).getAdapter();
	}

	/**
	 * Here position includes the list's header rows, unlike JobTest's row(ListView, int). Idling
	 * first lets the list lay out its rows.
	 */
	private static View row(Activity a, int id, int position) {
		AbsListView list = a.findViewById(id);
		shadowOf(Looper.getMainLooper()).idle();
		// Child views exist only for visible rows, so the adapter position is shifted by the first
		// visible position.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** An NV21 preview frame of the given size showing a QR code of text. */
	private static byte[] frame(String text, int width, int height) throws Exception {
		// The matrix is asked for exactly width x height, so one cell maps to one pixel.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
		byte[] data = new byte[width * height * 3 / 2];
		// 128 is neutral chroma for the trailing half-plane, and only the first width x height
		// bytes are overwritten below.
		java.util.Arrays.fill(data, (byte) 128);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Dark modules become luminance 0 and light modules become 255.
				data[y * width + x] = (byte) (m.get(x, y) ? 0 : 255);
			}
		}
		return data;
	}
}
