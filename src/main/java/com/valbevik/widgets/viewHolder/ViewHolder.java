/*
 * Inflates one list row, stores itself as the row's tag, and caches the row's child views by id.
 * ViewHolder.get can therefore recover the holder from a recycled row, and repeated lookups skip
 * findViewById. The set* helpers look a child up through the cache and cast it to the widget type
 * they need.
 */
package com.valbevik.widgets.viewHolder;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 通用ViewHolder: 保存一行的根View, 并缓存查找过的子View
 */
public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// get reads this tag back, so rows passed in as convertView must have been made by this
		// constructor, or the cast in get fails.
		mConvertView.setTag(this);
	}

	/**
	 * 复用convertView上的ViewHolder, 没有时新建一行
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			// layoutId is used only here; a recycled row keeps the layout it was first inflated
			// with.
			return new ViewHolder(context, parent, layoutId);
		}
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	/**
	 * 通过id获取控件, 查找一次后缓存
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			// An id that is not found is cached as null, so SparseArray.get returns null again and
			// the lookup is simply tried again next time.
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public void setText(int viewId, CharSequence text) {
		TextView tv = getView(viewId);
		tv.setText(text);
	}

	public void setText(int viewId, int resId) {
		TextView tv = getView(viewId);
		tv.setText(resId);
	}

	public void setTextColor(int viewId, int color) {
		TextView tv = getView(viewId);
		tv.setTextColor(color);
	}

	public void setImageResource(int viewId, int resId) {
		ImageView iv = getView(viewId);
		iv.setImageResource(resId);
	}

	public void setVisibility(int viewId, int visibility) {
		getView(viewId).setVisibility(visibility);
	}
}
