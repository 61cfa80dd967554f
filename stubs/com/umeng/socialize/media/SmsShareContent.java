/*
 * Plain stand-in for the sign-in and share service (Umeng social SDK SmsShareContent): the text
 * of a share by SMS.
 */
package com.umeng.socialize.media;

public class SmsShareContent extends BaseShareContent {

	public SmsShareContent(String shareContent) {
		setShareContent(shareContent);
	}
}
