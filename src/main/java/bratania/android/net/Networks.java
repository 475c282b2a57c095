package bratania.android.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;
import bratania.android.underdogs.Permissions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A library of network utilities.
 */
public final class Networks {

    public static final String METHOD_GET = "GET";
    public static final String METHOD_HEAD = "HEAD";
    public static final String METHOD_OPTIONS = "OPTIONS";
    public static final String METHOD_POST = "POST";
    public static final String METHOD_PUT = "PUT";
    public static final String METHOD_DELETE = "DELETE";
    public static final String METHOD_TRACE = "TRACE";
    public static final int DEFAULT_HTTP_PORT = 80;
    public static final int DEFAULT_HTTPS_PORT = 443;
    /**
     * The byte type caps redirect counts at 127. A value of 6 lets six redirects be followed, and
     * a seventh fails.
     */
    public static final byte DEFAULT_MAX_REDIRECTS = 6;
    /**
     * In milliseconds: 30 * 1000 = 30 seconds, used for both the connect and the read timeout.
     */
    public static final int NETWORK_IO_TIMEOUT = 30 * 1000;
    public static final String HEADER_USER_AGENT = "User-Agent";
    public static final String HEADER_LOCATION = "Location";
    /**
     * The pattern for HTTP "{@code Last-Modified}" header.
     */
    public static final String HEADER_LAST_MODIFIED_DATE_FORMAT_PATTERN = "E, d MMM yyyy HH:mm:ss z";
    public static final String HEADER_LAST_MODIFIED = "Last-Modified";
    public static final String SCHEME_HTTP = "http";
    public static final String SCHEME_HTTPS = "https";
    public static final int IO_BUFFER_SIZE = 8 * 1024;
    /**
     * Only a base for Uri.Builder to percent-encode query parameters. buildHttpParams reads back
     * just the encoded query, so this scheme never reaches the output.
     */
    private static final Uri DUMMY_URI = Uri.parse("content://");

    /**
     * Utility class. Forbidden!
     */
    private Networks() {
    }

