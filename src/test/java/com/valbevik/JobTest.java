/*
 * Base class for the screen tests. It starts one ShopServer when the class is loaded, publishes
 * the server's root in the zed.server property, and gives subclasses helpers for building screens,
 * following the screens they start, clicking, reading texts, dragging lists and waiting for
 * network replies. Test data can be created straight at the server with form POSTs (register,
 * address, order, city, settings) and saved into the app's stores the way its screens save it.
 * waitFor and settle drive the main looper while the HTTP pool's threads work. awaitReplies runs
 * after every test, so that no reply spills into the next one.
 */
package com.valbevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valbevik.app.ZedApplication;
import com.valbevik.asyHttp.TaboltRequst;
import com.valbevik.beans.AccountUser;
import com.valbevik.beans.BaseGoods;
import com.valbevik.beans.NewCityBean;
import com.valbevik.beans.OrderAddress;
import com.valbevik.beans.SettingBean;
import com.valbevik.beans.ShopsBean;
import com.valbevik.utils.SpUtil;
import com.valbevik.widgets.TextItemView;
import com.valbevik.widgets.dialog.DeleteTipDialog;
import com.valbevik.widgets.dialog.DigitInputDialog;
import com.valbevik.zaoedian.more.R;
import com.valbevik.zaoedian.more.activity.main.IndexActivity;
import com.valbevik.zaoedian.more.activity.setting.WebActivity;

import shopserver.ShopServer;

