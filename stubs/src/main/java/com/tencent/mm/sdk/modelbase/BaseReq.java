// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase.BaseReq); not the real SDK.
// The app only uses it as the parameter type of IWXAPIEventHandler.onReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
