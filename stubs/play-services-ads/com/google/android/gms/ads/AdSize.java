// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it fetches nothing.
// AdSize: the banner size constant the app names; the stand-in's banners do not size by it.
package com.google.android.gms.ads;

/** Size of a banner. */
public final class AdSize {

    /** As wide as the screen, height by screen size. */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
