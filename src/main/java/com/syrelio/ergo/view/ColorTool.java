/*
 * Compares two ARGB colours channel by channel for a near match, ignoring alpha.
 */
package com.syrelio.ergo.view;

import android.graphics.Color;

/**
 * Compares the colours of a hotspot map.
 */
public class ColorTool {

	/**
	 * true when red, green and blue each differ by no more than tolerance.
	 */
	public boolean closeMatch(int color1, int color2, int tolerance) {
		// Example: 0xFF102030 and 0xFF152A30 differ by 5, 10 and 0, so they match at tolerance 10
		// but not at 9.
		return Math.abs(Color.red(color1) - Color.red(color2)) <= tolerance
				&& Math.abs(Color.green(color1) - Color.green(color2)) <= tolerance
				&& Math.abs(Color.blue(color1) - Color.blue(color2)) <= tolerance;
	}
}
