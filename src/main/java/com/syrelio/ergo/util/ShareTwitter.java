/*
 * Turns a share request into a plain launch of TwitterActivity from the calling activity, with no
 * extras on the intent.
 */
package com.syrelio.ergo.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.syrelio.ergo.activities.TwitterActivity;

public class ShareTwitter {

	/**
	 * Opens TwitterActivity, which signs in if needed and posts the share text. It posts text
	 * only, so image is not passed on.
	 */
	public static void shareImageTwitter(Activity activity, Bitmap image) {
		activity.startActivity(new Intent(activity, TwitterActivity.class));
	}
}
