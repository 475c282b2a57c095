/*
 * Schedules a wrapped PendingIntent through AlarmManager, and runs it when the alarm fires. Each
 * command gets its own data Uri built from its id, so the schedule and cancel paths rebuild the
 * same PendingIntent. When the alarm arrives, the receiver may acquire a partial wake lock through
 * WakeLockService, sized by the wakeup time stored in the extras. It then hands the command to
 * JobDispatcherService on API 26 and later, or sends it directly on older versions.
 */
package bratania.android.wls;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Param;

/**
 * A {@link BroadcastReceiver} which schedules or runs commands,
 * optionally acquiring a partial wake lock via {@link WakeLockService}.
 */
public class CommandReceiver extends BroadcastReceiver {

    private static final String CLASSNAME = CommandReceiver.class.getName();

    /**
     * Base data Uri. Because Intent matching compares data, appending the command id makes
     * PendingIntents for different ids distinct even though they share request code 0.
     */
    private static final Uri DUMMY_URI = new Uri.Builder()
        .authority("wake-lock-service.4c470c59-48c7-4d3b-b9a5-726baad3e29e")
        .appendPath(CLASSNAME)
        .build();

    private static final String ACTION_RUN_COMMAND = CLASSNAME + ".RUN_COMMAND";

    /**
     * Holds the wrapped PendingIntent in extras. The same key is reused as the query parameter
     * name that carries the command id in the data Uri.
     */
    @Param(dataTypes = PendingIntent.class,
            required = true,
            type = Param.Type.INPUT)
    private static final String EXTRA_COMMAND = CLASSNAME + ".COMMAND";

    /**
     * A negative value selects a non-waking alarm, and only a positive value leads to a wake lock
     * in onReceive.
     */
    @Param(dataTypes = long.class,
            type = Param.Type.INPUT)
    private static final String EXTRA_WAKEUP_TIME = CLASSNAME + ".WAKEUP_TIME";

    @NonNull
    public static PendingIntent getPendingIntentForCommand(@NonNull Context context,
                                                           @NonNull PendingIntent command,
                                                           @NonNull Object commandId,
                                                           long wakeupTime) {
        // The data Uri, the action and the component are what identify this intent for matching.
        // The extras are carried along but play no part in that identity.
        final Intent intent = new Intent(ACTION_RUN_COMMAND,
                                         DUMMY_URI.buildUpon()
                                                  .appendPath(ACTION_RUN_COMMAND)
                                                  .appendQueryParameter(EXTRA_COMMAND, commandId.toString())
                                                  .build(),
                                         context, CommandReceiver.class)
                .putExtra(EXTRA_COMMAND, command)
                .putExtra(EXTRA_WAKEUP_TIME, wakeupTime);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so
        // rescheduling the same id carries the latest command and wakeup time.
        return PendingIntent.getBroadcast(context, 0, intent,
                                          PendingIntent.FLAG_UPDATE_CURRENT);
    }//getPendingIntentForCommand()

    public static void scheduleCommand(@NonNull Context context,
                                       @NonNull PendingIntent command,
                                       @NonNull Object commandId,
                                       long triggerAtMillis,
                                       long wakeupTime) {
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From KitKat, set() may be delivered inexactly, so setExact is used there. For example,
        // wakeupTime -1 gives RTC, which does not wake the device, while 0 or 5000 gives
        // RTC_WAKEUP.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            alarmManager.setExact(wakeupTime < 0 ? AlarmManager.RTC : AlarmManager.RTC_WAKEUP,
                                  triggerAtMillis,
                                  getPendingIntentForCommand(context, command, commandId, wakeupTime));
        else
            alarmManager.set(wakeupTime < 0 ? AlarmManager.RTC : AlarmManager.RTC_WAKEUP,
                             triggerAtMillis,
                             getPendingIntentForCommand(context, command, commandId, wakeupTime));
    }//scheduleCommand()

    public static void cancelScheduleForCommand(@NonNull Context context,
                                                @NonNull PendingIntent command,
                                                @NonNull Object commandId) {
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Matching ignores extras, so the 0 wakeup time here does not matter. The same context,
        // action, Uri and component find the PendingIntent set by scheduleCommand.
        alarmManager.cancel(getPendingIntentForCommand(context, command, commandId, 0));
    }//cancelScheduleForCommand()

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_RUN_COMMAND.equals(intent.getAction())) {
            final PendingIntent command = intent.getParcelableExtra(EXTRA_COMMAND);
            // The wake lock step is skipped entirely when the app lacks the WAKE_LOCK permission.
            // The command still runs afterwards.
            if (PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(Manifest.permission.WAKE_LOCK)) {
                final long wakeupTime = intent.getLongExtra(EXTRA_WAKEUP_TIME, 0);
                // A missing extra reads as 0, so no lock is taken then. For example, 5000 passes
                // the tag and 5000 to WakeLockService.acquirePartialWakeLock.
                if (wakeupTime > 0) {
                    // The tag is the command id that getPendingIntentForCommand placed in the data
                    // Uri, trimmed of surrounding whitespace.
                    final String tag = intent.getData()
                                             .getQueryParameter(EXTRA_COMMAND).trim();
                    Log.i("WLS_AA65E7A2_12.10.0", CLASSNAME + "#onReceive() "
                            + ">> acquiring partial wake lock in " + wakeupTime + "ms"
                            + ", for " + tag);
                    WakeLockService.acquirePartialWakeLock(context, tag, wakeupTime);
                }//if
            }//if

            // On API 26 and later, the command goes through JobDispatcherService.dispatchJob,
            // which enqueues a job with a zero override deadline.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                JobDispatcherService.dispatchJob(context, command);
            else
                try {
                    // A cancelled command is logged and dropped, not rethrown.
                    command.send();
                } catch (PendingIntent.CanceledException e) {
                    Log.e("WLS_AA65E7A2_12.10.0", e.getMessage(), e);
                }//try

        }//if
    }//onReceive()

}
