/*
 * Supplies a wheel with the integers from minValue to maxValue inclusive, each formatted with
 * String.format, so index 0 is minValue.
 */
package com.syrelio.ergo.wheel.widget.adapters;

import android.content.Context;

import com.syrelio.ergo.wheel.widget.WheelAdapter;

/**
 * The numbers minValue to maxValue, each written with format (as String.format).
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		return String.format(format, minValue + index);
	}

	@Override
	public int getMaximumLength() {
		// Takes the longer text of the first and last item; with 0 to 59 and "%02d" both are two
		// characters, giving 2.
		return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
	}
}
