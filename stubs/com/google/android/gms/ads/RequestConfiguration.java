/* Stand-in for the mobile ads SDK, which no registry here serves: only the members the app calls. */
package com.google.android.gms.ads;

public class RequestConfiguration {
	final String maxAdContentRating;

	RequestConfiguration(String maxAdContentRating) {
		this.maxAdContentRating = maxAdContentRating;
	}

	/** A builder holding this configuration's values. */
	public Builder e() {
		return new Builder().setMaxAdContentRating(maxAdContentRating);
	}

	public static class Builder {
		String maxAdContentRating;

		public Builder setMaxAdContentRating(String rating) {
			maxAdContentRating = rating;
			return this;
		}

		/** Builds the configuration. */
		public RequestConfiguration a() {
			return new RequestConfiguration(maxAdContentRating);
		}
	}
}
