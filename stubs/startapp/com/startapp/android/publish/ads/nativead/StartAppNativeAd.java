// Stand-in for the StartApp SDK, which no registry here serves: it fetches nothing.
// StartAppNativeAd: loadAd() fills getNativeAds() with as many placeholder NativeAdDetails as the
// preferences ask for, on the main looper (or fails, see StartAppSDK.noFill).
package com.startapp.android.publish.ads.nativead;

import android.content.Context;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

/** Loads native ads. */
public class StartAppNativeAd extends Ad {

    private final ArrayList<NativeAdDetails> nativeAds = new ArrayList<>();

    public StartAppNativeAd(Context context) {
        super(context);
    }

    /** Loads placeholder ads: the listener hears the answer on the main looper. */
    public void loadAd(NativeAdPreferences preferences, AdEventListener listener) {
        final int count = preferences != null ? preferences.getAdsNumber() : 1;
        answer(listener, () -> {
            nativeAds.clear();
            for (int i = 1; i <= count; i++)
                nativeAds.add(new NativeAdDetails("Test ad " + i, "A placeholder ad: nothing was fetched."));
        });
    }

    /** The ads of the last successful load (empty before one). */
    public ArrayList<NativeAdDetails> getNativeAds() {
        return nativeAds;
    }
}
