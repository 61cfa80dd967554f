/*
 * Plain stand-in for the sign-in and share service (Umeng social SDK UMWXHandler): the WeChat
 * platform's handler (WeChat Moments with setToCircle(true)). The app id and secret are taken and
 * not used; the stand-in shows no compression toast.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	/**
	 * Ignored in this stub; in the Umeng SDK, true makes this handler share to WeChat Moments.
	 */
	public void setToCircle(boolean toCircle) {
	}

	public void showCompressToast(boolean show) {
	}
}
