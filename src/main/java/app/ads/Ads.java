package app.ads;

import android.content.Context;

import app.R;

import bratania.android.res.Ru;
import bratania.android.underdogs.NonNull;

/**
 * This class contains methods that are shared between ads. For ads method
 * specific, they are separated to distinct classes.
 */
public class Ads {
  /**
   * Checks if ads service is supported.
   * 
   * @param context
   *          the context.
   * 
   * @return {@code true} if the service is supported. Otherwise {@code false}.
   */
  public static final boolean isSupported(@NonNull Context context) {
    // Ads are always supported.
    return true;
  }// isSupported()

  /**
   * Checks if this application is enabled using normal banner.
   * 
   * @param context
   *          the context.
   * 
   * @return {@code true} if is using {@link R.integer#ads__banner__normal}.
   */
  public static boolean isUsingNormalBanner(@NonNull Context context) {
    // Reads R.integer.ads__banner__default. The native check passes the same resource, so both
    // checks depend on that one setting.
    return Ru.sameInt(context , R.integer.ads__banner__default ,
        R.integer.ads__banner__normal);
  }// isUsingNormalBanner()

  /**
   * Checks if this application is enabled using native banner.
   * 
   * @param context
   *          the context.
   * 
   * @return {@code true} if is using {@link R.integer#ads__banner__native}.
   */
  public static boolean isUsingNativeBanner(@NonNull Context context) {
    return Ru.sameInt(context , R.integer.ads__banner__default ,
        R.integer.ads__banner__native);
  }// isUsingNativeBanner()

  /**
   * Protected so the class cannot be instantiated outside its package but can still be subclassed.
   */
  protected Ads() {}
}
