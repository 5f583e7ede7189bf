/*
 * Shows the outcome of a WeChat payment: the WeChat SDK parses the launching intent, or any later
 * one, through handleIntent and calls back onResp with the result. A successful payment empties
 * the shop cart, closes the cart and detail screens and reveals a button leading to the orders
 * list. A failure shows a failure icon and a toast with the SDK's error text and code. The result
 * views must be looked up in onCreate before handleIntent runs, because onResp writes to them.
 */
package com.valbevik.zaoedian.more.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.valbevik.constant.ShopCartInfo;
import com.valbevik.utils.ActivityUtil;
import com.valbevik.utils.ToastUtil;
import com.valbevik.zaoedian.more.R;
import com.valbevik.zaoedian.more.activity.order.MakeDetailActivity;
import com.valbevik.zaoedian.more.activity.order.OrdersActivity;
import com.valbevik.zaoedian.more.activity.shopcart.ShopCartActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler, OnClickListener {
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;
	View lockOrder;
	TextView payResult;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_succeed);
		TextView center=((TextView)findViewById(R.id.zed_top_center_tip));
		center.setText(R.string.play_result);
    	findViewById(R.id.zed_top_left_btn).setOnClickListener(this);
		
		lockOrder = findViewById(R.id.lockOrder);
		lockOrder.setOnClickListener(this);
		payResult = ((TextView) findViewById(R.id.payResult));
    	// The API object is created before handleIntent, so both the first intent and those passed
    	// to onNewIntent can be parsed.
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this newer intent; handleIntent then parses it and may
		// call onResp again on the same screen.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		// 5: pay-by-WeChat response type
		if (resp.getType() == 5) {
			// errCode 0 means success; every other value goes to the failure branch.
			if (resp.errCode == 0) {
				ShopCartInfo.getInstance(this).clearShopCart();
		    	// 支付成功后 ，销毁其他的支付页面
				ActivityUtil.getInstance().finishActivity(ShopCartActivity.class);
				ActivityUtil.getInstance().finishActivity(MakeDetailActivity.class);
				
				Drawable drawable= getResources().getDrawable(R.drawable.play_succeed);   
				// setCompoundDrawables draws with the drawable's existing bounds, so they are set
				// to its minimum size first; otherwise the icon would not appear.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				payResult.setCompoundDrawables(drawable, null, null, null);
				payResult.setText(R.string.pay_succeed);
				// The button to the orders list is shown only after a success and hidden after a
				// failure.
				lockOrder.setVisibility(View.VISIBLE);
				
			} else {
				Drawable drawable= getResources().getDrawable(R.drawable.play_filrue);   
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				payResult.setCompoundDrawables(drawable, null, null, null);
				payResult.setText(R.string.zhifu_filrue);
				lockOrder.setVisibility(View.GONE);
				
				// For example, errCode -1 with a null errStr produces the error prefix followed by
				// "null;code=-1", since Java concatenation turns null into "null".
				ToastUtil.showToast(this, getString(R.string.error_info)+resp.errStr+";code=" + String.valueOf(resp.errCode));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lockOrder:
			// Opening the orders list also finishes this screen, so Back does not return to the
			// payment result.
			Intent intent = new Intent(this, OrdersActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.zed_top_left_btn:
			finish();
			break;
		}
	}
}
