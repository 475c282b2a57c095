package bratania.android.wls;

import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import bratania.android.underdogs.Api;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Param;

/**
 * An implementation of {@link JobService}, which dispatches jobs to run.
 * <p>
 * <b>Require API 26</b>
 * </p>
 */
@Api(level = Build.VERSION_CODES.O)
public final class JobDispatcherService extends JobService {

    /**
     * Prefix that keeps this service's action and extra names from clashing with other components.
     */
    private static final String ID = "4c470c59-48c7-4d3b-b9a5-726baad3e29e.JobDispatcherService";

    /**
     * Use this job ID.
     */
    public static final int JOB_ID = 38254664;

    /**
     * Use this action for dispatching a pending intent.
     *
     * @see #EXTRA_PENDING_INTENT
     */
    public static final String ACTION_DISPATCH_JOB = ID + ".DISPATCH_JOB";

    /**
     * A {@link PendingIntent} to execute. This must be specified, otherwise nothing is executed.
     */
    @Param(dataTypes = PendingIntent.class,
            required = true,
            type = Param.Type.INPUT)
    public static final String EXTRA_PENDING_INTENT = ID + ".PENDING_INTENT";

    @NonNull
    public static JobInfo.Builder newJobInfoBuilder(@NonNull Context context) {
        // Every job uses JOB_ID. Enqueueing under an ID that is already queued adds the work item
        // to that job rather than starting a second one.
        return new JobInfo.Builder(JOB_ID, new ComponentName(context, JobDispatcherService.class));
    }//newJobInfoBuilder()

    /**
     * Notice: you must {@linkplain JobInfo.Builder#setOverrideDeadline(long) set override deadline}
     * to {@code 0} if you want to run the job immediately.
     *
     * @param context       which context to use.
     * @param pendingIntent the {@link PendingIntent} to execute.
     * @param jobInfo       information about this service.
     * @return integer constant {@link JobScheduler#RESULT_FAILURE} or {@link JobScheduler#RESULT_SUCCESS}.
     */
    public static int enqueueJob(@NonNull Context context, @NonNull PendingIntent pendingIntent,
                                 @NonNull JobInfo jobInfo) {
        // JobWorkItem and enqueue exist only from API 26, so older devices get RESULT_FAILURE
        // without trying.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return JobScheduler.RESULT_FAILURE;

        final JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
        // The PendingIntent travels inside a JobWorkItem and is sent later by JobRunner.
        final int result = jobScheduler.enqueue(jobInfo,
                                                new JobWorkItem(new Intent(ACTION_DISPATCH_JOB)
                                                                        .putExtra(EXTRA_PENDING_INTENT, pendingIntent)));

        // Only failure is logged; success needs no action.
        switch (result) {
            case JobScheduler.RESULT_FAILURE:
                Log.e("WLS_AA65E7A2_12.10.0", ID + "#enqueueJob() failed for: " + pendingIntent);
                break;
        }//switch

        return result;
    }//enqueueJob()

    /**
     * Dispatch a job for a {@link PendingIntent} to execute.
     * This method automatically finds out if to send the {@code pendingIntent} directly,
     * or schedule job.
     * <p>
     * If the device's API is 26 or later ({@link Build.VERSION_CODES#O}),
     * this will schedule a job to run.
     * </p>
     * <p>
     * For API &lt; 26, it will send {@code pendingIntent} directly, without scheduling a job.
     * </p>
     *
     * @param context       which context to use.
     * @param pendingIntent the {@link PendingIntent} to execute.
     * @return for API &lt; 26, it returns {@code 1} if the {@code pendingIntent} was sent successfully.
     * Otherwise {@code 0} is returned.
     * <p>
     * For API &ge; 26, it returns {@link JobScheduler#RESULT_FAILURE}
     * or {@link JobScheduler#RESULT_SUCCESS}.
     * </p>
     */
    public static int dispatchJob(@NonNull Context context, @NonNull PendingIntent pendingIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Override deadline 0 lets the job run at once instead of waiting for constraints.
            return enqueueJob(context, pendingIntent, newJobInfoBuilder(context)
                    .setOverrideDeadline(0)
                    .build());

        } else {

            // Before API 26, the pending intent is sent directly.
            try {
                pendingIntent.send();
                // Returns 1 or 0 here, not the JobScheduler RESULT_* constants returned on API 26
                // and later.
                return 1;
            } catch (PendingIntent.CanceledException e) {
                Log.e("WLS_AA65E7A2_12.10.0",
                      ID + ": pending intent was cancelled: "
                              + pendingIntent);
                return 0;
            }//try catch

        }//if
    }//dispatchJob()

    private JobRunner jobRunner;

    @Override
    public boolean onStartJob(JobParameters params) {
        // Returning false means no work is running, so the system treats a job with any other ID
        // as done.
        if (params.getJobId() != JOB_ID) {
            Log.e("WLS_AA65E7A2_12.10.0",
                  ID + ": Job ID not supported: "
                          + params.getJobId());
            return false;
        }//if

        // onStartJob runs on the main thread, so the work queue is drained on the thread pool.
        // Returning true keeps the job alive until dequeueWork returns null.
        jobRunner = new JobRunner(params);
        jobRunner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return true;
    }//onStartJob()

    @Override
    public boolean onStopJob(JobParameters params) {
        // cancel(true) interrupts the worker; the loop also checks isCancelled before taking each
        // next item.
        jobRunner.cancel(true);

        // Asks the system to reschedule the job.
        return true;
    }//onStopJob()


//-------------------------------------------------------------------------------------------------
// CLASS: JobRunner
//-------------------------------------------------------------------------------------------------

    private final class JobRunner extends AsyncTask<Void, Void, Void> {

        private final JobParameters jobParams;

        public JobRunner(@NonNull JobParameters jobParams) {
            this.jobParams = jobParams;
        }//JobRunner()

        @Override
        protected Void doInBackground(Void... params) {
            // Checked before each dequeue, so a stopped job takes no further work.
            while (!isCancelled()) {

                final JobWorkItem workItem = jobParams.dequeueWork();
                // Null means the queue is empty, which also ends the job.
                if (workItem == null)
                    break;

                final Intent workIntent = workItem.getIntent();
                // Items with no intent or an unknown action still reach completeWork below, so
                // they are dropped, not redelivered.
                final String action = workIntent != null ? workIntent.getAction() : null;
                if (action != null) {
                    switch (action) {
                        case ACTION_DISPATCH_JOB:
                            final PendingIntent pendingIntent = workIntent.getParcelableExtra(EXTRA_PENDING_INTENT);
                            if (pendingIntent != null)
                                try {
                                    // A cancelled PendingIntent is logged and its item is still
                                    // completed.
                                    pendingIntent.send();
                                } catch (PendingIntent.CanceledException e) {
                                    Log.e("WLS_AA65E7A2_12.10.0",
                                          ID + ": pending intent was cancelled: "
                                                  + pendingIntent);
                                }//try catch
                            break;
                    }//switch
                }

                // Every dequeued item is completed, including failed ones; an item never completed
                // would stay with the job.
                jobParams.completeWork(workItem);

            }//while

            return null;
        }//doInBackground()
    }//class JobRunner

}
