/* Stand-in for the mobile ads SDK, which no registry here serves: only the members the app calls. */
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		/** Builds the request. */
		public AdRequest d() {
			return new AdRequest();
		}
	}
}
