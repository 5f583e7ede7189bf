/*
 * Binds each ActivityBean in a list to an action_layout row: its title, a formatted start-to-end
 * time, a formatted brief, and its position image loaded through PicassoUtil.
 */
package com.valbevik.zaoedian.more.activity.main.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.valbevik.beans.ActivityBean;
import com.valbevik.utils.PicassoUtil;
import com.valbevik.widgets.viewHolder.CommonAdapter;
import com.valbevik.widgets.viewHolder.ViewHolder;
import com.valbevik.zaoedian.more.R;

import java.util.List;

public class ApAction extends CommonAdapter<ActivityBean> {

	public ApAction(Context context, List<ActivityBean> mDatas) {
		super(context, mDatas, R.layout.action_layout);
	}

	@Override
	public void convert(ViewHolder viewHolder, int position, ActivityBean item) {
		viewHolder.setText(R.id.tv_name, item.getTitle());
		// The activity_time string takes two format arguments, the start time first and then the
		// end time.
		viewHolder.setText(R.id.tv_time,
				mContext.getString(R.string.activity_time, item.getStart_time(), item.getEnd_time()));
		viewHolder.setText(R.id.tv_content, mContext.getString(R.string.activity_content, item.getBrief()));
		PicassoUtil.showImage(mContext, item.getPosition_img(), (ImageView) viewHolder.getView(R.id.im_a));
	}

}
