/*
 * Callback with one method for a successful payment and one for failure.
 */
package com.valbevik.widgets.pay;

/** 支付宝回调
 */
public interface ZFBPayCallBack {
	public void succeed();
	public void failure();
}
