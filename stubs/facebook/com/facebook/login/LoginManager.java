/* Stand-in for the Facebook SDK (a sign-in and sharing service that can't be had here): only what the app calls. */
package com.facebook.login;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

/**
 * Signs nobody in: each login reports an error to the callback registered last.
 */
public class LoginManager {
	private static final LoginManager instance = new LoginManager();

	private FacebookCallback<LoginResult> callback;

	public static LoginManager getInstance() {
		return instance;
	}

	/**
	 * The callbackManager is ignored; the real SDK ties the callback to it and delivers results
	 * through onActivityResult.
	 */
	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		fail();
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		fail();
	}

	private void fail() {
		if (callback != null)
			callback.onError(new FacebookException("Facebook sign-in is not available"));
	}
}
