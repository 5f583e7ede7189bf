package com.valbevik.interfaces;

import android.view.View;

/**
 * Callbacks for a scrolling title bar: one for the previously selected item and one for the
 * current one.
 */
public interface OnScrollTitleSelectInterface {
    /**
     * 上一级View没有被选中的回调函数，传入上一级View
     * @param view 被选中的View Item
     */
    void lastViewSelect(View view);

    /**
     * 当前请求View被选中的回调函数，传入当前请求View
     * @param view 被选中的View Item
     */
    void currentViewSelect(View view);
}
