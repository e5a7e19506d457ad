/*
 * Builds a loading dialog from a plain ProgressBar, with no title bar and a see-through window.
 */
package com.syrelio.ergo.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

public class DialogUtils {

	/**
	 * A borderless dialog holding only a spinning progress bar. The caller shows and dismisses it.
	 */
	public static Dialog getProgressBar(Context context) {
		Dialog dialog = new Dialog(context);
		// Must come before setContentView; requesting a window feature after the content is set
		// throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(new ProgressBar(context));
		// The transparent background leaves only the spinner visible, with no dialog frame around
		// it.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return dialog;
	}
}
