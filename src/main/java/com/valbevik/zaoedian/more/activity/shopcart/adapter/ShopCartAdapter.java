/*
 * Binds each cart goods entry to a list row with its thumbnail, favourite icon, spec, name, unit
 * price, subtotal and quantity, and passes the row's taps and quantity edits to a
 * GoodsOperateInterface by row position. Every clickable view carries its position in a tag that
 * the single shared click listener reads back. Deleting shows a confirmation dialog, plays a
 * slide-out animation on the row, and reports the delete only once the animation ends. Quantity,
 * favourite and delete events are dropped while no interface is set.
 */
package com.valbevik.zaoedian.more.activity.shopcart.adapter;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.valbevik.beans.ShopCartGoods;
import com.valbevik.interfaces.GoodsOperateInterface;
import com.valbevik.interfaces.TextChangedInterface;
import com.valbevik.utils.PicassoUtil;
import com.valbevik.utils.StringUtil;
import com.valbevik.widgets.ClickTextView;
import com.valbevik.widgets.dialog.DeleteTipDialog;
import com.valbevik.widgets.dialog.DetailsDialog;
import com.valbevik.widgets.viewHolder.CommonAdapter;
import com.valbevik.widgets.viewHolder.ViewHolder;
import com.valbevik.zaoedian.more.R;

import java.util.List;

/**
 * 购物车列表Adapter
 */
public class ShopCartAdapter extends CommonAdapter<ShopCartGoods> {

    /**
     * Loaded once in the constructor and shared by every row; each confirmed delete starts it on
     * that row's view and sets a fresh listener on it.
     */
    private Animation anim;
    /**
     * Created on the first delete tap and then reused for later ones, each of which attaches a new
     * DeleteInterface to it.
     */
    private DeleteTipDialog deleteDialog;

    public ShopCartAdapter(Context context, List<ShopCartGoods> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        anim = AnimationUtils.loadAnimation(context, R.anim.base_slide_left_out);
    }

    /**
     * Receiver for quantity, favourite and delete events; null until setInterface is called, and
     * every forwarding site checks for null, so events before then are ignored.
     */
    private GoodsOperateInterface mInterface;

    /**
     * 初始化接口
     *
     * @param mInterface
     */
    public void setInterface(GoodsOperateInterface mInterface) {
        this.mInterface = mInterface;
    }

    /**
     * Tags are rewritten on every call, so each view reports the position it was last bound to.
     */
    @Override
    public void convert(ViewHolder viewHolder, int position, final ShopCartGoods item) {
        ImageView icon = viewHolder.getView(R.id.goodsIcon);
        // onclick reads this tag for the detail dialog; every view wired to onclick needs the
        // itemposition tag, because a missing tag cannot be unboxed to int.
        icon.setTag(R.id.itemposition, position);
        PicassoUtil.showImageFillet(mContext, item.getThumbUrl(), icon, 15);
        ImageView storeFlag = viewHolder.getView(R.id.storeFlag_iv);
        // An isStored value of "0" shows sy_sc; any other value shows sy_ysc.
        if (StringUtil.sameStr("0", item.getIsStored())) {
            storeFlag.setImageResource(R.drawable.sy_sc);
        } else {
            storeFlag.setImageResource(R.drawable.sy_ysc);
        }
        viewHolder.setVisibility(R.id.goodsSumMoney, View.VISIBLE);
        viewHolder.setText(R.id.goodsSpec, "规格:" + item.getSpec());
        viewHolder.setText(R.id.goodsName, item.getName());
        String unit = item.getUnitValue();
        // Builds the price suffix: no unit gives "元", and a unit such as "kg" gives "元/kg".
        if (StringUtil.isEmpty(unit)) {
            unit = "元";
        } else {
            unit = "元/" + unit;
        }
        viewHolder.setText(R.id.goodsPrice, StringUtil.getAnewString("", item.getPrice(), unit));
        viewHolder.setText(R.id.goodsSumMoney, StringUtil.getAnewString("小计:", item.getSumMoney(), "元"));
        View deleteFlag = viewHolder.getView(R.id.deleteFlag);
        deleteFlag.setTag(R.id.itemposition, position);
        // Keeps the whole row view on the delete button so the confirm handler can animate the row
        // and not just the button.
        deleteFlag.setTag(R.id.details, viewHolder.getConvertView());
        deleteFlag.setOnClickListener(onclick);
        ClickTextView count = viewHolder.getView(R.id.goodCounts);
        // Appending "" turns the int count into text.
        count.setText(item.getBuyCount() + "");
        View countReduce = viewHolder.getView(R.id.countReduce);
        countReduce.setTag(R.id.itemposition, position);
        countReduce.setOnClickListener(onclick);
        View countAdd = viewHolder.getView(R.id.countAdd);
        countAdd.setTag(R.id.itemposition, position);
        countAdd.setOnClickListener(onclick);
        // The count field uses the plain tag, not itemposition, because ontextchang receives this
        // tag and casts it to Integer.
        count.setTag(position);
        count.setTextChangedInterface(ontextchang);
        storeFlag.setTag(R.id.itemposition, position);
        storeFlag.setOnClickListener(onclick);
        icon.setOnClickListener(onclick);

    }

    /**
     * Forwards a typed quantity with the row position taken from the field's tag; the text is
     * passed on unparsed.
     */
    private TextChangedInterface ontextchang = new TextChangedInterface() {

        @Override
        public void change(Object tag, String s) {
            if (mInterface != null) {
                mInterface.countEditCallback((Integer) tag, s);
            }
        }
    };
    /**
     * 其他点击事件
     */
    private View.OnClickListener onclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final int position = (int) v.getTag(R.id.itemposition);
            switch (v.getId()) {
                case R.id.goodsIcon: // 详情
                    // The detail dialog does not use mInterface, so it opens even when no
                    // interface is set.
                    new DetailsDialog(mContext, getItem(position)).show();
                    break;
                case R.id.countReduce: // 减少数量
                    if (mInterface != null) {
                        mInterface.countReduceCallback(position);
                    }
                    break;
                case R.id.countAdd: // 增加数量
                    if (mInterface != null) {
                        mInterface.countAddCallback(position);
                    }
                    break;
                case R.id.storeFlag_iv: // 收藏
                    if (mInterface != null) {
                        mInterface.storeCallback(position);
                    }
                    break;
                case R.id.deleteFlag: // 删除
                    // The row view stored in convert, captured as final with position so the
                    // confirm callback can use both later.
                    final View rowView = (View) v.getTag(R.id.details);
                    if (deleteDialog == null) {
                        deleteDialog = new DeleteTipDialog(mContext);
                    }
                    deleteDialog.show();
                    deleteDialog.setDeleteInterface(
                            new DeleteTipDialog.DeleteInterface() {

                                @Override
                                public void sure() {
                                    // The delete is reported only in onAnimationEnd, so the row
                                    // slides out before the data changes, and it uses the position
                                    // captured when the delete button was tapped.
                                    rowView.startAnimation(anim);
                                    anim.setAnimationListener(new Animation.AnimationListener() {

                                        @Override
                                        public void onAnimationStart(Animation arg0) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation arg0) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation arg0) {
                                            if (mInterface != null) {
                                                mInterface.delete(position);
                                            }
                                        }
                                    });
                                }
                            });

                    break;
            }
        }
    };
}
