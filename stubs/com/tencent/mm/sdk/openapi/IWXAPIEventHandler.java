/*
 * Plain stand-in for the WeChat service (WeChat SDK IWXAPIEventHandler): receives the answer
 * that IWXAPI.handleIntent reads from the intent.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
	void onResp(BaseResp resp);
}
