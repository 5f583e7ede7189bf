/*
 * Builds the order-detail screen that concrete order activities share, and keeps its widgets in
 * protected fields for subclasses to fill. initCreate sets the layout, stores the application
 * object, looks up every view, and only then calls the subclass's initData, so all fields are
 * bound before data is written. The back button is handled here, and subclasses extend onClick for
 * their own buttons.
 */
package com.valbevik.zaoedian.more.activity.order;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevik.app.ZedApplication;
import com.valbevik.utils.ActivityUtil;
import com.valbevik.widgets.MenuItemView;
import com.valbevik.widgets.TextItemView;
import com.valbevik.widgets.activity.BaseActivity;
import com.valbevik.zaoedian.more.R;

/**
 * 类描述 订单详情
 * 
 */
public abstract class BaseDetailActivity extends BaseActivity {
	
    /**
     * Application object cast in initCreate; subclasses use it for the current user and store when
     * building requests.
     */
    protected ZedApplication za;
    protected TextView zed_top_center_tip;
    protected TextView goodsRecerver, recerverMobileNum;
    protected TextItemView shopInfo, recerveAddress, sendDate, payMethod, freightNote, orderStatus;
    protected MenuItemView goodsCount;
    protected TextView orderSumMoney;
    protected ImageView orderIcon0, orderIcon1, orderIcon2, rightMore;
    protected Button bottomBtn;

    @Override
    public void initCreate() {
        setContentView(R.layout.activity_ord_details);
        za = (ZedApplication) getApplication();
        // initView must run before initData, because subclasses write straight into these fields
        // without null checks.
        initView();
        initData();
    }

    /**
     * Called once from initCreate after every view field is set; subclasses read their intent
     * extras and populate the screen here.
     */
    protected abstract void initData();

    private void initView() {
        goodsRecerver = (TextView) findViewById(R.id.goodsRecerver);
        recerverMobileNum = (TextView) findViewById(R.id.recerverMobileNum);
        shopInfo = (TextItemView) findViewById(R.id.shopInfo);
        recerveAddress = (TextItemView) findViewById(R.id.recerveAddress);
        sendDate = (TextItemView) findViewById(R.id.sendDate);
        payMethod = (TextItemView) findViewById(R.id.payMethod);
        freightNote = (TextItemView) findViewById(R.id.freightNote);
        orderStatus = (TextItemView) findViewById(R.id.orderstatus);
        goodsCount = (MenuItemView) findViewById(R.id.orderSumCount);// 订单中商品总数
        orderSumMoney = (TextView) findViewById(R.id.orderSumMoney);// 订单中商品的总计信息
        orderIcon0 = (ImageView) findViewById(R.id.orderIcon0);
        orderIcon1 = (ImageView) findViewById(R.id.orderIcon1);
        orderIcon2 = (ImageView) findViewById(R.id.orderIcon2);
        rightMore = (ImageView) findViewById(R.id.rightMore_iv);
        // The result is not kept; subclasses such as CheckDetailActivity react to this id in their
        // onClick.
        findViewById(R.id.orderGoodsList,true);// 商品列表
        bottomBtn = (Button) findViewById(R.id.confirmOrder,true);
        // The title text and back button live inside the included top bar, so they are looked up
        // within topView rather than the whole window.
        View topView = findViewById(R.id.orderDetailTop);
        zed_top_center_tip = (TextView) topView.findViewById(R.id.zed_top_center_tip);
        topView.findViewById(R.id.zed_top_left_btn).setOnClickListener(this);
        findViewById(R.id.addressLayout,true);// 收货地址
        // The base onClick ignores these two ids, so any action for them has to come from a
        // subclass override.
        sendDate.setOnClickListener(this);// 配送日期
        payMethod.setOnClickListener(this);// 支付方式
    }

    /**
     * Only the top-left back button is handled; subclasses call super first and then switch on
     * their own ids.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.zed_top_left_btn:
                ActivityUtil.getInstance().finishThisActivity(this);
                break;
            default:
                break;

        }

    }


}
