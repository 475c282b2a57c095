package bratania.android.phd_play_licensing;

import bratania.android.underdogs.NonNull;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Static information of PHD Play Licensing.
 */
public final class Ppl {
    /**
     * Holds only static constants describing this library; the private constructor keeps the class
     * from being instantiated.
     */
    private Ppl() {
    }

    /** Library name: {@value #LIB_NAME}. */
    @NonNull
    public static final String LIB_NAME = "PHD Play Licensing";
    /** Library version name: {@value #LIB_VERSION_NAME}. */
    @NonNull
    public static final String LIB_VERSION_NAME = "1.0.0";
    /** Library code name: {@value #LIB_CODE_NAME}. */
    @NonNull
    public static final String LIB_CODE_NAME = "phd-play-licensing";

    /** Release date. */
    @NonNull
    public static final Calendar RELEASE_DATE = new GregorianCalendar(2018, Calendar.MARCH, 27);
    /** Library UUID: {@value #UUID}. */
    @NonNull
    public static final String UUID = "ce5dcee0-abcb-45ad-8281-68098b7df4c8";
    /** Tag string: {@value #TAG}. */
    @NonNull
    public static final String TAG = "PPL_0C8D2012_1.0.0";
}