    /**
     * Checks if the network connection is available.
     * <p>
     * <b>Note:</b> this requires {@link android.Manifest.permission#ACCESS_NETWORK_STATE} permission.
     *
     * @param context the context.
     * @return {@code true} if the connection is available; {@code false} otherwise.
     */
    @Permissions(names = {android.Manifest.permission.ACCESS_NETWORK_STATE})
    public static boolean isNetworkAvailable(@NonNull Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Below Android M this falls back to getAllNetworkInfo. Both branches count a network only
        // if it is both available and connected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final Network[] networks = cm.getAllNetworks();
            if (networks != null) {
                for (Network n : networks) {
                    final NetworkInfo i = cm.getNetworkInfo(n);
                    if (i != null && i.isAvailable() && i.isConnected())
                        return true;
                }
            }
        } else {
            @SuppressWarnings("deprecation") final NetworkInfo[] infos = cm.getAllNetworkInfo();
            if (infos != null) {
                for (final NetworkInfo i : infos) {
                    if (i.isAvailable() && i.isConnected())
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks if the wifi is enabled.
     * <p>
     * <b>Note:</b> this requires {@link android.Manifest.permission#ACCESS_WIFI_STATE} permission.
     *
     * @param context the context.
     * @return {@code true} if the wifi is enabled; {@code false} otherwise.
     */
    @Permissions(names = {android.Manifest.permission.ACCESS_WIFI_STATE})
    public static boolean isWifiEnabled(@NonNull Context context) {
        final WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wm.isWifiEnabled();
    }

    /**
     * Opens a {@link HttpURLConnection} instance.
     * <ul>
     * <li>
     * The connect timeout is {@link #NETWORK_IO_TIMEOUT};
     * </li>
     * <li>
     * The IO timeout is {@link #NETWORK_IO_TIMEOUT}.
     * </li>
     * </ul>
     *
     * @param httpUrl the finished http URL.
     * @return a {@link HttpURLConnection} instance.
     * @throws IOException if anything went wrong.
     */
    @NonNull
    public static HttpURLConnection openHttpConnection(@NonNull String httpUrl) throws IOException {
        final HttpURLConnection httpConn = (HttpURLConnection) new URL(httpUrl).openConnection();
        httpConn.setConnectTimeout(NETWORK_IO_TIMEOUT);
        httpConn.setReadTimeout(NETWORK_IO_TIMEOUT);
        return httpConn;
    }

    /**
     * Builds HTTP parameters from {@code keys} and their corresponding {@code values}.
     * <p>
     * <code><b>E.g.:</b> $SomeQueryParams = Networks.buildHttpParams(new String[] {"commit", "q", "something"},
     * new String[] {"Find", "Find", "nothing"});</code>
     *
     * @param keys   array of query parameter keys.
     * @param values array of query parameter values.
     * @return the bytes array for using as query parameter.
     */
    @NonNull
    public static byte[] buildHttpParams(@NonNull String[] keys, @NonNull Object[] values) {
        // Null or mismatched arrays give an empty array rather than an exception. Every value must
        // be non-null, since toString is called on it.
        if (keys == null || values == null || keys.length != values.length)
            return new byte[0];

        final Uri.Builder builder = DUMMY_URI.buildUpon();
        for (int i = 0; i < keys.length; ++i)
            builder.appendQueryParameter(keys[i], values[i].toString());
        // Keys {"q"} with values {"a b"} give "q=a%20b". With no pairs the query is null and an
        // empty array is returned.
        final String query = builder.build().getEncodedQuery();
        // After percent-encoding the query is ASCII, so the platform charset used by getBytes does
        // not change it.
        return query == null ? new byte[0] : query.getBytes();
    }

    /**
     * Downloads data as bytes array.
     *
     * @param url          URL to download.
     * @param conBuilder   use this to custom {@link HttpURLConnection} instance.
     * @param maxRedirects maximum redirects that it should follow (up to 127).
     * @param maxSize      maximum size of downloaded data in bytes.
     * @return bytes array.
     * @throws IOException if an {@link IOException} occurred.
     */
    @NonNull
    public static byte[] downloadAsBytes(@NonNull String url, @Nullable HttpUrlConnectionBuilder conBuilder,
                                         byte maxRedirects, int maxSize) throws IOException {
        //noinspection TryFinallyCanBeTryWithResources
        try {
            final HttpURLConnection con = openHttpConnection(url);
            // The builder runs before connect, so it can still set the method, headers or redirect
            // behaviour.
            if (conBuilder != null)
                conBuilder.build(con);
            try {
                con.connect();

                final int responseCode = con.getResponseCode();
                switch (responseCode) {
                    case HttpURLConnection.HTTP_OK:
                    case HttpURLConnection.HTTP_PARTIAL: {
                        try (final InputStream in = con.getInputStream();
                             final ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                            final byte[] buffer = new byte[IO_BUFFER_SIZE];
                            int bytesRead;
                            while ((bytesRead = in.read(buffer)) >= 0) {
                                // Checked once per read. The interrupt flag stays set, and the
                                // IOException ends the download.
                                if (Thread.currentThread().isInterrupted())
                                    throw new IOException("Interrupted");

                                // A read of 0 bytes writes nothing and skips the size check.
                                if (bytesRead != 0) {
                                    // Exactly maxSize bytes are accepted and one more fails. A
                                    // maxSize of 0 or less fails any non-empty body.
                                    out.write(buffer, 0, bytesRead);
                                    // Check maximum size after each write.
                                    if (out.size() > maxSize)
                                        throw new IOException("Data size exceeded max allowed");
                                }
                            }
                            return out.toByteArray();
                        }
                    }
                    // HttpURLConnection follows same-protocol redirects itself by default. Cases
                    // reaching here are the ones it does not follow, such as between http and
                    // https, or all of them if the builder turned following off. Other codes such
                    // as 303 and 307 fall to the default case.
                    case HttpURLConnection.HTTP_MOVED_PERM:
                    case HttpURLConnection.HTTP_MOVED_TEMP: {
                        if (maxRedirects <= 0)
                            throw new IOException("Too many redirects");
                        final String newUrl = con.getHeaderField(HEADER_LOCATION);
                        if (TextUtils.isEmpty(newUrl))
                            throw new IOException("Invalid redirect URL");
                        // The recursion runs while this connection is still open; the finally
                        // block disconnects it only after the inner download returns. The
                        // decrement never goes below 0 because it happens only when maxRedirects
                        // is above 0.
                        return downloadAsBytes(newUrl, conBuilder, (byte) (maxRedirects - 1), maxSize);
                    }
                    default:
                        throw new IOException("Responce code not supported: " + responseCode);
                }
            } finally {
                con.disconnect();
            }
        } catch (Throwable t) {
            // Rethrows the original Throwable as is, so IOExceptions keep their type and unchecked
            // exceptions and errors are not wrapped.
            throw sneakyThrow(t);
        }
    }

    /**
     * Downloads data as text.
     *
     * @param url          URL to download.
     * @param conBuilder   use this to custom {@link HttpURLConnection} instance.
     * @param maxRedirects maximum redirects that it should follow (up to 127).
     * @param maxSize      maximum size of downloaded data.
     * @return text.
     * @throws IOException if an {@link IOException} occurred.
     */
    @NonNull
    public static String downloadAsText(@NonNull String url, @Nullable HttpUrlConnectionBuilder conBuilder,
                                        byte maxRedirects, int maxSize) throws IOException {
        // Decodes with the platform default charset; any charset named in the response headers is
        // ignored.
        return new String(downloadAsBytes(url, conBuilder, maxRedirects, maxSize));
    }

    /** Rethrows {@code thrown} unchanged, without the compiler requiring it to be declared. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and checks nothing at run time. T is inferred as
        // RuntimeException at the call, and the return type lets callers write "throw", though
        // this method never returns normally.
        throw (T) thrown;
    }
}
