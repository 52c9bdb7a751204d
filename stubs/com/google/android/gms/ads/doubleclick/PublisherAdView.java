// Stand-in for the ads SDK's banner view (ad service, not served here): fetches nothing; a loaded
// request shows as a plain grey strip where the banner would be.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PublisherAdView extends FrameLayout {

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(PublisherAdRequest request) {
        setBackgroundColor(Color.GRAY);
    }
}
