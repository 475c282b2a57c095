package bratania.android.wls;

import android.Manifest;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;
import bratania.android.underdogs.Param;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * A {@link Service} which runs commands ({@link Intent}s) off the main thread, each under a partial wake lock, and
 * stops itself when they are all done.
 * <p>
 * A subclass handles its own actions in {@link #onStartCommand(Intent, int, int)}, by passing a
 * {@link CommandHandler} to {@link #executeCommand(CommandHandler)}, and gives other intents to {@code super}.
 * </p>
 * <p>
 * The wake locks need permission {@link Manifest.permission#WAKE_LOCK}; without it, commands run without them.
 * </p>
 */
public class WakeLockService extends Service {

    /**
     * Fixed to WakeLockService, not the running subclass, so extra keys and log text are the same
     * for every subclass.
     */
    private static final String CLASSNAME = WakeLockService.class.getName();

    /**
     * {@link PendingIntent}s to send, in order, once a command is done (see
     * {@link CommandHandler#sendPostPendingIntents()}).
     */
    @Param(dataTypes = ArrayList.class,
            itemDataTypes = PendingIntent.class,
            type = Param.Type.INPUT)
    public static final String EXTRA_POST_PENDING_INTENTS = CLASSNAME + ".POST_PENDING_INTENTS";

    /**
     * Guards runningCommands and lastStartId, which the main thread (onStartCommand) and pool
     * threads (the finally block) both change.
     */
    private final Object commandsLock = new Object();

    /**
     * Commands running now.
     */
    private int runningCommands;

    /**
     * The latest start id seen.
     */
    private int lastStartId;

    /**
     * Acquires a partial wake lock, which is released by itself after {@code timeoutMillis}.
     * The caller needs permission {@link Manifest.permission#WAKE_LOCK}.
     *
     * @param context       the context.
     * @param tag           the wake lock's tag.
     * @param timeoutMillis how long to keep it, a positive number of milliseconds.
     * @throws IllegalArgumentException if {@code timeoutMillis} is not positive.
     */
    public static void acquirePartialWakeLock(@NonNull Context context, @NonNull String tag, long timeoutMillis) {
        // Checked before PowerManager is looked up, so zero or a negative timeout throws without
        // creating a lock.
        if (timeoutMillis <= 0)
            throw new IllegalArgumentException("Timeout must be positive: " + timeoutMillis);

        // The lock object is not kept anywhere: only the timeout releases it.
        newPartialWakeLock(context, tag).acquire(timeoutMillis);
    }//acquirePartialWakeLock()

    @NonNull
    private static PowerManager.WakeLock newPartialWakeLock(@NonNull Context context, @NonNull String tag) {
        final PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
    }//newPartialWakeLock()

    @Override
    public IBinder onBind(Intent intent) {
        // No binder: the service can only be started, not bound.
        return null;
    }//onBind()

    /**
     * This service has no command of its own: it stops itself, unless commands are running.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (commandsLock) {
            // stopSelf(int) stops only when given the most recent start id, so the largest id seen
            // is kept; a handler's older id must not lower it.
            lastStartId = Math.max(lastStartId, startId);
            // While commands run, stopping is left to the last one to finish.
            if (runningCommands == 0)
                stopSelf(lastStartId);
        }//synchronized

        // Not restarted after its process is killed, so no command is redelivered or re-run.
        return START_NOT_STICKY;
    }//onStartCommand()

    /**
     * Runs a command off the main thread, under a partial wake lock. When no more commands are running, the service
     * stops itself (as {@link #stopSelf(int)} with the latest start id), and the lock is released.
     *
     * @param handler the command.
     */
    protected void executeCommand(@NonNull final CommandHandler handler) {
        // Counted before the task is queued, so a command finishing on another thread cannot see
        // zero and stop the service before this one starts.
        synchronized (commandsLock) {
            runningCommands++;
            lastStartId = Math.max(lastStartId, handler.startId);
        }//synchronized

        // Without WAKE_LOCK the lock is null and the command runs unlocked. The tag is the
        // subclass's name.
        final PowerManager.WakeLock wakeLock =
                PackageManager.PERMISSION_GRANTED == checkCallingOrSelfPermission(Manifest.permission.WAKE_LOCK)
                        ? newPartialWakeLock(this, getClass().getName())
                        : null;
        // No timeout: the lock is held until the finally block releases it, however long the
        // command takes.
        if (wakeLock != null)
            wakeLock.acquire();

        // A shared pool: several commands may run at once, in no set order.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    handler.run();
                } finally {
                    // Runs even when the handler throws, so the count cannot stay above zero and
                    // the lock is always released.
                    synchronized (commandsLock) {
                        runningCommands--;
                        if (runningCommands == 0)
                            stopSelf(lastStartId);
                    }//synchronized

                    // Released after the stop request, so the device stays awake until the service
                    // has asked to stop.
                    if (wakeLock != null)
                        wakeLock.release();
                }//try
            }//run()

        });
    }//executeCommand()


