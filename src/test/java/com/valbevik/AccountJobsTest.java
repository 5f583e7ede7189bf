/*
 * Robolectric tests that drive the account screens end to end against the inherited server and
 * seed data. They cover the launcher chain, the welcome guide, login with and without a remembered
 * password, registration with a check code and a user type, password reset, logging out, and
 * choosing a city by location or from a list. Saved state passes between screens through the
 * "fxtx" preferences, which most tests read back. Several tests write preferences or seed data
 * before launching, because the screen the launch ends on depends on them.
 */
package com.valbevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.google.gson.JsonArray;

import com.valbevik.beans.NewCity;
import com.valbevik.beans.NewCityBean;
import com.valbevik.constant.ShopCartInfo;
import com.valbevik.utils.SpUtil;
import com.valbevik.widgets.EditItemView;
import com.valbevik.zaoedian.more.R;
import com.valbevik.zaoedian.more.activity.address.OrientationActivity;
import com.valbevik.zaoedian.more.activity.login.EditPsdActivity;
import com.valbevik.zaoedian.more.activity.login.FirstActivity;
import com.valbevik.zaoedian.more.activity.login.ForgetPsdActivity;
import com.valbevik.zaoedian.more.activity.login.LoginRegisterActivity;
import com.valbevik.zaoedian.more.activity.login.WelcomeActivity;
import com.valbevik.zaoedian.more.activity.main.IndexActivity;
import com.valbevik.zaoedian.more.activity.setting.AppSetActivity;

/** The start and the account jobs: guide, login, register, password reset, log out, city. */
public class AccountJobsTest extends JobTest {

	/**
	 * Every assertion on saved account state reads this preferences file. Mode 0 is MODE_PRIVATE.
	 */
	private SharedPreferences sp() {
		return app().getSharedPreferences("fxtx", 0);
	}

	private void type(Activity a, int id, String text) {
		((EditItemView) a.findViewById(id)).setText(text);
	}

