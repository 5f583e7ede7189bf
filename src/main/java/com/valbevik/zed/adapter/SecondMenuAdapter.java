/*
 * Binds a list of second-level categories and highlights the one row whose position equals
 * selectIndex: white background, red text and the line view shown. Every other row gets the app
 * background, light gray text and the rightline view instead.
 */
package com.valbevik.zed.adapter;

import android.content.Context;
import android.view.View;

import com.valbevik.beans.SecondCategory;
import com.valbevik.widgets.viewHolder.CommonAdapter;
import com.valbevik.widgets.viewHolder.ViewHolder;
import com.valbevik.zaoedian.more.R;

import java.util.List;

public class SecondMenuAdapter extends CommonAdapter<SecondCategory> {
	/**
	 * The index starts at 0, so the first row is highlighted and getSelectAp returns the first
	 * item until setSelectIndex is called.
	 */
	private int selectIndex;

	public SecondMenuAdapter(Context context, List<SecondCategory> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}
	/**
	 * Only stores the index; rows change their look when convert runs for them again.
	 */
	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}

	public int getSelectIndex() {
		return selectIndex;
	}
	
	public SecondCategory getSelectAp() {
		return getItem(selectIndex);
	}

	@Override
	public void convert(ViewHolder viewHolder, int position, SecondCategory item) {
		viewHolder.setText(R.id.second_menu_text, item.getCat_name());
		if (selectIndex == position) {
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
