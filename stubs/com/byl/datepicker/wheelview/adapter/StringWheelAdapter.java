/*
 * Small working replacement of the wheel picker's string adapter: gives a WheelView its items,
 * each shown as the string followed by the label.
 */
package com.byl.datepicker.wheelview.adapter;

import android.content.Context;

import java.util.List;

public class StringWheelAdapter {

	private final List<String> items;
	private String label = "";

	public StringWheelAdapter(Context context, List<String> items) {
		this.items = items;
	}

	public void setLabel(String label) {
		this.label = label == null ? "" : label;
	}

	public int getItemsCount() {
		return items.size();
	}

	/** The text shown for the item at index. */
	public String getItemText(int index) {
		return items.get(index) + label;
	}
}
