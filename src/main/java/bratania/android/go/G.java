package bratania.android.go;

import bratania.android.underdogs.NonNull;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Global settings of library.
 */
public final class G {

    /** Name of the library which developed this helper class. */
    @NonNull
    public static final String LIB_NAME = "Go";

    /**
     * Code name of the library which developed this helper class.
     */
    @NonNull
    public static final String LIB_CODE_NAME = "go";

    /** Version of the library which developed this helper class. */
    @NonNull
    public static final String LIB_VERSION_NAME = "2.3.0";

    /** The release date of the library. */
    @NonNull
    public static final Calendar RELEASE_DATE = new GregorianCalendar(2017, Calendar.DECEMBER, 05);

    /** Its tag. */
    @NonNull
    public static final String TAG = "GO_AD20EE6C_" + LIB_VERSION_NAME;

    /**
     * Unlike TAG, this does not include LIB_VERSION_NAME, so it stays the same when the version
     * changes.
     */
    @NonNull
    public static final String UUID = "beab517b-162f-4128-a783-1ee6b5a846d2";

    /**
     * Constants only; the private constructor keeps it from being instantiated.
     */
    private G() {
    }

}
