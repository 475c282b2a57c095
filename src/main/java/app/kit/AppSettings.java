package app.kit;

import android.content.Context;
import android.content.SharedPreferences;

import app.R;

import bratania.android.underdogs.NonNull;

/**
 * Settings of the application.
 */
public final class AppSettings {

    /** Name of the shared preferences that hold the settings. */
    private static final String PREFERENCES_NAME = "app.kit.AppSettings";

    /** Key of the count of application starts. */
    private static final String KEY__APP_START_COUNT = "app_start_count";

    /**
     * Holds only static methods and is never instantiated.
     */
    private AppSettings() {
    }

    /**
     * Counts one more start of the application.
     *
     * @param context the context.
     * @return the count of starts, this one included.
     */
    public static int incrementAppStartCount(@NonNull Context context) {
        // All settings stored by this class share one private preferences file.
        final SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // A missing key counts as 0, so the first start returns 1.
        final int result = preferences.getInt(KEY__APP_START_COUNT, 0) + 1;
        // apply() returns before the value reaches disk, but later reads of these preferences
        // already see the new count.
        preferences.edit().putInt(KEY__APP_START_COUNT, result).apply();
        return result;
    }//incrementAppStartCount()

    /**
     * Settings of ads.
     */
    public static final class Ads {

        /**
         * Holds only static methods and is never instantiated.
         */
        private Ads() {
        }

        /**
         * Checks if the popup with a native ad is shown when the user presses Back to leave the application.
         *
         * @param context the context.
         * @return {@code true} if the popup is enabled.
         */
        public static boolean isPopupEnabledForBackButtonExit(@NonNull Context context) {
            // These values are read from resources on every call. They can vary by resource
            // configuration and cannot be changed at run time.
            return context.getResources().getBoolean(R.bool.ads__popup__enabled_for_back_button_exit);
        }//isPopupEnabledForBackButtonExit()

        /**
         * Checks if the popup with a native ad is shown when the user chooses the Exit command.
         *
         * @param context the context.
         * @return {@code true} if the popup is enabled.
         */
        public static boolean isPopupEnabledForExitMenuItem(@NonNull Context context) {
            return context.getResources().getBoolean(R.bool.ads__popup__enabled_for_exit_menu_item);
        }//isPopupEnabledForExitMenuItem()

        /**
         * Checks if native ads are loaded for the popup.
         *
         * @param context the context.
         * @return {@code true} if native ads are enabled for the popup.
         */
        public static boolean isPopupNativeEnabled(@NonNull Context context) {
            return context.getResources().getBoolean(R.bool.ads__popup__native_enabled);
        }//isPopupNativeEnabled()

        /**
         * Gets the id of the ads provider that is used when the first one fails.
         *
         * @param context the context.
         * @return the provider id, one of {@code R.integer.ads__providers__*}.
         */
        public static int getSecondProviderId(@NonNull Context context) {
            // getInteger() throws Resources.NotFoundException if the resource is missing. The
            // value is not checked against the provider ids.
            return context.getResources().getInteger(R.integer.ads__providers__second);
        }//getSecondProviderId()

    }//Ads

}
