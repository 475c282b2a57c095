package bratania.android.ads;

import bratania.android.underdogs.NonNull;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Some data about this library.
 */
public final class Ads {
	/**
	 * Library name.
	 */
	public static final @NonNull String LIB_NAME = "Ads";
	/**
	 * Just a {@code String}, used to display if you need.
	 */
	public static final @NonNull String LIB_CODE_NAME = "ads";
	/**
	 * UUID, in string format.
	 * <p>Sample: <dfn>9a1a5a48-f7fb-4af2-b9af-46b389ac547f</dfn></p>
	 */
	public static final @NonNull String UUID = "9a1a5a48-f7fb-4af2-b9af-46b389ac547f";
	/**
	 * Current version name.
	 */
	public static final @NonNull String LIB_VERSION_NAME = "0.0.8";
	/**
	 * The release date of this version name.
	 */
	public static final @NonNull Calendar RELEASE_DATE = new GregorianCalendar(2018, Calendar.FEBRUARY, 17);
	/**
	 * The TAG for logging.
	 */
	public static final @NonNull String TAG = "ADS_24D71C49_0.0.8";

	/**
	 * There is no need to creating a new instance of this class.
	 */
	private Ads() {}
}// Ads
