/*
 * Plain stand-in for the sign-in and share service (Umeng social SDK SSO handler base): a
 * platform's handler as the app configures it. The stand-in service serves every platform, so
 * adding a handler to it changes nothing.
 */
package com.umeng.socialize.sso;

public abstract class UMSsoHandler {

	public void addToSocialSDK() {
	}
}
