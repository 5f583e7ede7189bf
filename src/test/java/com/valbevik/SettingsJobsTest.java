/*
 * Drives the app's message, push, settings, update, about, quit and shop screens end to end under
 * Robolectric, using helpers inherited from JobTest such as start, next, waitFor, settle and post.
 * Each test sets up a user, cart or system property, opens an activity, acts on its views, and
 * then checks the screens, toasts, dialogs or server data that follow. The update tests set the
 * shop.version and shop.mustUpdate system properties before an update check. resetStatics clears
 * those properties, the saved shop, the static province and the cart after every test, so no state
 * carries into the next.
 */
package com.valbevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valbevik.app.ZedApplication;
import com.valbevik.beans.AccountUser;
import com.valbevik.constant.HttpActionUtil;
import com.valbevik.constant.ShopCartInfo;
import com.valbevik.json.FXJson;
import com.valbevik.utils.SpUtil;
import com.valbevik.widgets.dialog.UpdateDialog;
import com.valbevik.zaoedian.more.Manifest;
import com.valbevik.zaoedian.more.R;
import com.valbevik.zaoedian.more.activity.login.FirstActivity;
import com.valbevik.zaoedian.more.activity.login.LoginRegisterActivity;
import com.valbevik.zaoedian.more.activity.login.WelcomeActivity;
import com.valbevik.zaoedian.more.activity.main.IndexActivity;
import com.valbevik.zaoedian.more.activity.main.MainActivity;
import com.valbevik.zaoedian.more.activity.message.MessageActivity;
import com.valbevik.zaoedian.more.activity.message.MinuteActivity;
import com.valbevik.zaoedian.more.activity.people.MyCenterActivity;
import com.valbevik.zaoedian.more.activity.search.SearchActivity;
import com.valbevik.zaoedian.more.activity.setting.AboutUsActivity;
import com.valbevik.zaoedian.more.activity.setting.AppSetActivity;
import com.valbevik.zaoedian.more.activity.store.StoreActivity;

import cn.jpush.android.api.JPushInterface;

/** Messages, push, settings, update, about, quit, and the profile / shop-list / shop-search screens. */
public class SettingsJobsTest extends JobTest {

	/**
	 * Runs after each test. The system properties, the application's saved shop, the static
	 * province bean and the cart singleton all outlive a single test, so each is reset here.
	 */
	@After
	public void resetStatics() {
		System.clearProperty("shop.version");
		System.clearProperty("shop.mustUpdate");
		app().saveShopsBean(null);
		ZedApplication.provinceBean = null;
		ShopCartInfo.getInstance(app()).clearShopCart();
	}

	// ---------------------------------------------------------------- J. messages, push

	@Test
	public void messagesFromTheMenuPageRefreshAndOpen() {
		newUser();
		MessageActivity messages = fromHome(R.id.my_messages, MessageActivity.class);
		ListView list = messages.findViewById(R.id.messageList);
		// The first page holds ten rows and loading more adds two, giving twelve. After that the
		// footer shows the finished hint, and a refresh brings the list back to the first ten.
		waitFor(() -> rows(list) == 10);
		messages.onLoadMore();
		waitFor(() -> rows(list) == 12);
		assertEquals(app().getString(R.string.xlistview_footer_hint_finish),
				text(list, R.id.xlistview_footer_hint_textview));
		messages.onRefresh();
		waitFor(() -> rows(list) == 10);

		// newest first: row 2 is message 11, a customer-service one
		shadowOf(list).performItemClick(2);
		MinuteActivity detail = next(MinuteActivity.class);
		assertEquals("2018-03-11 09:30", text(detail, R.id.messageTime));
		assertEquals(app().getString(R.string.msg_kf), text(detail, R.id.messageTitle));
		assertEquals("粮油调味品新品上架", text(detail, R.id.messageContent));
	}

