// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it fetches nothing.
// NativeAdView: a plain FrameLayout holding a native ad's layout; the stand-in tracks no clicks or
// impressions, so the asset views and the ad it is told about are not kept.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Base of the native ad views. */
public abstract class NativeAdView extends FrameLayout {

    NativeAdView(Context context) {
        super(context);
    }

    NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setCallToActionView(View view) {
    }

    public void setImageView(View view) {
    }

    public void setNativeAd(NativeAd ad) {
    }
}
