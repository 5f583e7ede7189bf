/*
 * Reports a list item's position and its new text when it changes.
 */
package com.valbevik.interfaces;

public interface ListItemChangeInterface {
    /**
     * 条目改变时的回调
     */
    void change(int position,String value);
}
