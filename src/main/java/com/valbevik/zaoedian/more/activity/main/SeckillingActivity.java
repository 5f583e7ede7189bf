/*
 * Lists promotion goods in a paged pull-to-refresh list, lets the user change each item's cart
 * count, and keeps those counts in step with the shared cart. initCreate builds the list,
 * registers a receiver for the cart action and requests page 1. Each successful response appends
 * items, copies cart counts into them and turns load-more on or off by the last-page flag. Cart
 * broadcasts re-sync the counts and refresh the cart view.
 */
package com.valbevik.zaoedian.more.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevik.asyHttp.TaboltCallBack;
import com.valbevik.beans.PromotionBe;
import com.valbevik.beans.ShopCartGoods;
import com.valbevik.constant.ShopCartInfo;
import com.valbevik.interfaces.GoodsOperateInterface;
import com.valbevik.json.BeanJson;
import com.valbevik.json.GsonUtil;
import com.valbevik.utils.CartAnimUtil;
import com.valbevik.utils.StringUtil;
import com.valbevik.utils.ToastUtil;
import com.valbevik.widgets.ShopCartView;
import com.valbevik.widgets.activity.BaseActivity;
import com.valbevik.widgets.xList.XListView;
import com.valbevik.zaoedian.more.R;
import com.valbevik.zaoedian.more.activity.main.adapter.ApSeckilling;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class SeckillingActivity extends BaseActivity {
	private ShopCartInfo shopCartinfo;
	private ShopCartView shopCartView;
	private ApSeckilling adapter;
	/**
	 * Shared with the adapter, so in-place changes show after notifyDataSetChanged; cleared only
	 * when page 1 arrives.
	 */
	private List<PromotionBe> listDate = new ArrayList<PromotionBe>();
	private XListView myList;
	/**
	 * Next page to request; it starts at 1 and is advanced only by a successful response.
	 */
	private int page = 1;

	@Override
	public void initCreate() {
		setContentView(R.layout.seckilling_layout);
		shopCartinfo = ShopCartInfo.getInstance(context);
		((TextView) getView(R.id.zed_top_center_tip)).setText("促销");
		myList = (XListView) this.getView(R.id.myList);

		this.getView(R.id.zed_top_left_btn).setOnClickListener(this);
		shopCartView = (ShopCartView) getView(R.id.shopcartView);

		// Load-more stays off until a response tells whether more pages exist.
		myList.setPullLoadEnable(false);
		myList.setPullRefreshEnable(true);
		myList.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Resetting page to 1 makes the response replace the list, not append to it.
				page = 1;
				myList.setPullLoadEnable(false);
				httpPromotion();
			}

			@Override
			public void onLoadMore() {
				httpPromotion();
			}
		});
		adapter = new ApSeckilling(this, listDate, mInterface);
		myList.setAdapter(adapter);


		IntentFilter intentFile = new IntentFilter();
		intentFile.addAction(shopCartinfo.getShopCartAction());
		this.registerReceiver(broad, intentFile);
		showProgressDialog();
		httpPromotion();
		refreshShopCart();
		IntentFilter intentStaus = new IntentFilter();
		intentStaus.addAction(shopCartinfo.getShopCartAction());
		this.registerReceiver(broad, intentStaus);

	}

	private void refreshShopCart() {
		shopCartView.setViewDate();
	}

	private BroadcastReceiver broad = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (StringUtil.sameStr(intent.getAction(),
					shopCartinfo.getShopCartAction())) {
				getGoodsList();
				refreshShopCart();
			}
		}
	};

	/**
	 * Sets each promotion's number to its current cart count, 0 when absent, then redraws the
	 * list.
	 */
	public void getGoodsList() {
		if (listDate != null) {
			for (PromotionBe g : listDate) {
				g.setNumber(getShopCartGoods(g.getGoods_id()));
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * goodsId is matched against cart entry ids. Returns the first match's buy count, or 0 for no
	 * match or an empty cart.
	 */
	private int getShopCartGoods(int goodsId) {
		int count = 0;
		List<ShopCartGoods> tempGoods = shopCartinfo.getShopCartGoodsList();
		for (ShopCartGoods scg : tempGoods) {

			if (goodsId == scg.getId()) {
				count = scg.getBuyCount();
				break;
			}
		}
		return count;
	}

	/**
	 * Row callbacks from the adapter, each identified by adapter position.
	 */
	GoodsOperateInterface mInterface = new GoodsOperateInterface() {

		@Override
		public void storeCallback(int position) {

		}

		@Override
		public void countAddCallback(int position) {
			// The count goes up locally first; CartAnimUtil then gets a new sign image, the tapped
			// row, the cart image, the goods and the cart info.
			PromotionBe promotion = adapter.getItem(position);
			promotion.setNumber(promotion.getNumber() + 1);

			ImageView buyImg = new ImageView(context);
			int firstVisiblePosition = myList.getFirstVisiblePosition();
			// Adapter position is one row lower in the list, then made relative to the first
			// visible child. For example, position 3 with first visible 2 gives child 2.
			View view = myList.getChildAt(position + 1 - firstVisiblePosition);
			buyImg.setImageResource(R.drawable.sign);
			CartAnimUtil.setAnim(context, buyImg, view,
					shopCartView.getShopCartImg(), promotion.toBaseGoods(),
					shopCartinfo);
		}

		@Override
		public void countReduceCallback(int position) {
			PromotionBe promotion = adapter.getItem(position);
			int count = promotion.getNumber();
			// Nothing changes at 0, so the count never goes negative; 1 becomes 0 and that count
			// is pushed to the cart.
			if (count > 0) {
				count--;
				promotion.setNumber(count);
				ShopCartInfo.getInstance(context).changeShopCartCount(
						promotion.toBaseGoods());
			}

		}

		@Override
		public void countEditCallback(int position, String numble) {
			PromotionBe promotion = adapter.getItem(position);
			// numble must be a decimal integer string, since Integer.parseInt throws on anything
			// else.
			promotion.setNumber(Integer.parseInt(numble));
			ShopCartInfo.getInstance(context).changeShopCartCount(
					promotion.toBaseGoods());
		}

		@Override
		public void delete(int position) {

		}
	};


	@Override
	public void onClick(View v) {
		// In initCreate only the top-left button is given this listener.
		finishActivity();
	}

	/**
	 * Sends the store id as company_id together with the current page.
	 */
	private void httpPromotion() {
		RequestParams rp = new RequestParams();
		rp.put("company_id", za.getShopsBean().getStore_id());
		rp.put("page", page);
		taboltRequst.post(this, actionUtil.getPromotionList(), rp,
				new TaboltCallBack() {
					@Override
					public void onSuccess(String t) {
						closeProgressDialog();
						stopXListView(myList);
						BeanJson bean = new BeanJson(t);
						if (bean.getFlag() == 1) {
							// Page 1 clears old items, so a refresh replaces the list while later
							// pages append.
							if (page == 1) {
								listDate.clear();
							}
							GsonUtil gs = new GsonUtil();
							List<PromotionBe> list = gs.getJsonList(
									bean.parsingListArray(),
									new TypeToken<List<PromotionBe>>() {
									}.getType());
							listDate.addAll(list);
							// Copies cart counts into the newly added items and notifies the
							// adapter.
							getGoodsList();
							page++;
							// A last-page flag of 1 turns load-more off; otherwise the next pull
							// requests the advanced page.
							if (bean.getIsLastPage() == 1) {
								myList.setPullLoadEnable(false);
							} else {
								myList.setPullLoadEnable(true);
							}

						} else {
							// On a non-1 flag the server message is shown and both the list and
							// page stay as they were.
							ToastUtil.showToast(context, bean.getMsg());
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// Stops the list indicators and the dialog; page is unchanged, so a retry
						// asks for the same page.
						stopXListView(myList);
						closeProgressDialog();
					}
				});
	}

	@Override
	protected void onDestroy() {
		this.unregisterReceiver(broad);

		super.onDestroy();
	}
}
