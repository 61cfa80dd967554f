/*
 * Plain stand-in for the sign-in and share service (Umeng social SDK TencentWBSsoHandler): the
 * Tencent Weibo platform's handler.
 */
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
}
