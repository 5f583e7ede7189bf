/*
 * Shows the shopping cart held by the ShopCartInfo singleton and lets the user change quantities,
 * remove goods, save goods as favorites and go to checkout. ShopCartAdapter calls back through
 * GoodsOperateInterface. The count callbacks change a good's count and money and the cart total,
 * then call sendCartChange. The totals, list and order button are redrawn only in refresh. refresh
 * runs when a broadcast with the cart action reaches the receiver registered in onStart and
 * unregistered in onStop. Checkout needs a login and a default address; otherwise it detours
 * through the login or address screens.
 */
package com.valbevik.zaoedian.more.activity.shopcart;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valbevik.app.ZedApplication;
import com.valbevik.asyHttp.requst.CollectionRequst;
import com.valbevik.beans.BaseGoods;
import com.valbevik.beans.OrderAddress;
import com.valbevik.beans.ShopCartGoods;
import com.valbevik.constant.ShopCartInfo;
import com.valbevik.interfaces.GoodsOperateInterface;
import com.valbevik.interfaces.OnCollectionInterface;
import com.valbevik.utils.ActivityUtil;
import com.valbevik.utils.SpUtil;
import com.valbevik.utils.StringUtil;
import com.valbevik.utils.ToastUtil;
import com.valbevik.widgets.activity.BaseActivity;
import com.valbevik.widgets.dialog.DeleteTipDialog;
import com.valbevik.widgets.xList.XListView;
import com.valbevik.zaoedian.more.R;
import com.valbevik.zaoedian.more.activity.address.ListAddsActivity;
import com.valbevik.zaoedian.more.activity.login.LoginRegisterActivity;
import com.valbevik.zaoedian.more.activity.main.MainActivity;
import com.valbevik.zaoedian.more.activity.order.MakeDetailActivity;
import com.valbevik.zaoedian.more.activity.shopcart.adapter.ShopCartAdapter;

public class ShopCartActivity extends BaseActivity implements GoodsOperateInterface{
	private XListView goodslist;
	private ShopCartAdapter mAdapter;
	private Button btnReferOrder;	
	private ShopCartInfo shopcartinfo;
	/**购物车为空时的图片*/
	private View shopCartNoll;
	private ShopCartInitReceiver mCartInitReceiver;
	private TextView zed_top_center_tip,shopCartGoodsSumMoney,shopCartGoodsCount;
	private ZedApplication za;
	private CollectionRequst collection;
	/**
	 * The %s receives the shortfall computed in setBtnShop.
	 */
	private String lackMoneyFormat="还差%s元";



	@Override
	public void initCreate() {
		setContentView(R.layout.activity_shopcart);
		za = (ZedApplication)getApplication();
		shopcartinfo = ShopCartInfo.getInstance(context);
		mAdapter = new ShopCartAdapter(this, shopcartinfo.getShopCartGoodsList(), R.layout.shop_goods_item);
		mAdapter.setInterface(this);
		initView();
		initData();
	}
	
	private void initView() {
		shopCartNoll = findViewById(R.id.shopCartNoll);
		goodslist = (XListView)findViewById(R.id.shopCartList);
		goodslist.setPullRefreshEnable(false);
		goodslist.setPullLoadEnable(false);
		goodslist.setAdapter(mAdapter);		
		findViewById(R.id.zed_top_left_btn).setOnClickListener(this);
		btnReferOrder = ((Button)findViewById(R.id.referOrder));
		btnReferOrder.setOnClickListener(this);
		zed_top_center_tip = ((TextView)findViewById(R.id.zed_top_center_tip));
		shopCartGoodsSumMoney = ((TextView)findViewById(R.id.shopCartGoodsSumMoney));
		shopCartGoodsCount = ((TextView)findViewById(R.id.shopCartGoodsCount));
		
	}
	
