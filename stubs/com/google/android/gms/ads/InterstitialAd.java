/* Stand-in for the mobile ads SDK, which no registry here serves: only the members the app calls. */
package com.google.android.gms.ads;

import android.content.Context;

/** A loaded interstitial has nothing to show: shown, it closes at once. */
public class InterstitialAd {
	String adUnitId;
	AdListener listener;
	boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	/** Whether an ad is loaded. */
	public boolean b() {
		return loaded;
	}

	/** Shows the ad, which closes at once. */
	public void i() {
		loaded = false;
		listener.f();
	}
}
