package bratania.android.jrae;

/**
 * A rule for getting resources from {@link JrAE} library.
 */
public final class R {
}
