/*
 * A RadioGroup that only adds the two-argument constructor used by layout inflation, passing both
 * arguments straight to RadioGroup.
 */
package com.syrelio.ergo.view.segmented;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * The radio group of a segmented control, declared in layouts.
 */
public class SegmentedRadioGroup extends RadioGroup {

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
