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
     * 取消更新点击事件,传入当前版本名
     */
    void onUpdateCancel(int versionName);
    /**
     * 请求失败回调
     */
    void onUpdateError(String err);
}
