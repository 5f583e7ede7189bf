/*
 * Runs the checkout and order screens against the server, using UI clicks as well as direct post()
 * calls that set up orders and read back what the screens sent. Before each test a new user is
 * logged in with a default address saved and an empty cart. The goods of category 11 are fetched
 * once, so buy() can set line counts as the mall does. orders("-2") lists orders of every status,
 * newest first; firstOrderId is therefore its last element, and the tests take ids of later orders
 * to follow it by one. openOrder keeps its for-result request in detailRequest so returnTo can
 * deliver the detail screen's result.
 */
package com.valbevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valbevik.beans.BaseGoods;
import com.valbevik.beans.OrderAddress;
import com.valbevik.constant.ShopCartInfo;
import com.valbevik.utils.SpUtil;
import com.valbevik.widgets.wheelView.WheelView;
import com.valbevik.widgets.xList.XListView;
import com.valbevik.zaoedian.more.R;
import com.valbevik.zaoedian.more.activity.address.ListAddsActivity;
import com.valbevik.zaoedian.more.activity.main.MainActivity;
import com.valbevik.zaoedian.more.activity.order.CheckDetailActivity;
import com.valbevik.zaoedian.more.activity.order.CheckGoodsListActivity;
import com.valbevik.zaoedian.more.activity.order.MakeDetailActivity;
import com.valbevik.zaoedian.more.activity.order.MakeGoodsListActivity;
import com.valbevik.zaoedian.more.activity.order.OrdersActivity;
import com.valbevik.zaoedian.more.activity.order.PaySucceedActivity;
import com.valbevik.zaoedian.more.activity.shopcart.ShopCartActivity;
import com.valbevik.zaoedian.more.wxapi.WXPayEntryActivity;

/** Checkout and order jobs (issue 10): place, address, notes, my orders, details, cancel, confirm, modify, reorder, pay result. */
public class OrderJobsTest extends JobTest {

	private String userId;
	private OrderAddress home;
	private ShopCartInfo cart;
	private List<BaseGoods> greens;
	/**
	 * Written by openOrder and read by returnTo, so it always refers to the most recently opened
	 * detail screen.
	 */
	private ShadowActivity.IntentForResult detailRequest;

	/** A new user of the stub server, logged in, with a default address, shop 1 and an empty cart. */
	@SuppressWarnings("unchecked")
	@Before
	public void logInWithAddressAndCart() {
		userId = newUser().getUser_id();
		saveCity();
		saveSettings();
		home = address("张三", "13900000001", "文三路1号", "0");
		new SpUtil(app()).saveDefaultOrderAdd(home, app());
		cart = ShopCartInfo.getInstance(app());
		cart.clearShopCart();
		// Page 1 of 20 goods of category 11 in store 1; buy() changes these same objects' buy
		// counts and passes them to the cart.
		greens = (List<BaseGoods>) BaseGoods.parseToList(post("Shopping/get_goods_list", "cat_id", "11", "page", "1",
				"page_size", "20", "user_id", userId, "store_id", "1").toString()).getData();
	}

	@Test
	public void placeCashOnDeliveryOrderFromTheFullCart() {
		fillCart();
		ShopCartActivity cartScreen = start(ShopCartActivity.class, new Intent(app(), ShopCartActivity.class));
		click(cartScreen, R.id.referOrder);
		MakeDetailActivity make = next(MakeDetailActivity.class);
		assertEquals("张三", text(make, R.id.goodsRecerver));
		assertEquals("13900000001", text(make, R.id.recerverMobileNum));
		assertEquals("浙江省杭州市西湖区文三路1号", text(make, R.id.recerveAddress));
		// Counts the three lines, not the 14 units.
		assertEquals("共3件", text(make, R.id.orderSumCount));
		// 4 × 2.5 + 3 × 4.0 + 7 × 3.8 = 10.0 + 12.0 + 26.6 = 48.6.
		assertEquals("共计:48.6元", text(make, R.id.orderSumMoney));
		assertEquals(View.VISIBLE, make.findViewById(R.id.orderIcon2).getVisibility());
		assertEquals(app().getString(R.string.play_huodaofukuan), text(make, R.id.payMethod));
		click(make, R.id.sendDate);
		// OK on the untouched popup takes its starting time, tomorrow at 09:00.
		assertTrue(popup().findViewById(R.id.sure).performClick());
		String time = date(plusDays(1)) + " 09:00";
		assertEquals(time, text(make, R.id.sendDate));
		click(make, R.id.confirmOrder);
		// The success toast arrives only after the server answers, so the test waits for it before
		// checking the cart and the screen.
		waitFor(() -> app().getString(R.string.order_commit_succeed).equals(toast()));
		assertEquals(0, cart.getShopCartGoodsList().size());
		assertTrue(make.isFinishing());
		next(OrdersActivity.class);
		JsonObject order = newestOrder();
		assertEquals(time, order.get("best_time").getAsString());
		assertEquals(48.6, order.get("price_total").getAsDouble(), 0.001);
		assertEquals(3, order.get("count").getAsInt());
	}