//-------------------------------------------------------------------------------------------------
// CLASS: CommandHandler
//-------------------------------------------------------------------------------------------------

    /**
     * A command, as given to {@link #onStartCommand(Intent, int, int)}. Its {@link #run()} does the work, off the main
     * thread.
     */
    public static abstract class CommandHandler implements Runnable {

        /**
         * The command.
         */
        @NonNull
        protected final Intent intent;

        protected final int flags;

        /**
         * The id given to onStartCommand; executeCommand folds it into lastStartId.
         */
        protected final int startId;

        protected CommandHandler(@NonNull Intent intent, int flags, int startId) {
            this.intent = intent;
            this.flags = flags;
            this.startId = startId;
        }//CommandHandler()

        /**
         * Sends, in order, the {@link PendingIntent}s that the command carries in
         * {@link #EXTRA_POST_PENDING_INTENTS}. A cancelled one is skipped.
         */
        @SuppressWarnings("deprecation")
        protected void sendPostPendingIntents() {
            final ArrayList<PendingIntent> pendingIntents = intent.getParcelableArrayListExtra(EXTRA_POST_PENDING_INTENTS);
            if (pendingIntents == null)
                return;

            // Null entries are skipped, and a cancelled one is only logged, so the ones after it
            // are still sent.
            for (final PendingIntent pendingIntent : pendingIntents)
                if (pendingIntent != null)
                    try {
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        Log.e("WLS_AA65E7A2_12.10.0", CLASSNAME + ": pending intent was cancelled: " + pendingIntent);
                    }//try
        }//sendPostPendingIntents()

    }//class CommandHandler


//-------------------------------------------------------------------------------------------------
// CLASS: IntentBuilder
//-------------------------------------------------------------------------------------------------

    /**
     * Builds the explicit {@link Intent} of a command for a {@link WakeLockService}.
     */
    public static class IntentBuilder {

        /**
         * Authority of the data Uris made by {@link #setAutoBuildUriForPendingIntent(boolean)}.
         */
        private static final String AUTHORITY = "wake-lock-service.4c470c59-48c7-4d3b-b9a5-726baad3e29e";

        @NonNull
        private final Intent intent;

        /**
         * The data Uri given to the constructor.
         */
        @Nullable
        private final Uri data;

        private boolean autoBuildUriForPendingIntent;

        /**
         * Creates a new instance of {@link IntentBuilder}.
         *
         * @param context      the context.
         * @param serviceClass the service.
         * @param action       the command's action.
         * @param data         the command's data, or {@code null}.
         */
        public IntentBuilder(@NonNull Context context,
                             @NonNull Class<? extends WakeLockService> serviceClass,
                             @NonNull String action,
                             @Nullable Uri data) {
            // Kept to tell whether the caller gave a Uri; if so, getIntent never replaces it.
            this.data = data;
            // Explicit: the component is serviceClass, whatever the action.
            intent = new Intent(action, data, context, serviceClass);
        }//IntentBuilder()

        /**
         * When no data Uri was given to the constructor, makes {@link #getIntent()} give the intent a data Uri built
         * from its action and extras, so that {@link PendingIntent}s of commands which differ only in their extras
         * are not taken for the same one.
         *
         * @param autoBuildUriForPendingIntent {@code true} to build the Uri.
         * @param <T>                          child classes of {@link IntentBuilder}.
         * @return {@code this} instance.
         */
        @NonNull
        @SuppressWarnings("unchecked")
        public <T extends IntentBuilder> T setAutoBuildUriForPendingIntent(boolean autoBuildUriForPendingIntent) {
            this.autoBuildUriForPendingIntent = autoBuildUriForPendingIntent;
            // Unchecked: asking for a subclass type this object is not fails with
            // ClassCastException at the call site.
            return (T) this;
        }//setAutoBuildUriForPendingIntent()

        /**
         * Gets the intent being built (the same one each time: extras are put into it directly).
         * <p>
         * With {@link #setAutoBuildUriForPendingIntent(boolean)} on, each call sets its data Uri anew from its action
         * and its extras as they are then: get the intent to send after the last extra is in.
         * </p>
         */
        @NonNull
        public Intent getIntent() {
            // setDataAndType, because setData alone would clear the type. With auto build off, a
            // Uri built by an earlier call is cleared.
            if (data == null)
                intent.setDataAndType(autoBuildUriForPendingIntent ? buildUri() : null, intent.getType());
            return intent;
        }//getIntent()

        /**
         * Builds a data Uri from the intent's service, action and extras (each extra a query parameter, sorted by
         * key; an {@link Intent} value in its {@linkplain Intent#toUri(int) Uri form}).
         */
        @NonNull
        @SuppressWarnings("deprecation")
        private Uri buildUri() {
            final Uri.Builder builder = new Uri.Builder().authority(AUTHORITY)
                                                         .appendPath(intent.getComponent().getClassName())
                                                         .appendPath(intent.getAction());

            final Bundle extras = intent.getExtras();
            if (extras != null)
                for (final String key : new TreeSet<>(extras.keySet())) {
                    final Object value = extras.get(key);
                    builder.appendQueryParameter(key,
                                                 value instanceof Intent
                                                         ? ((Intent) value).toUri(0)
                                                         : String.valueOf(value));
                }//for

            return builder.build();
        }//buildUri()

    }//class IntentBuilder

}