	@Test
	public void pushNotificationOpensMessagesOrLogin() {
		// With no signed-in user, the notification still starts the message screen, but that
		// screen finishes at once and login starts. After newUser the same broadcast leaves the
		// screen open, and it loads its first ten rows.
		openNotification();
		MessageActivity messages = next(MessageActivity.class);
		assertTrue(messages.isFinishing());
		started(LoginRegisterActivity.class);

		newUser();
		openNotification();
		messages = next(MessageActivity.class);
		assertFalse(messages.isFinishing());
		ListView list = messages.findViewById(R.id.messageList);
		waitFor(() -> rows(list) == 10);
	}

	private void openNotification() {
		// The broadcast carries the push library's notification-opened action, is limited to this
		// package and requires the push permission. settle then lets the activity start that
		// follows it run.
		app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.addCategory(app().getPackageName()).setPackage(app().getPackageName()),
				Manifest.permission.JPUSH_MESSAGE);
		settle();
	}

	// ---------------------------------------------------------------- K1. settings, M7. update

	@Test
	public void settingsImagesToggleVersionAndClearCache() throws Exception {
		// A 10240-byte file in the app's directory makes the cache size read 10/KB (10240 / 1024 =
		// 10). Clearing the cache must then delete this file.
		File cached = new File(app().getDirPath(), "receive.txt");
		cached.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[10240]);
		}
		// An active LTE mobile connection is set, so the image toggle is exercised without Wi-Fi.
		shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
						TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		AppSetActivity set = start(AppSetActivity.class, new Intent());
		assertEquals(app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName,
				text(set, R.id.VersionName));
		assertEquals("10/KB", text(set, R.id.CacheSize));

		// images load on mobile data until the toggle is turned off
		assertEquals(R.drawable.shi, rightFlag(set));
		ImageView icon = shopIcon(openShops());
		// With the toggle on, the shop icon ends up as a Picasso-loaded drawable, checked here by
		// its class name.
		waitFor(() -> icon.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
		click(set, R.id.noWifiLoadImg);
		assertFalse(new SpUtil(app()).getWifiLoadImg());
		assertEquals(R.drawable.fou, rightFlag(set));
		// After the toggle is turned off, a newly opened shop list keeps the default goods image,
		// checked through the resource the drawable was created from.
		ImageView off = shopIcon(openShops());
		settle();
		assertEquals(R.drawable.good_default, shadowOf(off.getDrawable()).getCreatedFromResId());

		// Clearing asks for confirmation first. Afterwards the size drops to 0/KB, a toast reports
		// it and the seeded file is gone.
		click(set, R.id.clearCache);
		confirm(app().getString(R.string.maket_cache));
		waitFor(() -> text(set, R.id.CacheSize).equals("0/KB"));
		assertEquals(app().getString(R.string.wipe_over), toast());
		assertFalse(cached.exists());
	}

	@Test
	public void checkForUpdateLatestThenDownloadAndPackageCheck() {
		AppSetActivity set = start(AppSetActivity.class, new Intent());
		// A check that cannot reach the server does not say the version is the latest.
		HttpActionUtil actions = HttpActionUtil.getInstance();
		// The server address field of the HttpActionUtil singleton is read by reflection, pointed
		// at an unreachable local port for one check, and then put back, so later steps in this
		// test reach the server again.
		String online = ReflectionHelpers.getField(actions, "online");
		ReflectionHelpers.setField(actions, "online", "http://127.0.0.1:1/");
		click(set, R.id.checkUpdate);
		// The failed check counts as finished once its progress dialog has closed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		ReflectionHelpers.setField(actions, "online", online);
		assertNull(toast());
		// The answer is read alike when laid out on several lines or holding a null.
		assertEquals(2, (int) new FXJson("{\n  \"code\": 2\n}").getInt("code"));
		assertEquals(2, new FXJson("[{\"a\": 1}, null]").toFXList().size());
		click(set, R.id.checkUpdate);
		waitFor(() -> "已经是最新版本".equals(toast()));

		// Raising shop.version to 2 makes the next check offer an update. Pressing the update
		// button replaces the notice with a download dialog, which closes when its progress shows
		// 100%.
		System.setProperty("shop.version", "2");
		click(set, R.id.checkUpdate);
		UpdateDialog notice = updateDialog();
		assertEquals("发现新版本，修复了已知问题", text(notice, R.id.message));
		assertEquals("更新", text(notice, R.id.addMarkSure));
		notice.findViewById(R.id.addMarkSure).performClick();
		UpdateDialog download = (UpdateDialog) ShadowDialog.getLatestDialog();
		assertEquals("正在更新", text(download, R.id.message));
		waitFor(() -> !download.isShowing());
		assertEquals("100%", text(download, R.id.progressbar_text));
		// the downloaded file is not this app's package: deleted, no installer, the app goes on
		assertFalse(new File(app().getCacheDir(), "download/zaoedianmore.apk").exists());
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertFalse(set.isFinishing());
		// A second download from the same screen runs to its end and is checked again.
		click(set, R.id.checkUpdate);
		updateDialog().findViewById(R.id.addMarkSure).performClick();
		waitFor(() -> !download.isShowing());
		assertFalse(new File(app().getCacheDir(), "download/zaoedianmore.apk").exists());
	}

	@Test
	public void optionalUpdateDeclinedGoesOnMandatoryRefusedEnds() {
		// With only shop.version set, the update is optional. Cancelling on the first screen lets
		// it finish and go on to the welcome screen, and cancelling from settings leaves that
		// screen open.
		System.setProperty("shop.version", "2");
		FirstActivity first = start(FirstActivity.class, new Intent());
		UpdateDialog notice = updateDialog();
		assertEquals("取消更新", text(notice, R.id.addMarkCancle));
		notice.findViewById(R.id.addMarkCancle).performClick();
		waitFor(() -> first.isFinishing());
		started(WelcomeActivity.class);
		AppSetActivity set = start(AppSetActivity.class, new Intent());
		click(set, R.id.checkUpdate);
		updateDialog().findViewById(R.id.addMarkCancle).performClick();
		assertFalse(set.isFinishing());

		// Setting shop.mustUpdate to 1 turns cancel into quitting. The first screen finishes
		// without starting anything else, and the settings screen finishes too.
		System.setProperty("shop.mustUpdate", "1");
		FirstActivity refused = start(FirstActivity.class, new Intent());
		notice = updateDialog();
		assertEquals("退出应用", text(notice, R.id.addMarkCancle));
		notice.findViewById(R.id.addMarkCancle).performClick();
		assertTrue(refused.isFinishing());
		settle();
		assertNull(shadowOf(app()).getNextStartedActivity());
		click(set, R.id.checkUpdate);
		updateDialog().findViewById(R.id.addMarkCancle).performClick();
		assertTrue(set.isFinishing());
	}

	// ---------------------------------------------------------------- K2. about

	@Test
	public void aboutOpensServerPagesAndDialsHotlines() throws Exception {
		// Each info row opens a web page whose URL is the zed.server base plus an api.php path.
		// The two phone rows start dial intents carrying the numbers from string resources.
		AboutUsActivity about = start(AboutUsActivity.class, new Intent());
		click(about, R.id.our_service);
		assertPage(R.string.our_service, "api.php/Login/about");
		click(about, R.id.service_greement);
		assertPage(R.string.service_greement, "api.php/Login/service");

		click(about, R.id.service_tel);
		Intent dial = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + app().getString(R.string.telephpneNumber), dial.getDataString());
		click(about, R.id.service_tel1);
		assertEquals("tel:" + app().getString(R.string.telephpenNumber1),
				shadowOf(app()).getNextStartedActivity().getDataString());
	}

	/**
	 * Gets the URL reported by web for the given title and checks it against the server base plus
	 * path. It then fetches that URL and requires the page body, read as UTF-8, to contain the
	 * title text.
	 */
	private void assertPage(int title, String path) throws Exception {
		String url = web(app().getString(title));
		assertEquals(System.getProperty("zed.server") + path, url);
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(app().getString(title)));
		}
	}

	// ---------------------------------------------------------------- C1. quit

	@Test
	public void doubleBackUploadsTheCartAndExits() {
		// The cart holds one item built by goods(1, 2.5, 2). The first back press only shows the
		// press-again toast. The second finishes the home screen and uploads the cart, so the
		// server list ends up with one line: goods_id 1, goods_number 2.
		AccountUser user = newUser();
		ShopCartInfo.getInstance(app()).changeShopCartCount(goods(1, 2.5, 2));
		IndexActivity home = start(IndexActivity.class, new Intent());
		pressBack(home);
		assertEquals(app().getString(R.string.again_out), toast());
		assertFalse(home.isFinishing());
		pressBack(home);
		assertTrue(home.isFinishing());
		waitFor(() -> serverCart(user).size() == 1);
		JsonObject line = serverCart(user).get(0).getAsJsonObject();
		assertEquals(1, line.get("goods_id").getAsInt());
		assertEquals(2, line.get("goods_number").getAsInt());
	}

	@Test
	public void doubleBackWindowAndEmptyCart() {
		AccountUser user = newUser();
		// The server cart is seeded directly with goods 3, count 5, while the local cart stays
		// empty.
		post("Shopping/change_cart", "user_id", user.getUser_id(), "goods_id", "3", "goods_number", "5",
				"goods_brief", "");
		IndexActivity home = start(IndexActivity.class, new Intent());
		pressBack(home);
		// Idling the main looper for 2600 ms lets the double-back window pass. The next press
		// therefore shows a second toast instead of exiting.
		ShadowLooper.idleMainLooper(2600, TimeUnit.MILLISECONDS);
		pressBack(home);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(home.isFinishing());

		// within the window, with an empty cart: exits without uploading it
		pressBack(home);
		assertTrue(home.isFinishing());
		settle();
		// The seeded count of 5 is still on the server, so exiting with an empty local cart did
		// not overwrite it.
		assertEquals(5, serverCart(user).get(0).getAsJsonObject().get("goods_number").getAsInt());
	}

	private void pressBack(Activity a) {
		// Dispatching only a key-down event is enough for the screen to count a back press, as the
		// quit tests show.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private JsonArray serverCart(AccountUser user) {
		// Fetches the user's cart from the server through post and returns the goods_info array
		// under list in the reply.
		return post("Shopping/get_cart_list", "user_id", user.getUser_id()).getAsJsonObject("list")
				.getAsJsonArray("goods_info");
	}

	// ---------------------------------------------------------------- K3, B2, D3: screens no code starts

	@Test
	public void profileShowsTheUser() {
		AccountUser user = newUser();
		MyCenterActivity center = start(MyCenterActivity.class, new Intent());
		assertEquals(user.getUser_name(), text(center, R.id.edit_name));
		assertEquals(user.getMobile_phone(), text(center, R.id.edit_phone));
	}

	@Test
	public void shopListByTypePagedAndPickOpensHome() {
		// The tab bar has one title for each entry of the shop_status array. Row views start at
		// child 1 of the list, so the first tab's single shop is read from getChildAt(1), with its
		// address prefixed by a resource label.
		StoreActivity store = openShops();
		ViewGroup titles = store.findViewById(R.id.titleContent);
		assertEquals(app().getResources().getStringArray(R.array.shop_status).length, titles.getChildCount());
		ListView type1 = tabList(store, 0);
		waitFor(() -> rows(type1) == 1);
		assertEquals("西湖店", text(type1.getChildAt(1), R.id.shops_item_title));
		assertEquals(app().getString(R.string.shangpudizhi_) + "文三路100号",
				text(type1.getChildAt(1), R.id.shops_item_address));
		assertEquals(app().getString(R.string.xlistview_footer_hint_finish),
				text(type1, R.id.xlistview_footer_hint_textview));
		titles.getChildAt(2).performClick();
		ListView type3 = tabList(store, 2);
		// The third tab has no shops, so its parent shows the empty hint and the list has no rows.
		waitFor(() -> app().getString(R.string.hint_not_stop1).equals(text((View) type3.getParent(), R.id.order_null_to)));
		assertEquals(0, rows(type3));

		titles.getChildAt(1).performClick();
		ListView type2 = tabList(store, 1);
		waitFor(() -> rows(type2) == 1);
		// Picking the second tab's shop opens home and finishes the list. It saves store 2, city
		// 3301 and province 33 in preferences, and store 2 in the application as well.
		shadowOf(type2).performItemClick(1);
		started(IndexActivity.class);
		assertTrue(store.isFinishing());
		SpUtil sp = new SpUtil(app());
		assertEquals("2", sp.getShops().getStore_id());
		assertEquals("2", app().getShopsBean().getStore_id());
		assertEquals("3301", sp.getCity().getRegion_id());
		assertEquals("33", sp.getProvince().getRegion_id());
	}

	@Test
	public void shopSearchFromTheListSavesThePick() {
		// An item goes into the cart first, so the test can see that choosing a shop from search
		// empties it.
		ShopCartInfo cart = ShopCartInfo.getInstance(app());
		cart.changeShopCartCount(goods(1, 0, 1));
		StoreActivity store = openShops();
		store.findViewById(R.id.inputSearchText).performClick();
		SearchActivity search = next(SearchActivity.class);
		((TextView) search.findViewById(R.id.inputSearchText)).setText("滨江");
		// The search text is submitted with the top-right button. The single hit opens the main
		// screen and is saved as store 2 in city 3301.
		click(search, R.id.zed_top_rigth_tv);
		ListView found = search.findViewById(R.id.myList);
		waitFor(() -> rows(found) == 1);
		shadowOf(found).performItemClick(1);
		started(MainActivity.class);
		assertTrue(search.isFinishing());
		assertEquals("2", new SpUtil(app()).getShops().getStore_id());
		assertEquals("3301", new SpUtil(app()).getCity().getRegion_id());
		assertEquals(0, cart.getShopCartSumCount());
	}

	private StoreActivity openShops() {
		// Opens the shop list with province 33 and its city 3301 passed as extras, the pair the
		// shop tests expect to be saved after a pick.
		return start(StoreActivity.class, new Intent(app(), StoreActivity.class)
				.putExtra("province", region("33", "浙江省", "1")).putExtra("city", region("3301", "杭州市", "33")));
	}

	private ImageView shopIcon(StoreActivity store) {
		ListView list = tabList(store, 0);
		// Waits until the first tab has its one shop and a row view beyond child 0, then returns
		// that row's icon.
		waitFor(() -> rows(list) == 1 && list.getChildCount() > 1);
		return (ImageView) list.getChildAt(1).findViewById(R.id.shops_item_icon);
	}

	// ---------------------------------------------------------------- helpers

	private UpdateDialog updateDialog() {
		// Both conditions are needed, because the latest dialog may still be a different dialog or
		// an update dialog that has already closed.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing());
		return (UpdateDialog) ShadowDialog.getLatestDialog();
	}

	private static int rightFlag(AppSetActivity set) {
		// The toggle's on/off state shows only in which drawable the flag's background was created
		// from, so that resource id is returned.
		View flag = set.findViewById(R.id.noWifiLoadImg).findViewById(R.id.rightFlag);
		assertNotNull(flag);
		return shadowOf(flag.getBackground()).getCreatedFromResId();
	}
}
