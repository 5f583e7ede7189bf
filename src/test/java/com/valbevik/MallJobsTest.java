/*
 * Drives the mall screens end to end under Robolectric: each test opens the mall from the home
 * tile, then acts on category pages, goods rows, the cart bar, the search screen and the full
 * cart. It checks both the views and the ShopCartInfo singleton they share. setUp empties that
 * singleton and stores settings, city and a new user before every test, so each test starts logged
 * in with no cart lines. Pages are found by the "index" argument each ZedMainFragment carries.
 * Every XListView count adds 2 rows beyond its goods.
 */
package com.valbevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevik.app.database.SearchDataBase;
import com.valbevik.beans.BaseGoods;
import com.valbevik.beans.OrderAddress;
import com.valbevik.constant.ShopCartInfo;
import com.valbevik.json.BeanJson;
import com.valbevik.utils.CartAnimUtil;
import com.valbevik.utils.SpUtil;
import com.valbevik.widgets.dialog.DetailsDialog;
import com.valbevik.widgets.dialog.ProgressDialog;
import com.valbevik.widgets.xList.XListView;
import com.valbevik.zaoedian.more.R;
import com.valbevik.zaoedian.more.activity.address.ListAddsActivity;
import com.valbevik.zaoedian.more.activity.login.LoginRegisterActivity;
import com.valbevik.zaoedian.more.activity.main.MainActivity;
import com.valbevik.zaoedian.more.activity.order.MakeDetailActivity;
import com.valbevik.zaoedian.more.activity.search.SearchActivity;
import com.valbevik.zaoedian.more.activity.shopcart.ShopCartActivity;
import com.valbevik.zaoedian.more.fragments.ZedMainFragment;

/** Mall and cart jobs: goods by category, details, cart, favourites, search, full cart. */
public class MallJobsTest extends JobTest {

	/**
	 * The app-wide cart that every screen here writes to; tests read it to see what row and bar
	 * clicks did, and the German-locale test replaces it with a fresh instance.
	 */
	private ShopCartInfo cart;

	@Before
	public void setUp() {
		cart = ShopCartInfo.getInstance(app());
		// The singleton outlives a test, so lines left by an earlier test would otherwise change
		// the counts and totals asserted here.
		cart.clearShopCart();
		saveSettings();
		saveCity();
		// A fresh user means favourites stored at the server by earlier tests do not show in the
		// favourites tab.
		newUser();
	}

	/** The mall as the home page's "商城" tile opens it. */
	private MainActivity openMall() {
		MainActivity main = fromHome(R.id.index_sc, MainActivity.class);
		// The mall's pages load their goods after opening, so this settles before any list is
		// read.
		settle();
		return main;
	}

