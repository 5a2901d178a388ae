/* Stand-in for the mobile ads SDK, an ad service: only the members the app calls, under the SDK's names. */
package com.google.android.gms.ads;

public class AdSize {
	/** The banner, 320 x 50 dp. */
	public static final AdSize BANNER = new AdSize(320, 50);
	final int width, height;

	AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
