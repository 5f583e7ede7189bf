/*
 * Fills one message row per MessageBean: the formatted send time, the content text, and a type
 * label with a matching icon chosen from the item's send_type.
 */
package com.valbevik.zaoedian.more.activity.message.adapter;

import android.content.Context;

import com.valbevik.beans.MessageBean;
import com.valbevik.time.TimeUtil;
import com.valbevik.widgets.viewHolder.CommonAdapter;
import com.valbevik.widgets.viewHolder.ViewHolder;
import com.valbevik.zaoedian.more.R;

import java.util.List;

/**
 * 类描述 消息的适配器
 *
 */
public class MsgAdapter extends CommonAdapter<MessageBean> {

    public MsgAdapter(Context context, List<MessageBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder viewHolder, int position, MessageBean item) {

        viewHolder.setText(R.id.messageDate, TimeUtil.TimeFormat(item.getSend_time()));
        viewHolder.setText(R.id.messageInfo, item.getContent());
        // A send_type of 2 selects the customer-service label and icon. Any other value, including
        // 0 or an unknown type, falls through to the system label and icon.
        if (item.getSend_type() == 2) {
            viewHolder.setText(R.id.messageType, R.string.msg_kf);
            viewHolder.setImageResource(R.id.messageFlag, R.drawable.news_ickf);
        } else {
            viewHolder.setText(R.id.messageType, R.string.msg_xt);
            viewHolder.setImageResource(R.id.messageFlag, R.drawable.news_icxt);
        }
    }

}
