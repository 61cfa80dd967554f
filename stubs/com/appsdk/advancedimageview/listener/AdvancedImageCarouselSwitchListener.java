/*
 * Small working replacement of the AdvancedImageView carousel's switch listener: told the
 * position of the picture the carousel has moved to.
 */
package com.appsdk.advancedimageview.listener;

public interface AdvancedImageCarouselSwitchListener {
	void onImageSwitch(int position);
}
