/*
 * Lists the goods of one awaiting-receipt order. initData takes the MyOrder from the intent, sets
 * the title, the count tip and the total at once, and then requests the order's goods; the adapter
 * is created only when that request returns flag 1 with data. Until then, or on failure, the list
 * stays empty.
 */
package com.valbevik.zaoedian.more.activity.order;

import com.valbevik.asyHttp.TaboltCallBack;
import com.valbevik.beans.BaseBean;
import com.valbevik.beans.MyOrder;
import com.valbevik.beans.ShopCartGoods;
import com.valbevik.utils.StringUtil;
import com.valbevik.zaoedian.more.R;
import com.valbevik.zaoedian.more.activity.order.adapter.GoodsListAdapter;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 类描述 待签收订单商品列表
 * 
 */
public class CheckGoodsListActivity extends BaseGoodsListActivity {

    private MyOrder myOrder;

    @Override
    protected void initData() {
        // The same "myOrder" extra that CheckDetailActivity puts into its intent.
        myOrder = (MyOrder) getIntent().getSerializableExtra("myOrder");
        zed_top_center_tip.setText(R.string.goods_list_show);
        // Passes 1 where the detail screen passes 0 to the same helper for the goods count.
        orderGoodsSumTip.setText(StringUtil.getOrderCount(myOrder.getOrderGoodsCount(), 1));
        orderGoodsSumMoney.setText(StringUtil.getAnewString("共计:",
                myOrder.getOrderSumMoney(), "元"));
        // Unlike the detail screen's goods request, this one sends no store id and shows no
        // progress dialog.
        RequestParams params = new RequestParams();
        params.put("user_id", za.getAccountUser().getUser_id());
        params.put("order_id", myOrder.getOrderId());
        taboltRequst.post(this, actionUtil.getOrderGoodsAction(), params,
                new TaboltCallBack<String>() {

                    @Override
                    public void onSuccess(String t) {
                        BaseBean baseBean = ShopCartGoods.parseToList(t);
                        if (baseBean.getFlag() == 1) {
                            if (baseBean.getData() != null) {
                                // The result goes into the inherited showGoodsList field and
                                // replaces any earlier adapter with a new one.
                                showGoodsList = (List<ShopCartGoods>) baseBean.getData();
                                mAdapter = new GoodsListAdapter(CheckGoodsListActivity.this, showGoodsList, R.layout.buyed_goods_item);
                                goodsList.setAdapter(mAdapter);
                            }
                        }

                    }

                    // Errors are ignored, so the list stays empty with no message to the user.
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                    }
                });
    }


}
