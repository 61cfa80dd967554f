/*
 * Small working replacement of the AdvancedImageView carousel's click listener: told the position
 * of the picture the user tapped.
 */
package com.appsdk.advancedimageview.listener;

public interface AdvancedImageCarouselClickListener {
	void onImageClick(int position);
}
