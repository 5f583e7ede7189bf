/*
 * Bottom-anchored popup dialog that lists the cart held by ShopCartInfo along with its total money
 * and count, and offers quantity plus, minus and edit, clear-all and a jump to ShopCartActivity.
 * The constructor inflates the layout and builds the adapter before initPop sizes the window.
 * Quantity callbacks arrive from ShopCartViewAdapter, change the goods and the cart's money total
 * through ShopCartInfo, redraw the list, and close the dialog when the cart count reaches zero.
 * refreshCart re-reads the totals shown at the top.
 */
package com.valbevik.zaoedian.more.activity.shopcart.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevik.beans.ShopCartGoods;
import com.valbevik.constant.ShopCartInfo;
import com.valbevik.interfaces.GoodsOperateInterface;
import com.valbevik.utils.PhoneUtil;
import com.valbevik.widgets.dialog.DeleteTipDialog;
import com.valbevik.zaoedian.more.R;
import com.valbevik.zaoedian.more.activity.shopcart.ShopCartActivity;
import com.valbevik.zaoedian.more.activity.shopcart.adapter.ShopCartViewAdapter;

@Deprecated
public class ShopCartView extends Dialog implements View.OnClickListener, GoodsOperateInterface {

    private View rootView;
    private ShopCartViewAdapter mAdapter;
    private TextView shopCartSumMoneyText, shopCartCount;
    private ListView goodsList;

    private Context mContext;
    /**
     * Obtained with getInstance; every list, total and change notification in this dialog goes
     * through it.
     */
    private ShopCartInfo shopCartinfo;

    public ShopCartView(Context c, View parentView) {
        super(c, R.style.BottomViewTheme_Defalut);
        mContext = c;
        shopCartinfo = ShopCartInfo.getInstance(c);
        // initView must run first, because initPop installs rootView, which initView inflates.
        initView();
        initPop();
    }

    private void initPop() {
        setContentView(rootView);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // The height is set once, at construction: above 5 units the dialog takes 60% of the
        // screen height, for example 1200 px on a 2000 px screen; otherwise it wraps its content.
        if (shopCartinfo.getShopCartSumCount() > 5) {
            wl.height = (int) (PhoneUtil.getInstance().getPhoneHeight(mContext) * 0.6f);
        } else {
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.BOTTOM;
        window.setWindowAnimations(R.style.pop_anim_style);
        window.setAttributes(wl);
    }

    private void initView() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.shop_cart_pop, null);
        goodsList = rootView.findViewById(R.id.shopCartList);
        rootView.findViewById(R.id.shopCartImg).setOnClickListener(this);
        rootView.findViewById(R.id.shopCartContinue).setOnClickListener(this);
        rootView.findViewById(R.id.clearAll).setOnClickListener(this);
        shopCartSumMoneyText = rootView.findViewById(R.id.shopCartSumMoneyText);
        shopCartCount = rootView.findViewById(R.id.shopCartCount);
        // Callbacks look goods up with getGoods(position) using adapter positions, so this list
        // and getGoods must index the same order.
        mAdapter = new ShopCartViewAdapter(mContext, shopCartinfo.getShopCartGoodsList(),
                R.layout.shop_pop_item);
        mAdapter.setInterface(this);
        goodsList.setAdapter(mAdapter);
        shopCartSumMoneyText.setText(shopCartinfo.getShopCartSumMoneyStr());
        shopCartCount.setText(shopCartinfo.getShopCartSumCountStr());
    }

    public void showCartPop() {
        show();
    }

    /**
     * The quantity callbacks do not update the total money and count texts, so this method is what
     * refreshes them.
     */
    public void refreshCart() {
        shopCartSumMoneyText.setText(shopCartinfo.getShopCartSumMoneyStr());
        shopCartCount.setText(shopCartinfo.getShopCartSumCountStr());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shopCartImg:
                dismiss();
                break;
            case R.id.clearAll:
                DeleteTipDialog dialog = new DeleteTipDialog(mContext);
                dialog.setTitle(mContext.getString(R.string.wipe_car));
                dialog.show();
                dialog.setDeleteInterface(new DeleteTipDialog.DeleteInterface() {

                    @Override
                    public void sure() {
                        // One confirm both empties the cart and closes the popup.
                        shopCartinfo.clearShopCart();
                        ShopCartView.this.dismiss();
                    }
                });
                break;
            case R.id.shopCartContinue:
                mContext.startActivity(new Intent(mContext, ShopCartActivity.class));
                dismiss();
                break;
        }
    }

    @Override
    public void countAddCallback(int position) {
        // Adds one unit and one unit price to both the item subtotal and the cart total; for
        // example, a subtotal of 10 at a price of 5 becomes 15. The change is then broadcast.
        ShopCartGoods good = shopCartinfo.getGoods(position);
        good.setBuyCount(good.getBuyCount() + 1);
        good.setSumMoney(shopCartinfo.amountAdd(good.getSumMoney(), good.getPrice()));
        mAdapter.notifyDataSetChanged();
        shopCartinfo.setShopCartSumMoney(
                shopCartinfo.amountAdd(shopCartinfo.getShopCartSumMoney(), good.getPrice()));
        shopCartinfo.sendCartChange();
    }

    @Override
    public void countReduceCallback(int position) {
        ShopCartGoods good = shopCartinfo.getGoods(position);
        // A count of 1 or less is passed to delete instead of leaving a 0 row; only the other
        // branch adjusts money and calls sendCartChange here.
        if (good.getBuyCount() - 1 <= 0) {
            good.setBuyCount(0);
            shopCartinfo.delete(good);
        } else {
            good.setBuyCount(good.getBuyCount() - 1);
            good.setSumMoney(shopCartinfo.amountSubtract(good.getSumMoney(), good.getPrice()));
            shopCartinfo.setShopCartSumMoney(
                    shopCartinfo.amountSubtract(shopCartinfo.getShopCartSumMoney(), good.getPrice()));
            shopCartinfo.sendCartChange();
        }
        mAdapter.notifyDataSetChanged();
        // Closes the popup once the cart holds no units.
        if (shopCartinfo.getShopCartSumCount() <= 0) {
            dismiss();
        }
    }

    @Override
    public void countEditCallback(int position, String numble) {
        ShopCartGoods good = shopCartinfo.getGoods(position);
        // Integer.parseInt throws NumberFormatException when the text is not an integer.
        good.setBuyCount(Integer.parseInt(numble));
        // This reads the old subtotal before the next step overwrites it: an old subtotal of 20
        // and a new count of 6 at price 5 give total - 20 + 30, which is total + 10.
        shopCartinfo.setShopCartSumMoney(
                shopCartinfo.amountAdd(shopCartinfo.getShopCartSumMoney() - good.getSumMoney(),
                        good.getBuyCount() * good.getPrice()));
        good.setSumMoney(shopCartinfo.amountMultiply(good.getBuyCount(), good.getPrice()));
        // A typed 0 removes the item; any other count broadcasts the change.
        if (good.getBuyCount() == 0) {
            shopCartinfo.delete(good);
        } else {
            shopCartinfo.sendCartChange();
        }
        mAdapter.notifyDataSetChanged();
        if (shopCartinfo.getShopCartSumCount() <= 0) {
            dismiss();
        }
    }

    @Override
    public void storeCallback(int position) {
    }

    @Override
    public void delete(int position) {
    }
}
