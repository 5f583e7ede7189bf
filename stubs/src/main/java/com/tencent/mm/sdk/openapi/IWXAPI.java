// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.IWXAPI); not the real SDK.
// Only the calls the app makes (AppRegister, WXPayEntryActivity).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
