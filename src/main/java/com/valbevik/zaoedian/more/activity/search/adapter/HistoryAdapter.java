/*
 * Adapter over a list of strings whose convert puts each string into the historyText view of its
 * row. The row layout is the itemLayoutId handed to the superclass.
 */
package com.valbevik.zaoedian.more.activity.search.adapter;

import android.content.Context;

import com.valbevik.widgets.viewHolder.CommonAdapter;
import com.valbevik.widgets.viewHolder.ViewHolder;
import com.valbevik.zaoedian.more.R;

import java.util.List;

/**
 * 搜索历史列表, 每行一个搜索词.
 */
public class HistoryAdapter extends CommonAdapter<String> {

	public HistoryAdapter(Context context, List<String> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder viewHolder, int position, String item) {
		viewHolder.setText(R.id.historyText, item);
	}
}
