/* Stand-in for the Facebook SDK (a sign-in and sharing service that can't be had here): only what the app calls. */
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhoto {
	private final Bitmap bitmap;
	private final String caption;

	/**
	 * Keeps bitmap and caption but, unlike the SDK class, offers no getters for them.
	 */
	private SharePhoto(Builder builder) {
		bitmap = builder.bitmap;
		caption = builder.caption;
	}

	public static class Builder {
		private Bitmap bitmap;
		private String caption;

		public Builder setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
			return this;
		}

		public Builder setCaption(String caption) {
			this.caption = caption;
			return this;
		}

		public SharePhoto build() {
			return new SharePhoto(this);
		}
	}
}
