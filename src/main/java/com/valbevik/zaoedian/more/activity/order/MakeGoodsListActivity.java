/*
 * Lists the goods of the shared cart for review and lets the user edit each item's remark.
 * initData loads the cart list, falling back to an empty list when the cart returns null, and
 * binds it to the adapter with this activity as its change listener. change then writes the remark
 * into the item, refreshes the list and pushes the edit back to the cart.
 */
package com.valbevik.zaoedian.more.activity.order;

import com.valbevik.beans.ShopCartGoods;
import com.valbevik.constant.ShopCartInfo;
import com.valbevik.interfaces.ListItemChangeInterface;
import com.valbevik.utils.StringUtil;
import com.valbevik.zaoedian.more.R;
import com.valbevik.zaoedian.more.activity.order.adapter.GoodsListAdapter;

import java.util.ArrayList;

/**
 * 待付款商品详情
 */
public class MakeGoodsListActivity extends BaseGoodsListActivity implements ListItemChangeInterface {
    
    private ShopCartInfo shopcartinfo;
    
    @Override
    protected void initData() {
        shopcartinfo = ShopCartInfo.getInstance(context);
        showGoodsList = shopcartinfo.getShopCartGoodsList();
        if (showGoodsList == null)
            showGoodsList = new ArrayList<ShopCartGoods>();
        zed_top_center_tip.setText(R.string.goods_list_show);
        orderGoodsSumMoney.setText(StringUtil.getAnewString("共计:", shopcartinfo.getShopCartSumMoney(), "元"));
        orderGoodsSumTip.setText(StringUtil.getOrderCount(shopcartinfo.getShopCartSumCount(), 1));
        mAdapter = new GoodsListAdapter(this, showGoodsList, R.layout.buyed_goods_item);
        mAdapter.setListItemChangeInterface(this);
        goodsList.setAdapter(mAdapter);
    }
    
    @Override
    public void change(int position, String info) {
        // The position indexes the same list the adapter displays, so the edited item is the one
        // tapped.
        ShopCartGoods scg = this.showGoodsList.get(position);
        scg.setMarkInfo(info);
        mAdapter.notifyDataSetChanged();
        // 同步到购物车
        shopcartinfo.changeShopCartMark(scg);
    }
    
}
