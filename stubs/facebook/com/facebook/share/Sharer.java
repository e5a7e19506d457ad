/* Stand-in for the Facebook SDK (a sign-in and sharing service that can't be had here): only what the app calls. */
package com.facebook.share;

public interface Sharer {

	class Result {
	}
}
