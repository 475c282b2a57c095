// Stand-in for the StartApp SDK, which no registry here serves: it fetches nothing.
// AdEventListener: hears how a load ended.
package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

/** Hears how a load of {@link Ad} ended. */
public interface AdEventListener {

    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
