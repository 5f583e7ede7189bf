/*
 * Reports whether adding or cancelling a favorite succeeded or failed, passing the item as an
 * untyped object.
 */
package com.valbevik.interfaces;

public interface OnCollectionInterface {

    /**
     * 收藏成功回调函数，传入此条目信息
     */
    void onAddSuccess(Object object);

    /**
     * 取消收藏成功回调函数，传入此条目信息
     */
    void onDeleteSuccess(Object object);

    /**
     * 收藏失败回调函数，传入此条目信息
     */
    void onFailure(Object object);
}
