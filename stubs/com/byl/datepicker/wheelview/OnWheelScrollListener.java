/*
 * Small working replacement of the wheel picker's scroll listener: told when the user starts
 * dragging a WheelView and when the wheel has settled on an item.
 */
package com.byl.datepicker.wheelview;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
