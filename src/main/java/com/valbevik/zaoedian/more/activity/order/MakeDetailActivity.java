/*
 * Collects the remaining choices for an order built from the shared shopping cart (delivery
 * address, delivery time and payment method) and submits it to the server. initData reads the cart
 * singleton and intent extras and fills the summary views. onClick routes taps from both the
 * screen and the time-picker popup, since showPropw registers this activity as the popup's button
 * listener. A confirmed time is kept in calendar and reused as the picker's starting value.
 * referOrder posts the order, choosing add or edit by whether the cart holds an order id, and on
 * cash-on-delivery success PaySucceed clears the cart and moves to the order list.
 */
package com.valbevik.zaoedian.more.activity.order;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.valbevik.asyHttp.TaboltCallBack;
import com.valbevik.beans.BaseBean;
import com.valbevik.beans.MyOrder;
import com.valbevik.beans.OrderAddress;
import com.valbevik.beans.ShopCartGoods;
import com.valbevik.constant.ShopCartInfo;
import com.valbevik.utils.ActivityUtil;
import com.valbevik.utils.PhoneUtil;
import com.valbevik.utils.PicassoUtil;
import com.valbevik.utils.StringUtil;
import com.valbevik.utils.ToastUtil;
import com.valbevik.widgets.wheelView.WheelTime;
import com.valbevik.zaoedian.more.R;
import com.valbevik.zaoedian.more.activity.address.ListAddsActivity;
import com.valbevik.zaoedian.more.activity.shopcart.ShopCartActivity;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;
import java.util.List;

/**
 * 填写订单项详情
 */

public class MakeDetailActivity extends BaseDetailActivity {
    /**
     * Snapshot of the shared cart's goods, used here only to show up to three thumbnails.
     */
    private List<ShopCartGoods> cartGoods;
    private OrderAddress orderAddress;
    private ShopCartInfo shopcartinfo;
    /**
     * Rebuilt on every showPropw call; the cancel and confirm cases dismiss whichever instance was
     * shown last.
     */
    private PopupWindow popupWindow;
    private WheelTime wheelMain;
    /**
     * Set only when the screen is opened with an existing order; its presence makes back
     * navigation return to the cart instead of just closing.
     */
    private MyOrder myOrder;

    /**
     * Last confirmed delivery time; while null, the picker opens on the next day at 09:00.
     */
    private Calendar calendar;
    /**
     * Blocks a second cash-on-delivery submission while one is in flight; cleared in the tap
     * handler and set again by each unsuccessful path of referOrder.
     */
    private boolean canClick = true;
    private String ids = "", nums = "";
    private boolean isAgain = false; // 判断是否是再次购买

