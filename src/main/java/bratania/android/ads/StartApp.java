package bratania.android.ads;

import bratania.android.underdogs.NonNull;

/**
 * This class is a wrapper of <a target="_blank" href="https://www.startapp.com">StartApp</a>.
 * 
 */
public class StartApp {

	/**
	 * The regex is used to validate StartApp application IDs.
	 * <p>The regex value is '^[0-9]+$'.</p>
	 */
	public static final @NonNull String REGEX_APP_IDS = "^[0-9]+$";

	/**
	 * The regex is used to validate StartApp account IDs.
	 * <p>The regex value is '^[0-9]+$'.</p>
	 */
	public static final @NonNull String REGEX_ACCOUNT_IDS = "^[0-9]+$";

	/**
	 * The constructor should not be used.
	 */
	protected StartApp() {}
}// StartApp
