package app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "free.maps.liberia";
  public static final String TAG = "OM_D483925B_6";
  public static final boolean IS_DEBUG_LAT_LONG = false;
  /** Whether this build is for taking screenshots or not. */
  public static final boolean FOR_TAKING_SCREENSHOTS = false;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mapLiberiaUi12";
  public static final String FLAVOR_FIRST = "mapLiberia";
  public static final String FLAVOR_LAST = "ui12";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "1.0.2";
}
