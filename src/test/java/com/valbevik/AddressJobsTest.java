/*
 * Robolectric tests for the delivery-address screens and the regularly bought goods remark page,
 * each run as a new user with a saved city. Addresses are seeded and read back through the
 * server's Shopping endpoints, so tests check both what the list shows and what the server stored.
 * A default_flag of "0" marks the default address and "-1" marks any other, and the app's own
 * saved default is read through SpUtil. Editors are opened for a result from ListAddsActivity, and
 * save hands that result back to the list.
 */
package com.valbevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valbevik.beans.AccountUser;
import com.valbevik.beans.BaseGoods;
import com.valbevik.beans.OrderAddress;
import com.valbevik.utils.SpUtil;
import com.valbevik.widgets.wheelView.WheelView;
import com.valbevik.zaoedian.more.R;
import com.valbevik.zaoedian.more.activity.address.EditAddsActivity;
import com.valbevik.zaoedian.more.activity.address.ListAddsActivity;
import com.valbevik.zaoedian.more.activity.order.RemarkActivity;

/** Delivery addresses (list, add with the area picker, edit, delete, default) and standing remarks. */
public class AddressJobsTest extends JobTest {

	/**
	 * The current test user's id, used by every server query below.
	 */
	private String uid;

	/** A fresh user, logged in, with shop 1 chosen. */
	@Before
	public void logIn() {
		// Runs before each test, so every test starts with a user of its own and no addresses of
		// that user.
		uid = newUser().getUser_id();
		saveCity();
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void manageAddressesShowsEmptyTextThenTheList() {
		ListAddsActivity list = openAddresses();
		TextView empty = list.findViewById(R.id.address_null_text);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertTrue(empty.getText().toString().contains("新增地址"));
		assertEquals(list.getString(R.string.order_address), title(list));
		// Clicking the empty text opens the editor in ADD mode, just as the add button does.
		click(list, R.id.address_null_text);
		forResult(list, EditAddsActivity.class, ListAddsActivity.ADD);

		// The address is put straight on the server, and a new list screen is opened to show it.
		serverAddress("张三", "-1");
		list = openAddresses();
		assertEquals(View.GONE, list.findViewById(R.id.address_null_text).getVisibility());
		assertEquals("张三", text(row(list, 0), R.id.goodsRecerver));
	}

	@Test
	public void addAnAddressWithTheAreaPicker() {
		ListAddsActivity list = openAddresses();
		EditAddsActivity edit = addEditor(list);
		assertEquals(edit.getString(R.string.add_add), title(edit));

		// The arguments are wheel positions, not region codes. Positions 1, 0 and 2 give the area
		// text asserted next.
		pickArea(edit, 1, 0, 2);
		assertEquals("江苏省-南京市-鼓楼区", text(edit, R.id.edit_areceiveArea));
		fill(edit, "李四", "13900000001", "鼓楼店", "中山路1号");
		// Ticking the default tip makes the new address the default. The server then stores flag
		// "0" for it, and the app saves its id as its default.
		click(edit, R.id.setDefaultTip);
		save(list, edit);

		assertEquals("李四", text(row(list, 0), R.id.goodsRecerver));
		JsonObject saved = serverAddresses().get(0).getAsJsonObject();
		assertEquals("320106", saved.get("district").getAsString());
		assertEquals("鼓楼区", saved.get("district_name").getAsString());
		assertEquals("0", saved.get("default_flag").getAsString());
		assertEquals(saved.get("address_id").getAsString(), savedDefault());
	}

	@Test
	public void editAnAddress() {
		serverAddress("王五", "-1");
		ListAddsActivity list = openAddresses();
		// A first editor fetches the city list into the app's directory; the next one reads it there.
		EditAddsActivity add = addEditor(list);
		// Leaving by the top-left button finishes the editor. That first editor existed only to
		// fetch the city file.
		click(add, R.id.zed_top_left_btn);
		assertTrue(add.isFinishing());

		row(list, 0).findViewById(R.id.editOrderAdd).performClick();
		EditAddsActivity edit = forResult(list, EditAddsActivity.class, ListAddsActivity.EDIT);
		assertEquals(edit.getString(R.string.edit_add), title(edit));
		EditText receiver = edit.findViewById(R.id.edit_goodsReveiver);
		assertEquals("王五", receiver.getText().toString());
		TextView area = edit.findViewById(R.id.edit_areceiveArea);
		assertEquals("浙江省-杭州市-西湖区", area.getText().toString());
		// The picker opens on the address's area, and confirming it unturned keeps that area.
		click(edit, R.id.edit_areceiveArea);
		assertTrue(popup().findViewById(R.id.sure).performClick());
		assertEquals("浙江省-杭州市-西湖区", area.getText().toString());

		receiver.setText("赵六");
		save(list, edit);

		assertEquals("赵六", text(row(list, 0), R.id.goodsRecerver));
		// Editing updates the same record rather than adding one. The server still holds a single
		// address, with its original district.
		assertEquals(1, serverAddresses().size());
		JsonObject saved = serverAddresses().get(0).getAsJsonObject();
		assertEquals("赵六", saved.get("consignee").getAsString());
		assertEquals("330106", saved.get("district").getAsString());
	}

	@Test
	public void deleteAnAddressAfterConfirming() {
		serverAddress("孙七", "0");
		ListAddsActivity list = openAddresses();
		View delete = row(list, 0).findViewById(R.id.deleteOrderAdd);

		// Cancelling leaves the address on the server. settle lets pending work run before the
		// count is checked.
		delete.performClick();
		click(ShadowDialog.getLatestDialog(), R.id.Cancle);
		settle();
		assertEquals(1, serverAddresses().size());

		delete.performClick();
		click(ShadowDialog.getLatestDialog(), R.id.Sure);
		waitFor(() -> serverAddresses().size() == 0);
		settle();
		assertEquals(list.getString(R.string.adds_dele_ok), toast());
		assertEquals(View.VISIBLE, list.findViewById(R.id.address_null_text).getVisibility());
		// After the default address is deleted, the id of the saved default reads "0".
		assertEquals("0", savedDefault());
	}

	@Test
	public void setAndUnsetTheDefaultAddressInTheList() {
		String first = serverAddress("甲", "0");
		String second = serverAddress("乙", "-1");
		ListAddsActivity list = openAddresses();

		// Tapping the second row's default area moves the default to it and clears the first,
		// leaving exactly one default on the server. Tapping it again unsets it, and the first row
		// does not get the default back.
		row(list, 1).findViewById(R.id.default_rl).performClick();
		waitFor(() -> second.equals(defaultOnServer()));
		settle();
		assertEquals(1, defaultsOnServer());
		assertEquals("-1", item(list, 0).getDefault_flag());
		assertEquals("0", item(list, 1).getDefault_flag());
		assertEquals(second, savedDefault());

		row(list, 1).findViewById(R.id.default_rl).performClick();
		waitFor(() -> defaultOnServer() == null);
		settle();
		assertEquals("-1", item(list, 1).getDefault_flag());
		assertFalse(first.equals(defaultOnServer()));
	}

	/**
	 * buy(21) makes 21 goods regular, but the first page shows 20. Pulling up by 400 loads the
	 * 21st and the footer shows the finished hint. Pulling down refreshes back to 20 rows.
	 */
	@Test
	public void myRegularlyBoughtGoodsPageRefreshAndSaveARemark() {
		buy(21);
		RemarkActivity remark = openRemarks();
		ListView lv = remark.findViewById(R.id.myList);
		assertEquals(remark.getString(R.string.my_require), title(remark));
		assertEquals(20, rows(lv));

		pull(lv, -400);
		waitFor(() -> rows(lv) == 21);
		// Counting distinct ids shows that the second page added a new good instead of repeating
		// one.
		assertEquals(21, distinctGoods(remark));
		assertEquals(remark.getString(R.string.xlistview_footer_hint_finish),
				text(lv, R.id.xlistview_footer_hint_textview));
		pull(lv, 400);
		waitFor(() -> rows(lv) == 20);

		BaseGoods line = line(remark, 0);
		editRemark(lv, 0, "要新鲜的");
		assertEquals("要新鲜的", text(row(lv, 0), R.id.markInfos));
		// The row shows the remark at once, while the server's copy arrives later and is waited
		// for. isMarkEditBool turns true once the save succeeds.
		waitFor(() -> "要新鲜的".equals(remarkOnServer(line.getId())));
		assertTrue(line.isMarkEditBool());
	}

	@Test
	public void aFailedRemarkSaveMarksTheLine() {
		buy(1);
		RemarkActivity remark = openRemarks();
		BaseGoods line = line(remark, 0);
		// The session is gone: the server refuses the save.
		app().setUsrt(new AccountUser());
		editRemark(remark.findViewById(R.id.myList), 0, "切丝");
		waitFor(() -> !line.isMarkEditBool());
		assertEquals("规格为约500g的商品青菜备注信息修改失败,点击重新修改!", toast());
		// The server's remark stays empty, and isMarkEditBool is false, which is what lets the
		// line be edited again.
		assertEquals("", remarkOnServer(line.getId()));
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void theEditorAsksForEachEmptyFieldInTurn() {
		EditAddsActivity edit = addEditor(openAddresses());
		String[] messages = {"请填写收货人员", "请填写联系电话", "请填写门店信息", "请选择所在地区", "请填写收货地址"};
		int[] fields = {R.id.edit_goodsReveiver, R.id.edit_recerverMobileNum, R.id.edit_shopInfo};
		// Each click of save reports the first empty field in form order. The loop then fills just
		// that field, or picks an area for the fourth message, so message k must match the k-th
		// gap.
		for (int k = 0; k < messages.length; k++) {
			click(edit, R.id.save_address);
			assertEquals(messages[k], toast());
			if (k < fields.length)
				((EditText) edit.findViewById(fields[k])).setText("x");
			else if (k == 3)
				pickArea(edit, 0, 0, 0);
		}
		// Blank text counts as empty.
		((EditText) edit.findViewById(R.id.edit_recerveAddress)).setText("   ");
		click(edit, R.id.save_address);
		assertEquals("请填写收货地址", toast());
		settle();
		// The editor stays open and nothing reaches the server.
		assertFalse(edit.isFinishing());
		assertEquals(0, serverAddresses().size());
	}

	@Test
	public void onlyOneAddressStaysDefaultWhenTheEditorSetsIt() {
		String first = serverAddress("甲", "0");
		ListAddsActivity list = openAddresses();

		// A new default address un-defaults the old one.
		EditAddsActivity add = addEditor(list);
		pickArea(add, 0, 0, 0);
		fill(add, "乙", "13900000002", "上城店", "解放路2号");
		click(add, R.id.setDefaultTip);
		save(list, add);
		// The new address is second in the list, after the one seeded first.
		String second = item(list, 1).getAddress_id();
		assertEquals("-1", item(list, 0).getDefault_flag());
		assertEquals("0", item(list, 1).getDefault_flag());
		assertEquals(second, defaultOnServer());
		assertEquals(second, savedDefault());

		// Editing the old one into the default un-defaults the new one.
		row(list, 0).findViewById(R.id.editOrderAdd).performClick();
		EditAddsActivity edit = forResult(list, EditAddsActivity.class, ListAddsActivity.EDIT);
		click(edit, R.id.setDefaultTip);
		save(list, edit);
		assertEquals("0", item(list, 0).getDefault_flag());
		assertEquals("-1", item(list, 1).getDefault_flag());
		assertEquals(first, defaultOnServer());
		assertEquals(1, defaultsOnServer());
		assertEquals(first, savedDefault());
	}

	// ------------------------------------------------------------------ helpers

	private ListAddsActivity openAddresses() {
		// Opens the list from the home screen. It waits for address_null_text to receive text,
		// which is the sign used here that the list has loaded.
		ListAddsActivity list = fromHome(R.id.orderAddress, ListAddsActivity.class);
		waitFor(() -> ((TextView) list.findViewById(R.id.address_null_text)).getText().length() > 0);
		settle();
		return list;
	}

	private RemarkActivity openRemarks() {
		RemarkActivity remark = fromHome(R.id.my_require, RemarkActivity.class);
		// Waits until the remark list shows at least one row before returning.
		waitFor(() -> rows(remark.findViewById(R.id.myList)) > 0);
		settle();
		return remark;
	}

	/** The editor for a new address, as the list's add button opens it, once it has the city list. */
	private EditAddsActivity addEditor(ListAddsActivity list) {
		click(list, R.id.addNewAddress);
		EditAddsActivity edit = forResult(list, EditAddsActivity.class, ListAddsActivity.ADD);
		// The editor is treated as ready once receive.txt exists in the app's directory.
		waitFor(new File(app().getDirPath() + "receive.txt")::exists);
		return edit;
	}

	/** Saves the editor's address and hands its result back to the list. */
	private void save(ListAddsActivity list, EditAddsActivity edit) {
		click(edit, R.id.save_address);
		waitFor(edit::isFinishing);
		back(list, edit);
	}

	/** Opens the area popup, turns its wheels to the given positions and confirms. */
	private void pickArea(EditAddsActivity edit, int province, int city, int district) {
		click(edit, R.id.edit_areceiveArea);
		View root = popup();
		((WheelView) root.findViewById(R.id.wv_province)).setCurrentItem(province);
		((WheelView) root.findViewById(R.id.wv_city)).setCurrentItem(city);
		((WheelView) root.findViewById(R.id.wv_district)).setCurrentItem(district);
		assertTrue(root.findViewById(R.id.sure).performClick());
		// Confirming must also close the popup, and this checks that it did.
		assertFalse(shadowOf(app()).getLatestPopupWindow().isShowing());
	}

	private void fill(Activity a, String receiver, String phone, String shop, String street) {
		((EditText) a.findViewById(R.id.edit_goodsReveiver)).setText(receiver);
		((EditText) a.findViewById(R.id.edit_recerverMobileNum)).setText(phone);
		((EditText) a.findViewById(R.id.edit_shopInfo)).setText(shop);
		((EditText) a.findViewById(R.id.edit_recerveAddress)).setText(street);
	}

	/** The address list's row of item index. */
	private View row(Activity a, int index) {
		return row((ListView) a.findViewById(R.id.orderAddList), index);
	}

	private void editRemark(ListView lv, int index, String text) {
		assertEquals(app().getString(R.string.edit_mark), text(typeRemark(row(lv, index), text), R.id.title));
		settle();
	}

	private static BaseGoods line(RemarkActivity remark, int index) {
		ListView lv = remark.findViewById(R.id.myList);
		// Adapter positions count header views, so the header count is added. With one header,
		// index 0 is adapter item 1.
		return (BaseGoods) lv.getAdapter().getItem(index + lv.getHeaderViewsCount());
	}

	private static OrderAddress item(ListAddsActivity list, int index) {
		ListView lv = list.findViewById(R.id.orderAddList);
		return (OrderAddress) lv.getAdapter().getItem(index + lv.getHeaderViewsCount());
	}

	private static int distinctGoods(RemarkActivity remark) {
		ListView lv = remark.findViewById(R.id.myList);
		Set<Integer> ids = new HashSet<Integer>();
		for (int k = 0; k < rows(lv); k++)
			ids.add(((BaseGoods) lv.getAdapter().getItem(k + lv.getHeaderViewsCount())).getId());
		return ids.size();
	}

	/** Adds an address for the user on the server (杭州 西湖区); returns its id. */
	private String serverAddress(String consignee, String defaultFlag) {
		// Every address seeded here shares the same phone and street. Only the consignee and the
		// default flag differ.
		return address(consignee, "13900000000", "文三路1号", defaultFlag).getAddress_id();
	}

	/** The id of the default address that the app keeps. */
	private String savedDefault() {
		return new SpUtil(app()).getDefaultAdd(app()).getAddress_id();
	}

	private JsonArray serverAddresses() {
		return post("Shopping/get_address_list", "user_id", uid).getAsJsonArray("list");
	}

	private String defaultOnServer() {
		// Returns the id of the first address flagged "0", or null when none is flagged.
		// defaultsOnServer counts all such addresses, so tests can prove there is only one.
		for (JsonElement e : serverAddresses())
			if ("0".equals(e.getAsJsonObject().get("default_flag").getAsString()))
				return e.getAsJsonObject().get("address_id").getAsString();
		return null;
	}

	private int defaultsOnServer() {
		int n = 0;
		for (JsonElement e : serverAddresses())
			if ("0".equals(e.getAsJsonObject().get("default_flag").getAsString()))
				n++;
		return n;
	}

	/** An order of the first n goods of shop 1, so they become the user's regularly bought goods. */
	private void buy(int n) {
		// The order needs an address, so a user who buys also gets a non-default address.
		String address = serverAddress("采购", "-1");
		StringBuilder ids = new StringBuilder(), nums = new StringBuilder(), briefs = new StringBuilder();
		// Builds comma-joined lists. For n = 3, ids are "1,2,3", quantities are "20,20,20", and
		// briefs are ",," (three empty entries).
		for (int k = 1; k <= n; k++) {
			String sep = k > 1 ? "," : "";
			ids.append(sep).append(k);
			nums.append(sep).append(20);
			briefs.append(sep);
		}
		order(address, ids.toString(), nums.toString(), briefs.toString(), "2030-01-01 09:00");
	}

	private String remarkOnServer(int goodsId) {
		// Walks the purchase list page by page and returns the goods_brief of the matching goods
		// id. It returns null once a page whose isLastPage is "1" does not contain that id.
		for (int page = 1;; page++) {
			JsonObject data = post("Shopping/get_purchase_goods_list", "user_id", uid, "store_id", "1", "page",
					String.valueOf(page)).getAsJsonObject("list");
			for (JsonElement e : data.getAsJsonArray("category_goods"))
				if (e.getAsJsonObject().get("goods_id").getAsInt() == goodsId)
					return e.getAsJsonObject().get("goods_brief").getAsString();
			if ("1".equals(data.get("isLastPage").getAsString()))
				return null;
		}
	}

}
