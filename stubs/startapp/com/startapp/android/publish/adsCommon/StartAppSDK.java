// Stand-in for the StartApp SDK, which no registry here serves: it fetches nothing.
// StartAppSDK: init does nothing; holds the test-only switch noFill that makes every load fail.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

/** Entry point of the SDK. */
public final class StartAppSDK {

    /**
     * Test-only switch: while {@code true}, every load started (interstitial, native, banner)
     * reports its failure callback. The app never sets it.
     */
    public static boolean noFill = false;

    /** Nothing to start: the stand-in has no service. */
    public static void init(Context context, String appId, boolean returnAdsEnabled) {
    }

    private StartAppSDK() {
    }
}
