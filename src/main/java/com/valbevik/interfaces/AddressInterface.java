/*
 * Callbacks giving the list position of an address made default or deleted.
 */
package com.valbevik.interfaces;

public interface AddressInterface {
    /**
     * 设置默认地址回调函数，传入此项位置
     */
    void indexCallback(int index);
    /**
     * 删除地址，传入此地址位置
     */
    void deleteItem(int index);
}
