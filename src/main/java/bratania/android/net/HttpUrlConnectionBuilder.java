package bratania.android.net;

import bratania.android.underdogs.NonNull;

import java.net.HttpURLConnection;

/**
 * Use this to custom {@link HttpURLConnection} instance before connecting to the server.
 */
public interface HttpUrlConnectionBuilder {

    /**
     * Build your custom {@link HttpURLConnection} instance.
     * <p>
     * <b>Note:</b> The connection will be connected after this method always.
     *
     * @param connection the connection to custom.
     */
    public void build(@NonNull HttpURLConnection connection);
}
