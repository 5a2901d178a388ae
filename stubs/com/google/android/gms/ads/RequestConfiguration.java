/* Stand-in for the mobile ads SDK, an ad service: only the members the app calls, under the SDK's names. */
package com.google.android.gms.ads;

public class RequestConfiguration {
	final String maxAdContentRating;

	RequestConfiguration(String maxAdContentRating) {
		this.maxAdContentRating = maxAdContentRating;
	}

	public Builder toBuilder() {
		return new Builder().setMaxAdContentRating(maxAdContentRating);
	}

	public static class Builder {
		String maxAdContentRating;

		public Builder setMaxAdContentRating(String rating) {
			maxAdContentRating = rating;
			return this;
		}

		public RequestConfiguration build() {
			return new RequestConfiguration(maxAdContentRating);
		}
	}
}
