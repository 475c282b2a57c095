// Stand-in for the StartApp SDK, which no registry here serves: it fetches nothing.
// AdDisplayListener: hears what happens to a shown interstitial.
package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

/** Hears what happens to a shown {@link Ad}. */
public interface AdDisplayListener {

    void adHidden(Ad ad);

    void adDisplayed(Ad ad);

    void adClicked(Ad ad);

    void adNotDisplayed(Ad ad);
}
