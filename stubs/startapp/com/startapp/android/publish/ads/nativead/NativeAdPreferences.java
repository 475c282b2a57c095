// Stand-in for the StartApp SDK, which no registry here serves: it fetches nothing.
// NativeAdPreferences: how many native ads a load brings; the image settings are not kept, the
// placeholder ads have no images.
package com.startapp.android.publish.ads.nativead;

/** What a native ad load asks for. */
public class NativeAdPreferences {

    private int adsNumber = 1;

    /** How many ads a load brings (1 if not set). */
    public NativeAdPreferences setAdsNumber(int adsNumber) {
        this.adsNumber = adsNumber;
        return this;
    }

    /** Not kept: there are no images. */
    public NativeAdPreferences setAutoBitmapDownload(boolean autoBitmapDownload) {
        return this;
    }

    /** Not kept: there are no images. */
    public NativeAdPreferences setPrimaryImageSize(int primaryImageSize) {
        return this;
    }

    int getAdsNumber() {
        return adsNumber;
    }
}
