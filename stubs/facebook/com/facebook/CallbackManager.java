/* Stand-in for the Facebook SDK (a sign-in and sharing service that can't be had here): only what the app calls. */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					// No sign-in or share screen is ever started, so no result is ours.
					return false;
				}
			};
		}
	}
}
