/*
 * Holds this library's identity constants, including the log tag built from the version name that
 * Files uses when logging verification errors.
 */
package bratania.android.phd_play_apk_expansion_files;

import bratania.android.underdogs.NonNull;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class Ppaef {

    /** Identification of this library. */
    @NonNull
    public static final String LIB_CODE_NAME = "phd-play-apk-expansion-files",
                               LIB_NAME      = "PHD Play APK expansion files",
                               LIB_VERSION_NAME = "0.0.5",
                               TAG = "PPAEF_5836EB89_" + LIB_VERSION_NAME, UUID = "94e35789-bf78-427a-8576-017e45a37761";

    /** Release date of this library. */
    @NonNull
    public static final Calendar RELEASE_DATE = new GregorianCalendar(2018, Calendar.MARCH, 28);

    /**
     * Private so the class is never instantiated; it only holds static constants.
     */
    private Ppaef() {}
}
