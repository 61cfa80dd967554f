/*
 * Plain stand-in for the sign-in and share service (Umeng social SDK UMImage): a picture, given
 * by its address, attached to a share.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {

	private final String imageUrl;

	public UMImage(Context context, String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
