// Stand-in for the ads SDK's interstitial (ad service, not served here): fetches nothing. Every
// load fills it; show() shows nothing, clears it and reports onAdClosed at once.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class PublisherInterstitialAd {
    private AdListener mListener;
    private boolean mLoaded;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    /**
     * Loads without an ad unit id here; the SDK throws when none is set.
     */
    public void loadAd(PublisherAdRequest request) {
        mLoaded = true;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) return;
        mLoaded = false;
        if (mListener != null) mListener.onAdClosed();
    }
}
