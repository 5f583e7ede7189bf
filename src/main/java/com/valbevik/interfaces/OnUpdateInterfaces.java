package com.valbevik.interfaces;

/**
 * 版本监听回调函数
 */
public interface OnUpdateInterfaces {
    /**
     * 不需要更新时
     */
    void onUpdateSuccess();
    /**
     * 取消更新点击事件,传入取消类型
     */
    void onUpdateCancel(int type);
    /**
     * 请求失败回调
     */
    void onUpdateError(String err);
}
