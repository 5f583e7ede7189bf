/*
 * Binds remark-list goods into rows showing image, name, spec and remark text. Each row's edit
 * icon opens the remark view's dialog with the listener given through setListItemChangeInterface.
 */
package com.valbevik.zaoedian.more.activity.order.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.valbevik.beans.BaseGoods;
import com.valbevik.interfaces.ListItemChangeInterface;
import com.valbevik.utils.PicassoUtil;
import com.valbevik.utils.StringUtil;
import com.valbevik.widgets.TextItemView;
import com.valbevik.widgets.viewHolder.CommonAdapter;
import com.valbevik.widgets.viewHolder.ViewHolder;
import com.valbevik.zaoedian.more.R;

import java.util.List;

public class RemarkAdapter extends CommonAdapter<BaseGoods> {

    private ListItemChangeInterface mInterface;
    private String titleStr;

    public RemarkAdapter(Context context, List<BaseGoods> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        // The dialog title is loaded once at construction.
        titleStr = context.getResources().getString(R.string.edit_mark);

    }

    public void setListItemChangeInterface(ListItemChangeInterface mInterface) {
        this.mInterface = mInterface;
    }

    @Override
    public void convert(ViewHolder viewHolder, final int position, final BaseGoods item) {
        ImageView icon = (ImageView) viewHolder.getView(R.id.goodsIcon);
        String uri = item.getThumbUrl().trim();
        // The image is reloaded only when the icon's tag is empty or differs from this url.
        String tag = (String) (icon.getTag() == null ? "" : icon.getTag());
        if (StringUtil.isEmpty(tag) || !uri.equals(tag))
            PicassoUtil.showImageFillet(mContext, uri, icon, 15);

        viewHolder.setText(R.id.goodsName, item.getName());
        viewHolder.setText(R.id.goodsSpec, "规格:" + item.getSpec());
        String unit = item.getUnitValue();
        if (!StringUtil.isEmpty(unit))
            unit = "元/" + unit;

        final TextItemView mark = (TextItemView) viewHolder.getView(R.id.markInfos);
        mark.setText(item.getMarkInfo());
        // The position is kept on the remark view, which is passed to the dialog along with the
        // listener.
        mark.setTag(position);
        // The listener is replaced on every bind, so it refers to this row's remark view, and
        // mInterface is read only when the icon is clicked.
        viewHolder.getView(R.id.editMark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mark.setDialogShow(mInterface, titleStr, mark);
            }
        });
    }
}
