/*
 * List adapter over a list owned by the caller. getView gets a recycled or new ViewHolder for the
 * row layout, hands it to the subclass's convert with the item, and returns the row's root view.
 * Item ids are just the positions.
 */
package com.valbevik.widgets.viewHolder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用Adapter: 子类只需在convert中填充一行
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context mContext;
	// The caller's list itself is kept, so changes to it show after notifyDataSetChanged.
	protected List<T> mDatas;
	protected int mItemLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convert runs on every call, also for recycled rows, so it has to set every view it uses,
		// not only the ones that differ from row to row.
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(viewHolder, position, getItem(position));
		return viewHolder.getConvertView();
	}

	public abstract void convert(ViewHolder viewHolder, int position, T item);
}
