/* Stand-in for the Facebook SDK (a sign-in and sharing service that can't be had here): only what the app calls. */
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.SharePhotoContent;

/**
 * Shares nothing: every share reports an error to the callback.
 */
public class ShareApi {

	public static void share(SharePhotoContent content, FacebookCallback<Sharer.Result> callback) {
		// Calls back at once, not after a network request as the SDK does.
		callback.onError(new FacebookException("Facebook sharing is not available"));
	}
}
