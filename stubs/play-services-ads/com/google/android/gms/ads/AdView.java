// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it fetches nothing.
// AdView: a FrameLayout banner whose loadAd() shows a placeholder, a grey bar as wide as the screen
// and 50dp high that says "Test ad", and reports onAdLoaded() on the main looper (or no fill, see
// MobileAds.noFill) to its AdListener.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A banner ad view. */
public class AdView extends FrameLayout {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    /** Not kept: no ad unit is served here. */
    public void setAdUnitId(String adUnitId) {
    }

    /** Not kept: the placeholder banner is as wide as the screen and 50dp high. */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** Loads the placeholder banner: the listener hears the answer on the main looper. */
    public void loadAd(AdRequest request) {
        MobileAds.answer(adListener, () -> {
            final TextView placeholder = new TextView(getContext());
            placeholder.setText("Test ad");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setTextColor(Color.BLACK);
            placeholder.setBackgroundColor(Color.LTGRAY);
            placeholder.setMinWidth(getResources().getDisplayMetrics().widthPixels);
            placeholder.setMinHeight(Math.round(50 * getResources().getDisplayMetrics().density));
            removeAllViews();
            addView(placeholder, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        });
    }

    /**
     * pause(), resume() and destroy() are empty here; the real AdView pauses, resumes and releases
     * its ad.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
