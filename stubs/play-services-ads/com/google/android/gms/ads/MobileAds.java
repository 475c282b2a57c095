// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it fetches nothing.
// MobileAds: init does nothing; loads are answered on the main looper, with a fill unless the
// test-only switch noFill is set.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Entry point of the SDK. */
public final class MobileAds {

    /**
     * Test-only switch: while {@code true}, every load started fails with
     * {@link AdRequest#ERROR_CODE_NO_FILL}. The app never sets it.
     */
    public static boolean noFill = false;

    /** Nothing to start: the stand-in has no service. */
    public static void initialize(Context context, String applicationId) {
    }

    /** Runs {@code task} on the main looper, after what is queued there. */
    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * Answers a load on the main looper: {@code onFill} runs, then {@code listener} hears
     * {@code onAdLoaded()}; with {@link #noFill} (as it is now) the listener hears
     * {@code onAdFailedToLoad(ERROR_CODE_NO_FILL)} instead. The listener may be null.
     */
    static void answer(final AdListener listener, final Runnable onFill) {
        final boolean fill = !noFill;
        post(() -> {
            if (fill) {
                onFill.run();
                if (listener != null) listener.onAdLoaded();
            } else if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    private MobileAds() {
    }
}
