package bratania.android.res.intents;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Messenger;

import bratania.android.underdogs.Api;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;
import bratania.android.underdogs.Param;
import bratania.android.underdogs.StringRes;
import bratania.android.underdogs.StyleRes;

import java.util.ArrayList;

/**
 * Builder of an {@link Intent} that starts an activity.
 * <p>
 * It wraps the given intent and changes it in place; it does not copy it. So it can also be used on a running
 * activity's own intent.
 * </p>
 */
public class ActivityBuilder
{

    /**
     * Extra keys carry the class name as a prefix, so they cannot collide with other extras in the
     * same intent.
     */
    private static final String CLASSNAME = ActivityBuilder.class.getName();

    /**
     * The theme of the activity.
     * <ul>
     * <li>Type: {@link Integer} ({@link StyleRes})</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT,
           dataTypes = int.class)
    public static final String EXTRA_THEME = CLASSNAME + ".THEME";

    /**
     * Styles applied to the activity's theme, in order.
     * <ul>
     * <li>Type: {@link ArrayList}&lt;{@link Integer}&gt; ({@link StyleRes})</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT,
           dataTypes = ArrayList.class,
           itemDataTypes = Integer.class)
    public static final String EXTRA_STYLES = CLASSNAME + ".STYLES";

    /**
     * Theme attributes whose styles are applied to the activity's theme, in order.
     * <ul>
     * <li>Type: {@link ArrayList}&lt;{@link Integer}&gt; (attribute ids)</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT,
           dataTypes = ArrayList.class,
           itemDataTypes = Integer.class)
    public static final String EXTRA_ATTR_STYLES = CLASSNAME + ".ATTR_STYLES";

    /**
     * The title of the activity.
     * <ul>
     * <li>Type: {@link Integer} ({@link StringRes}) or {@link CharSequence}</li>
     * </ul>
     */
    @Param(type = Param.Type.INPUT,
           dataTypes = {int.class, CharSequence.class})
    public static final String EXTRA_TITLE = CLASSNAME + ".TITLE";

    /**
     * Messengers of the activity.
     * <ul>
     * <li>Type: {@link ArrayList}&lt;{@link Messenger}&gt;</li>
     * </ul>
     *
     * @see #getMessengers(Intent)
     */
    @Param(type = Param.Type.INPUT,
           dataTypes = ArrayList.class,
           itemDataTypes = Messenger.class)
    private static final String EXTRA_MESSENGERS = CLASSNAME + ".MESSENGERS";

    private final Context context;
    /**
     * Shared with the caller, not copied. Changes made after build() still show in the returned
     * intent.
     */
    private final Intent  intent;

    /**
     * Creates a new builder.
     *
     * @param context the context to start the activity from.
     * @param intent  the intent to build; it is kept, not copied.
     */
    public ActivityBuilder(@NonNull Context context, @NonNull Intent intent)
    {
        this.context = context;
        this.intent = intent;
    }// ActivityBuilder()

    /**
     * Gets the intent being built.
     *
     * @return the intent given to the constructor.
     */
    @NonNull
    public Intent getIntent()
    {
        return intent;
    }// getIntent()

    /**
     * Builds the intent.
     *
     * @return the intent given to the constructor.
     */
    @NonNull
    public Intent build()
    {
        // start() and the pending-intent methods both go through build(), so a subclass override
        // of it applies to all of them.
        return getIntent();
    }// build()

    /**
     * Starts the activity with {@link Context#startActivity(Intent)}.
     */
    public void start()
    {
        context.startActivity(build());
    }// start()

    /**
     * Makes the activity start a new task, clearing its old one: adds {@link Intent#FLAG_ACTIVITY_NEW_TASK},
     * {@link Intent#FLAG_ACTIVITY_CLEAR_TOP} and {@link Intent#FLAG_ACTIVITY_CLEAR_TASK}.
     *
     * @return this builder.
     * @see Intent#makeRestartActivityTask(android.content.ComponentName)
     */
    @NonNull
    public <T extends ActivityBuilder> T makeRestartTask()
    {
        // Flags are ORed in, so flags set earlier stay. FLAG_ACTIVITY_CLEAR_TASK only has effect
        // together with FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Unchecked cast: the caller picks T. A type this builder is not fails with
        // ClassCastException where the result is assigned.
        return (T) this;
    }// makeRestartTask()

