/*
 * Shows a non-refreshable goods list with a title, a count tip and a total-price line, and leaves
 * loading the items to subclasses. initCreate sets the layout, stores the application object,
 * binds the views, and then calls the subclass's initData, which must fill showGoodsList and
 * mAdapter. The back button is handled here.
 */
package com.valbevik.zaoedian.more.activity.order;

import android.view.View;
import android.widget.TextView;

import com.valbevik.app.ZedApplication;
import com.valbevik.beans.ShopCartGoods;
import com.valbevik.utils.ActivityUtil;
import com.valbevik.widgets.activity.BaseActivity;
import com.valbevik.widgets.xList.XListView;
import com.valbevik.zaoedian.more.R;
import com.valbevik.zaoedian.more.activity.order.adapter.GoodsListAdapter;

import java.util.List;

/**
 * 类描述 二级页面商品列表(订单，购物车)
 * 
 */
public abstract class BaseGoodsListActivity extends BaseActivity {

    /**
     * Pull-to-refresh and load-more are both turned off in initView, so the list shows only what
     * initData sets once.
     */
    protected XListView goodsList;
    protected TextView zed_top_center_tip;
    protected TextView orderGoodsSumTip, orderGoodsSumMoney;
    /**
     * Both stay null until a subclass assigns them, usually inside an asynchronous response.
     */
    protected GoodsListAdapter mAdapter;
    protected List<ShopCartGoods> showGoodsList;
    protected ZedApplication za;

    @Override
    public void initCreate() {
        setContentView(R.layout.activity_ord_goods);
        za = (ZedApplication) getApplication();
        initView();
        initData();
    }

    private void initView() {
        goodsList = (XListView) findViewById(R.id.myList);
        goodsList.setPullLoadEnable(false);
        goodsList.setPullRefreshEnable(false);
        zed_top_center_tip = (TextView) findViewById(R.id.zed_top_center_tip);
        findViewById(R.id.zed_top_left_btn).setOnClickListener(this);
        orderGoodsSumTip = (TextView) findViewById(R.id.orderGoodsSumTip);// 商品合计提示
        orderGoodsSumMoney = (TextView) findViewById(R.id.orderGoodsSumMoney);// 商品总价信息
    }

    /**
     * Runs after initView, so the list, title and sum views are ready to use.
     */
    protected abstract void initData();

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
