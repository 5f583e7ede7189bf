/*
 * A bottom cart bar that shows the cart's total money and count, read from the shared ShopCartInfo
 * singleton, and opens an expandable list of the cart's goods. Tapping the cart icon calls
 * showCartList or hiddenCartList depending on isShopCart. Those two methods are paired: show
 * measures the list and stores the slide distance in detailsHeight, and hide slides the icon back
 * by that same stored value. The view also registers itself as the adapter's
 * GoodsOperateInterface, so the plus, minus and edit actions on each row land in the count
 * callbacks. Those callbacks change the goods and totals in ShopCartInfo and then call
 * sendCartChange.
 */
package com.valbevik.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbevik.beans.ShopCartGoods;
import com.valbevik.constant.ShopCartInfo;
import com.valbevik.interfaces.GoodsOperateInterface;
import com.valbevik.interfaces.OnFxClick;
import com.valbevik.utils.AnimUtil;
import com.valbevik.utils.PhoneUtil;
import com.valbevik.widgets.dialog.DeleteTipDialog;
import com.valbevik.zaoedian.more.R;
import com.valbevik.zaoedian.more.activity.shopcart.ShopCartActivity;
import com.valbevik.zaoedian.more.activity.shopcart.adapter.ShopCartViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShopCartView extends RelativeLayout implements GoodsOperateInterface {
    /**
     * Holds the goods and totals for the cart; every money and count value shown here is read from
     * it.
     */
    private ShopCartInfo shopcartInfo;
    private LinearLayout shopCartImg;
    private View shopBg;
    private Button shopContinue;
    private TextView shopNumber;
    private TextView shopMoney;
    private View shopDetails;
    private ListView shopListView;
    /**
     * The list given to the adapter; it is refilled from ShopCartInfo each time the panel opens,
     * and rows are removed from it when their count reaches zero.
     */
    private List<ShopCartGoods> shops = new ArrayList<ShopCartGoods>();
    private ShopCartViewAdapter adapter;
    /**
     * ImgWidth is the horizontal slide distance for the money text, taken from a dimension
     * resource in pixels.
     */
    private int ImgWidth, viewHeight;
    /**
     * True while the details panel is open; a tap on the cart icon reads it to choose between
     * showing and hiding.
     */
    private boolean isShopCart;
    /**
     * Caps how many rows are measured for the list height; isHeight overwrites it from the screen
     * height before each measurement.
     */
    private int maxItem = 5;
    /**
     * The duration passed to AnimUtil.slideView for the cart icon, in both directions.
     */
    private int duration = 550;

    /**
     * Set only by showCartList, so the icon slides back by the distance it went up; a hide before
     * any show slides by 0.
     */
    private int detailsHeight;

    public ShopCartView(Context context) {
        super(context);
        initView(context);
    }

    public ShopCartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public View getShopCartImg() {
        return shopCartImg;
    }

    private void initView(Context context) {
        shopcartInfo = ShopCartInfo.getInstance(context);
        View.inflate(context, R.layout.view_shopcart, this);
        this.ImgWidth = (int) getResources().getDimension(R.dimen.shopcat_im);
        this.viewHeight = (int) getResources().getDimension(R.dimen.shopcat_marginBottom);
        shopCartImg = (LinearLayout) findViewById(R.id.shopCartImg);
        shopCartImg.setOnClickListener(onClick);
        shopNumber = (TextView) findViewById(R.id.shopCartCount);
        shopNumber.setOnClickListener(onClick);
        shopMoney = (TextView) findViewById(R.id.shopCartSumMoney);
        shopContinue = (Button) findViewById(R.id.shopCartContinue);
        shopContinue.setOnClickListener(onClick);
        findViewById(R.id.clearAll).setOnClickListener(onClick);

        shopBg = findViewById(R.id.shop_bg);
        // Starting fully transparent makes the first fade in showCartList run from 0 to 0.6.
        shopBg.setAlpha(0);
        shopBg.setOnClickListener(onClick);
        shopDetails = findViewById(R.id.shop_detaile);
        shopListView = (ListView) findViewById(R.id.shopCartList);
        adapter = new ShopCartViewAdapter(context, shops, R.layout.shop_pop_item);
        // This routes each row's add, reduce and edit actions back into this view's callbacks.
        adapter.setInterface(this);
        shopListView.setAdapter(adapter);
    }

    /**
     * Refreshes the money and count texts from the totals. When the count is 0, the continue
     * button is made unclickable and given the plain background. No method in this class calls it,
     * so callers must call it after the cart changes.
     */
    public void setViewDate() {
        shopMoney.setText(shopcartInfo.getShopCartSumMoneyStr());
        shopNumber.setText(shopcartInfo.getShopCartSumCountStr());
        if (shopcartInfo.getShopCartSumCount() == 0) {
            shopContinue.setClickable(false);
            shopContinue.setBackgroundResource(R.drawable.btn_red_w);
        } else {
            shopContinue.setBackgroundResource(R.drawable.select_btn_red_bg);
            shopContinue.setClickable(true);
        }
    }

    private void showCartList() {
        this.isShopCart = true;
        // The list is refilled and the adapter notified before the measurement below, because
        // getTotalHeightofListView measures rows through the adapter.
        shops.clear();
        shops.addAll(shopcartInfo.getShopCartGoodsList());
        adapter.notifyDataSetChanged();
        shopDetails.setVisibility(VISIBLE);
        shopBg.setVisibility(VISIBLE);
        shopBg.animate().alpha(0.6f).setDuration(300).setListener(animAdapter1);
        AnimUtil.slideView(shopMoney, -ImgWidth, 0, 450);
        // Example: an icon 120 px tall plus 3 rows of 100 px with 2 px dividers gives 120 + 300 +
        // 4 = 424, so the icon slides from 0 to -424.
        detailsHeight = shopCartImg.getMeasuredHeight() + getTotalHeightofListView(shopListView);
        AnimUtil.slideView(shopCartImg, 0, -detailsHeight, duration);
        AnimUtil.moveToViewLocation(shopDetails);
    }

    /**
     * 动态计算ListView的高度
     */
    public int getTotalHeightofListView(ListView listView) {
        // Each row is inflated through the adapter and measured with unspecified specs, up to
        // maxItem rows. The heights and the dividers between those rows are added together and
        // written into the list's layout params, so the list shows at most maxItem rows. With no
        // adapter it returns 0 and leaves the params unchanged.
        ListAdapter mAdapter = listView.getAdapter();
        if (mAdapter == null) {
            return 0;
        }
        int mHeight = 0;
        // Runs first so that maxItem fits the current screen before the loop reads it.
        isHeight();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            if (i >= maxItem) {
                break;
            }
            View mView = mAdapter.getView(i, null, listView);
            mView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mHeight += mView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Counts dividers only between the rows that are shown. Example: 7 items with maxItem 5
        // and a 2 px divider give 2 * (5 - 1) = 8.
        int dividerHeight = listView.getDividerHeight() * (Math.min(mAdapter.getCount(), maxItem) - 1);
        params.height = mHeight + dividerHeight;
        listView.setLayoutParams(params);
        listView.requestLayout();
        return params.height;
    }

    /**
     * Maps screen height to a row cap: up to 854 gives 4, up to 1280 gives 5, up to 1920 gives 6,
     * and up to 2560 gives 10. A taller screen keeps whatever maxItem already holds, which starts
     * at 5.
     */
    private void isHeight() {
        int heithg = PhoneUtil.getInstance().getPhoneHeight(getContext());
        if (heithg <= 854) {
            maxItem = 4;
        } else if (heithg <= 1280) {
            maxItem = 5;
        } else if (heithg <= 1920) {
            maxItem = 6;
        } else if (heithg <= 2560) {
            maxItem = 10;
        }
    }

    private AnimatorListenerAdapter animAdapter = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Once faded out, the background is set to GONE so that it stops catching taps.
            shopBg.setVisibility(GONE);
        }
    };

    private AnimatorListenerAdapter animAdapter1 = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            shopBg.setVisibility(VISIBLE);
        }
    };

    /**
     * Reverses showCartList. The details are hidden at once, the background fades to 0 and then
     * goes GONE, the money text slides back, and the icon drops by the stored detailsHeight.
     */
    public void hiddenCartList() {
        this.isShopCart = false;
        shopDetails.setVisibility(View.INVISIBLE);
        shopBg.animate().alpha(0).setDuration(300).setListener(animAdapter);
        AnimUtil.slideView(shopMoney, ImgWidth, 0, 450);
        AnimUtil.slideView(shopCartImg, 0, detailsHeight, duration);
        AnimUtil.moveToViewBottom(shopDetails);
    }

    private OnFxClick onClick = new OnFxClick() {
        @Override
        public void onFxClick(View view) {
            super.onClick(view);
            switch (view.getId()) {
                case R.id.shopCartImg:
                    // With an empty cart the icon tap does nothing, so the panel never opens over
                    // an empty list.
                    if (shopcartInfo.getShopCartSumCount() > 0) {
                        if (isShopCart) {
                            hiddenCartList();
                        } else {
                            showCartList();
                        }
                    }
                    break;
                case R.id.clearAll:
                    DeleteTipDialog dialog = new DeleteTipDialog(getContext());
                    dialog.setTitle(getContext().getString(R.string.wipe_car));
                    dialog.show();
                    dialog.setDeleteInterface(new DeleteTipDialog.DeleteInterface() {
                        @Override
                        public void sure() {
                            shopcartInfo.clearShopCart();
                            hiddenCartList();
                        }
                    });
                    break;
                case R.id.shopCartContinue:
                    getContext().startActivity(new Intent(getContext(), ShopCartActivity.class));
                    break;
                case R.id.shop_bg:
                    hiddenCartList();
                    break;
            }
        }
    };

    @Override
    public void storeCallback(int position) {

    }

    @Override
    public void countAddCallback(int position) {
        // Raises the count by 1 and adds one unit price to both the row sum and the cart total.
        // Example: a price of 2.5 with count 2 and sum 5 becomes count 3 and sum 7.5, and the
        // total rises by 2.5.
        ShopCartGoods good = shopcartInfo.getGoods(position);
        good.setBuyCount(good.getBuyCount() + 1);
        good.setSumMoney(shopcartInfo.amountAdd(good.getSumMoney(), good.getPrice()));
        adapter.notifyDataSetChanged();
        shopcartInfo.setShopCartSumMoney(shopcartInfo.amountAdd(shopcartInfo.getShopCartSumMoney(), good.getPrice()));
        this.shopcartInfo.sendCartChange();
    }

    @Override
    public void countReduceCallback(int position) {
        ShopCartGoods good = shopcartInfo.getGoods(position);
        // If the count would reach zero, the goods is deleted from ShopCartInfo and removed from
        // the local list. Otherwise the count drops by 1, one price is subtracted from the row sum
        // and the cart total, and the change is broadcast.
        if (good.getBuyCount() - 1 <= 0) {
            good.setBuyCount(0);
            shopcartInfo.delete(good);
            shops.remove(good);
        } else {
            good.setBuyCount(good.getBuyCount() - 1);
            good.setSumMoney(shopcartInfo.amountSubtract(good.getSumMoney(), good.getPrice()));
            shopcartInfo.setShopCartSumMoney(shopcartInfo.amountSubtract(shopcartInfo.getShopCartSumMoney(), good.getPrice()));
            this.shopcartInfo.sendCartChange();
        }
        // If the removal emptied the list, the panel closes instead of refreshing.
        if (shops.size() == 0) {
            hiddenCartList();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void countEditCallback(int position, String numble) {
        ShopCartGoods good = shopcartInfo.getGoods(position);
        // Throws NumberFormatException if numble is not an integer string.
        good.setBuyCount(Integer.parseInt(numble));
        // The old row sum is subtracted before the row sum is overwritten below, so the order
        // matters. Example: price 3, old sum 6, total 20 and new count 5 give a total of 20 - 6 +
        // 15 = 29 and a row sum of 15.
        shopcartInfo.setShopCartSumMoney(shopcartInfo.amountAdd(shopcartInfo.getShopCartSumMoney() - good.getSumMoney(),
                good.getBuyCount() * good.getPrice()));
        good.setSumMoney(shopcartInfo.amountMultiply(good.getBuyCount(), good.getPrice()));
        // An edit to 0 deletes the goods instead of broadcasting a change; an emptied list then
        // closes the panel.
        if (good.getBuyCount() == 0) {
            shopcartInfo.delete(good);
            shops.remove(good);
        } else {
            this.shopcartInfo.sendCartChange();
        }
        if (shops.size() == 0) {
            hiddenCartList();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void delete(int position) {

    }
}
