package bratania.android.net;

/**
 * A rule for getting resources from {@link Net} library.
 */
public final class R {
}
