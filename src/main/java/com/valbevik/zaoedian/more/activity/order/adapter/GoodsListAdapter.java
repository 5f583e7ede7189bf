/*
 * Binds shopping-cart goods into list rows: thumbnail, price with unit, subtotal, spec, count,
 * name and remark. A remark is editable only if a ListItemChangeInterface was set before the rows
 * were drawn. In that case an edit icon opens the remark view's dialog and passes it the listener;
 * otherwise the remark is only shown. Tapping the thumbnail opens a DetailsDialog for the goods
 * bound to that row.
 */
package com.valbevik.zaoedian.more.activity.order.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.valbevik.beans.ShopCartGoods;
import com.valbevik.interfaces.ListItemChangeInterface;
import com.valbevik.utils.PicassoUtil;
import com.valbevik.utils.StringUtil;
import com.valbevik.widgets.TextItemView;
import com.valbevik.widgets.dialog.DetailsDialog;
import com.valbevik.widgets.viewHolder.CommonAdapter;
import com.valbevik.widgets.viewHolder.ViewHolder;
import com.valbevik.zaoedian.more.R;

import java.util.List;

public class GoodsListAdapter extends CommonAdapter<ShopCartGoods> {
    private ListItemChangeInterface mInterface;
    private String titleStr;

    public GoodsListAdapter(Context context, List<ShopCartGoods> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        // The dialog title is read once here and reused for every row.
        titleStr = context.getResources().getString(R.string.edit_mark);
    }

    public void setListItemChangeInterface(ListItemChangeInterface mInterface) {
        this.mInterface = mInterface;
    }

    @Override
    public void convert(ViewHolder viewHolder, final int position, final ShopCartGoods item) {
        ImageView icon = (ImageView) viewHolder.getView(R.id.goodsIcon);
        // trim needs a non-null thumbnail url.
        String uri = item.getThumbUrl().trim();

        // The icon's tag holds the bound item, so the click listener opens the goods the row shows
        // now, even after the view has been reused for another item.
        icon.setTag(item);

        PicassoUtil.showImageFillet(mContext, uri, icon, 15);
        String unit = item.getUnitValue();
        // Example: unit "kg" gives "元/kg", and an empty unit gives just "元".
        if (StringUtil.isEmpty(unit))
            unit = "元";
        else
            unit = "元/" + unit;
        viewHolder.setText(R.id.goodsPrice, StringUtil.getAnewString("", item.getPrice(), unit));
        viewHolder.setText(R.id.goodsSumMoney, StringUtil.getAnewString("小计:", item.getSumMoney(), "元"));
        viewHolder.setText(R.id.goodsSpec, "规格:" + item.getSpec());
        viewHolder.setText(R.id.goodsCount, StringUtil.getOrderCount(item.getBuyCount(), 0));
        viewHolder.setText(R.id.goodsName, item.getName());

        ImageView editMark = (ImageView) viewHolder.getView(R.id.editMark);
        final TextItemView mark = (TextItemView) viewHolder.getView(R.id.remarks);
        // The row position is stored on the remark view, which is handed to the dialog.
        mark.setTag(position);
        if (mInterface != null) {
            if (StringUtil.isEmpty(item.getMarkInfo())) {
                // The text is cleared before the hint is set, because a reused row may still hold
                // the previous item's remark.
                mark.setText("");
                mark.setHint("无");
            } else
                mark.setText(item.getMarkInfo());
            editMark.setVisibility(View.VISIBLE);
            editMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mark.setDialogShow(mInterface, titleStr, mark);
                }
            });
        } else {
            editMark.setVisibility(View.GONE);
            mark.setText(item.getMarkInfo());
        }

        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read from the view's tag, not from the captured parameter.
                ShopCartGoods item = (ShopCartGoods) v.getTag();
                new DetailsDialog(mContext, item).show();
            }
        });
    }
}
