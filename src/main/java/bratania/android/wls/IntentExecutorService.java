package bratania.android.wls;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Param;

/**
 * Wraps {@link WakeLockService}, and adds the functionality for executing
 * {@link Intent}s.
 * <p/>
 * <p/>
 * It supports three intent types:
 * {@link android.app.Activity Activity},
 * {@link android.content.BroadcastReceiver BroadcastReceiver}, and
 * {@link android.app.Service Service}.
 * </p>
 * <p/>
 * <p/>
 * <b>REMEMBER TO REGISTER IT IN THE MANIFEST FILE:</b>
 * </p>
 * <pre>&lt;service android:name="bratania.android.wls.IntentExecutorService"&gt;
 *    &lt;intent-filter&gt;
 *        &lt;action android:name="bratania.android.wls.IntentExecutorService.EXECUTE_INTENT" /&gt;
 *    &lt;/intent-filter&gt;
 *&lt;/service&gt;</pre>
 */
public class IntentExecutorService extends WakeLockService {

    private static final String CLASSNAME = IntentExecutorService.class.getName();

    /**
     * Action for executing an {@link Intent}.
     */
    public static final String ACTION_EXECUTE_INTENT = CLASSNAME + ".EXECUTE_INTENT";

    /**
     * Used with {@link IntentExecutorService#ACTION_EXECUTE_INTENT}.
     * <p/>
     * <p>
     * The {@link Intent} to execute. This must be supplied.
     * </p>
     */
    @Param(dataTypes = Intent.class,
            required = true,
            type = Param.Type.INPUT)
    public static final String EXTRA_TARGET_INTENT = CLASSNAME + ".TARGET_INTENT";

    /**
     * How to execute {@link #EXTRA_TARGET_INTENT} {@link Intent}.
     * <p/>
     * <p>
     * This must be supplied.
     * </p>
     */
    @Param(dataTypes = IntentType.class,
            required = true,
            type = Param.Type.INPUT)
    public static final String EXTRA_INTENT_TYPE = CLASSNAME + ".INTENT_TYPE";

    /**
     * An operation signature.
     */
    @Param(dataTypes = String.class,
            required = true,
            type = Param.Type.INPUT)
    public static final String EXTRA_SIGNATURE = CLASSNAME + ".SIGNATURE";

    public enum IntentType {

        /**
         * Specifies that the {@link #EXTRA_TARGET_INTENT} intent should be used to start an {@link android.app.Activity}.
         * It will be flagged with {@code Intent.FLAG_ACTIVITY_NEW_TASK}, and then start using {@link android.content.Context#startActivity(Intent)}.
         */
        ACTIVITY,

        /**
         * Specifies that the {@link #EXTRA_TARGET_INTENT} intent should be used to send a broadcast.
         * Using {@link android.content.Context#sendBroadcast(Intent)}.
         */
        BROADCAST,

        /**
         * Specifies that the {@link #EXTRA_TARGET_INTENT} intent should be used to start a service.
         * Using {@link android.content.Context#startService(Intent)}.
         */
        SERVICE
    }//enum IntentType

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or any other action falls through to WakeLockService's own handling.
        if (intent == null
                || !ACTION_EXECUTE_INTENT.equals(intent.getAction()))
            return super.onStartCommand(intent, flags, startId);

        executeCommand(new IntentExecutor(intent, flags, startId));
        // START_NOT_STICKY: if the process is killed, this start is not redelivered.
        return START_NOT_STICKY;
    }//onStartCommand()


