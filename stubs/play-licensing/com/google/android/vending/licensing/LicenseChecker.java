/*
 * Stand-in for Google's Play License Verification Library, which no registry here serves: only what this app calls.
 * The licence check: it asks no server and checks no key; the answer is always "not licensed" (dontAllow).
 */
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Checks the app's licence: always refused.
 */
public class LicenseChecker {

    /**
     * Response code of the licence server: the user holds no licence for the app.
     */
    private static final int NOT_LICENSED = 0x0231;

    /**
     * @param context   the context.
     * @param policy    the policy (it is told nothing: there is no answer to remember).
     * @param publicKey the app's public key (not used: no answer is checked).
     */
    public LicenseChecker(Context context, APKExpansionPolicy policy, String publicKey) {
    }//LicenseChecker()

    /**
     * Checks the licence: answers {@link LicenseCheckerCallback#dontAllow(int)} with the "not licensed" code, posted
     * on the main looper.
     *
     * @param callback gets the answer.
     */
    public void checkAccess(final LicenseCheckerCallback callback) {
        // This answers without asking the licence server, unlike the library, which asks Google
        // Play.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                callback.dontAllow(NOT_LICENSED);
            }//run()

        });
    }//checkAccess()

}
