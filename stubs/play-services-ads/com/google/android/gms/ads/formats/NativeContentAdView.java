// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it fetches nothing.
// NativeContentAdView: the FrameLayout (usable in layouts) of a content ad; see NativeAdView.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Holds the layout of a {@link NativeContentAd}. */
public final class NativeContentAdView extends NativeAdView {

    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLogoView(View view) {
    }

    public void setAdvertiserView(View view) {
    }
}
