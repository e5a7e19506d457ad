package com.syrelio.ergo.wheel.widget;

/**
 * Wheel item click listener interface
 */
public interface OnWheelClickedListener {
	/**
	 * itemIndex is the index of the item that was clicked on the wheel.
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
