/*
 * Adapts a list of any element type to the wheel by showing each element's toString text; with a
 * null or empty list every index gives "" and the count is 0, and the maximum length is always 18.
 */
package com.valbevik.widgets.wheelView;

import java.util.List;

/**
 * 文字滚轮数据源
 */
public class TextWheelAdapter<T> implements WheelAdapter {

	private List<T> items;

	public TextWheelAdapter(List<T> items) {
		this.items = items;
	}
	
	@Override
	public String getItem(int index) {
		Object o;
		if (items != null && items.size() > 0) {
			o = items.get(index);
		} else {
			o = "";
		}
		return o instanceof String ? (String) o : o.toString();
	}

	@Override
	public int getItemsCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public int getMaximumLength() {
		return 18;
	}
}
