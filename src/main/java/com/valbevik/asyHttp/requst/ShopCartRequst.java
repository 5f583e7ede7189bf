/*
 * Syncs the shopping cart between the server and the ShopCartInfo singleton. getShopCartGood
 * downloads the cart and broadcasts the cart action so listeners can refresh. uploadShopCart sends
 * the local cart that ShopCartInfo builds for the current user.
 */
package com.valbevik.asyHttp.requst;

import android.content.Context;
import android.content.Intent;

import com.valbevik.app.ZedApplication;
import com.valbevik.asyHttp.TaboltCallBack;
import com.valbevik.beans.BaseBean;
import com.valbevik.beans.ShopCartGoods;
import com.valbevik.constant.ShopCartInfo;
import com.valbevik.utils.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class ShopCartRequst extends Requst {
    private ShopCartInfo shopCartInfo;

    public ShopCartRequst(Context context, ZedApplication za) {
        super(context);
        this.za = za;
        shopCartInfo = ShopCartInfo.getInstance(context);
    }

    public void getShopCartGood() {
        // Fetches only when the local cart count is 0; a non-empty local cart is kept and no
        // request is made.
        if (shopCartInfo.getShopCartSumCount() > 0) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("user_id", za.getAccountUser().getUser_id());
        taboltRequst.post(context, actionUtil.getShopCartGoodsAction(), params, new TaboltCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                BaseBean baseBean = ShopCartGoods.parseToList(t);
                // The local cart is replaced and the broadcast sent only for flag 1 with data. Any
                // other outcome, including a failure, leaves the cart as it is and sends nothing.
                if (baseBean.getFlag() == 1 && baseBean.getData() != null) {
                    shopCartInfo.setShopCartGoodsInfo((List) baseBean.getData(), baseBean.getCount(),
                            baseBean.getAllSumMoney());
                    Intent intent = new Intent(shopCartInfo.getShopCartAction());
                    context.sendBroadcast(intent);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
            }
        });
    }
    public void uploadShopCart() {
        taboltRequst.post(context, actionUtil.getChangeShopCartAction(), shopCartInfo.getOrderParams(za
                .getAccountUser().getUser_id()), new TaboltCallBack<String>() {
            @Override
            public void onSuccess(String t) {
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Only failures are reported; the body of a successful response is ignored.
                ToastUtil.showToast(context, "商品数量修改失败");
            }
        });
    }
}