	@Test
	public void deliveryTimeRules() {
		fillCart();
		MakeDetailActivity make = checkout();
		click(make, R.id.confirmOrder);
		// Confirming with no time picked gives this toast.
		assertEquals(app().getString(R.string.select_time), toast());
		Calendar tomorrow = plusDays(1);
		int firstYear = tomorrow.get(Calendar.YEAR);
		// Hours from 7 to 18 only.
		pickTime(make, at(tomorrow, 6, 59), firstYear);
		assertEquals(app().getString(R.string.select_time_wan), toast());
		pickTime(make, at(tomorrow, 19, 0), firstYear);
		assertEquals(app().getString(R.string.select_time_wan), toast());
		// At least four hours from now: 07:00 today (yesterday before 03:00) is always too early.
		Calendar early = Calendar.getInstance();
		early.add(Calendar.HOUR_OF_DAY, -3);
		early = at(early, 7, 0);
		if (early.get(Calendar.YEAR) == firstYear) { // the year wheel starts at tomorrow's year
			pickTime(make, early, firstYear);
			assertEquals(app().getString(R.string.select_time_zao), toast());
		}
		// None of the refused picks wrote into the field.
		assertEquals("", text(make, R.id.sendDate));
		pickTime(make, at(tomorrow, 18, 59), firstYear);
		assertEquals(date(tomorrow) + " 18:59", text(make, R.id.sendDate));
		// The popup reopens at the accepted time.
		click(make, R.id.sendDate);
		// pickTime sets hour and minute as item indexes directly, so the wheels show them
		// unchanged.
		assertEquals(18, ((WheelView) popup().findViewById(R.id.hour)).getCurrentItem());
		assertEquals(59, ((WheelView) popup().findViewById(R.id.min)).getCurrentItem());
	}

	@Test
	public void changeTheAddressAtCheckout() {
		address("李四", "13900000002", "江南大道2号", "-1");
		fillCart();
		MakeDetailActivity make = checkout();
		click(make, R.id.addressLayout);
		ListAddsActivity list = next(ListAddsActivity.class);
		assertEquals(app().getString(R.string.select_adress), title(list));
		ListView rows = list.findViewById(R.id.orderAddList);
		// The list loads from the server, so the test waits for its rows.
		waitFor(() -> rows.getAdapter().getCount() == 4); // header, two addresses, footer
		// Position 2 is the second address row; the checks below show it is the one added in this
		// test.
		rows.performItemClick(null, 2, 0);
		assertTrue(list.isFinishing());
		back(make, list);
		assertEquals("李四", text(make, R.id.goodsRecerver));
		assertEquals("浙江省杭州市西湖区江南大道2号", text(make, R.id.recerveAddress));
		// Then reads the stored order back, so the server's consignee is checked and not only the
		// screen.
		submit(make, 9);
		String orderId = newestOrder().get("order_id").getAsString();
		JsonObject sent = post("Shopping/get_order_details", "user_id", userId, "order_id", orderId).getAsJsonObject("list");
		assertEquals("李四", sent.get("consignee").getAsString());
	}

