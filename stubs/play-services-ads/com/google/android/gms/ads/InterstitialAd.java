// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it fetches nothing.
// InterstitialAd: loadAd() loads a placeholder on the main looper (or no fill, see MobileAds.noFill);
// show() reports onAdOpened(), then onAdClosed(), as if the user closed it at once.
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad. */
public final class InterstitialAd {

    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** Not kept: no ad unit is served here. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** Loads the placeholder: the listener hears the answer on the main looper. */
    public void loadAd(AdRequest request) {
        MobileAds.answer(adListener, () -> loaded = true);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows a loaded ad: the listener hears {@code onAdOpened()}, then {@code onAdClosed()}, each
     * posted on the main looper. It is used up: load again for the next show. Does nothing if not loaded.
     */
    public void show() {
        if (!loaded) return;
        loaded = false;
        final AdListener listener = adListener;
        if (listener == null) return;
        MobileAds.post(listener::onAdOpened);
        MobileAds.post(listener::onAdClosed);
    }
}
