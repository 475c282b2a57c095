package bratania.android.ads;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.ads.AdRequest;

import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * This class is a wrapper of AdMob.
 * 
 */
public class AdMob {
	/**
	 * Basic values to test our app.
	 * <p>See <a target="_blank" href=
	 * "https://developers.google.com/admob/android/test-ads">https://developers.google.com/admob/android/test-ads</a>
	 * for references.</p>
	 * <p><em>You don't have to create your ad account, or register your app with
	 * AdMob to use these test ad units. However, these test units are not
	 * optimized for user response, so you should acquire your own ad units as
	 * soon as your app is ready for publishing.</em></p>
	 *
	 */
	public static final class TestApp {
		/**
		 * The Application ID.
		 * <p>Sample: <dfn>ca-app-pub-3940256099942544~3347511713</dfn>.</p>
		 */
		public static final @NonNull String ID = "ca-app-pub-3940256099942544~3347511713";
		/**
		 * Native-advanced ad unit ID to test.
		 * <p>Sample: <dfn>ca-app-pub-3940256099942544/2247696110</dfn>.</p>
		 */
		public static final @NonNull String NATIVE_AD_ADVANCED_ID = "ca-app-pub-3940256099942544/2247696110";
		/**
		 * Rewarded-video ad unit ID to test.
		 * <p>Sample: <dfn>ca-app-pub-3940256099942544/5224354917</dfn>.</p>
		 */
		public static final @NonNull String REWARDED_VIDEO_AD_ID = "ca-app-pub-3940256099942544/5224354917";

		/**
		 * The constructor should not be used.
		 */
		private TestApp() {}
	}// TestApp

	/**
	 * The regex is used to validate application IDs.
	 * <p>Value is <code>^ca-app-pub-[0-9]+~[0-9]+$</code>.</p>
	 */
	public static final @NonNull String REGEX_APP_IDS = "^ca-app-pub-[0-9]+~[0-9]+$";

	/**
	 * The regex is used to validate ad unit IDs.
	 * <p>Value is <code>^ca-app-pub-[0-9]+/[0-9]+$</code>.</p>
	 */
	public static final @NonNull String REGEX_AD_UNIT_IDS = "^ca-app-pub-[0-9]+/[0-9]+$";

	/**
	 * This is a group of test device IDs. Make sure to add your test device IDs
	 * here, otherwise, AdMob won't behave as expecting.
	 * <p>You can change or add anything to this group in any time, to make it thread-safe,
	 * this group is created by {@link java.util.Collections#synchronizedSet(Set)}.</p>
	 * <p>The default value has been added with some IDs, which could be useful
	 * during development, please feel free to add/remove/change them if needed.</p>
	 */
	public static final @NonNull Set<String> TEST_DEVICE_IDS = Collections.synchronizedSet(new HashSet<String>());
	static {
		// These IDs are added once, when the class loads; callers can add or remove entries later.
		for (String id : new String[] { "784D1D621525543268065F3009C2741A", "1CA34E41D21B5418CF8CB26132818310", "9607F5E87F920F4217CEDD00427CF6BB" })
			TEST_DEVICE_IDS.add(id);
	}

