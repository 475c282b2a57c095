/*
 * Stand-in for Google's Play License Verification Library, which no registry here serves: only what this app calls.
 * The callback of a licence check: here, the licence server always refuses, so only dontAllow() is ever called.
 */
package com.google.android.vending.licensing;

/**
 * Gets the answer of {@link LicenseChecker#checkAccess(LicenseCheckerCallback)}, on the main thread.
 */
public interface LicenseCheckerCallback {

    /**
     * The app is licensed (never, with this stand-in).
     *
     * @param reason the server's response code.
     */
    void allow(int reason);

    /**
     * The app is not licensed.
     *
     * @param reason the server's response code (0x0231, not licensed).
     */
    void dontAllow(int reason);

    /**
     * The check could not be made (never, with this stand-in).
     *
     * @param errorCode the error.
     */
    void applicationError(int errorCode);

}
