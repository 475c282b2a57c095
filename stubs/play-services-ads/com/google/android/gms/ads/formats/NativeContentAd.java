// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it fetches nothing.
// NativeContentAd: the placeholder content ad (see NativeAd) with a logo and an advertiser name.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/** A native ad for some content. */
public class NativeContentAd extends NativeAd {

    private final Image logo = new Image(new ColorDrawable(Color.GRAY));

    /** A placeholder ad. */
    public NativeContentAd() {
    }

    public Image getLogo() {
        return logo;
    }

    public CharSequence getAdvertiser() {
        return "Test advertiser";
    }

    /** Hears a loaded content ad. */
    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
