/* Stand-in for the mobile ads SDK, an ad service: only the members the app calls, under the SDK's names. */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
