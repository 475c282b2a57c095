// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it fetches nothing.
// AdView: an empty FrameLayout banner whose loadAd() reports onAdLoaded() on the main looper (or no
// fill, see MobileAds.noFill) to its AdListener.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner ad view. */
public class AdView extends FrameLayout {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    /** Not kept: no ad unit is served here. */
    public void setAdUnitId(String adUnitId) {
    }

    /** Not kept: the placeholder banner is empty. */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** Loads the placeholder banner: the listener hears the answer on the main looper. */
    public void loadAd(AdRequest request) {
        MobileAds.answer(adListener, () -> { });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
