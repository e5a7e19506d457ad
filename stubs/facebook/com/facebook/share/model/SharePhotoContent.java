/* Stand-in for the Facebook SDK (a sign-in and sharing service that can't be had here): only what the app calls. */
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoContent {
	private final List<SharePhoto> photos;

	private SharePhotoContent(Builder builder) {
		photos = builder.photos;
	}

	public static class Builder {
		private final List<SharePhoto> photos = new ArrayList<SharePhoto>();

		public Builder addPhotos(List<SharePhoto> photos) {
			// A null list throws here, whereas the SDK's builder skips it.
			this.photos.addAll(photos);
			return this;
		}

		public SharePhotoContent build() {
			return new SharePhotoContent(this);
		}
	}
}
