/*
 * Passes entered EditText text along with an untyped accompanying object.
 */
package com.valbevik.interfaces;

public interface TextChangedInterface {
    /**
     * EditText输入文字回调
     */
    void change(Object object,String text);
}
