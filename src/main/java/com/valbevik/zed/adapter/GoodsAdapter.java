/*
 * Binds each product row of a list: image, stored-state flag, name, spec, price with unit, and a
 * buy count with minus and plus buttons. The four clickable views share one listener and learn
 * their row from a position tag written on every bind, so recycled rows report the item they
 * currently show. A click on the image opens a details dialog inside the adapter. Count, flag and
 * typed-count events go to the GoodsOperateInterface given to setInterface, and they are dropped
 * while none is set.
 */
package com.valbevik.zed.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.valbevik.beans.BaseGoods;
import com.valbevik.interfaces.GoodsOperateInterface;
import com.valbevik.interfaces.TextChangedInterface;
import com.valbevik.utils.PicassoUtil;
import com.valbevik.utils.StringUtil;
import com.valbevik.widgets.ClickTextView;
import com.valbevik.widgets.dialog.DetailsDialog;
import com.valbevik.widgets.viewHolder.CommonAdapter;
import com.valbevik.widgets.viewHolder.ViewHolder;
import com.valbevik.zaoedian.more.R;

import java.util.List;

public class GoodsAdapter extends CommonAdapter<BaseGoods> {
	private GoodsOperateInterface mInterface;
	public GoodsAdapter(Context context, List<BaseGoods> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}
	
	public void setInterface(GoodsOperateInterface mInterface) {
		this.mInterface = mInterface;
	}
	
	@Override
	public void convert(ViewHolder viewHolder, int position, BaseGoods item) {
		ImageView icon = (ImageView) viewHolder.getView(R.id.goodsIcon);
		PicassoUtil.showImageFillet(mContext, item.getThumbUrl().trim(), icon, 15);
		// The tag is keyed by R.id.itemposition so it can sit beside other tags on the view;
		// onclicke reads it back to find the row.
		icon.setTag(R.id.itemposition, position);
		icon.setOnClickListener(onclicke);
		
		ImageView storeflag = (ImageView) viewHolder.getView(R.id.storeFlag_iv);
		// An IsStored value of "0" selects sy_sc; any other value selects sy_ysc.
		if (StringUtil.sameStr("0", item.getIsStored())) {
			storeflag.setImageResource(R.drawable.sy_sc);
		} else {
			storeflag.setImageResource(R.drawable.sy_ysc);
		}
		storeflag.setTag(R.id.itemposition, position);
		storeflag.setOnClickListener(onclicke);
		
		viewHolder.setText(R.id.goodsName, item.getName());
		viewHolder.setText(R.id.goodsSpec, mContext.getString(R.string.t_attr, item.getSpec()));
		String unit = item.getUnitValue();
		// An empty unit gives "元", and a unit such as "kg" gives "元/kg".
		if (StringUtil.isEmpty(unit)) {
			unit = "元";
		} else {
			unit = "元/" + unit;
		}
		viewHolder.setText(R.id.goodsPrice, StringUtil.getAnewString("", item.getPrice(), unit));
		
		View countReduce = viewHolder.getView(R.id.countReduce);
		countReduce.setTag(R.id.itemposition, position);
		countReduce.setOnClickListener(onclicke);
		View countAdd = viewHolder.getView(R.id.countAdd);
		countAdd.setTag(R.id.itemposition, position);
		countAdd.setOnClickListener(onclicke);
		
		ClickTextView count = (ClickTextView) viewHolder.getView(R.id.goodCounts);
		count.setText(item.getBuyCount()+"");
		count.setTextChangedInterface(ontextchang);
		// The count view uses the plain tag, not the R.id.itemposition key, and ontextchang casts
		// that tag directly to Integer.
		count.setTag(position);
		
	}
	
	private TextChangedInterface ontextchang = new TextChangedInterface() {
		@Override
		public void change(Object tag, String input_count) {
			if(mInterface!=null) {
				mInterface.countEditCallback((Integer)tag, input_count);
			}
		}
	};

	private OnClickListener onclicke = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every view registered with this listener gets the R.id.itemposition tag in convert,
			// so the tag is present for each of them.
			int position = (Integer)v.getTag(R.id.itemposition);
			switch (v.getId()) {
			case R.id.goodsIcon:
				new DetailsDialog(mContext, getItem(position)).show();
				break;
			case R.id.countReduce:
				if (mInterface != null) {
					mInterface.countReduceCallback(position);
				}
				break;
			case R.id.countAdd:
				if (mInterface != null) {
					mInterface.countAddCallback(position);
				}
				break;
			case R.id.storeFlag_iv:
				if (mInterface != null) {
					mInterface.storeCallback(position);
				}
				break;

			default:
				break;
			}
			
		}
	};
}
