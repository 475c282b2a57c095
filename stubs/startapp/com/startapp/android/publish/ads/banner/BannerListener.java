// Stand-in for the StartApp SDK, which no registry here serves: it fetches nothing.
// BannerListener: hears how a Banner's load ended, and its clicks.
package com.startapp.android.publish.ads.banner;

import android.view.View;

/** Hears a {@link Banner}. */
public interface BannerListener {

    void onReceiveAd(View view);

    void onFailedToReceiveAd(View view);

    void onClick(View view);
}
