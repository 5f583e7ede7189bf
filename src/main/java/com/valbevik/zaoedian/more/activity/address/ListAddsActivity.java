/*
 * Shows the user's delivery addresses in a list and keeps that list, the adapter and the stored
 * default address in step. Each start posts the user id and replaces the shared list with the
 * server's copy. Adding, editing, deleting and toggling the default go through EditAddsActivity
 * results or adapter callbacks; each changes the list in place and then notifies the adapter. A
 * default_flag of "0" marks the default address and "-1" any other, so whenever one entry becomes
 * "0" the others are set to "-1" and it is saved through SpUtil. When a title extra is given,
 * tapping a row returns that address to the caller.
 */
package com.valbevik.zaoedian.more.activity.address;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valbevik.app.ZedApplication;
import com.valbevik.asyHttp.TaboltCallBack;
import com.valbevik.beans.BaseBean;
import com.valbevik.beans.OrderAddress;
import com.valbevik.interfaces.AddressInterface;
import com.valbevik.json.BeanJson;
import com.valbevik.json.GsonUtil;
import com.valbevik.utils.ActivityUtil;
import com.valbevik.utils.SpUtil;
import com.valbevik.utils.StringUtil;
import com.valbevik.utils.ToastUtil;
import com.valbevik.widgets.activity.BaseActivity;
import com.valbevik.widgets.xList.XListView;
import com.valbevik.zaoedian.more.R;
import com.valbevik.zaoedian.more.activity.address.adapter.ListAddsAdapter;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ListAddsActivity extends BaseActivity implements AdapterView.OnItemClickListener, AddressInterface {

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; this class itself
	 * starts only ADD.
	 */
	public static final int ADD = 1001;

	public static final int EDIT = 1002;

	private ListAddsAdapter mAdapter;

	private TextView address_null_text;

	private SpUtil spu;

	private ZedApplication za;

	/**
	 * Backing list shared with mAdapter; every change is made in place and followed by
	 * notifyDataSetChanged so the adapter sees it.
	 */
	private List<OrderAddress> addresss = new ArrayList<OrderAddress>();

	/**
	 * Only a non-empty title turns on row selection in initCreate.
	 */
	private String title = "";

	@Override
	public void initCreate() {
		za = (ZedApplication) getApplication();
		setContentView(R.layout.activity_orderadd);
		title = getIntent().getStringExtra("title");
		spu = new SpUtil(this);
		orderAddList = getView(R.id.orderAddList);
		orderAddList.setPullRefreshEnable(false);
		orderAddList.setPullLoadEnable(false);
		// With no title no item click listener is set, so rows cannot be picked and returned.
		if (StringUtil.isEmpty(title)) {
			((TextView) findViewById(R.id.zed_top_center_tip))
					.setText(R.string.order_address);
		} else {
			((TextView) findViewById(R.id.zed_top_center_tip)).setText(title);
			orderAddList.setOnItemClickListener(this);
		}
		findViewById(R.id.zed_top_left_btn, true);
		findViewById(R.id.addNewAddress, true);
		address_null_text = (TextView) findViewById(R.id.address_null_text);
		mAdapter = new ListAddsAdapter(ListAddsActivity.this, addresss,
				R.layout.order_adds_item);
		mAdapter.setAddressInterface(ListAddsActivity.this);
		orderAddList.setAdapter(mAdapter);
		// The empty view stays visible while the list has no rows.
		orderAddList.setEmptyView(address_null_text);
		orderAddList.setDividerHeight(0);

	}

	@Override
	public void onClick(View v) {

		// The empty-list text leads to the same add flow as the add button, once
		// closeProgressDialog has given it this listener.
		switch (v.getId()) {
		case R.id.zed_top_left_btn:
			ActivityUtil.getInstance().finishThisActivity(this);
			break;
		case R.id.addNewAddress:
		case R.id.address_null_text:
			Intent intent = new Intent(this, EditAddsActivity.class);
			intent.putExtra("isEdit", false);
			startActivityForResult(intent, ADD);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, or without an "address" extra, leave the list untouched.
		if (resultCode == RESULT_OK) {
			OrderAddress add = (OrderAddress) data
					.getSerializableExtra("address");
			if (add != null) {
				if (requestCode == ADD) {
					// The loop clears the flag on the old entries before the new one is appended,
					// so the new address is the only one left with "0".
					if (StringUtil.sameStr(add.getDefault_flag(), "0")) {
						spu.saveDefaultOrderAdd(add, za);
						for (OrderAddress address : addresss) {
							address.setDefault_flag("-1");
						}
					}
					addresss.add(add);
					mAdapter.notifyDataSetChanged();
				} else if (requestCode == EDIT) {
					// A non-default edit copies the fields into the first entry with the same
					// address_id and leaves every other flag as it was.
					if (!StringUtil.sameStr(add.getDefault_flag(), "0")) {
						for (OrderAddress address : addresss) {
							if (address.getAddress_id().equals(add.getAddress_id())) {
								address.cloneAdd(add);
								break;
							}
						}
					} else {
						spu.saveDefaultOrderAdd(add, za);
						for (OrderAddress address : addresss) {
							if (address.getAddress_id().equals(add.getAddress_id())) {
								address.cloneAdd(add);
							} else {
								address.setDefault_flag("-1");
							}
						}
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void indexCallback(final int index) {
		// The flag is flipped before the request so the whole address can be posted with its new
		// value; on a server refusal or a network failure it is flipped back, e.g. "0" becomes
		// "-1" here and returns to "0".
		final OrderAddress address = addresss.get(index);
		if (StringUtil.sameStr(address.getDefault_flag(), "0"))
			address.setDefault_flag("-1");
		else
			address.setDefault_flag("0");
		RequestParams params = new RequestParams();
		params.put("user_id", ((ZedApplication) getApplication())
				.getAccountUser().getUser_id());
		params.put("address_name", address.getAddress_name());
		params.put("address_id", address.getAddress_id());
		params.put("consignee", address.getConsignee());
		params.put("mobile", address.getMobile());
		params.put("address", address.getAddress());
		params.put("default_flag", address.getDefault_flag());
		params.put("province", address.getProvince());
		params.put("city", address.getCity());
		params.put("district", address.getDistrict());
		showProgressDialog();
		taboltRequst.post(context, actionUtil.getEditAddressAction(), params,
				new TaboltCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						closeProgressDialog();
						BeanJson json = new BeanJson(t);
						if (json.getFlag() == 1) {
							OrderAddress returnAddress = new GsonUtil<OrderAddress>()
									.getJsonObject(json.parsingListObject("list"),
											OrderAddress.class);
							// The server's returned copy replaces the local fields, so the flag
							// kept is the one the server sent.
							address.cloneAdd(returnAddress);
							if (StringUtil.sameStr(address.getDefault_flag(),
									"0")) {
								spu.saveDefaultOrderAdd(address, za);
								for (OrderAddress add : addresss) {
									if (!add.getAddress_id().equals(
											address.getAddress_id())) {
										add.setDefault_flag("-1");
									}
								}
							}
							mAdapter.notifyDataSetChanged();
						} else {
							address.setDefault_flag(StringUtil.sameStr(address.getDefault_flag(), "0") ? "-1" : "0");
							ToastUtil.showToast(context, json.getMsg());
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						address.setDefault_flag(StringUtil.sameStr(address.getDefault_flag(), "0") ? "-1" : "0");
						ToastUtil.showToast(context, R.string.text_edadds_error);
						closeProgressDialog();
					}

				});
	}

	@Override
	public void deleteItem(final int index) {
		RequestParams params = new RequestParams();
		params.put("user_id", za.getAccountUser().getUser_id());
		params.put("address_id", addresss.get(index).getAddress_id());
		// The stored default is cleared as soon as deletion of the default entry is requested,
		// before the server answers.
		if (StringUtil.sameStr("0", addresss.get(index).getDefault_flag())) {
			spu.clearDefaultAdd(za);
		}
		showProgressDialog();
		taboltRequst.post(context, actionUtil.getDeleteAddressAction(), params,
				new TaboltCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						closeProgressDialog();
						try {
							BaseBean baseBean = BaseBean.parseBaseBean(t);
							if (baseBean.getFlag() == 1) {
								ToastUtil.showToast(context,
										R.string.adds_dele_ok);
								// index is the value captured when the delete began; the handler
								// message then reloads the whole list through onStart.
								addresss.remove(index);
								mAdapter.notifyDataSetChanged();
								handler.sendEmptyMessage(0);
							} else if (baseBean.getFlag() == 0) {
								ToastUtil.showToast(context, R.string.adds_del_error);
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.showToast(context, R.string.adds_del_error);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						closeProgressDialog();
						ToastUtil.showToast(context, "收货地址删除信息失败:"
								+ strMsg);
					}

				});
	}

	/**
	 * Runs after every request, so the empty view becomes a clickable add link only once the first
	 * request has ended.
	 */
	@Override
	protected void closeProgressDialog() {
		super.closeProgressDialog();
		address_null_text.setOnClickListener(this);
		address_null_text.setText(StringUtil.setHtmlText("收货地址",
				"新增地址"));
	}

	private XListView orderAddList;

	/**
	 * Built with the no-argument constructor in a field initialiser, so messages run on the thread
	 * that created the activity; any message reloads the list.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			onStart();
		};

	};

	/**
	 * Runs on every start, including a return from EditAddsActivity, so the server's list replaces
	 * the local one whenever the response arrives.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		RequestParams params = new RequestParams();
		params.put("user_id", ((ZedApplication) getApplication())
				.getAccountUser().getUser_id());
		showProgressDialog();
		taboltRequst.post(context, actionUtil.getAddresslistAction(), params,
				new TaboltCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						closeProgressDialog();
						BeanJson json = new BeanJson(t);
						if (json.getFlag() == 1) {
							if (addresss != null)
								addresss.clear();
							List<OrderAddress> adds = new GsonUtil<OrderAddress>()
									.getJsonList(
											json.parsingListArray(),
											new TypeToken<List<OrderAddress>>() {
											}.getType());
							addresss.addAll(adds);
							mAdapter.notifyDataSetChanged();
						} else {
							ToastUtil.showToast(context, json.getMsg());
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						closeProgressDialog();
						ToastUtil.showToast(context,
								"获取收货地址信息失败:" + strMsg);
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// On leaving, an empty list clears the stored default; otherwise the first entry flagged
		// "0" is stored, and if none is, the stored default stays as it was.
		if (addresss != null && addresss.size() == 0) {
			spu.clearDefaultAdd(za);
		} else {
			for (OrderAddress add : addresss) {
				if ("0".equals(add.getDefault_flag())) {
					spu.saveDefaultOrderAdd(add, za);
					break;
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are one ahead of the data, so position 0 becomes -1 and is ignored, and
		// position 1 selects the first address.
		position -= 1;
		if (position >= 0) {
			Intent data = new Intent();
			data.putExtra("add", addresss.get(position));
			// Result code 0 is the value of RESULT_CANCELED; the chosen address travels under the
			// "add" extra.
			setResult(0, data);
			ActivityUtil.getInstance().finishThisActivity(this);
		}
	}

}
