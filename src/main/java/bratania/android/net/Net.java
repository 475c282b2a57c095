package bratania.android.net;

import bratania.android.underdogs.NonNull;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Place general public constants here.
 */
public final class Net {

    /**
     * General tag for printing to logs.
     */
    @NonNull
    public static final String TAG = "NET_9104E59C_" + Net.LIB_VERSION_NAME;

    /** Forbidden! */
    private Net() {
    }

    /**
     * This is the latest name of the library.
     */
    @NonNull
    public static final String LIB_NAME = "Net";

    /**
     * This is the latest code name of the library.
     */
    @NonNull
    public static final String LIB_CODE_NAME = "net";

    /**
     * This is the latest version name of the library.
     */
    @NonNull
    public static final String LIB_VERSION_NAME = "1.6.0";

    /**
     * Unique identifier to build {@link #TAG}.
     */
    @NonNull
    public static final String UUID = "d6214c65-2207-4a66-aea2-cad2817b52d2";

    /**
     * The library released date.
     */
    @NonNull
    public static final Calendar RELEASE_DATE = new GregorianCalendar(2018, Calendar.MAY, 18);
}
