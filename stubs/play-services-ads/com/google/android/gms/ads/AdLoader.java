// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it fetches nothing.
// AdLoader: loadAd() hands a placeholder native ad (app install if asked for, else content) to the
// builder's listener on the main looper, then onAdLoaded(); or no fill, see MobileAds.noFill.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/** Loads native ads. */
public final class AdLoader {

    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /** Loads a placeholder native ad: the listeners hear the answer on the main looper. */
    public void loadAd(AdRequest request) {
        final NativeAppInstallAd.OnAppInstallAdLoadedListener appInstall = builder.appInstallListener;
        final NativeContentAd.OnContentAdLoadedListener content = builder.contentListener;
        // The request is not read here; the real loader sends it with the ad load.
        MobileAds.answer(builder.adListener, () -> {
            if (appInstall != null) appInstall.onAppInstallAdLoaded(new NativeAppInstallAd());
            else if (content != null) content.onContentAdLoaded(new NativeContentAd());
        });
    }

    /** Builds an {@link AdLoader}. */
    public static final class Builder {

        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private AdListener adListener;

        /** The ad unit id is not kept: no ad unit is served here. */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        /** Not kept: the placeholder ads have no video. */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
