/*
 * Plain stand-in for the WeChat service (WeChat SDK WXAPIFactory): creates the IWXAPI that
 * reads the WeChat stand-in's answers out of intents. No WeChat app is involved.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return id != null;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra(BaseResp.EXTRA_ERR_CODE)) {
					return false;
				}
				handler.onResp(new BaseResp(intent.getIntExtra(BaseResp.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK)));
				return true;
			}
		};
	}
}
