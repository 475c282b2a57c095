/*
 * Shows a splash screen and then starts MainActivity, optionally waiting for an interstitial ad
 * first. When ads are supported and enabled by a resource flag, a Handler polls every 250 ms until
 * the ad has loaded or a maximum loading time has passed. A loaded ad is shown, and MainActivity
 * starts once the ad closes or fails to show. destroyHandler clears the shared Handler on back
 * press and on destroy, which stops the polling.
 */
package app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import app.R;
import app.ads.Ads;

import java.util.concurrent.atomic.AtomicReference;

public final class SplashActivity extends BaseAdsActivity {
    private static final String CLASSNAME = SplashActivity.class.getName();

    /**
     * Null when no ad wait is running and after destroyHandler; each poll reads it and stops
     * re-posting once it is null.
     */
    private final AtomicReference<Handler> handler = new AtomicReference<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        assignIntentBuilder().setUseToolbarAsActionBar(false)
                .setLayoutId(R.layout.activity__splash);
        super.onCreate(savedInstanceState);

        /*
         * Start the handle action after a certain duration.
         */
        if (Ads.isSupported(this)
                && getResources().getBoolean(R.bool.activity__splash__show_interstitial_ads)) {
            final long startTime = System.currentTimeMillis();
            handler.set(new Handler());
            handler.get().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;

                    // The time limit is checked before the ad state, so an ad that loads late is
                    // skipped. Example: with a limit of 3000 ms, any poll at or after 3000 ms
                    // starts MainActivity even if the ad has just loaded.
                    if ((System.currentTimeMillis() - startTime)
                            >= getResources().getInteger(R.integer.activity__splash__interstitial_ads__max_loading_time)) {
                        startMainActivityAndFinish();
                    } else if (isInterstitialAdLoaded()) {
                        // A false result means the ad could not be shown, so MainActivity starts
                        // at once instead of waiting for onInterstitialAdClosed.
                        if (!showInterstitialAd()) startMainActivityAndFinish();
                    } else {
                        final Handler handler = SplashActivity.this.handler.get();
                        // Re-posts itself only while the activity is not finishing and the handler
                        // has not been cleared.
                        if (!isFinishing() && handler != null) handler.postDelayed(this, 250);
                    }
                }
            }, 250);
        } else {
            /*
             * Just start main-activity.
             */
            startMainActivityAndFinish();
        }
    }

    @Override
    public void onBackPressed() {
        destroyHandler();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        destroyHandler();
        super.onDestroy();
    }

    @Override
    protected void onInterstitialAdClosed() {
        super.onInterstitialAdClosed();
        startMainActivityAndFinish();
    }

    /**
     * Clears events in the handler. So that the pending events won't change our internal states
     * after this activity has been destroyed.
     */
    private void destroyHandler() {
        // getAndSet lets only one caller clear the handler even when both back press and onDestroy
        // run this. Passing null removes every pending callback and message.
        final Handler handler = this.handler.getAndSet(null);
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    private void startMainActivityAndFinish() {
        // Finishing right after the start keeps the splash screen out of the back stack.
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }
}
