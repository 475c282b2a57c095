// Stand-in for the StartApp SDK, which no registry here serves: it fetches nothing.
// Banner: an empty FrameLayout that loads as soon as it is made: its listener hears onReceiveAd on
// the main looper (or onFailedToReceiveAd, see StartAppSDK.noFill).
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.startapp.android.publish.adsCommon.StartAppSDK;

/** A banner ad view. */
public class Banner extends FrameLayout {

    /** Makes the banner and starts its load; {@code listener} may be null. */
    public Banner(Context context, final BannerListener listener) {
        super(context);
        if (listener == null) return;
        final boolean fill = !StartAppSDK.noFill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) listener.onReceiveAd(this);
            else listener.onFailedToReceiveAd(this);
        });
    }
}
