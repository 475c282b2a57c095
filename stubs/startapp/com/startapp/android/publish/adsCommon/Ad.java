// Stand-in for the StartApp SDK, which no registry here serves: it fetches nothing.
// Ad: base of the loadable ads; answers a load on the main looper, with a fill unless
// StartAppSDK.noFill is set.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/** An ad that loads. */
public abstract class Ad {

    protected Ad(Context context) {
    }

    /** Runs {@code task} on the main looper, after what is queued there. */
    protected static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * Answers a load on the main looper: {@code onFill} runs, then {@code listener} hears
     * {@code onReceiveAd}; with {@link StartAppSDK#noFill} (as it is now) it hears
     * {@code onFailedToReceiveAd} instead. The listener may be null.
     */
    protected final void answer(final AdEventListener listener, final Runnable onFill) {
        final boolean fill = !StartAppSDK.noFill;
        post(() -> {
            if (fill) onFill.run();
            if (listener == null) return;
            if (fill) listener.onReceiveAd(this);
            else listener.onFailedToReceiveAd(this);
        });
    }
}
