/*
 * Renders each city row as its region name, in red when its region id matches cityBean and in
 * light gray otherwise; the highlight only changes when rows are bound again.
 */
package com.valbevik.zaoedian.more.activity.address.adapter;

import android.content.Context;

import com.valbevik.beans.NewCityBean;
import com.valbevik.utils.StringUtil;
import com.valbevik.widgets.viewHolder.CommonAdapter;
import com.valbevik.widgets.viewHolder.ViewHolder;
import com.valbevik.zaoedian.more.R;

import java.util.List;

/*
 * 三级菜单适配器
 */
public class CityAdapter extends CommonAdapter<NewCityBean> {

	/**
	 * The selected city, public so the owning screen can set it; starts as an empty bean and is
	 * compared by region id on every bind.
	 */
	public NewCityBean cityBean = new NewCityBean();

	public CityAdapter(Context context, List<NewCityBean> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder viewHolder, int position, NewCityBean item) {
		viewHolder.setText(R.id.district_text, item.getRegion_name());
		if (StringUtil.sameStr(item.getRegion_id(), cityBean.getRegion_id())) {
			viewHolder.setTextColor(R.id.district_text, mContext.getResources().getColor(R.color.red));
		} else {
			viewHolder.setTextColor(R.id.district_text, mContext.getResources().getColor(R.color.lightgray));
		}
	}
}
