/*
 * Plain stand-in for the WeChat service's answer (WeChat SDK BaseResp): carries the error code
 * that the WeChat app sends back to the app's WXEntryActivity.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	/**
	 * Name of the int extra that carries errCode in the intent the WeChat stand-in sends to
	 * the app's WXEntryActivity.
	 */
	public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;

	public BaseResp(int errCode) {
		this.errCode = errCode;
	}
}