	/** The launcher screen, started as Android starts it, run until its chain moves on. */
	private void launch() {
		// FirstActivity is started with the package's launch intent, as the launcher would start
		// it. setup runs it through create, start and resume, and the test then waits until the
		// activity finishes, which means it has moved on to the next screen.
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class, intent).setup().get();
		waitFor(first::isFinishing);
	}

	@Test
	public void firstRunShowsGuideWhoseStartLeadsToLogin() {
		launch();
		assertTrue("settings fetched on the way", sp().contains("set_phone"));
		// Turning the device builds the guide again.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, started(WelcomeActivity.class))
				.setup().recreate().get();
		// This runs after recreate(), which rebuilds the activity as a configuration change would.
		// The guide must still have three pages.
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.wl_pager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		settle();
		View start = null;
		// Neighbouring pages are attached too, so every attached child is checked. The loop
		// asserts that at most one shows the start button, and performClick below fails if none
		// does.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View b = pager.getChildAt(i).findViewById(R.id.welcome_start_app);
			if (b.getVisibility() == View.VISIBLE) {
				assertNull("one page shows the start button", start);
				start = b;
			}
		}
		assertTrue(start.performClick());
		// Clicking start stores welcome as 1, finishes the guide and opens login. The other tests
		// that launch set this flag themselves.
		assertEquals(1, sp().getInt("welcome", 0));
		assertTrue(welcome.isFinishing());
		next(LoginRegisterActivity.class);
	}

	/**
	 * Nothing is toggled, so remember-password stays on and the password is saved. With no city
	 * saved, login leads to OrientationActivity, unlike the next test, which saves a city first
	 * and lands on IndexActivity.
	 */
	@Test
	public void loginRemembersPasswordAndGoesToCityChoice() {
		LoginRegisterActivity login = start(LoginRegisterActivity.class, new Intent());
		signIn(login, "13800138000", "123456");
		waitFor(login::isFinishing);
		next(OrientationActivity.class);
		assertEquals("1", sp().getString("userId", ""));
		assertEquals("123456", sp().getString("password", ""));
		assertTrue(app().isLogin());
	}

	@Test
	public void loginChecksAndWithoutRememberGoesHome() {
		saveCity();
		LoginRegisterActivity login = start(LoginRegisterActivity.class, new Intent());
		// The empty password is rejected on the screen, so its toast is checked at once. The wrong
		// password needs the server's reply, so the test waits for that toast.
		signIn(login, "13800138000", "");
		assertEquals("密码不能为空", toast());
		signIn(login, "13800138000", "wrong");
		waitFor(() -> "手机号或密码错误".equals(toast()));
		assertFalse(login.isFinishing());
		// without remember-password the password is not kept; with a saved city it goes home
		click(login, R.id.remeber_password_text);
		signIn(login, "13800138000", "123456");
		waitFor(login::isFinishing);
		started(IndexActivity.class);
		// Passing null as the default makes the assertion prove that the key was written as an
		// empty string rather than left missing.
		assertEquals("", sp().getString("password", null));
	}

	@Test
	public void registerWithCheckCodeAndUserType() {
		String phone = newPhone();
		LoginRegisterActivity reg = start(LoginRegisterActivity.class, new Intent());
		settle();
		type(reg, R.id.register_mobileNum, phone);
		click(reg, R.id.send_checkword);
		waitFor(() -> "验证码已发送，请注意查收".equals(toast()));
		Button send = (Button) reg.findViewById(R.id.send_checkword);
		assertFalse(send.isClickable());
		assertTrue(send.getText().toString().endsWith("秒"));
		// Running 60 seconds of the main looper plays the whole countdown. During it the button is
		// unclickable and its text ends in seconds. Afterwards it shows the retry text and is
		// clickable again.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals("再次获取", send.getText().toString());
		assertTrue(send.isClickable());
		type(reg, R.id.register_Password, "abc123");
		type(reg, R.id.register_Password2, "abc124");
		// The register checks are asserted in the order the screen applies them: matching
		// passwords, then user type, then an empty code, then the server's code check.
		click(reg, R.id.registerBtn);
		assertEquals("两次输入的密码不一致", toast());
		type(reg, R.id.register_Password2, "abc123");
		click(reg, R.id.registerBtn);
		assertEquals("请选择用户类型", toast());
		click(reg, R.id.sp_usertype);
		// The user-type picker is a dialog with a four-row list, and picking index 3, the last
		// row, fills the form field with that type's name.
		ListView levels = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		assertEquals(4, levels.getAdapter().getCount());
		shadowOf(levels).performItemClick(3);
		assertEquals("个人用户", text(reg, R.id.sp_usertype));
		click(reg, R.id.registerBtn);
		assertEquals("验证码不能为空", toast());
		// Picks a code certain to differ from the one the server last sent for this phone. The
		// wrong-code branch is then hit whatever code was issued.
		type(reg, R.id.register_checkword, "000000".equals(server.lastCode(phone)) ? "111111" : "000000");
		click(reg, R.id.registerBtn);
		waitFor(() -> "验证码错误".equals(toast()));
		type(reg, R.id.register_checkword, server.lastCode(phone));
		click(reg, R.id.registerBtn);
		waitFor(reg::isFinishing);
		next(OrientationActivity.class);
		assertTrue(app().isLogin());
		// The logged-in account is the one just registered, shown by its phone number.
		assertEquals(phone, app().getAccountUser().getMobile_phone());
	}

	@Test
	public void leavingDuringTheCodeCountdownEndsIt() {
		// A controller is kept so the screen can be paused, stopped and destroyed while the
		// countdown is still running. The 60 seconds run afterwards must complete without the
		// countdown failing on the destroyed screen.
		ActivityController<LoginRegisterActivity> screen = Robolectric.buildActivity(LoginRegisterActivity.class,
				new Intent()).setup();
		settle();
		type(screen.get(), R.id.register_mobileNum, newPhone());
		click(screen.get(), R.id.send_checkword);
		waitFor(() -> "验证码已发送，请注意查收".equals(toast()));
		screen.pause().stop().destroy();
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertTrue(screen.get().isDestroyed());
	}

	@Test
	public void forgottenPasswordIsResetAndLogsIn() {
		// The account starts with password old111. The final sign-in with new222 succeeds only if
		// the reset replaced it.
		String phone = register("old111").getMobile_phone();
		LoginRegisterActivity login = start(LoginRegisterActivity.class, new Intent());
		click(login, R.id.forget_password_text);
		ForgetPsdActivity forget = next(ForgetPsdActivity.class);
		type(forget, R.id.input_checked_mobileNum, phone);
		click(forget, R.id.send_checkword);
		waitFor(() -> "验证码已发送，请注意查收".equals(toast()));
		type(forget, R.id.input_checkword, server.lastCode(phone));
		click(forget, R.id.referBtn);
		// Verifying the code opens EditPsdActivity only after the server answers, so the test
		// waits for a started activity before taking it.
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		EditPsdActivity edit = next(EditPsdActivity.class);
		type(edit, R.id.input_new_password, "new222");
		type(edit, R.id.input_again_new_password, "new223");
		click(edit, R.id.referBtn);
		assertEquals("两次输入的密码不一致", toast());
		type(edit, R.id.input_again_new_password, "new222");
		click(edit, R.id.referBtn);
		waitFor(edit::isFinishing);
		assertEquals("密码修改成功", toast());
		// A successful change finishes both the edit screen and the forget screen. This leaves the
		// first login screen to sign in on.
		assertTrue(forget.isFinishing());
		signIn(login, phone, "new222");
		waitFor(login::isFinishing);
		assertEquals(phone, sp().getString("mobile", ""));
	}

	@Test
	public void logOutFromSettingsBackToLogin() {
		// Setting welcome to 1 and saving a city means the relaunch below skips the guide. With
		// the login cleared, the relaunch must stop at LoginRegisterActivity.
		sp().edit().putInt("welcome", 1).commit();
		saveCity();
		logIn(seedUser());
		IndexActivity index = start(IndexActivity.class, new Intent());
		settle();
		AppSetActivity set = start(AppSetActivity.class, new Intent());
		click(set, R.id.loginOutBtn);
		confirm("确定要退出登录吗？");
		assertTrue(set.isFinishing());
		assertTrue(index.isFinishing());
		assertFalse(app().isLogin());
		assertEquals("", sp().getString("userId", ""));
		// Starts recorded earlier in the test are cleared, so next() sees only what the relaunch
		// starts.
		shadowOf(app()).clearNextStartedActivities();
		launch();
		// remember-password: the login screen comes back filled in
		LoginRegisterActivity login = next(LoginRegisterActivity.class);
		assertEquals("13800138000", ((EditItemView) login.findViewById(R.id.login_mobileNum)).getText());
		assertEquals("123456", ((EditItemView) login.findViewById(R.id.login_Password)).getText());
	}

	/**
	 * A GPS fix is set on the shadow LocationManager, and a geocoder returning a single address is
	 * handed to LocationClient for the launch only. It is reset in finally so later tests don't
	 * inherit it. The launch must then save the matching shop, its record, and the city and
	 * province names, and go home.
	 */
	@Test
	public void locationFixSavesShopAndGoesHome() throws Exception {
		sp().edit().putInt("welcome", 1).commit();
		logIn(seedUser());
		shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(32.06);
		fix.setLongitude(118.79);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Geocoder geocoder = new Geocoder(app());
		Address address = new Address(java.util.Locale.CHINA);
		address.setLocality("南京市");
		address.setAdminArea("江苏省");
		shadowOf(geocoder).setFromLocation(java.util.Collections.singletonList(address));
		LocationClient.setGeocoderForTest(geocoder);
		try {
			launch();
		} finally {
			LocationClient.setGeocoderForTest(null);
		}
		next(IndexActivity.class);
		assertEquals("4", sp().getString("shopsid", ""));
		assertEquals("赵店长", new SpUtil(app()).getShops().getConcat_person());
		assertEquals("南京市", sp().getString("CityName", ""));
		assertEquals("江苏省", sp().getString("ProvinceName", ""));
	}

	@Test
	public void choosingCitySavesShopAndEmptiesCart() {
		logIn(seedUser());
		// An item is put in the cart first, so that the last assertion can show that choosing a
		// city empties it.
		ShopCartInfo cart = ShopCartInfo.getInstance(app());
		cart.changeShopCartCount(goods(99, 2, 1));
		OrientationActivity city = start(OrientationActivity.class, new Intent());
		ListView provinces = (ListView) city.findViewById(R.id.cityList);
		waitFor(() -> provinces.getAdapter().getCount() > 0);
		int js = -1;
		// The province row is found by name, so the test doesn't depend on the order the list
		// comes in. js stays -1 if the name is missing.
		for (int i = 0; i < provinces.getAdapter().getCount(); i++) {
			if ("江苏省".equals(((NewCity) provinces.getAdapter().getItem(i)).getRegion_name())) {
				js = i;
			}
		}
		shadowOf(provinces).performItemClick(js);
		ListView cities = (ListView) city.findViewById(R.id.districtList);
		assertEquals(cities.getAdapter().getCount(), cities.getCount());
		assertEquals("南京市", ((NewCityBean) cities.getAdapter().getItem(0)).getRegion_name());
		shadowOf(cities).performItemClick(0);
		waitFor(city::isFinishing);
		next(IndexActivity.class);
		assertEquals("4", sp().getString("shopsid", ""));
		assertEquals("江苏省", sp().getString("ProvinceName", ""));
		assertEquals("南京市", sp().getString("CityName", ""));
		assertEquals(0, cart.getShopCartGoodsList().size());
	}

	@Test
	public void noCityWithAShopLeavesTheChoiceEmpty() {
		logIn(seedUser());
		// The seed's regions are swapped for an empty array for this test only and restored in
		// finally, so later tests see the full list. With no regions, the province list stays
		// empty and the failure text is shown.
		JsonArray regions = seed().getAsJsonArray("regions");
		seed().add("regions", new JsonArray());
		try {
			OrientationActivity city = start(OrientationActivity.class, new Intent());
			ListView provinces = (ListView) city.findViewById(R.id.cityList);
			waitFor(() -> "地理信息获取失败".equals(text(city, R.id.address_null_text)));
			assertEquals(0, provinces.getAdapter().getCount());
		} finally {
			seed().add("regions", regions);
		}
	}

	/**
	 * Types into both login fields and clicks login. Validation toasts and the server call all
	 * follow from that click.
	 */
	private void signIn(LoginRegisterActivity login, String phone, String password) {
		type(login, R.id.login_mobileNum, phone);
		type(login, R.id.login_Password, password);
		click(login, R.id.loginBtn);
	}
}