    enum PayMethod {
        ZFB, WX, COMMIT
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Taps from the main layout and from the time popup's sure and cancle buttons all arrive
        // here.
        switch (v.getId()) {
            case R.id.addressLayout:// 选择收货地址
                intent = new Intent(this, ListAddsActivity.class);
                intent.putExtra("title", getString(R.string.select_adress));
                // Request code 0; onActivityResult reads the chosen address from the returned
                // intent.
                startActivityForResult(intent, 0);
                break;
            case R.id.orderGoodsList:
                intent = new Intent(this, MakeGoodsListActivity.class);
                startActivity(intent);
                break;
            case R.id.sendDate:
                showPropw();// 配送时间
                break;
            case R.id.confirmOrder: // 确认订单
                // A time must be chosen and no submission pending; the payment text then picks the
                // method, and a text matching none of the three strings submits nothing.
                if (isEditToast(sendDate.getText().trim(), getString(R.string.select_time)) && canClick) {
                    if (isEditToast(payMethod.getText().trim(), getString(R.string.select_play_methad))) {
                        if (getString(R.string.play_huodaofukuan).equals(payMethod.getText().trim())) {
                            // 货到付款
                            canClick = false;
                            // The grey background marks the button as disabled until referOrder
                            // restores the red one on failure.
                            bottomBtn.setBackgroundResource(R.drawable.btn_grey_back);
                            referOrder(PayMethod.COMMIT);
                        } else if (getString(R.string.play_zhifubao).equals(payMethod.getText().trim())) {
                            // 支付宝
                            referOrder(PayMethod.ZFB);
                        } else if (getString(R.string.play_weixin).equals(payMethod.getText().trim())) {
                            // 微信支付
                            referOrder(PayMethod.WX);
                        }
                    }
                }
                break;
            case R.id.cancle:
                popupWindow.dismiss();
                break;
            case R.id.sure:
                Calendar se = wheelMain.getCalendar();
                int hour = se.get(Calendar.HOUR_OF_DAY);
                // Accepts only hours 7 through 18 and at least four hours from now. Example: at
                // 10:00, choosing 13:00 fails because 14:00 is after it, choosing 15:00 passes,
                // and 19:30 fails on the hour check.
                if (hour >= 7 && hour < 19) {
                    // 现在的时间
                    Calendar temp = Calendar.getInstance();
                    temp.add(Calendar.HOUR_OF_DAY, 4);
                    if (temp.after(se)) {
                        // 现在时间+4小时 在选择的时间之后 (不可选)
                        ToastUtil.showToast(this, getString(R.string.select_time_zao));
                    } else {
                        // Keeping this instance lets the next popup reopen on the confirmed time.
                        calendar = se;
                        popupWindow.dismiss();
                        sendDate.setText(StringUtil.getStringDate(calendar.getTimeInMillis()));
                    }
                } else {
                    ToastUtil.showToast(this, getString(R.string.select_time_wan));
                }
                break;
            case R.id.zed_top_left_btn:// 返回
                // Opened from an existing order: reset the cart total to that order's sum and go
                // to the cart screen before closing this one.
                if (myOrder != null) {
                    shopcartinfo.setShopCartSumMoney(myOrder.getOrderSumMoney());
                    intent = new Intent(this, ShopCartActivity.class);
                    startActivity(intent);
                    ActivityUtil.getInstance().finishActivity(MakeDetailActivity.class);
                } else {
                    finishActivity();
                }
                break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same path as the top-left button, and super.onKeyDown still
        // runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 从已有订单进入时返回购物车
            if (myOrder != null) {
                shopcartinfo.setShopCartSumMoney(myOrder.getOrderSumMoney());
                Intent intent = new Intent(this, ShopCartActivity.class);
                startActivity(intent);
                ActivityUtil.getInstance().finishActivity(MakeDetailActivity.class);
            } else {
                finishActivity();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The only launch that expects a result is the address picker, so returned data is read as
        // the new address; a return with no data keeps the current one.
        if (data != null) {
            orderAddress = (OrderAddress) data.getSerializableExtra("add");
            initAdd();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * 付款成功
     */
    public void PaySucceed() {
        // Empties the shared cart first, then closes both the cart and this screen through
        // ActivityUtil so back does not return to them.
        shopcartinfo.clearShopCart();
        Intent intent = new Intent(this, OrdersActivity.class);
        context.startActivity(intent);
        ActivityUtil.getInstance().finishActivity(ShopCartActivity.class);
        ActivityUtil.getInstance().finishActivity(MakeDetailActivity.class);
    }
    
    /**
     * 提交订单
     */
    private void referOrder(final PayMethod method) {
        // Starts from the cart's own goods parameters for the current user, then adds the address
        // id, the delivery time text as shown, the store id and a referer made of "Android" plus
        // the app version name.
        RequestParams params = shopcartinfo.getOrderParams(za.getAccountUser().getUser_id());
        params.put("address_id", orderAddress.getAddress_id());
        params.put("best_time", sendDate.getText());
        params.put("store_id", za.getShopsBean().getStore_id());
        params.put("referer", "Android" + PhoneUtil.getInstance().getVersionName(context));
        // The dialog opened here is closed by every callback outcome below.
        showProgressDialog();
        String url = actionUtil.getAddOrderAction();
        // A non-empty cart order id means the order already exists, so the edit endpoint is used
        // and the id is sent along; otherwise a new order is added.
        if (!StringUtil.isEmpty(shopcartinfo.getOrderId())) {
            url = actionUtil.getEditOrder();
            params.put("order_id", shopcartinfo.getOrderId());
        }
        taboltRequst.post(this, url, params, new TaboltCallBack<String>() {
            
            @Override
            public void onSuccess(String t) {
                closeProgressDialog();
                try {
                    // Flag 1 means success; any other flag shows the server's message, and a parse
                    // exception is treated like a network failure.
                    BaseBean bb = BaseBean.parseBaseBean(t);
                    if (bb.getFlag() == 1) {
                        // Clearing the stored order id makes the next submission create a new
                        // order rather than edit this one.
                        ShopCartInfo.getInstance(context).setOrderId("");
                        if (method == PayMethod.COMMIT) {
                            ToastUtil.showToast(getApplicationContext(), getString(R.string.order_commit_succeed));
                            PaySucceed();
                        } else if (method == PayMethod.WX) {
                            
                        } else if (method == PayMethod.ZFB) {
                            
                        }
                    } else {
                        ToastUtil.showToast(getApplicationContext(), "订单提交失败,原因:" + bb.getMsg());
                        bottomBtn.setBackgroundResource(R.drawable.btn_red_back);
                        canClick = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.order_commit_failure));
                    bottomBtn.setBackgroundResource(R.drawable.btn_red_back);
                    canClick = true;
                }

            }
            
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // As with the unsuccessful paths in onSuccess, the button turns red again and
                // canClick allows another attempt.
                closeProgressDialog();
                ToastUtil.showToast(getApplicationContext(), getString(R.string.order_commit_failure));
                bottomBtn.setBackgroundResource(R.drawable.btn_red_back);
                canClick = true;
            }
        });

    }
    
    @Override
    public void initData() {
        // Must come first, since the list, counts and totals below all read from this singleton.
        shopcartinfo = ShopCartInfo.getInstance(context);
        getIntent().getStringArrayListExtra("PicUrl");
        myOrder = (MyOrder) getIntent().getSerializableExtra("myOrder");
        orderAddress = (OrderAddress) getIntent().getSerializableExtra("add");
        isAgain = getIntent().getBooleanExtra("isAgain", false);
        cartGoods = shopcartinfo.getShopCartGoodsList();
        zed_top_center_tip.setText(R.string.makesure_order);
        payMethod.setText(getString(R.string.selectpaymethod));
        freightNote.setText(getString(R.string.mianyunfei));
        sendDate.setHint(getString(R.string.select_send_time));
        payMethod.setText(getString(R.string.huodaofukuan));
        goodsCount.setText(StringUtil.getOrderCount(shopcartinfo.getShopCartSumCount(), 0));
        orderSumMoney.setText(StringUtil.getAnewString("共计:", shopcartinfo.getShopCartSumMoney(), "元"));
        // Each of the three fixed image views takes one item in cart order; the loop stops at the
        // fourth item, and an empty cart leaves all three hidden.
        int length = cartGoods.size();
        for (int i = 0; i < length; i++) {
            if (i == 0) {
                orderIcon0.setVisibility(View.VISIBLE);
                PicassoUtil.showImageFillet(this, cartGoods.get(i).getThumbUrl().trim(), orderIcon0, 15);
            } else if (i == 1) {
                orderIcon1.setVisibility(View.VISIBLE);
                PicassoUtil.showImageFillet(this, cartGoods.get(i).getThumbUrl().trim(), orderIcon1, 15);
            } else if (i == 2) {
                orderIcon2.setVisibility(View.VISIBLE);
                PicassoUtil.showImageFillet(this, cartGoods.get(i).getThumbUrl().trim(), orderIcon2, 15);
            } else {
                break;
            }
        }
        initAdd();
    }
    
    /**
     * Needs orderAddress to be non-null; the address line joins province, city, district and
     * street with no separators.
     */
    private void initAdd() {
        goodsRecerver.setText(orderAddress.getConsignee());
        recerverMobileNum.setText(orderAddress.getMobile());
        shopInfo.setText(orderAddress.getAddress_name());
        recerveAddress.setText(orderAddress.getProvince_name() + orderAddress.getCity_name()
                + orderAddress.getDistrict_name() + orderAddress.getAddress());
    }
    
    private void showPropw() {
        // 配送时间选择的popupWindow
        popupWindow = new PopupWindow();
        View view = View.inflate(this, R.layout.pop_time, null);
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LayoutParams.MATCH_PARENT);
        // The background, together with focusable and outside touch, lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);
        popupWindow.update();
        // 设置popupWindow里控件点击事件
        view.findViewById(R.id.sure).setOnClickListener(this);
        view.findViewById(R.id.cancle).setOnClickListener(this);
        View wheel = view.findViewById(R.id.include1);
        wheelMain = new WheelTime(wheel, true);
        Calendar cc=null;
        // With no confirmed time yet, default to 09:00 tomorrow; otherwise reopen on the confirmed
        // time.
        if (calendar == null) {
            cc = Calendar.getInstance();
            // 默认第二天的早上9点
            cc.add(Calendar.DAY_OF_MONTH, 1);
            cc.set(Calendar.HOUR_OF_DAY, 9);
            cc.set(Calendar.MINUTE, 0);
        } else {
            cc = calendar;
        }
        int year = cc.get(Calendar.YEAR);
        int month = cc.get(Calendar.MONTH);
        int day = cc.get(Calendar.DAY_OF_MONTH);
        int hour = cc.get(Calendar.HOUR_OF_DAY);
        int minute = cc.get(Calendar.MINUTE);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The screen height is stored on the wheel before the picker is initialized with the start
        // fields read above.
        wheelMain.screenheight = metric.heightPixels;

        wheelMain.initDateTimePicker(year, month, day, hour, minute);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
