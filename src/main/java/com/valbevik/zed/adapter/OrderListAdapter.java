/*
 * Binds one order row: number, total money, goods count, status text and up to three product
 * thumbnails. The thumbnails are all hidden first and then shown one per icon URL, so a recycled
 * row never keeps images from an earlier order.
 */
package com.valbevik.zed.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevik.beans.MyOrder;
import com.valbevik.utils.PicassoUtil;
import com.valbevik.utils.StringUtil;
import com.valbevik.widgets.MenuItemView;
import com.valbevik.widgets.TextItemView;
import com.valbevik.widgets.viewHolder.CommonAdapter;
import com.valbevik.widgets.viewHolder.ViewHolder;
import com.valbevik.zaoedian.more.R;

import java.util.List;

public class OrderListAdapter extends CommonAdapter<MyOrder> {
	public OrderListAdapter(Context context, List<MyOrder> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder viewHolder, int position, MyOrder item) {
		((TextItemView)viewHolder.getView(R.id.orderNum)).setText(item.getOrderNum());
		
		((TextView)viewHolder.getView(R.id.orderSumMoney)).setText(StringUtil.getAnewString("共计:", item.getOrderSumMoney(), "元"));
		((MenuItemView)viewHolder.getView(R.id.orderSumCount)).setText(StringUtil.getOrderCount(item.getOrderGoodsCount(), 0));
		
		viewHolder.setText(R.id.order_status, item.getOrderStatus());
		
		ImageView orderIcon0 = (ImageView) viewHolder.getView(R.id.orderIcon0);
		ImageView orderIcon1 = (ImageView) viewHolder.getView(R.id.orderIcon1);
		ImageView orderIcon2 = (ImageView) viewHolder.getView(R.id.orderIcon2);
		// The reset is needed because row views are recycled: an order with one icon bound after
		// an order with three would otherwise still show two old images.
		orderIcon0.setVisibility(View.INVISIBLE);
		orderIcon1.setVisibility(View.INVISIBLE);
		orderIcon2.setVisibility(View.INVISIBLE);
		int length = item.getGoodsIconList().size();
		// Indexes past 2 match no case, so an order with five icon URLs shows only the first
		// three, and an empty list leaves all three hidden.
		for (int i = 0; i < length; i++) {
			switch (i) {
			case 0:
				orderIcon0.setVisibility(View.VISIBLE);
				PicassoUtil.showImageFillet(mContext, item.getGoodsIconList().get(0).trim(), orderIcon0, 15);
				break;
			case 1:
				orderIcon1.setVisibility(View.VISIBLE);
				PicassoUtil.showImageFillet(mContext, item.getGoodsIconList().get(1).trim(), orderIcon1, 15);
				break;
			case 2:
				orderIcon2.setVisibility(View.VISIBLE);
				PicassoUtil.showImageFillet(mContext, item.getGoodsIconList().get(2).trim(), orderIcon2, 15);
				break;
			}
		}
	}

}
