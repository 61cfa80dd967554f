/*
 * Plain stand-in for the sign-in and share service (Umeng social SDK share content base): the
 * text of a share to one platform (read by the SMS share); title, link and picture are taken and
 * not used.
 */
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMediaObject {

	private String shareContent;

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setTitle(String title) {
	}

	public void setTargetUrl(String targetUrl) {
	}

	public void setShareImage(UMImage shareImage) {
	}
}