/** Runs the app's screens against the stub server (started once per Robolectric sandbox). */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

	/**
	 * This server is shared by every test in the sandbox, and its seed is the data all of them
	 * see.
	 */
	protected static ShopServer server;
	/**
	 * Counter for newPhone. It is static, so numbers keep growing across tests and do not repeat
	 * while the class stays loaded.
	 */
	private static int phones;

	static {
		// Port 0 lets the system pick a free port, which getPort then reports.
		server = ShopServer.start(0);
		// post reads this root back to build its request addresses.
		System.setProperty("zed.server", "http://127.0.0.1:" + server.getPort() + "/");
		// loopj shares one HttpContext between requests running at once, so httpclient may read
		// another request's released connection and stop this one before it is sent; it is sent again.
		AsyncHttpClient.allowRetryExceptionClass(InterruptedIOException.class);
	}

	/** The stub server's seed data (its in-memory copy), to vary what it answers within a test. */
	protected static JsonObject seed() {
		// Reaches the server's private store and its seed by reflection. The object is returned
		// itself, not a copy, so changes take effect at once and the test must put back what it
		// changed.
		Object store = ReflectionHelpers.getField(server, "store");
		return ReflectionHelpers.getField(store, "seed");
	}

	protected ZedApplication app() {
		return (ZedApplication) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper, moving its clock on a little, while the server's replies arrive. */
	protected void waitFor(BooleanSupplier done) {
		// The wall-clock limit is 30 s; once it passes, the test fails with "timed out".
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Each round moves the looper clock 10 ms and sleeps 10 ms of real time, so HTTP
			// threads can post their replies between checks.
			ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A final idle runs whatever was posted after the last check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the requests still out get their replies handled, so that none lands in the next test. */
	@After
	public void awaitReplies() {
		// Ensures the request class has set up its instance before its static client field is
		// read.
		TaboltRequst.getInsatance();
		AsyncHttpClient client = ReflectionHelpers.getStaticField(TaboltRequst.class, "client");
		ThreadPoolExecutor pool = (ThreadPoolExecutor) client.getThreadPool();
		// Both conditions are checked again each round, so a request started while a reply is
		// being handled is also waited for.
		waitFor(() -> pool.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** Lets pending requests answer: waits until the main looper stays idle for a while. */
	protected void settle() {
		// This waits a fixed time rather than for a condition: 30 rounds of 10 ms looper time plus
		// 15 ms sleep, at least 450 ms of real time, then 50 ms more of looper time.
		for (int i = 0; i < 30; i++) {
			ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** The intent of the screen that the app started last, checked to be cls's. */
	protected Intent started(Class<?> cls) {
		// Each call consumes one recorded start, so the calls must match the screens started, one
		// per start.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The screen that the app started last, built the way Android would build it. */
	protected <T extends Activity> T next(Class<T> cls) {
		return start(cls, started(cls));
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup runs the activity through create, start, postCreate, resume and visible, as a
		// launch does.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The screen started for a result from one, with the request code the app used. */
	protected <T extends Activity> T forResult(Activity from, Class<T> cls, int requestCode) {
		// Only starts made for a result from the activity from are read, and the request code must
		// equal the one the app passed.
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull("no screen started", started);
		assertEquals(cls.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		T child = start(cls, started.intent);
		// Settling lets the new screen's first requests answer before it is handed back.
		settle();
		return child;
	}

	/** Hands a finished screen's result back to the one that started it. */
	protected void back(Activity to, Activity from) {
		// The result code and data are the ones from set before it finished.
		shadowOf(to).receiveResult(new Intent(to, from.getClass()), shadowOf(from).getResultCode(),
				shadowOf(from).getResultIntent());
		settle();
	}

	/** The screen that the home page's entry id opens. */
	protected <T extends Activity> T fromHome(int id, Class<T> cls) {
		IndexActivity index = start(IndexActivity.class, new Intent());
		settle();
		// Starts the home screen made during its own setup are cleared, so next sees only the
		// entry's screen.
		shadowOf(app()).clearNextStartedActivities();
		click(index, id);
		return next(cls);
	}

	protected void click(Activity a, int id) {
		click(a.getWindow().getDecorView(), id);
	}

	protected void click(Dialog d, int id) {
		click(d.getWindow().getDecorView(), id);
	}

	protected void click(View parent, int id) {
		View v = parent.findViewById(id);
		assertNotNull("no view " + id, v);
		assertTrue(v.performClick());
		// Idling runs what the click posted before the caller reads the views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	protected static String text(Dialog d, int id) {
		return text(d.findViewById(id));
	}

	protected static String text(View parent, int id) {
		return text(parent.findViewById(id));
	}

	/** A view's text: a TextItemView's own, or all the texts inside a layout. */
	protected static String text(View v) {
		// TextItemView is checked first, and its text comes from its own getText.
		if (v instanceof TextItemView) {
			return ((TextItemView) v).getText();
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		// Any other view gives the texts of a group's descendants, joined depth first with no
		// separator; a plain view gives an empty string.
		StringBuilder all = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			all.append(text(((ViewGroup) v).getChildAt(i)));
		}
		return all.toString();
	}

	protected static String title(Activity a) {
		return text(a, R.id.zed_top_center_tip);
	}

	/** The web page screen started last, checked to show the title; the address it loaded. */
	protected String web(String title) {
		WebActivity web = next(WebActivity.class);
		assertEquals(title, title(web));
		// The result is the address the screen's WebView was last told to load.
		return shadowOf((WebView) web.findViewById(R.id.mWebView)).getLastLoadedUrl();
	}

	/** The content of the popup window shown last, checked to be showing. */
	protected View popup() {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		return pop.getContentView();
	}

	/** The row that shows item index (after the list's header), with the list laid out 480 x 4000. */
	protected static View row(ListView list, int index) {
		// A 4000 px tall layout makes the list create child views for many rows at once.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		// Example: with one header and first visible position 0, index 0 gives child 1.
		View row = list.getChildAt(index + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		assertNotNull("no row " + index, row);
		return row;
	}

	/** Answers the DeleteTipDialog shown last with Sure, after checking its question. */
	protected void confirm(String question) {
		Dialog d = ShadowDialog.getLatestDialog();
		// The latest dialog must be a showing DeleteTipDialog, and its title must be the question.
		assertTrue(d instanceof DeleteTipDialog && d.isShowing());
		assertEquals(question, text(d, R.id.title));
		click(d, R.id.Sure);
	}

	/** Types a count into the DigitInputDialog the count cell opens, and confirms it. */
	protected void typeCount(View countCell, String count) {
		// Clicking the count cell must open a DigitInputDialog, which becomes the latest dialog.
		assertTrue(countCell.performClick());
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof DigitInputDialog);
		((EditText) d.findViewById(R.id.goodCounts)).setText(count);
		click(d, R.id.countEditSure);
	}

	/** Types a remark into the StringInputDialog the row's remark button opens, and confirms it; the dialog. */
	protected Dialog typeRemark(View row, String remark) {
		click(row, R.id.editMark);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.markInfoEdit)).setText(remark);
		click(d, R.id.addMarkSure);
		return d;
	}

	/** The list on the given tab of a screen whose tabs are a pager's fragments. */
	protected <T extends ListView> T tabList(FragmentActivity a, int tab) {
		settle();
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
		// this finds the tab's fragment; settling first lets that fragment be created.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.content_pager + ":" + tab)
				.getView().findViewById(R.id.myList);
	}

	/** Data rows of an XListView (without its header and footer). */
	protected static int rows(ListView list) {
		// The wrapped adapter counts only data items. The list's adapter must be a
		// HeaderViewListAdapter, or the cast fails.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** A finger's drag on the view from y0 to y1 (down, moves, up), and the scroll back after it. */
	protected static void drag(View v, float y0, float y1) {
		long t = SystemClock.uptimeMillis();
		// The drag presses at x 50, then sends 10 moves 10 ms apart, each a tenth further, and
		// lifts at 120 ms. For example, 20 to 600 moves in steps of 58 px.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50,
					y0 + (y1 - y0) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, y1, 0));
		// 500 ms of looper time lets the release animations run, and computeScroll then applies
		// any pending scroller position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		v.computeScroll();
	}

	/** Drags the list, laid out 480 x 700, by dy: up (< 0) at its end loads more, down at its top refreshes. */
	protected static void pull(ListView list, int dy) {
		// Selecting the last row for a pull up, or the first for a pull down, puts the list at the
		// matching end before the drag.
		list.setSelection(dy < 0 ? list.getCount() - 1 : 0);
		shadowOf(Looper.getMainLooper()).idle();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 700);
		// The drag starts at 350, the middle of the 700 px layout; dy -300 goes from 350 to 50.
		drag(list, 350, 350 + dy);
	}

	/** A form POST straight to the stub server, as the app sends it; the JSON reply. */
	protected static JsonObject post(String action, String... form) {
		try {
			StringBuilder body = new StringBuilder();
			// form holds name and value pairs, each URL-encoded and joined with &. An odd count
			// throws when the missing value is read.
			for (int i = 0; i < form.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(URLEncoder.encode(form[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(form[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("zed.server") + "api.php/" + action)
					.openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			// An HTTP error status makes getInputStream throw, and that fails the test like any
			// other IOException.
			try (InputStream in = c.getInputStream()) {
				return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			}
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** A phone number that no user has. */
	protected static String newPhone() {
		// The counter is padded to 8 digits, so the first call gives 13900000001.
		return String.format("139%08d", ++phones);
	}

	/** Registers a fresh user through the server (check code, then register); the user of its reply. */
	protected static AccountUser register(String password) {
		String phone = newPhone();
		post("Login/get_check_code", "mobile_phone", phone, "type", "1");
		// The check code is read from the server itself, so it must ask for one first.
		post("Login/check_code", "mobile_phone", phone, "code", server.lastCode(phone));
		JsonObject r = post("Login/register", "mobile_phone", phone, "password", password, "level_code", "geren");
		// Unless the reply's flag is 1, the test fails and shows the whole reply.
		assertEquals(r.toString(), 1, r.get("flag").getAsInt());
		return new Gson().fromJson(r.get("list"), AccountUser.class);
	}

	/** The server's seed user. */
	protected static AccountUser seedUser() {
		AccountUser user = new AccountUser();
		user.setUser_id("1");
		user.setMobile_phone("13800138000");
		user.setPassword("123456");
		return user;
	}

	/** Saves the user as logged in, the way LoginFr does. */
	protected AccountUser logIn(AccountUser user) {
		// Both stores are set, so a screen reading either one sees the user.
		new SpUtil(app()).saveAccountUser(user);
		app().setUsrt(user);
		return user;
	}

	/** A fresh user registered through the server, logged in. */
	protected AccountUser newUser() {
		return logIn(register("123456"));
	}

	/** 杭州市 -> shop 1, saved the way OrientationActivity saves a chosen city. */
	protected void saveCity() {
		// The shop comes from the server's answer for the city name.
		ShopsBean shop = new Gson().fromJson(post("City/info", "city_name", "杭州市").get("info"), ShopsBean.class);
		SpUtil sp = new SpUtil(app());
		sp.saveShops(shop);
		// Each assignment sets the app's static bean and passes that same bean on to be saved.
		sp.saveCity(ZedApplication.cityBean = region("3301", "杭州市", "33"));
		sp.saveProvince(ZedApplication.provinceBean = region("33", "浙江省", "1"));
		app().saveShopsBean(shop);
	}

	protected static NewCityBean region(String id, String name, String parent) {
		NewCityBean b = new NewCityBean();
		b.setRegion_id(id);
		b.setRegion_name(name);
		b.setParent_id(parent);
		return b;
	}

	/** A new address of the logged-in user in 杭州 西湖区, saved straight at the server. */
	protected OrderAddress address(String consignee, String mobile, String street, String defaultFlag) {
		JsonObject a = post("Shopping/change_user_address", "user_id", app().getAccountUser().getUser_id(),
				"address_id", "0", "consignee", consignee, "mobile", mobile, "address_name", "家", "address", street,
				"province", "33", "city", "3301", "district", "330106", "default_flag", defaultFlag);
		return new Gson().fromJson(a.get("list"), OrderAddress.class);
	}

	/** An order of the logged-in user at shop 1, placed straight at the server. */
	protected void order(String addressId, String goods, String counts, String briefs, String time) {
		JsonObject r = post("Shopping/change_order", "user_id", app().getAccountUser().getUser_id(), "goods_id", goods,
				"goods_number", counts, "goods_brief", briefs, "address_id", addressId, "best_time", time, "store_id",
				"1", "referer", "test");
		// Unless the server answers flag 1, the test fails and shows its reply.
		assertEquals(r.toString(), 1, r.get("flag").getAsInt());
	}

	/** The settings (minimum amount 30), saved the way FirstActivity saves them. */
	protected void saveSettings() {
		// The settings come from the list field of the server's reply.
		app().saveSetting(new Gson().fromJson(post("Shopping/get_share_list").get("list"), SettingBean.class));
	}

	/** Goods as a list hands them to the cart. */
	protected static BaseGoods goods(int id, double price, int count) {
		BaseGoods g = new BaseGoods();
		g.setId(id);
		g.setPrice(price);
		g.setBuyCount(count);
		// The thumb and mark are empty strings, not null.
		g.setThumbUrl("");
		g.setMarkInfo("");
		return g;
	}
}