	/** The page of the mall for category position index. */
	private ZedMainFragment page(MainActivity main, int index) {
		// Matches on the "index" argument each fragment was created with. Only pages the pager has
		// already created are in the manager; asking for any other ends in the AssertionError.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f.getArguments().getInt("index") == index) {
				return (ZedMainFragment) f;
			}
		}
		throw new AssertionError("no page " + index);
	}

	private XListView goodsList(MainActivity main, int index) {
		return page(main, index).getView().findViewById(R.id.goodsList);
	}

	/** No progress dialog is left spinning. */
	private void assertNoProgress() {
		// Looks at every dialog shown during the test, not only the latest, so a progress dialog
		// opened earlier and never dismissed still fails the check.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof ProgressDialog && d.isShowing());
		}
	}

	/**
	 * Returns the drawable resource the favourite star was created from; R.drawable.sy_ysc marks a
	 * stored goods.
	 */
	private int star(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.storeFlag_iv)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void mallListsGoodsByCategoryAndPagesToTheLast() {
		MainActivity main = openMall();
		assertEquals("西湖店", title(main));
		ViewGroup tabs = main.findViewById(R.id.titleContent);
		assertEquals(5, tabs.getChildCount());
		assertEquals("我的收藏", text(tabs.getChildAt(0), R.id.scroll_title));
		// It opens on the second category, 蔬菜, with its first sub-category 叶菜类 (25 goods).
		ViewPager pager = main.findViewById(R.id.content_pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(main.getResources().getColor(R.color.red), ((TextView) tabs.getChildAt(1).findViewById(R.id.scroll_title)).getCurrentTextColor());
		ListView menu = page(main, 1).getView().findViewById(R.id.secondMenuList);
		assertEquals(3 + 1, menu.getCount());
		XListView goods = goodsList(main, 1);
		assertEquals(20 + 2, goods.getCount());
		assertEquals("青菜", text(row(goods, 0), R.id.goodsName));
		assertEquals("2.5元/斤", text(row(goods, 0), R.id.goodsPrice));
		// Another sub-category: 根茎类 (8 goods). The reply for one left at once joins no list.
		shadowOf(menu).performItemClick(2);
		shadowOf(menu).performItemClick(1);
		settle();
		assertEquals(8 + 2, goods.getCount());
		assertEquals("土豆", text(row(goods, 0), R.id.goodsName));
		shadowOf(menu).performItemClick(0);
		settle();
		assertEquals(20 + 2, goods.getCount());

		// Load more brings the last page; after it, pulling up again asks for nothing.
		pull(goods, -400);
		settle();
		assertEquals(25 + 2, goods.getCount());
		assertEquals("已经全部加载完毕", text(goods, R.id.xlistview_footer_hint_textview));
		// No settle follows: the footer already reports everything loaded, so this pull must leave
		// the count at 25 + 2.
		pull(goods, -400);
		assertEquals("已经全部加载完毕", text(goods, R.id.xlistview_footer_hint_textview));
		// Pull to refresh starts again from page 1.
		pull(goods, 600);
		settle();
		assertEquals(20 + 2, goods.getCount());
		assertEquals("查看更多", text(goods, R.id.xlistview_footer_hint_textview));

		// Another category by its title: 粮油调味 has no sub-categories and lists its own 6 goods.
		assertTrue(tabs.getChildAt(4).performClick());
		settle();
		assertEquals(4, pager.getCurrentItem());
		assertEquals(6 + 2, goodsList(main, 4).getCount());
	}

	@Test
	public void goodsImageOpensDetails() {
		MainActivity main = openMall();
		// Row 1 of page 1 is the second goods of the opening sub-category; only its icon opens the
		// details dialog.
		click(row(goodsList(main, 1), 1), R.id.goodsIcon);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof DetailsDialog && d.isShowing());
		View v = d.getWindow().getDecorView();
		assertEquals("菠菜", text(v, R.id.details_title));
		assertEquals("4.0元/斤", text(v, R.id.details_money));
		assertEquals("规格:约500g", text(v, R.id.details_standard));
		click(v, R.id.details_Shut);
		assertFalse(d.isShowing());
	}

	@Test
	public void countsInTheListAndTheCartBarChangeTheCart() {
		MainActivity main = openMall();
		XListView goods = goodsList(main, 1);
		View bar = main.findViewById(R.id.shopcartView);
		// + twice on 青菜 (2.5), a typed 4 on 菠菜 (4.0). + flies a sign to the cart icon.
		ViewGroup root = (ViewGroup) main.getWindow().getDecorView();
		// The flying sign is added as a new child of the decor view, so its index equals the child
		// count taken before the click.
		int layers = root.getChildCount();
		assertTrue(row(goods, 0).findViewById(R.id.countAdd).performClick());
		ImageView sign = (ImageView) ((ViewGroup) root.getChildAt(layers)).getChildAt(0);
		assertEquals(R.drawable.sign, shadowOf(sign.getDrawable()).getCreatedFromResId());
		// One second of main-looper time lets the animation end; the added layer is then gone and
		// the count is back to layers.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(layers, root.getChildCount());
		click(row(goods, 0), R.id.countAdd);
		// Totals: 2 × 2.5 + 4 × 4.0 = 5.0 + 16.0 = 21.0.
		typeCount(row(goods, 1).findViewById(R.id.goodCounts), "4");
		assertEquals("2", text(row(goods, 0), R.id.goodCounts));
		assertEquals("4", text(row(goods, 1), R.id.goodCounts));
		assertEquals(2, cart.getShopCartGoodsList().size());
		assertEquals(21.0, cart.getShopCartSumMoney(), 0);
		// The bar counts cart lines, not units: 2 lines although 6 units are in the cart.
		assertEquals("2", text(bar, R.id.shopCartCount));
		assertEquals("共:21.0元", text(bar, R.id.shopCartSumMoney));
		// − down to 0 takes 青菜 out of the cart.
		click(row(goods, 0), R.id.countReduce);
		click(row(goods, 0), R.id.countReduce);
		assertEquals("0", text(row(goods, 0), R.id.goodCounts));
		assertEquals(1, cart.getShopCartGoodsList().size());
		// What is left is the 4 × 4.0 of the remaining line.
		assertEquals(16.0, cart.getShopCartSumMoney(), 0);

		// The bar's list: + on its one line, then the list row count shows 5 and the goods list follows.
		click(bar, R.id.shopCartImg);
		assertEquals(View.VISIBLE, bar.findViewById(R.id.shop_detaile).getVisibility());
		ListView lines = bar.findViewById(R.id.shopCartList);
		assertEquals(1, lines.getCount());
		// The bar's one line is the row-1 goods: 4 → 5 gives 5 × 4.0 = 20.0, and typing 2 then
		// gives 8.0.
		click(lines.getChildAt(0), R.id.countAdd);
		assertEquals("5", text(lines.getChildAt(0), R.id.goodCounts));
		assertEquals("5", text(row(goods, 1), R.id.goodCounts));
		assertEquals("共:20.0元", text(bar, R.id.shopCartSumMoney));
		typeCount(lines.getChildAt(0).findViewById(R.id.goodCounts), "2");
		assertEquals("2", text(row(goods, 1), R.id.goodCounts));
		assertEquals("共:8.0元", text(bar, R.id.shopCartSumMoney));
		// Clear all, after confirming.
		click(bar, R.id.clearAll);
		confirm(app().getString(R.string.wipe_car));
		assertEquals(0, cart.getShopCartGoodsList().size());
		assertEquals("0", text(bar, R.id.shopCartCount));
		assertEquals("0", text(row(goods, 1), R.id.goodCounts));

		// Settle opens the full cart.
		click(row(goods, 2), R.id.countAdd);
		click(bar, R.id.shopCartContinue);
		next(ShopCartActivity.class);
	}

	@Test
	public void favouritesAddListAndRemove() {
		MainActivity main = openMall();
		XListView goods = goodsList(main, 1);
		click(row(goods, 2), R.id.countAdd);
		click(row(goods, 2), R.id.storeFlag_iv);
		settle();
		assertEquals(R.drawable.sy_ysc, star(row(goods, 2)));
		assertEquals("1", cart.getGoods(0).getIsStored());
		// The favourites tab (category type 1) lists it.
		ViewGroup tabs = main.findViewById(R.id.titleContent);
		assertTrue(tabs.getChildAt(0).performClick());
		settle();
		XListView favourites = goodsList(main, 0);
		// The one favourite plus the list's two extra rows.
		assertEquals(1 + 2, favourites.getCount());
		assertEquals("生菜", text(row(favourites, 0), R.id.goodsName));
		// Removing asks first: cancelled, nothing changes; confirmed, the goods leave the tab.
		click(row(favourites, 0), R.id.storeFlag_iv);
		click(ShadowDialog.getLatestDialog(), R.id.Cancle);
		assertNoProgress();
		assertEquals(1 + 2, favourites.getCount());
		click(row(favourites, 0), R.id.storeFlag_iv);
		confirm(app().getString(R.string.maket_canlce_collect));
		settle();
		assertEquals(0 + 2, favourites.getCount());
		assertEquals(View.VISIBLE, page(main, 0).getView().findViewById(R.id.shopCartNoll).getVisibility());
		assertEquals("0", cart.getGoods(0).getIsStored());
		// The server is checked too: its favourites list for cat_id 1 and store 1 now comes back
		// with an empty category_goods array.
		assertTrue(new BeanJson(post("Shopping/get_collect_goods_list", "user_id", app().getAccountUser().getUser_id(),
				"cat_id", "1", "store_id", "1").toString()).parsingListObject("list").contains("\"category_goods\":[]"));

		// Logged out, the star leads to login.
		app().loginOut();
		// Drops the activities started earlier in the test so that the next start seen is the one
		// the star causes.
		shadowOf(app()).clearNextStartedActivities();
		click(row(goods, 0), R.id.storeFlag_iv);
		next(LoginRegisterActivity.class);
		assertNoProgress();
	}

	@Test
	public void searchWithSuggestionsHistoryAndRowActions() {
		SearchDataBase db = new SearchDataBase(app());
		// Search history lives in a local database that outlives a test; deleting its "search"
		// rows first makes the later history counts of 2 and 3 exact.
		db.delete(null, "search");
		MainActivity main = openMall();
		click(main, R.id.zed_top_rigth_btn);
		SearchActivity search = next(SearchActivity.class);
		AutoCompleteTextView box = search.findViewById(R.id.inputSearchText);
		View bar = search.findViewById(R.id.shopcartView);
		XListView results = search.findViewById(R.id.myList);
		// An empty search gives its message.
		click(search, R.id.zed_top_rigth_tv);
		assertEquals(search.getString(R.string.input_key), toast());
		// Search by the button: 菜 matches 18 goods.
		box.setText("菜");
		click(search, R.id.zed_top_rigth_tv);
		settle();
		assertEquals(View.GONE, search.findViewById(R.id.searchHistory).getVisibility());
		assertEquals(18 + 2, results.getCount());
		// By the Enter key.
		box.setText("萝卜");
		// Both key down and key up are dispatched.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		settle();
		assertEquals(2 + 2, results.getCount());
		assertEquals("胡萝卜", text(row(results, 0), R.id.goodsName));
		// Row actions: + goes to the cart and the bar.
		click(row(results, 0), R.id.countAdd);
		click(row(results, 1), R.id.countAdd);
		assertEquals("1", text(row(results, 0), R.id.goodCounts));
		assertEquals("2", text(bar, R.id.shopCartCount));
		// Changes in the bar show on the rows; after clear all, + puts 1 in the cart.
		click(bar, R.id.shopCartImg);
		ListView lines = bar.findViewById(R.id.shopCartList);
		click(lines.getChildAt(0), R.id.countAdd);
		assertEquals("2", text(row(results, 0), R.id.goodCounts));
		click(bar, R.id.clearAll);
		confirm(app().getString(R.string.wipe_car));
		assertEquals("0", text(row(results, 1), R.id.goodCounts));
		click(row(results, 0), R.id.countAdd);
		assertEquals(1, cart.getGoods(0).getBuyCount());
		// One unit of row 0's goods, the only line after clear all.
		assertEquals(2.4, cart.getShopCartSumMoney(), 0);

		// Suggestions from past searches while typing.
		box.setText("萝");
		// Of the two past searches, only the second matches the typed character, so the adapter
		// offers one suggestion.
		assertEquals(1, box.getAdapter().getCount());
		// Past searches are kept: the next visit shows them, and tapping one searches again.
		click(search, R.id.zed_top_left_btn);
		assertTrue(search.isFinishing());
		click(main, R.id.zed_top_rigth_btn);
		search = next(SearchActivity.class);
		box = search.findViewById(R.id.inputSearchText);
		results = search.findViewById(R.id.myList);
		settle();
		assertEquals(View.VISIBLE, search.findViewById(R.id.searchHistory).getVisibility());
		ListView history = search.findViewById(R.id.historyList);
		assertEquals(2, history.getCount());
		// History order is not relied on; the row holding the carrot search is found first.
		int carrot = "萝卜".equals(history.getItemAtPosition(0)) ? 0 : 1;
		shadowOf(history).performItemClick(carrot);
		settle();
		assertEquals("萝卜", box.getText().toString());
		assertEquals(2 + 2, results.getCount());
		// The cart line put in before leaving survives, so the rerun results show its count of 1.
		assertEquals("1", text(row(results, 0), R.id.goodCounts));
		// After a new search, emptying the box shows the history again with it.
		box.setText("豆");
		click(search, R.id.zed_top_rigth_tv);
		settle();
		// Emptying the box brings back the history, now with the third search added.
		box.setText("");
		settle();
		assertEquals(View.VISIBLE, search.findViewById(R.id.searchHistory).getVisibility());
		assertEquals(3, history.getCount());
		// Clear history.
		click(search, R.id.clearHistory);
		assertEquals(0, history.getCount());
		assertEquals(0, db.queryList("search").size());
		db.close();
	}

	@Test
	public void fullCartEditsGatesAndSubmits() {
		MainActivity main = openMall();
		XListView goods = goodsList(main, 1);
		click(row(goods, 0), R.id.countAdd);
		click(row(goods, 1), R.id.countAdd);
		click(main.findViewById(R.id.shopcartView), R.id.shopCartContinue);
		ShopCartActivity full = next(ShopCartActivity.class);
		XListView lines = full.findViewById(R.id.shopCartList);
		TextView submit = full.findViewById(R.id.referOrder);
		// Two cart lines plus the list's two extra rows.
		assertEquals(2 + 2, lines.getCount());
		// 2.5 + 4.0 is 23.5 short of the minimum 30.
		assertEquals("还差23.5元", submit.getText().toString());
		assertFalse(submit.isClickable());
		// Favourite a line.
		click(row(lines, 1), R.id.storeFlag_iv);
		settle();
		assertEquals("1", cart.getGoods(1).getIsStored());
		assertEquals(R.drawable.sy_ysc, star(row(lines, 1)));
		// +, − and a typed count on the lines.
		click(row(lines, 0), R.id.countAdd);
		assertEquals("2", text(row(lines, 0), R.id.goodCounts));
		// 2 × 2.5 + 4.0 = 9.0.
		assertEquals("共:9.0元", text(full, R.id.shopCartGoodsSumMoney));
		click(row(lines, 0), R.id.countReduce);
		typeCount(row(lines, 1).findViewById(R.id.goodCounts), "7");
		// 2.5 + 28.0 = 30.5 reaches the minimum.
		assertEquals(30.5, cart.getShopCartSumMoney(), 0);
		assertEquals(full.getString(R.string.refer_order), submit.getText().toString());
		assertTrue(submit.isClickable());
		// Delete a line after confirming, then it is short again.
		click(row(lines, 0), R.id.deleteFlag);
		confirm(app().getString(R.string.delete_tip));
		// Deletion completes only after the main looper runs on for a second; before that, the
		// cart and the list still hold two lines.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, cart.getShopCartGoodsList().size());
		assertEquals(1 + 2, lines.getCount());
		assertEquals("菠菜", text(row(lines, 0), R.id.goodsName));
		assertEquals(28.0, cart.getShopCartSumMoney(), 0);
		// 30 − 28.0 = 2.0 short; typing 8 then gives 32.0, which unlocks submit.
		assertEquals("还差2.0元", submit.getText().toString());
		typeCount(row(lines, 0).findViewById(R.id.goodCounts), "8");
		assertTrue(submit.isClickable());

		// Submit: with no default address, the address picker; its pick goes on to checkout.
		click(full, R.id.referOrder);
		Intent pick = started(ListAddsActivity.class);
		assertEquals(full.getString(R.string.select_adress), pick.getStringExtra("title"));
		OrderAddress add = new OrderAddress();
		add.setAddress_id("5");
		// Hands back a picked address with RESULT_OK, as the picker would when it closes.
		shadowOf(full).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("add", add));
		Intent checkout = started(MakeDetailActivity.class);
		assertEquals("5", ((OrderAddress) checkout.getSerializableExtra("add")).getAddress_id());
		// With a default address saved, straight on to checkout with it.
		new SpUtil(app()).saveDefaultOrderAdd(add, app());
		click(full, R.id.referOrder);
		checkout = started(MakeDetailActivity.class);
		assertEquals("5", ((OrderAddress) checkout.getSerializableExtra("add")).getAddress_id());
		// Logged out: submit and the star lead to login.
		app().loginOut();
		click(full, R.id.referOrder);
		next(LoginRegisterActivity.class);
		click(row(lines, 0), R.id.storeFlag_iv);
		confirm(app().getString(R.string.maket_canlce_collect));
		next(LoginRegisterActivity.class);
		assertNoProgress();
	}

	/** ShopCartInfo through CartAnimUtil: one line per goods, totals to the cent, removal at 0. */
	@Test
	@Config(qualifiers = "de")
	public void cartKeepsOneLinePerGoodsAndRemovesAtZero() {
		// A German device writes decimals with a comma; the totals are still summed.
		ReflectionHelpers.setStaticField(ShopCartInfo.class, "instance", null);
		cart = ShopCartInfo.getInstance(app());
		MainActivity main = openMall();
		View from = row(goodsList(main, 1), 0);
		BaseGoods a = goods(1, 3.3, 1);
		BaseGoods b = goods(2, 0.1, 2);
		// a at 1 × 3.3 and b at 2 × 0.1 make two lines; a at 3 again updates its line, giving 3 ×
		// 3.3 + 0.2 = 10.1 over 2 lines.
		CartAnimUtil.setAnim(main, new ImageView(main), from, main.getShopCartImg(), a, cart);
		CartAnimUtil.setAnim(main, new ImageView(main), from, main.getShopCartImg(), b, cart);
		a.setBuyCount(3);
		CartAnimUtil.setAnim(main, new ImageView(main), from, main.getShopCartImg(), a, cart);
		assertEquals(2, cart.getShopCartSumCount());
		assertEquals(3, cart.getShopCartGoodsList().get(0).getBuyCount());
		assertEquals(10.1, cart.getShopCartSumMoney(), 0);
		// A goods not in the cart at 0 adds nothing; one in it at 0 leaves.
		BaseGoods c = goods(3, 5, 0);
		// c is absent with count 0, so nothing is added; a set to 0 leaves, and b's 0.2 stays.
		cart.changeShopCartCount(c);
		a.setBuyCount(0);
		cart.changeShopCartCount(a);
		assertEquals(1, cart.getShopCartSumCount());
		assertEquals(1, cart.getShopCartGoodsList().size());
		assertEquals(0.2, cart.getShopCartSumMoney(), 0);
	}
}
