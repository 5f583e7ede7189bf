/*
 * Binds second-level region rows and marks the selected one, the row whose region id matches
 * provinceBean. The selected row gets a white background, red text, "line" shown and "rightline"
 * hidden; every other row gets the app background, gray text and the opposite dividers. Both
 * branches set all four properties, so a recycled row never keeps the look of its previous item.
 */
package com.valbevik.zaoedian.more.activity.address.adapter;

import android.content.Context;
import android.view.View;

import com.valbevik.beans.NewCity;
import com.valbevik.beans.NewCityBean;
import com.valbevik.utils.StringUtil;
import com.valbevik.widgets.viewHolder.CommonAdapter;
import com.valbevik.widgets.viewHolder.ViewHolder;
import com.valbevik.zaoedian.more.R;

import java.util.List;

/*
 * 二级菜单适配器
 */
public class ProvinceAdapter extends CommonAdapter<NewCity> {

	/**
	 * The selected province, public so the owning screen can set it; starts empty and is compared
	 * by region id on every bind.
	 */
	public NewCityBean provinceBean = new NewCityBean();

	public ProvinceAdapter(Context context, List<NewCity> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder viewHolder, int position, NewCity item) {
		viewHolder.setText(R.id.second_menu_text, item.getRegion_name());
		if (StringUtil.sameStr(item.getRegion_id(), provinceBean.getRegion_id())) {
			viewHolder.getConvertView().setBackgroundColor(mContext.getResources().getColor(R.color.white));
			viewHolder.setVisibility(R.id.line, View.VISIBLE);
			viewHolder.setVisibility(R.id.rightline, View.GONE);
			viewHolder.setTextColor(R.id.second_menu_text, mContext.getResources().getColor(R.color.red));
		} else {
			viewHolder.getConvertView().setBackgroundColor(mContext.getResources().getColor(R.color.app_background));
			viewHolder.setVisibility(R.id.line, View.GONE);
			viewHolder.setVisibility(R.id.rightline, View.VISIBLE);
			viewHolder.setTextColor(R.id.second_menu_text, mContext.getResources().getColor(R.color.lightgray));
		}
	}
}
