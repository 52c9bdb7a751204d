/*
 * Callback run when an interstitial closes or is skipped, letting callers continue.
 */
package com.zaldanix.arsenal.wallpaper.offline.ads;

public interface InterstitialAdListener {
	void onAdClosed();
}
