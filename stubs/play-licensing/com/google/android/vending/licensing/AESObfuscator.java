/*
 * Stand-in for Google's Play License Verification Library, which no registry here serves: only what this app calls.
 * The obfuscator of what the policy stores: here the policy stores nothing, so it takes its settings and does nothing.
 */
package com.google.android.vending.licensing;

/**
 * Obfuscator for the policy's stored data (nothing is stored).
 */
public class AESObfuscator {

    /**
     * @param salt          random bytes of the app.
     * @param applicationId the app's package name.
     * @param deviceId      the device's id.
     */
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }//AESObfuscator()

}
