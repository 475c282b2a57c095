// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it fetches nothing.
// NativeAdOptions: built and passed along; the placeholder ads ignore it.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

/** How native ads are loaded. */
public final class NativeAdOptions {

    private NativeAdOptions() {
    }

    /** Builds {@link NativeAdOptions}. */
    public static final class Builder {

        /** Not kept: there is no video. */
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
