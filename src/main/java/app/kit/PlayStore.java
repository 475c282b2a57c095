package app.kit;

import android.content.Context;

import app.R;

import bratania.android.underdogs.NonNull;

/**
 * Data of Google Play Store.
 */
public final class PlayStore {

    /** Salt for the licensing obfuscator. */
    public static final byte[] SALT_FOR_LICENSING = {
            -46, 65, 30, -128, -103, -57, 74, -64, 51, 88, -95, -45, 77, -117, -36, -113, -11, 32, -64, 89};

    /**
     * Holds only constants and static methods and is never instantiated.
     */
    private PlayStore() {
    }

    /**
     * Gets the public key of the application's Play licence.
     *
     * @param context the context.
     * @return the Base64 public key.
     */
    @NonNull
    public static String getPublicKey(@NonNull Context context) {
        // getString() throws Resources.NotFoundException if the string resource is missing.
        return context.getString(R.string.google__play_store__licensing__public_key);
    }//getPublicKey()

}
