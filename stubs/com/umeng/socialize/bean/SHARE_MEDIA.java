/*
 * Plain stand-in for the sign-in and share service (Umeng social SDK SHARE_MEDIA): the platforms
 * the app signs in with or shares to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, WEIXIN, WEIXIN_CIRCLE, SINA, TENCENT, SMS
}
