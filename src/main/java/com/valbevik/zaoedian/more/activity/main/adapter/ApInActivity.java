/*
 * Binds each ActivityBean to an item_activity row, showing its title, a rounded position image and
 * a status badge. The row background and its line colour alternate with the row position.
 */
package com.valbevik.zaoedian.more.activity.main.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbevik.beans.ActivityBean;
import com.valbevik.utils.PicassoUtil;
import com.valbevik.widgets.viewHolder.CommonAdapter;
import com.valbevik.widgets.viewHolder.ViewHolder;
import com.valbevik.zaoedian.more.R;

import java.util.List;

public class ApInActivity extends CommonAdapter<ActivityBean> {

	public ApInActivity(Context context, List<ActivityBean> mDatas) {
		super(context, mDatas, R.layout.item_activity);
	}

	@Override
	public void convert(ViewHolder viewHolder, int position, ActivityBean item) {
		viewHolder.setText(R.id.tv_title, item.getTitle());
		LinearLayout itemstyle = (LinearLayout) viewHolder.getView(R.id.itemstyle);
		// Row styles repeat every four positions in pairs. Remainders 0 and 3 take circle_o with
		// line1, and remainders 1 and 2 take circle_t with line2. For example, position 5 gives
		// remainder 1, so it gets circle_t. For non-negative positions the default branch is never
		// reached.
		switch (position % 4) {
		case 0:
			itemstyle.setBackgroundResource(R.drawable.circle_o);
			viewHolder.getView(R.id.v_line).setBackgroundResource(R.color.line1);
			break;
		case 3:
			itemstyle.setBackgroundResource(R.drawable.circle_o);
			viewHolder.getView(R.id.v_line).setBackgroundResource(R.color.line1);
			break;
		case 1:
			itemstyle.setBackgroundResource(R.drawable.circle_t);
			viewHolder.getView(R.id.v_line).setBackgroundResource(R.color.line2);
			break;
		case 2:
			itemstyle.setBackgroundResource(R.drawable.circle_t);
			viewHolder.getView(R.id.v_line).setBackgroundResource(R.color.line2);
			break;
		default:
			break;
		}
		TextView tvType = (TextView) viewHolder.getView(R.id.tv_type);
		// Status 1 shows the red type1 badge and status 2 the grey type2 badge. Any other value
		// falls through to the grey type3 badge.
		if (item.getActivity_status() == 1) {
			tvType.setText(R.string.tv_ac_type1);
			tvType.setBackgroundResource(R.drawable.btn_red_back);
		} else if (item.getActivity_status() == 2) {
			tvType.setText(R.string.tv_ac_type2);
			tvType.setBackgroundResource(R.drawable.btn_grey_back);
		} else {
			tvType.setText(R.string.tv_ac_type3);
			tvType.setBackgroundResource(R.drawable.btn_grey_back);
		}
		// The image is loaded with a corner value of 15, the same value the seckilling rows use
		// for their goods image.
		PicassoUtil.showImageFillet(mContext, item.getPosition_img(),
				(ImageView) viewHolder.getView(R.id.im_bg), 15.0F);
	}

}
