/* Stand-in for the mobile ads SDK, which no registry here serves: only the members the app calls. */
package com.google.android.gms.ads;

public abstract class AdListener {
	/** Called when the ad closes. */
	public void f() {
	}
}
