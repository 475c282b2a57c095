package bratania.android.res;

import bratania.android.underdogs.NonNull;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Static information of Resources library.
 */
public final class Res {
    /**
     * Holds only static constants describing this library; the private constructor keeps the class
     * from being instantiated.
     */
    private Res() {
    }

    /** Library name: {@value #LIB_NAME}. */
    @NonNull
    public static final String LIB_NAME = "Res";
    /** Library version name: {@value #LIB_VERSION_NAME}. */
    @NonNull
    public static final String LIB_VERSION_NAME = "9.6.0";
    /** Library code name: {@value #LIB_CODE_NAME}. */
    @NonNull
    public static final String LIB_CODE_NAME = "res";

    /** Release date. */
    @NonNull
    public static final Calendar RELEASE_DATE = new GregorianCalendar(2018, Calendar.MAY, 9);
    /** Library UUID: {@value #UUID}. */
    @NonNull
    public static final String UUID = "e1ef30a9-6dbb-414b-90dc-37dda77a7eda";
    /** Tag string: {@value #TAG}. */
    @NonNull
    public static final String TAG = "RES_F869B0AB_9.6.0";
}