//-------------------------------------------------------------------------------------------------
// CLASS: IntentExecutor
//-------------------------------------------------------------------------------------------------

    private class IntentExecutor extends CommandHandler {

        @NonNull
        private final Intent targetIntent;

        @NonNull
        private final IntentType intentType;

        /**
         * Both extras are read once, here. If the type extra is missing, intentType is null and
         * the switch in run() throws NullPointerException; the catch logs it and
         * sendPostPendingIntents is skipped.
         */
        public IntentExecutor(@NonNull Intent intent, int flags, int startId) {
            super(intent, flags, startId);
            targetIntent = intent.getParcelableExtra(EXTRA_TARGET_INTENT);
            intentType = (IntentType) intent.getSerializableExtra(EXTRA_INTENT_TYPE);
        }//IntentExecutor()

        @Override
        public void run() {
            try {

                switch (intentType) {
                    case ACTIVITY:
                        // A Service context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                        // addFlags changes targetIntent itself.
                        startActivity(targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        break;

                    case BROADCAST:
                        sendBroadcast(targetIntent);
                        break;

                    case SERVICE:
                        startService(targetIntent);
                        break;
                }//switch

                // Reached only if dispatching the target intent did not throw.
                sendPostPendingIntents();

            } catch (Throwable e) {
                // Catching Throwable keeps any failure inside run(); it is only logged.
                Log.e("WLS_AA65E7A2_12.10.0", e.getMessage(), e);
            }//try
        }//run()

    }//class IntentExecutor


//-------------------------------------------------------------------------------------------------
// CLASS: IntentBuilder
//-------------------------------------------------------------------------------------------------

    /**
     * Provides methods to build commands to
     * dispatch tasks for {@link IntentExecutorService}.
     * <p/>
     * <p>
     * This class is relatively not complex, so the caller can build Intent itself,
     * instead of using this class to build it.
     * </p>
     * <p>
     * <i><b>Concept</b></i><br/>
     * There are three type of {@link Intent}s that this service supports:
     * activity, broadcast, service.
     * So {@link #setTargetIntent(Intent)} is used to specify the {@link Intent}
     * to execute, then use {@link #setIntentType(IntentType)} to specify its type.
     * </p>
     */
    public static class IntentBuilder extends WakeLockService.IntentBuilder {

        /**
         * Creates a new instance of {@link IntentBuilder}.
         *
         * @param context   the context to use.
         * @param signature command signature.
         */
        public IntentBuilder(@NonNull Context context, @NonNull Object signature) {
            super(context, IntentExecutorService.class, ACTION_EXECUTE_INTENT, null);
            setAutoBuildUriForPendingIntent(true);
            // Called from the constructor, which is why setSignature is final: a subclass override
            // would run before the subclass's fields are initialised.
            setSignature(signature);

        }//IntentBuilder()

        /**
         * Tells {@link IntentExecutorService} which intent to execute. Pass it here.
         *
         * @param targetIntent a {@link Intent}.
         * @param <T>          child classes of {@link IntentBuilder}.
         * @return {@code this} instance.
         */
        @NonNull
        public <T extends IntentBuilder> T setTargetIntent(@NonNull Intent targetIntent) {
            // Extras go into the builder's own intent; calling this again replaces the previous
            // target.
            getIntent().putExtra(EXTRA_TARGET_INTENT, targetIntent);
            // Unchecked cast: T is whatever the caller infers, so choosing a type other than the
            // runtime class throws ClassCastException at the call site.
            return (T) this;
        }//setTargetIntent()

        /**
         * {@link IntentExecutorService} supports three types of {@link Intent}s:
         * {@link android.app.Activity Activity},
         * {@link android.content.BroadcastReceiver BroadcastReceiver},
         * and {@link android.app.Service Service}.
         * This method is used to specify the type of the {@link Intent}
         * which is passed to {@link #setTargetIntent(Intent)}.
         *
         * @param intentType the type of the {@link Intent}.
         * @param <T>        child classes of {@link IntentBuilder}.
         * @return {@code this} instance.
         */
        @NonNull
        public <T extends IntentBuilder> T setIntentType(@NonNull IntentType intentType) {
            getIntent().putExtra(EXTRA_INTENT_TYPE, intentType);
            return (T) this;
        }//setIntentType()

        /**
         * Convenient method.
         * <p/>
         * You can also use {@link #setTargetIntent(Intent)} and {@link #setIntentType(IntentType)}.
         */
        @NonNull
        public <T extends IntentBuilder> T setTargetIntent(@NonNull Intent targetIntent,
                                                           @NonNull IntentType intentType) {
            // The explicit type witnesses keep the chain typed as T instead of inferring a new
            // type per call.
            return this.<T>setTargetIntent(targetIntent)
                    .<T>setIntentType(intentType);
        }//setTargetIntent()

        @NonNull
        public final <T extends IntentBuilder> T setSignature(@NonNull Object signature) {
            // Stored as toString(), so the signature object must give the same string each time it
            // is built.
            getIntent().putExtra(EXTRA_SIGNATURE, signature.toString());
            return (T) this;
        }//setSignature()

    }//class IntentBuilder

}
