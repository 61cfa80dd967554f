/*
 * Plain stand-in for the sign-in and share service (Umeng social SDK UMQQSsoHandler): the QQ
 * platform's handler. The app id, key and default link are taken and not used.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	public void setTargetUrl(String targetUrl) {
	}
}
