// Stand-in for the StartApp SDK, which no registry here serves: it fetches nothing.
// NativeAdDetails: one placeholder native ad: a title and a description, no image URLs (null);
// impressions and clicks are sent nowhere.
package com.startapp.android.publish.ads.nativead;

import android.content.Context;

/** One native ad's assets. */
public class NativeAdDetails {

    private final String title;
    private final String description;

    NativeAdDetails(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /** {@code null}: no image. */
    public String getImageUrl() {
        return null;
    }

    /** {@code null}: no image. */
    public String getSecondaryImageUrl() {
        return null;
    }

    /** Sends nothing. */
    public void sendImpression(Context context) {
    }

    /** Sends nothing. */
    public void sendClick(Context context) {
    }
}
