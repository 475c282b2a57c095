package bratania.android.gi3;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;

import bratania.android.underdogs.Api;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * This is helper class, to put at one place some relative items that used in application.
 */
public final class Gi3 {

    /** Name of the library which developed this helper class. */
    @NonNull
    public static final String LIB_NAME = "Gi3";

    /** Version of the library which developed this helper class. */
    @NonNull
    public static final String LIB_VERSION_NAME = "2.3.0";

    /** The release date of the library. */
    @NonNull
    public static final Calendar RELEASE_DATE = new GregorianCalendar(2017, Calendar.DECEMBER, 21);

    /** Its tag. */
    @NonNull
    public static final String TAG = "GI3_E97F0800_" + LIB_VERSION_NAME;

    /**
     * A fixed identifier. Its upper-case, underscore form is embedded in the permission name
     * below.
     */
    @NonNull
    public static final String UUID = "fe8ac018-d1fa-4683-98c9-02d777cd118b";

    /** Permission name for broadcasting internally in the application. */
    @NonNull
    public static String getInternalBroadcastPermission(@NonNull final Context context) {
        // The name starts with the package name, so every app using this class gets its own
        // permission. The suffix repeats TAG's hex part and UUID in upper case with underscores;
        // keep them in step if either changes.
        return context.getPackageName() + ".GI3_E97F0800__FE8AC018_D1FA_4683_98C9_02D777CD118B__INTERNAL_BROADCAST";
    }

    /**
     * Static helpers only; the private constructor keeps it from being instantiated.
     */
    private Gi3() {
    }

    /** Wrapper of {@link Context#registerReceiver(BroadcastReceiver, IntentFilter, String, Handler)}. */
    @Nullable
    public static Intent registerReceiver(@NonNull final Context context,
                                          @NonNull final BroadcastReceiver receiver,
                                          @NonNull final IntentFilter filter,
                                          @Nullable final Handler scheduler) {
        // Only senders holding the internal permission can reach this receiver. As with the
        // platform call, a matching sticky broadcast is returned, otherwise null.
        return context.registerReceiver(receiver, filter, getInternalBroadcastPermission(context),
                scheduler);
    }

    /** An alias method for {@link Gi3#registerReceiver(Context, BroadcastReceiver, IntentFilter,
     * Handler)}, with the handler is {@code null}. */
    @Nullable
    public static Intent registerReceiver(@NonNull final Context context,
                                          @NonNull final BroadcastReceiver receiver,
                                          @NonNull final IntentFilter filter) {
        // A null handler makes the platform run the receiver on the main thread.
        return registerReceiver(context, receiver, filter, null);
    }

    /** Creates an intent filter with specified categories and actions. */
    @NonNull
    public static IntentFilter newIntentFilter(@Nullable final String[] categories,
                                               @NonNull final String... actions) {
        // With null categories none are added. With no actions the filter has no action and so
        // matches no intent.
        final IntentFilter result = new IntentFilter();
        if (categories != null)
            for (String c : categories)
                result.addCategory(c);
        for (String a : actions)
            result.addAction(a);

        return result;
    }

    /**
     * Wrapper of {@link Context#sendBroadcast(Intent, String)}, which is only available for current
     * application.
     */
    public static void sendBroadcast(@NonNull final Context context,
                                     @NonNull final Intent intent) {
        // setPackage changes the caller's intent in place and returns the same object. The
        // broadcast reaches only components of this package that hold the internal permission.
        context.sendBroadcast(intent.setPackage(context.getPackageName()),
                getInternalBroadcastPermission(context));
    }

    /** An alias method for {@link Gi3#sendBroadcast(Context, Intent)}. */
    public static void sendBroadcast(@NonNull final Context context,
                                     @NonNull final String action) {
        // A fresh intent per call, so nothing from earlier sends is carried over.
        sendBroadcast(context, new Intent(action));
    }

