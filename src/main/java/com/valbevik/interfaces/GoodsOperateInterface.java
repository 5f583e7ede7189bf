/*
 * Callbacks a goods list raises for one item, identified by position: delete, quantity up, down or
 * typed in as text, and store.
 */
package com.valbevik.interfaces;

public interface GoodsOperateInterface {

    /**
     * 删除回调函数，传入此条目信息
     */
    void delete(int position);

    /**
     * 设置数量增加回调函数，传入此条目信息
     */
    void countAddCallback(int position);

    /**
     * 设置数量减少回调函数，传入此条目信息
     */
    void countReduceCallback(int position);

    /**
     * 设置数量手动更改回调函数，传入条目信息及结果
     */
    void countEditCallback(int position, String count);

    /**
     * 收藏回调函数，传入此条目信息
     */
    void storeCallback(int position);
}
