// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it fetches nothing.
// AdListener: the callbacks of a load or a show; each does nothing until overridden.
package com.google.android.gms.ads;

/** Hears what happens to an ad. */
public abstract class AdListener {

    /** The load failed; {@code errorCode} is e.g. {@link AdRequest#ERROR_CODE_NO_FILL}. */
    public void onAdFailedToLoad(int errorCode) {
    }

    /** The ad was loaded. */
    public void onAdLoaded() {
    }

    /** The ad covers the screen. */
    public void onAdOpened() {
    }

    /** The user closed the ad. */
    public void onAdClosed() {
    }
}