	private void initData() {		
		zed_top_center_tip.setText(R.string.shopCart);
		shopCartGoodsSumMoney.setText(shopcartinfo.getShopCartSumMoneyStr());
		shopCartGoodsCount.setText(StringUtil.getOrderCount(shopcartinfo.getShopCartSumCount(), 1));
		setBtnShop();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.referOrder:
			// When the user is not logged in, this goes to the login screen and returns without
			// opening checkout.
			if(!za.isLogin()){
				intent.setClass(this, LoginRegisterActivity.class);
				startActivity(intent);
				return;
			}
			OrderAddress add = new SpUtil(getApplicationContext()).getDefaultAdd(za);
			// An address id of "0" or an empty one means there is no default address. The user
			// then picks one in ListAddsActivity, and onActivityResult continues to checkout.
			if ("0".equals(add.getAddress_id()) || StringUtil.isEmpty(add.getAddress_id())) {
				intent.setClass(this, ListAddsActivity.class);
				intent.putExtra("title", getString(R.string.select_adress));
				startActivityForResult(intent, 0);
			} else {
				intent.setClass(this, MakeDetailActivity.class);
				intent.putExtra("add", add);
				startActivity(intent);
			}
			break;
		case R.id.zed_top_left_btn:
			//返回
			intent.setClass(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			ActivityUtil.getInstance().finishActivity(MakeDetailActivity.class);
			finishActivity();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Neither the request code nor the result code is checked. Any returned data opens
		// checkout with its "add" extra, and a null Intent does nothing.
		if (data != null) {
			OrderAddress adds = (OrderAddress) data.getSerializableExtra("add");
			Intent intent = new Intent(this, MakeDetailActivity.class);
			intent.putExtra("add", adds);
			startActivity(intent);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void storeCallback(int position) {
		// The request object is created on first use and reused for later favorite requests.
		if(collection == null){
			collection =new CollectionRequst(this, za, onCollectionInterface);
		}
		final BaseGoods good = shopcartinfo.getGoods(position);
		// An isStored value of "0" saves right away. Any other value asks for confirmation before
		// removing. The progress dialog shows only when a request goes out.
		if(StringUtil.sameStr("0", good.getIsStored())){
			if(za.isLogin()) showProgressDialog();
			collection.saveCollection(good, good.getId() + "");
		}else{
			DeleteTipDialog clear = new DeleteTipDialog(this);
			clear.setTitle(getString(R.string.maket_canlce_collect));
			clear.show();
			clear.setDeleteInterface(new DeleteTipDialog.DeleteInterface() {
				@Override
				public void sure() {
					if(za.isLogin()) showProgressDialog();
					collection.deleteCollection(good, good.getId() + "");
					
				}
			});
		}
		
	}
	
	/**数量加*/
	@Override
	public void countAddCallback(int position) {
		ShopCartGoods good = shopcartinfo.getGoods(position);
		// Example: price 5, count 2 and money 10 become count 3 and money 15, and the cart total
		// rises by 5.
		good.setBuyCount(good.getBuyCount() + 1);
		good.setSumMoney(shopcartinfo.amountAdd(good.getSumMoney(), good.getPrice()));
		shopcartinfo.setShopCartSumMoney(shopcartinfo.amountAdd(shopcartinfo.getShopCartSumMoney(), good.getPrice()));
		shopcartinfo.sendCartChange();
	}
	/**数量减*/
	@Override
	public void countReduceCallback(int position) {
		ShopCartGoods good = shopcartinfo.getGoods(position);
		// A count of 1 or less removes the good instead of leaving it at 0. When the list becomes
		// empty, the empty-cart view is shown at once.
		if(good.getBuyCount() - 1 <= 0){
			good.setBuyCount(0);
			shopcartinfo.delete(good);
			if(shopcartinfo.getShopCartGoodsList().size() == 0)
				shopCartNoll.setVisibility(View.VISIBLE);
		} else {
			good.setBuyCount(good.getBuyCount() - 1);
			good.setSumMoney(shopcartinfo.amountSubtract(good.getSumMoney(), good.getPrice()));
			shopcartinfo.setShopCartSumMoney(shopcartinfo.amountSubtract(shopcartinfo.getShopCartSumMoney(), good.getPrice()));
			shopcartinfo.sendCartChange();
		}
	}
	
	/**修改数量*/
	@Override
	public void countEditCallback(int position, String numble) {
		ShopCartGoods good = shopcartinfo.getGoods(position);
		// A string that is not a whole number makes parseInt throw NumberFormatException. Zero or
		// a negative number removes the good through delete.
		int num = Integer.parseInt(numble);
		if(num <= 0){
			delete(position);
		}else{
			good.setBuyCount(num);
		    // The total is updated before the good's money, so the old money can still be
		    // subtracted. Example: total 30, old money 10 and a new count of 3 at price 5 give 30
		    // - 10 + 15 = 35; the good's money then becomes 15.
		    shopcartinfo.setShopCartSumMoney(shopcartinfo.amountAdd(shopcartinfo.getShopCartSumMoney()-good.getSumMoney(), good.getBuyCount() * good.getPrice()));
			good.setSumMoney(shopcartinfo.amountMultiply(good.getBuyCount(), good.getPrice()));
			shopcartinfo.sendCartChange();
		}
	}			

	/**收藏信息反馈*/
	private OnCollectionInterface onCollectionInterface = new OnCollectionInterface() {

		// obj is shown as the toast text, so it must be a String.
		@Override
		public void onFailure(Object obj) {
			closeProgressDialog();
			ToastUtil.showToast(ShopCartActivity.this, (String)obj);
			
		}

		@Override
		public void onDeleteSuccess(Object obj) {
			// Both success paths broadcast za.collectionActionShopCard so other screens can
			// refresh. They set isStored on the returned good to its new state, "0" after a delete
			// and "1" after an add, then redraw the list.
			sendBroadcast(new Intent(za.collectionActionShopCard));
			closeProgressDialog();
			BaseGoods good = (BaseGoods)obj;
			good.setIsStored("0");
			mAdapter.notifyDataSetChanged();
			
		}

		@Override
		public void onAddSuccess(Object obj) {
			closeProgressDialog();
			sendBroadcast(new Intent(za.collectionActionShopCard));
			BaseGoods good = (BaseGoods)obj;
			good.setIsStored("1");
			mAdapter.notifyDataSetChanged();
			
		}
	};

	/**
	 * The handler is created with the activity on the main thread, so handleMessage runs there and
	 * may update views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler refresh = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			shopCartGoodsSumMoney.setText(shopcartinfo.getShopCartSumMoneyStr());
			shopCartGoodsCount.setText(StringUtil.getOrderCount(shopcartinfo.getShopCartSumCount(), 1));
			mAdapter.notifyDataSetChanged();
			setBtnShop();
		}
		
	};
	private void setBtnShop() {
		// temp is what amountSubtract gives for the minimum order amount and the cart total. A
		// positive value means the cart is below the minimum, so the button shows that amount and
		// stops taking clicks. Example: a minimum of 20 and a total of 7.5 give 12.5.
		double temp=shopcartinfo.amountSubtract(za.getSettingBean().getMin_amount(), shopcartinfo.getShopCartSumMoney());
		if(temp>0){
			btnReferOrder.setBackgroundResource(R.drawable.btn_red_w);
			btnReferOrder.setText(String.format(lackMoneyFormat,temp));
			btnReferOrder.setClickable(false);
		}else{
			btnReferOrder.setClickable(true);
			btnReferOrder.setText(R.string.refer_order);
			btnReferOrder.setBackgroundResource(R.drawable.select_btn_red_bg);
		}
	}

	@Override
	public void delete(int position) {
		ShopCartGoods good = shopcartinfo.getGoods(position);
		shopcartinfo.delete(good);
		mAdapter.notifyDataSetChanged();
		// The empty-cart view depends on the summed count here, not on the list size.
		if(shopcartinfo.getShopCartSumCount() == 0)
			shopCartNoll.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onStart() {
		// Each onStart registers a new receiver and onStop unregisters it, so cart updates arrive
		// only while the screen is started.
		registerBroadcast();
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		unRegisterBroadcast();
		super.onStop();
	}
	
	/**注册广播*/
	private void registerBroadcast() {
		mCartInitReceiver = new ShopCartInitReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(shopcartinfo.getShopCartAction());
		registerReceiver(mCartInitReceiver, filter);
	}
	/**注销广播*/
	private void unRegisterBroadcast() {
		// Errors, such as unregistering a receiver that is not registered, are caught and printed
		// instead of ending the app.
		try{
			unregisterReceiver(mCartInitReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	class ShopCartInitReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the cart action triggers a redraw, which is posted to refresh as an empty
			// message.
			if(shopcartinfo.getShopCartAction().equals(action)){
				refresh.sendEmptyMessage(0);
			}
		}
	}

}
