/*
 * Tests scheduling commands through AlarmManager, the job that runs the commands, and the service
 * that runs an intent, all under Robolectric. A custom shadow of the platform job scheduler
 * records every JobWorkItem enqueued, and runJob later hands that work to JobDispatcherService
 * through a proxy callback, as the system would. A receiver registered in setUp records each
 * broadcast action in order. await pumps the main looper until a condition holds, so assertions
 * can follow background work. Wake locks are checked through ShadowPowerManager's latest lock.
 */
package bratania.android.wls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.job.IJobCallback;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IInterface;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowPowerManager;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.function.BooleanSupplier;

import app.activities.MainActivity;

/**
 * J13: {@link CommandReceiver}, {@link JobDispatcherService} and {@link IntentExecutorService}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WlsTest.RecordingJobScheduler.class)
public final class WlsTest {

    /** The host's job scheduler, which also keeps the work enqueued, as the system would for the job. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class RecordingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * The list is static so tests can read it without reaching the shadow instance. setUp
         * clears it, so sizes count only the current test's work.
         */
        static final List<JobWorkItem> WORK = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            // The work is recorded before delegating, so runJob can later replay exactly what was
            // enqueued.
            WORK.add(work);
            return super.enqueue(job, work);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A synchronized list, because it is written by the receiver while the test polls it.
     */
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() {
        RecordingJobScheduler.WORK.clear();
        // One filter takes both actions, so the list shows their order, for example
        // "[test.COMMAND, test.DONE]".
        final IntentFilter filter = new IntentFilter("test.COMMAND");
        filter.addAction("test.DONE");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, filter);
    }

    private PendingIntent broadcast(String action) {
        // Same action and request code 0 give equal PendingIntents. setPackage keeps the broadcast
        // inside this app, where the receiver from setUp gets it.
        return PendingIntent.getBroadcast(app, 0, new Intent(action).setPackage(app.getPackageName()),
                                          PendingIntent.FLAG_IMMUTABLE);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Lets the main looper and the background threads run until {@code done} (10 s at most). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about 10 s. On timeout it just returns, so callers assert
        // the condition afterwards.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void awaitReceived(String expected) throws InterruptedException {
        await(() -> received.toString().equals(expected));
        assertEquals(expected, received.toString());
    }

    /** Runs the dispatcher's job as the system does: it takes the enqueued work until there is none. */
    private static void runJob(final Queue<JobWorkItem> work) {
        // Proxy for the job callback: dequeueWork hands out the next queued item and null once the
        // queue is empty, and completeWork answers TRUE.
        final IJobCallback callback = (IJobCallback) Proxy.newProxyInstance(
                IJobCallback.class.getClassLoader(), new Class<?>[]{IJobCallback.class},
                (proxy, method, args) -> method.getName().equals("dequeueWork") ? work.poll()
                        : method.getName().equals("completeWork") ? Boolean.TRUE : null);
        // The Binder returns the proxy from queryLocalInterface, so the callback is found
        // in-process rather than through IPC.
        final Binder binder = new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return callback;
            }
        };
        // The job id must be the dispatcher's own, JobDispatcherService.JOB_ID.
        final JobParameters params = new JobParameters(binder, null, JobDispatcherService.JOB_ID, null, null, null, 0,
                                                       false, false, false, null, null, null);
        // onStartJob must return true: the job goes on working after it returns.
        assertTrue(Robolectric.buildService(JobDispatcherService.class).create().get().onStartJob(params));
    }

    @Test
    public void scheduledCommandWakesTheDeviceAndRunsThroughTheJobDispatcher() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WAKE_LOCK);
        // The trigger time is one minute ahead, and the alarm must keep it exactly.
        final long at = System.currentTimeMillis() + 60_000;
        CommandReceiver.scheduleCommand(app, broadcast("test.COMMAND"), "refresh", at, 5_000);
        final ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(at, alarm.getTriggerAtMs());

        // Idling the main looper delivers the alarm's broadcast, which takes a wake lock tagged
        // with the command's name and enqueues one work item. The command itself is not sent yet.
        alarms().fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("refresh", ShadowPowerManager.getLatestWakeLock().getTag());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        final JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE))
                .getPendingJob(JobDispatcherService.JOB_ID);
        assertEquals(JobDispatcherService.class.getName(), job.getService().getClassName());
        assertEquals(1, RecordingJobScheduler.WORK.size());
        assertTrue(received.isEmpty());

        // The job runs on a copy of the recorded work, so the recorded list stays unchanged.
        runJob(new LinkedList<>(RecordingJobScheduler.WORK));
        awaitReceived("[test.COMMAND]");
        // Advancing the clock 5,001 ms, just past the 5,000 ms given when scheduling, lets the
        // wake lock be released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5_001));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void noWakeLockWithoutAWakeupTimeOrThePermission() {
        CommandReceiver.scheduleCommand(app, broadcast("test.COMMAND"), "quiet", 1_000, -1);
        assertEquals(AlarmManager.RTC, alarms().peekNextScheduledAlarm().getType());
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());

        // WAKE_LOCK is not granted in this test, so even with a wake time no lock is taken. Both
        // alarms still enqueue work, 2 items in all.
        CommandReceiver.scheduleCommand(app, broadcast("test.COMMAND"), "denied", 1_000, 5_000);
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowPowerManager.getLatestWakeLock());
        assertEquals(2, RecordingJobScheduler.WORK.size());
    }

    @Test
    public void cancellingACommandLeavesTheOthersScheduled() {
        final PendingIntent command = broadcast("test.COMMAND");
        CommandReceiver.scheduleCommand(app, command, "first", 1_000, 0);
        CommandReceiver.scheduleCommand(app, command, "second", 2_000, 0);
        // Two alarms share one PendingIntent but differ by name; cancelling "first" leaves the
        // alarm at 2,000 ms.
        CommandReceiver.cancelScheduleForCommand(app, command, "first");
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(2_000, alarms().peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void executorSendsTheBroadcastThenThePostIntentsAndStops() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WAKE_LOCK);
        final Intent command = new IntentExecutorService.IntentBuilder(app, "sig")
                .setTargetIntent(new Intent("test.COMMAND").setPackage(app.getPackageName()),
                                 IntentExecutorService.IntentType.BROADCAST)
                .getIntent();
        // These intents are sent after the target broadcast, so test.DONE is received second.
        command.putParcelableArrayListExtra(WakeLockService.EXTRA_POST_PENDING_INTENTS,
                                            new ArrayList<>(Collections.singletonList(broadcast("test.DONE"))));
        // Start id 1 is the id the service must pass to stopSelf when it finishes.
        final IntentExecutorService service =
                Robolectric.buildService(IntentExecutorService.class, command).create().startCommand(0, 1).get();

        awaitReceived("[test.COMMAND, test.DONE]");
        await(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // The executor's wake lock is tagged with its class name and is released before the
        // service stops.
        assertEquals(IntentExecutorService.class.getName(), ShadowPowerManager.getLatestWakeLock().getTag());
        assertEquals(1, shadowOf(service).getStopSelfId());
    }

    @Test
    public void executorStartsAnActivityAsANewTaskAndStopsAfterABrokenCommand() throws Exception {
        final Intent activity = new IntentExecutorService.IntentBuilder(app, "open")
                .setTargetIntent(new Intent(app, MainActivity.class), IntentExecutorService.IntentType.ACTIVITY)
                .getIntent();
        final IntentExecutorService service =
                Robolectric.buildService(IntentExecutorService.class, activity).create().startCommand(0, 1).get();
        await(() -> shadowOf(service).getStopSelfId() == 1);
        final Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The executor adds FLAG_ACTIVITY_NEW_TASK to the activity intent it starts.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // An intent with the action but no target is still answered by stopping with its start id,
        // 2.
        service.onStartCommand(new Intent(IntentExecutorService.ACTION_EXECUTE_INTENT), 0, 2);
        await(() -> shadowOf(service).getStopSelfId() == 2);
        assertEquals(2, shadowOf(service).getStopSelfId());
    }

}
