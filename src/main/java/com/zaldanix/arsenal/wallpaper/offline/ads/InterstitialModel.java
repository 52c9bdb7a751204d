/*
 * Mutable holder for one interstitial ad and its show state; each setter returns this so calls can
 * be chained.
 */
package com.zaldanix.arsenal.wallpaper.offline.ads;

import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class InterstitialModel {
    private PublisherInterstitialAd ad;
    /**
     * Gate checked first by showInterstitialAd; false skips the ad entirely.
     */
    private boolean isShow;
    /**
     * Set after the one retry of a failed load and cleared when the ad is shown.
     */
    private boolean isReloaded;
    /**
     * Epoch milliseconds of the last show attempt, 0 until the first one.
     */
    private long lastTimeShow;

    public InterstitialModel() {
        isShow = true;
        isReloaded = false;
        lastTimeShow = 0;
    }

    public PublisherInterstitialAd getAd() {
        return ad;
    }

    public boolean isShow() {
        return isShow;
    }

    public long getLastTimeShow() {
        return lastTimeShow;
    }

    public boolean isReloaded() {
        return isReloaded;
    }

    public InterstitialModel setReloaded(boolean reloaded) {
        isReloaded = reloaded;
        return this;
    }

    public InterstitialModel setLastTimeShow(long lastTimeShow) {
        this.lastTimeShow = lastTimeShow;
        return this;
    }

    public InterstitialModel setAd(PublisherInterstitialAd ad) {
        this.ad = ad;
        return this;
    }

    public InterstitialModel setShow(boolean show) {
        this.isShow = show;
        return this;
    }
}
