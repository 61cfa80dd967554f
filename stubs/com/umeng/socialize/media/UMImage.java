/*
 * Plain stand-in for the sign-in and share service (Umeng social SDK UMImage): a picture, given
 * by its address, attached to a share; the address is taken and not used.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {

	public UMImage(Context context, String imageUrl) {
	}
}
