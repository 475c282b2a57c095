// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it fetches nothing.
// VideoOptions: built and passed along, but there is no video to apply it to.
package com.google.android.gms.ads;

/** How native ad videos play. */
public final class VideoOptions {

    private VideoOptions() {
    }

    /** Builds {@link VideoOptions}. */
    public static final class Builder {

        /** Not kept: there is no video. */
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
