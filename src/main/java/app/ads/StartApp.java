package app.ads;

import android.content.Context;

import app.R;

import com.startapp.android.publish.ads.nativead.NativeAdPreferences;

import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;

/**
 * Application implementation of {@link bratania.android.ads.StartApp}.
 * 
 */
public final class StartApp extends bratania.android.ads.StartApp {
  /**
   * Checks if StartApp is supported. Just a wrapper of
   * {@link Ads#isSupported(Context)}.
   * 
   * @param context
   *          the context.
   * 
   * @return {@code true} if StartApp service is supported. Otherwise
   *         {@code false}.
   */
  public static final boolean isSupported(@NonNull Context context) {
    // Ads.isSupported always returns true, so StartApp is reported as supported on every device.
    return Ads.isSupported(context);
  }// isSupported()

  /**
   * Gets your account id.
   * 
   * @param context
   *          the context.
   * 
   * @return account id, or {@code null} if not found.
   */
  @Nullable
  public static String getAccountId(@NonNull Context context) {
    // The configured id is tried before the default. Only digits are accepted, and an empty string
    // fails because the pattern needs at least one.
    for (int res : new int[] { R.string.ads__start_app__account_id ,
        R.string.ads__start_app__default__account_id }) {
      String result = context.getString(res);
      if (result != null && result.matches("^[0-9]+$")) { return result; }
    }
    return null;
  }// getAccountId()

  /**
   * Gets your app id.
   * 
   * @param context
   *          the context.
   * 
   * @return application id, or {@code null} if not found.
   */
  @Nullable
  public static String getAppId(@NonNull Context context) {
    // Same order and digits-only rule as the account id. A value that does not match falls through
    // to the default.
    for (int res : new int[] { R.string.ads__start_app__app_id ,
        R.string.ads__start_app__default__app_id }) {
      String result = context.getString(res);
      if (result != null && result.matches("^[0-9]+$")) { return result; }
    }
    return null;
  }// getAppId()

  /**
   * Creates a new {@link NativeAdPreferences} to use in native ad.
   * 
   * @return a new {@link NativeAdPreferences}.
   */
  @NonNull
  public static NativeAdPreferences newNativeAdPreferences() {
    // A new instance is returned on each call, so callers can change it without affecting other
    // ads. Exactly one ad is requested, and bitmaps are not downloaded automatically because the
    // flag is false.
    return new NativeAdPreferences()
        // Number of Dynamic Offers to fetch
        .setAdsNumber(1)
        // Auto-download image bitmaps - to be ready when the ad is shown
        .setAutoBitmapDownload(false)
        // Set Image size
        .setPrimaryImageSize(6);
  }// newNativeAdPreferences()

  /**
   * Private because the class is used only through its static members.
   */
  private StartApp() {}// StartApp()
}
