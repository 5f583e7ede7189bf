// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory); not the real SDK.
// Billing stand-in: handleIntent answers every intent with a pay response (type 5) that is unpaid
// (errCode -1). Only a test may call setPaidForTest(true) to make it answer paid (errCode 0).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	private static boolean paid = false;

	/** For tests only: true makes later pay responses paid (errCode 0). */
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				BaseResp resp = new BaseResp() {
					@Override
					public int getType() {
						return 5;
					}
				};
				if (paid) {
					resp.errCode = 0;
				} else {
					resp.errCode = -1;
					resp.errStr = "微信支付不可用";
				}
				handler.onResp(resp);
				return true;
			}
		};
	}
}