	/**
	 * Determines whether this MobAd is supported.
	 * 
	 * @see android.os.Build
	 * @see android.os.Build.VERSION
	 * @see android.os.Build.VERSION_CODES
	 * 
	 * @return {@code true} if the current runtime version is same or higher than
	 *         {@link android.os.Build.VERSION_CODES#ICE_CREAM_SANDWICH}.
	 *         Otherwise, returns {@code false}.
	 */
	public static boolean isSupported() {
		// ICE_CREAM_SANDWICH is API level 14, so level 14 itself counts as supported.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	/**
	 * Creates a new {@code AdRequest}, which is then build by {@link com.google.android.gms.ads.AdRequest.Builder#build()}.
	 * <p>It should be used in many cases instead of
	 * <code>new AdRequest.Builder().build()</code>, because it'll set test devices
	 * automatically with the help of {@link #TEST_DEVICE_IDS}.</p>
	 * 
	 * @param testDeviceIds
	 *            (optional) test device IDs.
	 * 
	 * @return a new {@code AdRequest}, which is then build by {@link com.google.android.gms.ads.AdRequest.Builder#build()}.
	 *         <p>The returned {@code AdRequest} has the emulator, {@link #TEST_DEVICE_IDS}
	 *         and the specified {@code testDeviceIds} added as test devices.</p>
	 */
	public static @NonNull AdRequest newAdRequest(final @Nullable String... testDeviceIds) {
		// The emulator is always a test device, whatever the sets contain.
		final AdRequest.Builder builder = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
		// Iterating a synchronizedSet needs a manual lock on the set itself, or a concurrent add
		// or remove could throw ConcurrentModificationException.
		synchronized (TEST_DEVICE_IDS) {
			for (String id : TEST_DEVICE_IDS)
				builder.addTestDevice(id);
		}
		// The varargs array is empty when no IDs are given, and null only when a caller passes
		// null explicitly.
		if (testDeviceIds != null) {
			for (String id : testDeviceIds)
				builder.addTestDevice(id);
		}
		// Each call builds a new request, so it picks up TEST_DEVICE_IDS as it is at that moment.
		return builder.build();
	}

	/**
	 * Checks whether the current device is test device.
	 * <p>All test devices must be registered in {@link #TEST_DEVICE_IDS}.</p>
	 * <p>This method is useful if you want to test some part of code that will behave
	 * differently on test devices and normal devices, such as displaying ads, or not.</p>
	 * <p>The way to make a test device is to add its ID to {@linkplain AdRequest ad requests}
	 * by {@link AdRequest.Builder#addTestDevice(String) addTestDevice(String)}. Even better, use
	 * {@link #newAdRequest(String...)} is simple way to make test devices identical with
	 * {@link #isTestDevice(Context)}.</p>
	 * <p>This method calls <code>{@link #newAdRequest(String...) newAdRequest()}.
	 * {@link AdRequest#isTestDevice(android.content.Context) isTestDevice(Context)}</code>.</p>
	 * 
	 * @param context
	 *            the context.
	 * 
	 * @return {@code true} if the current device is test device, or {@code false} otherwise. The
	 *         result will be determined using {@linkplain AdRequest#isTestDevice(android.content.Context)
	 *         AdRequest.isTestDevice(Context)} with {@linkplain #newAdRequest(String...) default ad request}.
	 *         The value will be reused to answer next time you ask, so it won't cost too many works to
	 *         calculate.
	 * 
	 * @see #newAdRequest(String...)
	 * @see AdRequest#isTestDevice(android.content.Context)
	 * @see AdRequest.Builder#addTestDevice(String)
	 */
	public static boolean isTestDevice(final @NonNull Context context) {
		boolean result;
		// Null means no result has been cached yet; a cached false is kept just like true.
		final Boolean isTestDevice = IS_TEST_DEVICE.get();
		if (isTestDevice != null)
			result = isTestDevice;
		else {
			// With no arguments, only the emulator and TEST_DEVICE_IDS count, so extra IDs passed
			// to newAdRequest elsewhere never make this return true.
			result = newAdRequest().isTestDevice(context);
			// Another thread may have cached its result between the read and this store, so the
			// stored value is adopted and every caller gets the same answer. Once cached, later
			// changes to TEST_DEVICE_IDS don't change the result for the rest of the process.
			if (IS_TEST_DEVICE.compareAndSet(null, result) == false)
				result = IS_TEST_DEVICE.get();
		}

		return result;
	}

	/**
	 * A {@link AtomicReference} to hold result of {@link #isTestDevice(Context)}.
	 */
	private static final AtomicReference<Boolean> IS_TEST_DEVICE = new AtomicReference<Boolean>();

	/**
	 * The constructor should not be used.
	 */
	protected AdMob() {}
}// AdMob