    /**
     * Wrapper of {@link Context#sendBroadcastAsUser(Intent, UserHandle, String)}, which is only
     * available for current application.
     *
     * @since API 17
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Api(level = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void sendBroadcastAsUser(@NonNull final Context context,
                                           @NonNull final Intent intent,
                                           @NonNull final UserHandle user) {
        // The same package and permission restriction as sendBroadcast, delivered to the given
        // user.
        context.sendBroadcastAsUser(intent.setPackage(context.getPackageName()), user,
                getInternalBroadcastPermission(context));
    }

    /**
     * An alias method for
     * {@link Gi3#sendBroadcastAsUser(Context, Intent, android.os.UserHandle)}, which is only
     * available after API 17 (4.2).
     *
     * @since API 17
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Api(level = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void sendBroadcastAsUser(@NonNull final Context context,
                                           @NonNull final String action,
                                           @NonNull final UserHandle user) {
        // Needs API 17; callers on older devices must guard the call themselves.
        sendBroadcastAsUser(context, new Intent(action), user);
    }

    /**
     * Wrapper of {@link Context#sendOrderedBroadcast(Intent, String)},
     * which is only available for current application.
     */
    public static void sendOrderedBroadcast(@NonNull final Context context,
                                            @NonNull final Intent intent) {
        // Receivers run one at a time, each limited to this package and the internal permission.
        context.sendOrderedBroadcast(intent.setPackage(context.getPackageName()),
                getInternalBroadcastPermission(context));
    }

    /** An alias method for {@link Gi3#sendOrderedBroadcast(Context, Intent)}. */
    public static void sendOrderedBroadcast(@NonNull final Context context,
                                            @NonNull final String action) {
        // Builds a new intent from the action and delegates, so the package restriction applies
        // here too.
        sendOrderedBroadcast(context, new Intent(action));
    }

    /**
     * Wrapper of {@link Context#sendOrderedBroadcast(Intent, String, BroadcastReceiver, Handler,
     * int, String, Bundle)}, which is only available for current application.
     */
    public static void sendOrderedBroadcast(@NonNull final Context context,
                                            @NonNull final Intent intent,
                                            @Nullable final BroadcastReceiver receiver,
                                            @Nullable final Handler scheduler,
                                            final int initialCode,
                                            @Nullable final String initialData,
                                            @Nullable final Bundle initialExtras) {
        // The result receiver gets the final code, data and extras after all receivers ran,
        // starting from the given initial values. The caller's intent is changed in place by
        // setPackage.
        context.sendOrderedBroadcast(intent.setPackage(context.getPackageName()),
                getInternalBroadcastPermission(context),
                receiver, scheduler, initialCode, initialData, initialExtras);
    }

    /**
     * An alias method for
     * {@link Gi3#sendOrderedBroadcast(Context, Intent, BroadcastReceiver,
     * Handler, int, String, Bundle)} with a new intent of {@code action}.
     */
    public static void sendOrderedBroadcast(@NonNull final Context context,
                                            @NonNull final String action,
                                            @Nullable final BroadcastReceiver receiver,
                                            @Nullable final Handler scheduler,
                                            final int initialCode,
                                            @Nullable final String initialData,
                                            @Nullable final Bundle initialExtras) {
        // Delegates with a fresh intent; the arguments are otherwise passed through unchanged.
        sendOrderedBroadcast(context, new Intent(action), receiver, scheduler, initialCode,
                initialData, initialExtras);
    }

    /**
     * Wrapper of {@link Context#sendOrderedBroadcastAsUser(Intent, UserHandle, String,
     * BroadcastReceiver, Handler, int, String, Bundle)}, which is only available for current
     * application.
     *
     * @since API 17
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Api(level = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void sendOrderedBroadcastAsUser(@NonNull final Context context,
                                                  @NonNull final Intent intent,
                                                  @NonNull final UserHandle user,
                                                  @Nullable final BroadcastReceiver receiver,
                                                  @Nullable final Handler scheduler,
                                                  final int initialCode,
                                                  @Nullable final String initialData,
                                                  @Nullable final Bundle initialExtras) {
        // The ordered, user-targeted form, under the same package and permission restriction.
        context.sendOrderedBroadcastAsUser(intent.setPackage(context.getPackageName()), user,
                getInternalBroadcastPermission(context),
                receiver, scheduler, initialCode, initialData, initialExtras);
    }

    /**
     * An alias method for
     * {@link Gi3#sendOrderedBroadcastAsUser(Context, Intent, UserHandle,
     * BroadcastReceiver, Handler, int, String, Bundle)}, which is only available after API 17
     * (4.2).
     *
     * @since API 17
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Api(level = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void sendOrderedBroadcastAsUser(@NonNull final Context context,
                                                  @NonNull final String action,
                                                  @NonNull final UserHandle user,
                                                  @Nullable final BroadcastReceiver receiver,
                                                  @Nullable final Handler scheduler,
                                                  final int initialCode,
                                                  @Nullable final String initialData,
                                                  @Nullable final Bundle initialExtras) {
        // Needs API 17, like the intent-based overload it delegates to.
        sendOrderedBroadcastAsUser(context, new Intent(action), user,
                receiver, scheduler, initialCode,
                initialData, initialExtras);
    }
}
