/* Stand-in for the mobile ads SDK, which no registry here serves: only the members the app calls. */
package com.google.android.gms.ads;

public class AdSize {
	/** The banner, 320 x 50 dp. */
	public static final AdSize g = new AdSize(320, 50);
	final int width, height;

	AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