    /**
     * Builds a pending intent. By default: {@link #buildActivityPendingIntent(int, int, Bundle)}.
     *
     * @param requestCode     the request code.
     * @param flags           the flags of {@link PendingIntent}.
     * @param activityOptions the activity options, used from API 16.
     * @return the pending intent.
     */
    @NonNull
    public PendingIntent buildPendingIntent(int requestCode, int flags,
            @Api(level = Build.VERSION_CODES.JELLY_BEAN, required = false)
            @Nullable Bundle activityOptions)
    {
        // Subclasses can override this to build a different kind of pending intent. The default
        // targets an activity.
        return buildActivityPendingIntent(requestCode, flags, activityOptions);
    }// buildPendingIntent()

    /**
     * Same as {@code buildPendingIntent(requestCode, flags, null)}.
     *
     * @see #buildPendingIntent(int, int, Bundle)
     */
    @NonNull
    public PendingIntent buildPendingIntent(int requestCode, int flags)
    {
        // Null options are handled by the API check in buildActivityPendingIntent().
        return buildPendingIntent(requestCode, flags, null);
    }// buildPendingIntent()

    /**
     * Builds a pending intent with {@link PendingIntent#getActivity(Context, int, Intent, int, Bundle)}.
     *
     * @param requestCode     the request code.
     * @param flags           the flags of {@link PendingIntent}.
     * @param activityOptions the activity options, used from API 16.
     * @return the pending intent.
     */
    @NonNull
    protected PendingIntent buildActivityPendingIntent(int requestCode, int flags,
            @Api(level = Build.VERSION_CODES.JELLY_BEAN, required = false)
            @Nullable Bundle activityOptions)
    {
        // The overload that takes options exists only from API 16. Older devices ignore
        // activityOptions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            return PendingIntent.getActivity(context, requestCode, build(), flags, activityOptions);
        return PendingIntent.getActivity(context, requestCode, build(), flags);
    }// buildActivityPendingIntent()

    /**************************************************************************************************************
     * MESSENGERS
     **************************************************************************************************************/

    /**
     * Gets the messengers kept in an intent.
     *
     * @param intent the intent.
     * @return the list kept in the intent (not a copy), or {@code null} if there is none.
     */
    @Nullable
    public static ArrayList<Messenger> getMessengers(@NonNull Intent intent)
    {
        // Null when the intent has no such extra.
        return intent.getParcelableArrayListExtra(EXTRA_MESSENGERS);
    }// getMessengers()

    /**
     * Adds messengers to an intent. Those already there, and {@code null}s, are skipped.
     *
     * @param intent     the intent.
     * @param messengers the messengers.
     */
    public static void addMessengers(@NonNull Intent intent, @NonNull Messenger... messengers)
    {
        ArrayList<Messenger> list = getMessengers(intent);
        // On first use a new list is started. It is stored by the write-back below.
        if (list == null)
            list = new ArrayList<>();
        for (Messenger m : messengers)
            if (m != null && !list.contains(m))
                list.add(m);

        // Always written back. This is required when the list is new, and it stores the full
        // contents otherwise.
        intent.putParcelableArrayListExtra(EXTRA_MESSENGERS, list);
    }// addMessengers()

    /**
     * Removes messengers from an intent.
     *
     * @param intent     the intent.
     * @param messengers the messengers.
     */
    public static void removeMessengers(@NonNull Intent intent, @NonNull Messenger... messengers)
    {
        final ArrayList<Messenger> list = getMessengers(intent);
        // An intent without the extra stays without it; no empty list is created.
        if (list == null)
            return;
        for (Messenger m : messengers)
            list.remove(m);

        // An emptied list stays as an empty extra. clearMessengers() removes the extra itself.
        intent.putParcelableArrayListExtra(EXTRA_MESSENGERS, list);
    }// removeMessengers()

    /**
     * Removes all messengers from an intent.
     *
     * @param intent the intent.
     */
    public static void clearMessengers(@NonNull Intent intent)
    {
        intent.removeExtra(EXTRA_MESSENGERS);
    }// clearMessengers()

}
