/* Stand-in for the mobile ads SDK, an ad service: only the members the app calls, under the SDK's names. */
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

	/**
	 * This stub marks the ad loaded at once, while the SDK loads it over the network.
	 */
	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** Shows the ad, which closes at once. */
	public void show() {
		loaded = false;
		listener.onAdClosed();
	}
}
