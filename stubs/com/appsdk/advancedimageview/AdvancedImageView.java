/*
 * Small working replacement of the AdvancedImageView widget: an ImageView that the app loads
 * pictures into (through Universal Image Loader) and that layouts inflate.
 */
package com.appsdk.advancedimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AdvancedImageView extends ImageView {

	public AdvancedImageView(Context context) {
		super(context);
	}

	public AdvancedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
