// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it fetches nothing.
// NativeAppInstallAd: the placeholder app-install ad (see NativeAd) with an icon, no price, store or
// rating, and no video.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.google.android.gms.ads.VideoController;

/** A native ad for an app to install. */
public class NativeAppInstallAd extends NativeAd {

    private final Image icon = new Image(new ColorDrawable(Color.GRAY));
    private final VideoController videoController = new VideoController();

    /** A placeholder ad. */
    public NativeAppInstallAd() {
    }

    public Image getIcon() {
        return icon;
    }

    /** {@code null}: no price. */
    public CharSequence getPrice() {
        return null;
    }

    /** {@code null}: no store. */
    public CharSequence getStore() {
        return null;
    }

    /** {@code null}: no rating. */
    public Double getStarRating() {
        return null;
    }

    /** The same controller each time; it has no video. */
    public VideoController getVideoController() {
        return videoController;
    }

    /** Hears a loaded app-install ad. */
    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
