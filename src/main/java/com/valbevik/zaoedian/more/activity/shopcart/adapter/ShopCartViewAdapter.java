/*
 * A lighter row binder for the cart popup list: it shows each goods entry's name, unit price and
 * quantity, and passes plus, minus and typed-quantity events to a GoodsOperateInterface by row
 * position. The position is stored as a plain tag on the count field and on both buttons, and both
 * listeners read it back as an Integer.
 */
package com.valbevik.zaoedian.more.activity.shopcart.adapter;

import android.content.Context;
import android.view.View;

import com.valbevik.beans.ShopCartGoods;
import com.valbevik.interfaces.GoodsOperateInterface;
import com.valbevik.interfaces.TextChangedInterface;
import com.valbevik.utils.StringUtil;
import com.valbevik.widgets.ClickTextView;
import com.valbevik.widgets.viewHolder.CommonAdapter;
import com.valbevik.widgets.viewHolder.ViewHolder;
import com.valbevik.zaoedian.more.R;

import java.util.List;

public class ShopCartViewAdapter extends CommonAdapter<ShopCartGoods> {

    public ShopCartViewAdapter(Context context, List<ShopCartGoods> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    /**
     * Null until setInterface is called; both listeners do nothing without it.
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

    @Override
    public void convert(ViewHolder viewHolder, int position, final ShopCartGoods item) {
        viewHolder.setText(R.id.shopCartGoodsName, item.getName());
        String unit = item.getUnitValue();
        // Same suffix rule as the full cart list: "元" alone, or "元/" followed by the unit.
        if (StringUtil.isEmpty(unit)) {
            unit = "元";
        } else {
            unit = "元/" + unit;
        }
        // This view shows the unit price from getPrice with its suffix.
        viewHolder.setText(R.id.shopCartGoodsSumMoney, StringUtil.getAnewString("", item.getPrice(), unit));
        ClickTextView count = viewHolder.getView(R.id.goodCounts);
        count.setText(item.getBuyCount() + "");
        count.setTag(position);
        count.setTextChangedInterface(ontextchang);
        View countReduce = viewHolder.getView(R.id.countReduce);
        countReduce.setTag(position);
        countReduce.setOnClickListener(onclick);
        View countAdd = viewHolder.getView(R.id.countAdd);
        countAdd.setTag(position);
        countAdd.setOnClickListener(onclick);

    }

    private View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is read only once an interface exists; taps on any other view id are
            // ignored.
            if (mInterface != null) {
                int position = (Integer) v.getTag();
                if (v.getId() == R.id.countReduce) {
                    mInterface.countReduceCallback(position);
                } else if (v.getId() == R.id.countAdd) {
                    mInterface.countAddCallback(position);
                }
            }
        }
    };
    private TextChangedInterface ontextchang = new TextChangedInterface() {

        @Override
        public void change(Object tag, String s) {
            if (mInterface != null) {
                mInterface.countEditCallback((Integer) tag, s);
            }
        }
    };
}
