package com.valbevik.widgets.wheelView;

/**
 * Wheel adapter interface
 * 滚轮的数据源及最大长度
 * 
 */
public interface WheelAdapter {

	/**
	 * 得到滚轮的子item
	 */
    public String getItem(int index);
    
    /**
     * 得到滚轮的个数
     */
    public int getItemsCount();
    
    /**
     * 得到最大长度
     */
    public int getMaximumLength();
}
