// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it fetches nothing.
// AdRequest: holds the test-device ids it was built with and tells whether this device is one.
// A device's id is the MD5 of Settings.Secure.ANDROID_ID ("" if there is none), in upper-case hex.
package com.google.android.gms.ads;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** What a load asks for. */
public final class AdRequest {

    /** The error code of a load that got no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    /** The id of a device with no ANDROID_ID (an emulator or a test host): MD5 of "". */
    public static final String DEVICE_ID_EMULATOR = "D41D8CD98F00B204E9800998ECF8427E";

    private final Set<String> testDevices;

    private AdRequest(Set<String> testDevices) {
        this.testDevices = Collections.unmodifiableSet(new HashSet<>(testDevices));
    }

    /** {@code true} if this device's id is one of the test devices given to the builder. */
    public boolean isTestDevice(Context context) {
        return testDevices.contains(deviceId(context));
    }

    private static String deviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) androidId = "";
        try {
            final byte[] md5 = MessageDigest.getInstance("MD5").digest(androidId.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Builds an {@link AdRequest}. */
    public static final class Builder {

        private final Set<String> testDevices = new HashSet<>();

        /** Marks the device with this id as a test device. */
        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(testDevices);
        }
    }
}
