/*
 * Keeps one shared interstitial ad and loads banner ads, and allows at most one interstitial
 * attempt per 20 seconds. getInstance builds the ad and the static intersAds model, and init
 * starts the first load. showInterstitialAd either shows a loaded ad or tells the caller at once;
 * a shown ad's close callback reloads the ad and then tells the caller. A failed load is retried
 * once, and the retry flag is cleared each time an ad is shown.
 */
package com.zaldanix.arsenal.wallpaper.offline.ads;

import android.content.Context;

import com.zaldanix.arsenal.wallpaper.offline.R;
import com.zaldanix.arsenal.wallpaper.offline.util.LogUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class AdsManager {
    public final String TAG = this.getClass().getSimpleName();
    public static InterstitialModel intersAds;
    private static AdsManager instance;
    private Context mContext;

    private boolean mIsShowBanner = true;
    private InterstitialAdListener adCloseListener;

    /**
     * Lazy singleton with no locking; the context from the first call is kept and later contexts
     * are ignored.
     */
    public static AdsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdsManager(context);
        }
        return instance;
    }

    public void init() {
        loadInterstitialAd(intersAds);
    }

    private AdsManager(Context context) {
        mContext = context;
        PublisherInterstitialAd interstitialAd = new PublisherInterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.ad_interstitial_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadInterstitialAd(intersAds);
                adCloseListener.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // retry loading only once until the next successful show
                if (!intersAds.isReloaded()) {
                    intersAds.setReloaded(true);
                    loadInterstitialAd(intersAds);
                }
            }
        });
        // The model starts with lastTimeShow 0, so the first show request passes the time check.
        intersAds = new InterstitialModel().setAd(interstitialAd).setShow(true);
    }

    /**
     * Loads only while mIsShowBanner is true; cb receives the banner's load events.
     */
    public void showBannerAd(PublisherAdView adView, AdListener cb) {
        if (mIsShowBanner) {
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                    .addTestDevice("DC06EFBDC8496414361D5F015956999A")
                    .build();
            adView.setAdListener(cb);
            adView.loadAd(adRequest);
        }
    }

    private void loadInterstitialAd(InterstitialModel model) {
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .addTestDevice("DC06EFBDC8496414361D5F015956999A")
                .build();
        model.getAd().loadAd(adRequest);
    }

    /**
     * Example: an ad shown at 100000 ms and a call at 110000 ms give 10000 < 20000, so nothing is
     * shown and cb runs at once; a call at 121000 ms passes.
     */
    public void showInterstitialAd(InterstitialModel model, InterstitialAdListener cb) {
        adCloseListener = cb;
        if (model.isShow()) {
            long currentTime = getCurrentTime();
            if (currentTime - model.getLastTimeShow() >= getLimitTime()) {
                // update last time show ad
                model.setLastTimeShow(currentTime);
                // The time is recorded before the loaded check, so an unloaded ad also restarts
                // the 20 s window; in that case a new load starts instead.
                if (canShowInterstitialAd(model)) {
                    model.setReloaded(false);
                    LogUtil.i(TAG, "show");
                    model.getAd().show();
                    // the listener is notified by the ad's onAdClosed callback
                    return;
                } else loadInterstitialAd(model);
            } else LogUtil.i(TAG, "not show");
        } else LogUtil.i(TAG, "not show");
        // Reached on every path that shows nothing, so each call notifies the caller once either
        // here or through the close callback.
        cb.onAdClosed();
    }

    private boolean canShowInterstitialAd(InterstitialModel model) {
        return model.getAd() != null && model.getAd().isLoaded();
    }

    private long getCurrentTime() {
        return System.currentTimeMillis();
    }

    private long getLimitTime() {
        return 20 * 1000;
    }

}
