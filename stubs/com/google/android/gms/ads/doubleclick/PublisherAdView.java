// Stand-in for the ads SDK's banner view (ad service, not served here): fetches nothing; a loaded
// request shows as a plain grey strip where the banner would be.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;

public class PublisherAdView extends FrameLayout {

    /**
     * Ad size and ad unit attributes are not read here, unlike the SDK.
     */
    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // A load here never fails, so there is nothing to report.
    public void setAdListener(AdListener listener) {
    }

    public void loadAd(PublisherAdRequest request) {
        setBackgroundColor(Color.GRAY);
    }
}
