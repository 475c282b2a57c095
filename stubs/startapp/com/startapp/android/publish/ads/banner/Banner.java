// Stand-in for the StartApp SDK, which no registry here serves: it fetches nothing.
// Banner: a FrameLayout that loads as soon as it is made: it shows a placeholder, a grey 320x50dp
// bar that says "Test ad", and its listener hears onReceiveAd on the main looper (or
// onFailedToReceiveAd, see StartAppSDK.noFill).
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.StartAppSDK;

/** A banner ad view. */
public class Banner extends FrameLayout {

    /** Makes the banner and starts its load; {@code listener} may be null. */
    public Banner(Context context, final BannerListener listener) {
        super(context);
        // A null listener means nothing loads and the banner stays empty here; the real banner
        // loads without one.
        if (listener == null) return;
        final boolean fill = !StartAppSDK.noFill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                final float density = getResources().getDisplayMetrics().density;
                final TextView placeholder = new TextView(context);
                placeholder.setText("Test ad");
                placeholder.setGravity(Gravity.CENTER);
                placeholder.setTextColor(Color.BLACK);
                placeholder.setBackgroundColor(Color.LTGRAY);
                placeholder.setMinWidth(Math.round(320 * density));
                placeholder.setMinHeight(Math.round(50 * density));
                addView(placeholder, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                listener.onReceiveAd(this);
            } else listener.onFailedToReceiveAd(this);
        });
    }
}
