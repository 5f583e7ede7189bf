// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase.BaseResp); not the real SDK.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/** 0 = 成功；-1 = 一般错误；-2 = 用户取消 */
	public int errCode;
	public String errStr;

	/** 响应类型，5 = 微信支付 */
	public abstract int getType();
}
