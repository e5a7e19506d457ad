/* Stand-in for the Facebook SDK (a sign-in and sharing service that can't be had here): only what the app calls. */
package com.facebook;

import java.util.Collections;
import java.util.Set;

/**
 * Nobody is signed in, so there is never a current token.
 */
public class AccessToken {

	private AccessToken() {
	}

	public static AccessToken getCurrentAccessToken() {
		return null;
	}

	public Set<String> getPermissions() {
		return Collections.emptySet();
	}

	public Set<String> getDeclinedPermissions() {
		return Collections.emptySet();
	}
}