	@Test
	public void notesPerGoodsLineGoWithTheOrder() {
		fillCart();
		MakeDetailActivity make = checkout();
		click(make, R.id.orderGoodsList);
		MakeGoodsListActivity goods = next(MakeGoodsListActivity.class);
		ListView rows = goods.findViewById(R.id.myList);
		assertEquals(5, rows.getAdapter().getCount());
		typeRemark(rows.getAdapter().getView(2, null, rows), "去根"); // the second line, 菠菜
		// The note lands on the cart line at once, before the order is sent.
		assertEquals("去根", cart.getGoods(1).getMarkInfo());
		click(goods, R.id.zed_top_left_btn);
		assertTrue(goods.isFinishing());
		submit(make, 9);
		String orderId = newestOrder().get("order_id").getAsString();
		JsonArray lines = post("Shopping/get_order_goods_list", "user_id", userId, "order_id", orderId)
				.getAsJsonObject("list").getAsJsonArray("goods_info");
		// goods_brief carries each line's note in cart order; the first line has none.
		assertEquals("", lines.get(0).getAsJsonObject().get("goods_brief").getAsString());
		assertEquals("去根", lines.get(1).getAsJsonObject().get("goods_brief").getAsString());
	}

	@Test
	public void myOrdersByStatusWithRefreshPagingAndTheEmptyLink() {
		// Eleven orders, one more than the ten the first page shows.
		for (int i = 0; i < 11; i++) {
			placeOrder();
		}
		// Cancelling the oldest order gives the cancelled tab exactly one row.
		post("Shopping/cancel_order", "user_id", userId, "order_id", "" + firstOrderId());
		OrdersActivity orders = myOrders();
		ViewGroup titles = orders.findViewById(R.id.titleContent);
		assertEquals(8, titles.getChildCount());
		assertEquals("全部", text(titles.getChildAt(0)));
		assertEquals("已取消", text(titles.getChildAt(7)));
		XListView all = tabList(orders, 0);
		waitFor(() -> rows(all) == 10);
		pull(all, -300); // up at the end of the list: the next page
		waitFor(() -> rows(all) == 11);
		pull(all, 300); // down at the top: from the first page again
		waitFor(() -> rows(all) == 10);
		titles.getChildAt(7).performClick();
		XListView cancelled = tabList(orders, 7);
		waitFor(() -> rows(cancelled) == 1);
		titles.getChildAt(6).performClick();
		XListView done = tabList(orders, 6);
		settle();
		assertEquals(0, rows(done));
		// The empty-state link sits in the list's parent, not in the list.
		TextView empty = ((View) done.getParent()).findViewById(R.id.order_null_to);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("暂无已完成, 赶快 去购物 吧！", empty.getText().toString());
		assertTrue(empty.performClick());
		next(MainActivity.class);
		assertTrue(orders.isFinishing());
	}

	@Test
	public void orderDetailsAndItsGoods() {
		placeOrder();
		CheckDetailActivity detail = openOrder(1);
		assertEquals("浙江省杭州市西湖区文三路1号", text(detail, R.id.recerveAddress));
		// The fixed time placeOrder sends.
		assertEquals("2030-01-02 10:00", text(detail, R.id.sendDate));
		assertEquals("待确认", text(detail, R.id.orderstatus));
		assertEquals("共计:48.6元", text(detail, R.id.orderSumMoney));
		// A pending order offers cancel on this button.
		assertEquals(app().getString(R.string.cancle_order), text(detail, R.id.confirmOrder));
		click(detail, R.id.orderGoodsList);
		CheckGoodsListActivity goods = next(CheckGoodsListActivity.class);
		ListView rows = goods.findViewById(R.id.myList);
		// Header, three lines and footer; position 3 is the third line.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 5);
		View row = rows.getAdapter().getView(3, null, rows);
		assertEquals("油麦菜", text(row, R.id.goodsName));
		assertEquals(View.GONE, row.findViewById(R.id.editMark).getVisibility());
		assertEquals("共计:48.6元", text(goods, R.id.orderGoodsSumMoney));
	}

	@Test
	public void cancelAndConfirmPendingOrders() {
		placeOrder();
		placeOrder();
		OrdersActivity orders = myOrders();
		// The list is newest first, so row 2 is firstOrderId.
		CheckDetailActivity detail = openOrder(orders, 2); // the older order
		click(detail, R.id.confirmOrder);
		confirm(app().getString(R.string.maket_cancel));
		waitFor(() -> app().getString(R.string.cancle_succeed).equals(toast()));
		returnTo(orders, detail);
		// After a cancel my orders switches to the cancelled tab, 7; after a confirm, to tab 2.
		assertEquals(7, ((ViewPager) orders.findViewById(R.id.content_pager)).getCurrentItem());
		XListView cancelled = tabList(orders, 7);
		waitFor(() -> rows(cancelled) == 1);
		assertEquals("已取消", orderStatus(firstOrderId()));

		detail = openOrder(orders, 1);
		click(detail, R.id.btn_ok);
		waitFor(() -> "确认成功".equals(toast()));
		returnTo(orders, detail);
		assertEquals(2, ((ViewPager) orders.findViewById(R.id.content_pager)).getCurrentItem());
		// The newer order's id is taken as the first id plus one.
		assertEquals("已确认", orderStatus(firstOrderId() + 1));
	}

