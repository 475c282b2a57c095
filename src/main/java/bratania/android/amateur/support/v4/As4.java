package bratania.android.amateur.support.v4;

import bratania.android.underdogs.NonNull;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Some data about this library.
 */
public final class As4 {
	/**
	 * Library name.
	 */
	public static final @NonNull String LIB_NAME = "Amateur Support v4";
	/**
	 * Just a {@code String}, used to display if you need.
	 */
	public static final @NonNull String LIB_CODE_NAME = "amateur-support-v4";
	/**
	 * UUID, in string format.
	 * <p>Sample: <dfn>b2469a40-926e-4be1-89c9-3ba3b47958fe</dfn></p>
	 */
	public static final @NonNull String UUID = "b2469a40-926e-4be1-89c9-3ba3b47958fe";
	/**
	 * Current version name.
	 */
	public static final @NonNull String LIB_VERSION_NAME = "31.0.3";
	/**
	 * The release date of this version name.
	 */
	public static final @NonNull Calendar RELEASE_DATE = new GregorianCalendar(2017, Calendar.DECEMBER, 26);
	/**
	 * The TAG for logging.
	 */
	public static final @NonNull String TAG = "AS4_8C4754FB_31.0.3";

	/**
	 * The constructor should not be used.
	 */
	private As4() {}
}// As4
