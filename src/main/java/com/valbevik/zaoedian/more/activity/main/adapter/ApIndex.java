/*
 * Binds each PromotionBe to an apindex_layout slide, showing the goods image and a discount line.
 */
package com.valbevik.zaoedian.more.activity.main.adapter;

import android.content.Context;
import android.text.Html;
import android.widget.ImageView;

import com.valbevik.beans.PromotionBe;
import com.valbevik.utils.PicassoUtil;
import com.valbevik.widgets.viewHolder.CommonAdapter;
import com.valbevik.widgets.viewHolder.ViewHolder;
import com.valbevik.zaoedian.more.R;

import java.util.List;

/**
 * 首页滚动效果的一张图
 */
public class ApIndex extends CommonAdapter<PromotionBe>  {

	public ApIndex(Context context, List<PromotionBe> mDatas) {
		super(context, mDatas, R.layout.apindex_layout);

	}

	@Override
	public void convert(ViewHolder viewHolder, int position, PromotionBe item) {
		// The tv_jbj template is filled with the discount value and then parsed as HTML, so markup
		// in the string resource is shown as styled text rather than as literal tags.
		viewHolder.setText(R.id.tv_content,
				Html.fromHtml(mContext.getString(R.string.tv_jbj, item.getDiscount_value())));
		PicassoUtil.showImage(mContext, item.getGoods_img(), (ImageView) viewHolder.getView(R.id.im_bg));

	}

}
