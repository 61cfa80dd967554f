/*
 * Plain stand-in for the WeChat service (WeChat SDK IWXAPI): registering the app, and handing the
 * answer carried by an intent to a handler.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	boolean registerApp(String appId);

	/**
	 * If the intent carries a WeChat answer (its error code in BaseResp.EXTRA_ERR_CODE), hands
	 * it to handler.onResp and returns true; otherwise returns false and calls nothing.
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
