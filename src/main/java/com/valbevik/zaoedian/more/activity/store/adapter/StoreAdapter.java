package com.valbevik.zaoedian.more.activity.store.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.valbevik.beans.ShopsBean;
import com.valbevik.utils.PicassoUtil;
import com.valbevik.widgets.IcoItemView;
import com.valbevik.widgets.viewHolder.CommonAdapter;
import com.valbevik.widgets.viewHolder.ViewHolder;
import com.valbevik.zaoedian.more.R;

import java.util.List;

/**
 * 商家列表数据适配器
 */
public class StoreAdapter extends CommonAdapter<ShopsBean> {
	/**
	 * Both labels are loaded once here and completed for every row in convert.
	 */
	private final String name;
	private final String address;

	public StoreAdapter(Context context, List<ShopsBean> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		name = mContext.getString(R.string.lianxiren_);
		address = mContext.getString(R.string.shangpudizhi_);
	}

	@Override
	public void convert(ViewHolder holder, int position, ShopsBean data) {
		ImageView icon = (ImageView) holder.getView(R.id.shops_item_icon);
		PicassoUtil.showImageFillet(mContext, data.getThumb_url(), icon);
		holder.setText(R.id.shops_item_title, data.getShort_name());
		// The R.string.lianxiren_ label is followed by the county name; the address label by the
		// address.
		holder.setText(R.id.shops_item_name, name + data.getCounty_name());
		holder.setText(R.id.shops_item_address, address + data.getAddress());
		IcoItemView iconPhone = (IcoItemView) holder.getView(R.id.shops_item_phone);
		iconPhone.setText(data.getPhone());
	}
}
