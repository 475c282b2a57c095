package bratania.android.simpleprovider.utils;

import android.net.Uri;
import android.text.TextUtils;

import bratania.android.underdogs.NonNull;

/**
 * Additional utilities for {@link Uri}.
 */
public final class Uris {

    /**
     * Get the first value of the named {@code int} query parameter from a {@code Uri}.
     * <p/>
     *
     * @param uri          the {@code Uri}.
     * @param key          which query parameter to find.
     * @param defaultValue default value if no such parameter.
     * @return the value of the query parameter, or the default
     * if no such parameter exists or it is empty.
     */
    public static int getIntQueryParameter(@NonNull Uri uri, @NonNull String key, int defaultValue) {
        // For a repeated key this is the first value, already decoded; it is null when the key is
        // absent.
        final String s = uri.getQueryParameter(key);
        // An absent key and an empty value (for example "?n=") both give the default, but any
        // other non-numeric text such as "?n=abc" throws NumberFormatException instead of falling
        // back.
        return TextUtils.isEmpty(s) ? defaultValue : Integer.parseInt(s);
    }//getIntQueryParameter(Uri, String, int)

    /**
     * Same as {@link #getIntQueryParameter(Uri, String, int)}, with default value
     * is {@code 0}.
     */
    public static int getIntQueryParameter(@NonNull Uri uri, @NonNull String key) {
        return getIntQueryParameter(uri, key, 0);
    }//getIntQueryParameter(Uri, String)

    /**
     * Get the first value of the named {@code long} query parameter from a {@code Uri}.
     * <p/>
     *
     * @param uri          the {@code Uri}.
     * @param key          which query parameter to find.
     * @param defaultValue default value if no such parameter.
     * @return the value of the query parameter, or the default
     * if no such parameter exists or it is empty.
     */
    public static long getLongQueryParameter(@NonNull Uri uri, @NonNull String key,
                                             long defaultValue) {
        final String s = uri.getQueryParameter(key);
        // Same rules as the int version; values outside the long range throw NumberFormatException
        // rather than returning the default.
        return TextUtils.isEmpty(s) ? defaultValue : Long.parseLong(s);
    }//getLongQueryParameter(Uri, String, long)

    /**
     * Same as {@link #getLongQueryParameter(Uri, String, long)}, with default value
     * is {@code 0L}.
     */
    public static long getLongQueryParameter(@NonNull Uri uri, @NonNull String key) {
        return getLongQueryParameter(uri, key, 0L);
    }//getLongQueryParameter(Uri, String)

    /**
     * Get the first value of the named {@code float} query parameter from a {@code Uri}.
     * <p/>
     *
     * @param uri          the {@code Uri}.
     * @param key          which query parameter to find.
     * @param defaultValue default value if no such parameter.
     * @return the value of the query parameter, or the default
     * if no such parameter exists or it is empty.
     */
    public static float getFloatQueryParameter(@NonNull Uri uri, @NonNull String key,
                                               float defaultValue) {
        final String s = uri.getQueryParameter(key);
        // Float.parseFloat trims surrounding whitespace and accepts forms like "1e3" or "NaN", so
        // it accepts more input than the integer parsers.
        return TextUtils.isEmpty(s) ? defaultValue : Float.parseFloat(s);
    }//getFloatQueryParameter(Uri, String, float)

    /**
     * Same as {@link #getFloatQueryParameter(Uri, String, float)}, with default value
     * is {@code 0.0F}.
     */
    public static float getFloatQueryParameter(@NonNull Uri uri, @NonNull String key) {
        return getFloatQueryParameter(uri, key, 0.0F);
    }//getFloatQueryParameter(Uri, String)

    /**
     * Get the first value of the named {@code double} query parameter from a {@code Uri}.
     * <p/>
     *
     * @param uri          the {@code Uri}.
     * @param key          which query parameter to find.
     * @param defaultValue default value if no such parameter.
     * @return the value of the query parameter, or the default
     * if no such parameter exists or it is empty.
     */
    public static double getDoubleQueryParameter(@NonNull Uri uri, @NonNull String key,
                                                 double defaultValue) {
        final String s = uri.getQueryParameter(key);
        return TextUtils.isEmpty(s) ? defaultValue : Double.parseDouble(s);
    }//getDoubleQueryParameter(Uri, String, double)

    /**
     * Same as {@link #getDoubleQueryParameter(Uri, String, double)}, with default value
     * is {@code 0.0}.
     */
    public static double getDoubleQueryParameter(@NonNull Uri uri, @NonNull String key) {
        return getDoubleQueryParameter(uri, key, 0.0);
    }//getDoubleQueryParameter(Uri, String)

    /**
     * Static helpers only; never instantiated.
     */
    private Uris() {}

}