	@Test
	public void statusLeftByCancelOrConfirm() {
		placeOrder();
		int id = firstOrderId();
		CheckDetailActivity detail = openOrder(1);
		// A second screen on the same order keeps its old state for the refused confirm at the
		// end.
		CheckDetailActivity stale = openOrder(1);
		// Declining the question leaves the order pending.
		click(detail, R.id.confirmOrder);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.Cancle).performClick());
		settle();
		assertEquals("待确认", orderStatus(id));
		// Confirmed meanwhile by the shop: cancelling is refused and the screen stays.
		post("Shopping/confirm_order", "order_id", "" + id);
		click(detail, R.id.confirmOrder);
		ShadowDialog.getLatestDialog().findViewById(R.id.Sure).performClick();
		waitFor(() -> app().getString(R.string.cancle_failure).equals(toast()));
		assertFalse(detail.isFinishing());
		assertEquals("已确认", orderStatus(id));
		// Each confirm moves it one status on, up to completed, and no further.
		click(detail, R.id.btn_ok);
		waitFor(() -> "确认成功".equals(toast()));
		// From pending, five confirms in all reach completed: one at the server, one here, and
		// three more below.
		assertEquals("配货中", orderStatus(id));
		for (int i = 0; i < 3; i++) {
			post("Shopping/confirm_order", "order_id", "" + id);
		}
		assertEquals("已完成", orderStatus(id));
		CheckDetailActivity done = openOrder(1);
		assertEquals(app().getString(R.string.again_order), text(done, R.id.confirmOrder));
		assertEquals(View.GONE, done.findViewById(R.id.btn_ok).getVisibility());
		// The stale screen still shows confirm; the server refuses it and the status stays.
		click(stale, R.id.btn_ok);
		waitFor(() -> "订单当前状态不能确认".equals(toast()));
		assertFalse(stale.isFinishing());
		assertEquals("已完成", orderStatus(id));
	}

	@Test
	public void modifyPendingOrderAndReorderCompletedOne() {
		placeOrder();
		int id = firstOrderId();
		CheckDetailActivity detail = openOrder(1);
		// The top button on a pending order loads its three lines into the cart along with the
		// order's id.
		click(detail, R.id.zed_top_rigth_btn);
		waitFor(() -> cart.getShopCartGoodsList().size() == 3);
		assertEquals(48.6, cart.getShopCartSumMoney(), 0.001);
		assertEquals("" + id, cart.getOrderId());
		MakeDetailActivity make = next(MakeDetailActivity.class);
		assertTrue(detail.isFinishing());
		submit(make, 10);
		// Still one order after submitting, now with the new 10:00 time.
		assertEquals(1, orders("-2").size());
		assertEquals(date(plusDays(1)) + " 10:00",
				orders("-2").get(0).getAsJsonObject().get("best_time").getAsString());

		for (int i = 0; i < 5; i++) {
			post("Shopping/confirm_order", "order_id", "" + id);
		}
		CheckDetailActivity done = openOrder(1);
		click(done, R.id.confirmOrder);
		waitFor(() -> cart.getShopCartGoodsList().size() == 3);
		// Reordering a completed order leaves the order id empty, so submitting makes a second
		// order.
		assertEquals("", cart.getOrderId());
		submit(next(MakeDetailActivity.class), 9);
		JsonArray all = orders("-2");
		assertEquals(2, all.size());
		assertEquals("待确认", all.get(0).getAsJsonObject().get("status_name").getAsString());
		assertEquals("已完成", all.get(1).getAsJsonObject().get("status_name").getAsString());
	}

	@Test
	public void orderTotalFromItsLines() {
		buy(4, 3); // 3.8 x 3 = 11.4
		buy(13, 7); // 4.8 x 7 = 33.6
		buy(1, 1); // 2.5
		assertEquals(47.5, cart.getShopCartSumMoney(), 0.001);
		// Setting 13 to 5 replaces its line: 11.4 + 24.0 + 2.5 = 37.9; removing goods 1 then
		// leaves 35.4.
		buy(13, 5); // 24.0
		assertEquals(37.9, cart.getShopCartSumMoney(), 0.001);
		buy(1, 0); // the line goes
		assertEquals(35.4, cart.getShopCartSumMoney(), 0.001);
		assertEquals(2, cart.getShopCartSumCount());
		MakeDetailActivity make = checkout();
		assertEquals("共计:35.4元", text(make, R.id.orderSumMoney));
		submit(make, 9);
		JsonObject order = newestOrder();
		assertEquals(35.4, order.get("price_total").getAsDouble(), 0.001);
		CheckDetailActivity detail = openOrder(1);
		assertEquals("共计:35.4元", text(detail, R.id.orderSumMoney));
		click(detail, R.id.orderGoodsList);
		CheckGoodsListActivity goods = next(CheckGoodsListActivity.class);
		ListView rows = goods.findViewById(R.id.myList);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);
		// Positions 1 and 2 are the two lines after the header.
		assertEquals("小计:11.4元", text(rows.getAdapter().getView(1, null, rows), R.id.goodsSumMoney));
		assertEquals("小计:24.0元", text(rows.getAdapter().getView(2, null, rows), R.id.goodsSumMoney));
	}

	@Test
	public void payResultScreens() throws Exception {
		fillCart();
		// WeChat opens the exported entry screen of the app's package with its result.
		String pkg = app().getPackageName();
		// Started by explicit class name with FLAG_ACTIVITY_NEW_TASK, as another app would start
		// it.
		Intent fromWeChat = new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The entry screen must be exported, or an outside app could not start it.
		ActivityInfo entry = app().getPackageManager().getActivityInfo(fromWeChat.getComponent(), 0);
		assertTrue(entry.exported);
		WXPayEntryActivity pay = start(WXPayEntryActivity.class, fromWeChat);
		assertEquals(app().getString(R.string.play_result), title(pay));
		// The bare intent ends in the failure text, a code -1 error toast and no lock-order
		// button, and the cart keeps its three lines.
		assertEquals(app().getString(R.string.zhifu_filrue), text(pay, R.id.payResult));
		assertEquals(View.GONE, pay.findViewById(R.id.lockOrder).getVisibility());
		assertEquals(app().getString(R.string.error_info) + "微信支付不可用;code=-1", toast());
		assertEquals(3, cart.getShopCartGoodsList().size());
		click(pay, R.id.zed_top_left_btn);
		assertTrue(pay.isFinishing());

		PaySucceedActivity succeed = start(PaySucceedActivity.class, new Intent(app(), PaySucceedActivity.class));
		assertEquals(app().getString(R.string.play_succeed), title(succeed));
		click(succeed, R.id.lockOrder);
		next(OrdersActivity.class);
		assertTrue(succeed.isFinishing());
	}

	private void fillCart() {
		buy(1, 4); // 青菜 2.5
		buy(2, 3); // 菠菜 4.0
		buy(4, 7); // 油麦菜 3.8: 48.6 in all
	}

	/** MakeDetailActivity as the cart's submit opens it with the default address. */
	private MakeDetailActivity checkout() {
		// Passes the saved default address as the "add" extra.
		return start(MakeDetailActivity.class, new Intent(app(), MakeDetailActivity.class).putExtra("add", home));
	}

	/** Picks tomorrow at the given hour in the popup and confirms the order, which opens my orders. */
	private void submit(MakeDetailActivity make, int hour) {
		// The year wheel starts at tomorrow's year, so firstYear is that year and tomorrow is item
		// 0.
		pickTime(make, at(plusDays(1), hour, 0), plusDays(1).get(Calendar.YEAR));
		// Clears older toasts so an earlier success toast cannot end the wait early.
		ShadowToast.reset();
		click(make, R.id.confirmOrder);
		waitFor(() -> app().getString(R.string.order_commit_succeed).equals(toast()));
		next(OrdersActivity.class);
	}

	/** Opens the delivery-time popup, turns its wheels to the time and taps OK. */
	private void pickTime(MakeDetailActivity make, Calendar t, int firstYear) {
		click(make, R.id.sendDate);
		// Items are indexes: years from firstYear, Calendar's 0-based months as they are, days
		// minus 1, hours and minutes as they are; 2 March next year at 18:59 sets 0 or 1, 2, 1,
		// 18, 59.
		View pop = popup();
		((WheelView) pop.findViewById(R.id.year)).setCurrentItem(t.get(Calendar.YEAR) - firstYear);
		((WheelView) pop.findViewById(R.id.month)).setCurrentItem(t.get(Calendar.MONTH));
		((WheelView) pop.findViewById(R.id.day)).setCurrentItem(t.get(Calendar.DAY_OF_MONTH) - 1);
		((WheelView) pop.findViewById(R.id.hour)).setCurrentItem(t.get(Calendar.HOUR_OF_DAY));
		((WheelView) pop.findViewById(R.id.min)).setCurrentItem(t.get(Calendar.MINUTE));
		assertTrue(pop.findViewById(R.id.sure).performClick());
	}

	private static Calendar plusDays(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return c;
	}

	private static String date(Calendar day) {
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
	}

	private static Calendar at(Calendar day, int hour, int minute) {
		// Works on a copy so the caller's calendar is unchanged, and zeroes seconds and
		// milliseconds.
		Calendar c = (Calendar) day.clone();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** A pending order of the cart's usual goods (48.6), placed straight at the server. */
	private void placeOrder() {
		// Goods 1, 2 and 4 at 4, 3 and 7 units with empty notes, the same 48.6 as fillCart.
		order(home.getAddress_id(), "1,2,4", "4,3,7", ",,", "2030-01-02 10:00");
	}

	/** The user's orders with the status, newest first, as the server lists them. */
	private JsonArray orders(String status) {
		return post("Shopping/get_order_list", "user_id", userId, "status", status, "page", "0", "store_id", "1")
				.getAsJsonObject("list").getAsJsonArray("order_info");
	}

	private JsonObject newestOrder() {
		return orders("-2").get(0).getAsJsonObject();
	}

	private int firstOrderId() {
		JsonArray all = orders("-2");
		// The list is newest first, so the last element is the oldest order.
		return all.get(all.size() - 1).getAsJsonObject().get("order_id").getAsInt();
	}

	private String orderStatus(int id) {
		for (JsonElement o : orders("-2")) {
			if (o.getAsJsonObject().get("order_id").getAsInt() == id) {
				return o.getAsJsonObject().get("status_name").getAsString();
			}
		}
		throw new AssertionError("no order " + id);
	}

	private OrdersActivity myOrders() {
		return start(OrdersActivity.class, new Intent(app(), OrdersActivity.class));
	}

	/** My orders, then the order in the given row of the "all" tab, once its details are in. */
	private CheckDetailActivity openOrder(int row) {
		return openOrder(myOrders(), row);
	}

	private CheckDetailActivity openOrder(OrdersActivity orders, int row) {
		XListView all = tabList(orders, 0);
		// Row positions count from 1 after the header, so row n needs at least n loaded orders.
		waitFor(() -> rows(all) >= row);
		all.performItemClick(null, row, 0);
		// Keeps the request so returnTo can later answer this same intent.
		detailRequest = shadowOf(orders).getNextStartedActivityForResult();
		assertEquals(1002, detailRequest.requestCode);
		CheckDetailActivity detail = next(CheckDetailActivity.class);
		waitFor(() -> "张三".equals(text(detail, R.id.goodsRecerver)));
		return detail;
	}

	/** Hands the detail screen's result back to my orders, as Android does when it closes. */
	private void returnTo(OrdersActivity orders, CheckDetailActivity detail) {
		assertTrue(detail.isFinishing());
		// Android answers RESULT_CANCELED at once to a screen started for a result as a new task.
		assertEquals(0, detailRequest.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		shadowOf(orders).receiveResult(detailRequest.intent, shadowOf(detail).getResultCode(),
				shadowOf(detail).getResultIntent());
		// Runs the result handling queued on the main looper before the caller checks the tab.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sets a line's count the way the mall's goods list does (ZedMainFragment.countEditCallback). */
	private void buy(int goodsId, int count) {
		// Linear search over the goods fetched in setUp; an id not on that page fails.
		for (BaseGoods g : greens) {
			if (g.getId() == goodsId) {
				g.setBuyCount(count);
				cart.changeShopCartCount(g);
				return;
			}
		}
		throw new AssertionError("no goods " + goodsId);
	}
}
