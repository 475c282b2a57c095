// Stand-in for the StartApp SDK, which no registry here serves: it fetches nothing.
// StartAppAd: an interstitial; loadAd() loads a placeholder on the main looper (or fails, see
// StartAppSDK.noFill); showAd() reports adDisplayed, then adHidden, as if the user closed it at once.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/** A full-screen ad. */
public class StartAppAd extends Ad {

    private boolean ready;

    public StartAppAd(Context context) {
        super(context);
    }

    /** Nothing to turn off: the stand-in shows no splash ad. */
    public static void disableSplash() {
    }

    /** Loads the placeholder: the listener hears the answer on the main looper. */
    public void loadAd(AdEventListener listener) {
        answer(listener, () -> ready = true);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Shows a loaded ad: the listener hears {@code adDisplayed}, then {@code adHidden}, each posted
     * on the main looper, and the ad is used up. If none is loaded it hears {@code adNotDisplayed}.
     *
     * @return {@code true} if the ad is shown.
     */
    public boolean showAd(final AdDisplayListener listener) {
        final boolean shown = ready;
        ready = false;
        if (listener != null) {
            if (shown) {
                post(() -> listener.adDisplayed(this));
                post(() -> listener.adHidden(this));
            } else {
                post(() -> listener.adNotDisplayed(this));
            }
        }
        return shown;
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
