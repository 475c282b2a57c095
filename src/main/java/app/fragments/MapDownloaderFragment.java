/*
 * Guides the user through getting the main expansion file that holds the map data, shows its
 * progress, and closes once the file checks out. A Watchdog polls every 500 ms while the fragment
 * is started. On each poll it first shows progress of any unfinished main download; otherwise it
 * verifies the main file and dismisses the fragment when the file passes. When verification fails,
 * it deletes any stale download record, checks free space and shows a confirmation dialog under
 * SUB_FRAGMENT_TAG. The OK answer comes back through fad7Messenger, which starts a
 * DownloadGenerator task, and the Watchdog restarts when that task ends; errors and cancellations
 * end in showErrorMessageAndFinishActivity or finishActivity.
 */
package app.fragments;

import android.app.DownloadManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.App;
import app.R;
import app.kit.PlayStore;

import com.google.android.vending.licensing.LicenseCheckerCallback;

import bratania.android.fad7.Fad7;
import bratania.android.fad7.Fad7Handler;
import bratania.android.fad7.MessengerProvider;
import bratania.android.fad7.utils.Views;
import bratania.android.go.Go;
import bratania.android.phd_play_apk_expansion_files.Download;
import bratania.android.phd_play_apk_expansion_files.DownloadGenerator;
import bratania.android.phd_play_apk_expansion_files.DownloadProvider;
import bratania.android.phd_play_apk_expansion_files.Files;
import bratania.android.underdogs.NonNull;
import bratania.kib.KiB;

import java.io.File;

/**
 * Downloads map base files.
 *
 */
public final class MapDownloaderFragment extends BaseFragment implements MessengerProvider<Fad7> {

    /**
     * Task ids tell fad7Messenger which dialog a message comes from, so each id must stay distinct
     * within this fragment.
     */
    private static final int TASK__EXIT_APP = 0;
    private static final int TASK__CONFIRM_USER_TO_DOWNLOAD_MAP_FILES = 1;

    private static final Go GO = App.newGo("MapDownloaderFragment");
    public static final String UUID = "bf595221-5133-4285-8a15-5efca4ab65fa";
    /**
     * Both dialogs are shown under this one tag in the child fragment manager, and Watchdog.start
     * checks for it so polling stays paused while either dialog is present.
     */
    private static final String SUB_FRAGMENT_TAG = "2fa21527-cb69-457e-8082-0f33696ebb07";
    /**
     * Progress is shown as a whole-number percentage from 0 to 100, which matches the computation
     * in hasExistingDownloads.
     */
    private static final int PROGRESS_BAR_PERCENT_MAX = 100;

    /**
     * Watchdog.
     */
    private final Watchdog watchdog = new Watchdog();
    /**
     * Downloader manager. {@code null} when there is no downloading in progress.
     */
    private DownloadGenerator downloadGenerator;
    /* UI views. */
    private TextView textInfo;
    private ProgressBar progressBarPercent;
    private View buttonAbort;
    private View buttonMinimize;
    /**
     * Handle incomming messages.
     */
    private final Messenger fad7Messenger = new Messenger(new Fad7Handler() {
        @Override
        public void handleMessage(Fad7 fad7, int taskId, Message msg) {
            // Messages are dispatched first by the task id the dialog was created with, then by
            // the button reported in msg.what.
            super.handleMessage(fad7, taskId, msg);
            switch (taskId) {
                // This id is raised by the error dialog from showErrorMessageAndFinishActivity, so
                // any answer to that dialog ends the activity.
                case TASK__EXIT_APP:
                    finishActivity();
                    break;

                case TASK__CONFIRM_USER_TO_DOWNLOAD_MAP_FILES:
                    switch (msg.what) {
                        // The user accepted the download. Minimize is disabled and the bar turns
                        // indeterminate until the generator task completes, since no byte count
                        // exists yet.
                        case MSG_POSITIVE_BUTTON_CLICKED:
                            buttonMinimize.setEnabled(false);
                            textInfo.setText(R.string.msg__downloading_map_files);
                            progressBarPercent.setIndeterminate(true);

                            // The task is kept in downloadGenerator so the abort button can cancel
                            // it and so hasExistingDownloads skips its own check while it runs.
                            // Both completion callbacks clear the field.
                            downloadGenerator = (DownloadGenerator) new DownloadGenerator(
                                    getContext(), 0, PlayStore.getPublicKey(getContext()),
                                    PlayStore.SALT_FOR_LICENSING) {
                                @Override
                                protected void onPostExecute(Download d) {
                                    super.onPostExecute(d);
                                    try {
                                        // A cancelled task or a null Download means no download
                                        // was set up, so the user is told to restart. Otherwise
                                        // the Watchdog resumes polling and picks up the new
                                        // download's progress.
                                        if (isCancelled() || d == null) {
                                            showErrorMessageAndFinishActivity(getString(
                                                    R.string.msg__error__restart_app));
                                            return;
                                        }
                                        watchdog.start();
                                    } finally {
                                        // The field is cleared in finally so the abort button and
                                        // hasExistingDownloads see no running task, even if the
                                        // branch above throws.
                                        downloadGenerator = null;
                                        buttonMinimize.setEnabled(true);
                                    }
                                }

                                @Override
                                protected void onCancelled() {
                                    super.onCancelled();
                                    try {
                                        // Cancellation comes only from the abort button, so the
                                        // activity is closed.
                                        finishActivity();
                                    } finally {
                                        downloadGenerator = null;
                                        buttonMinimize.setEnabled(true);
                                    }
                                }
                            }.setTitle(getString(R.string.msg__downloading_map_files))
                                    .setDescription(getString(R.string.app_name))
                                    .setLicenseCheckerCallback(new LicenseCheckerCallback() {
                                        // The license outcomes are only passed to GO.i and do not
                                        // change what the fragment does next.
                                        public void allow(int reason) {
                                            GO.i("#allow() -> " + reason);
                                        }

                                        public void dontAllow(int reason) {
                                            GO.i("#dontAllow() -> " + reason);
                                        }

                                        public void applicationError(int errorCode) {
                                            GO.i("#applicationError() -> " + errorCode);
                                        }
                                    })
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            break;

                        // Any other answer to the confirmation, such as the cancel button, closes
                        // the activity without downloading.
                        default:
                            finishActivity();
                            break;
                    }
                    break;

                default:
            }
        }
    });
    /**
     * {@link View#setOnClickListener(android.view.View.OnClickListener)}: buttons' command.
     */
    private final View.OnClickListener commandViewsOnClickListener = v -> {

        // While the generator task runs, abort cancels it, which triggers its onCancelled and
        // closes the activity. Otherwise any recorded main download is deleted first, then the
        // activity closes.
        switch (v.getId()) {
            case R.id.button__abort:
                if (downloadGenerator != null) {
                    downloadGenerator.cancel(true);
                } else {
                    try {
                        Download d = DownloadProvider.getMainDownload(getContext());
                        if (d != null)
                            DownloadProvider.delete(getContext(), d);
                    } catch (Throwable t) {
                        GO.e(t);
                    } finally {
                        finishActivity();
                    }
                }
                break;

            case R.id.button__minimize:
                finishActivity();
                break;

            default:
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setCancellable(false);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = null;
        // A view is inflated only when the fragment is not a dialog, or when the inflater is the
        // one used for the alert dialog. Otherwise null is returned and the view fields stay
        // unset.
        if (!getShowsDialog() || isUsedForAlertDialog(inflater)) {
            rootView = inflater.inflate(R.layout.fragment__map_downloader, container, false);
            textInfo = Views.findById(rootView, R.id.text__info);
            progressBarPercent = Views.findById(rootView, R.id.progress_bar__percent);
            buttonAbort = Views.findById(rootView, R.id.button__abort);
            buttonMinimize = Views.findById(rootView, R.id.button__minimize);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressBarPercent.setMax(PROGRESS_BAR_PERCENT_MAX);

        for (View c : new View[]{buttonAbort, buttonMinimize}) c.setOnClickListener(commandViewsOnClickListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Polling begins each time the fragment becomes visible and ends in onStop, so no queued
        // check touches the views while stopped.
        watchdog.start();
    }

    @Override
    public void onStop() {
        watchdog.stop();
        super.onStop();
    }

    @Override
    public Messenger getMessenger(Fad7 fad7) {
        return fad7Messenger;
    }

    private void showErrorMessageAndFinishActivity(@NonNull final CharSequence message) {
        // The dialog answers under TASK__EXIT_APP, so its close button finishes the activity.
        // Sharing SUB_FRAGMENT_TAG also keeps the Watchdog from restarting while the dialog is
        // shown.
        new Fad7(TASK__EXIT_APP, this)
                .setCancellable(false)
                .setMessage(message)
                .setNegativeButton(R.string.close)
                .show(getChildFragmentManager(), SUB_FRAGMENT_TAG);
    }

    /**
     * Watchdog.
     */
    private final class Watchdog implements Runnable {
        /**
         * The Handler is built without a Looper, so it binds to the thread that constructs the
         * fragment, normally the main thread, where run may touch views.
         */
        private final Handler handler = new Handler();

        /**
         * Set to {@code true} to enable, and vice versa.
         */
        private boolean enabled = false;

        @Override
        public void run() {
            // This flag makes a run that arrives after stop do nothing.
            if (!enabled)
                return;

            try {
                // While a download is in progress, only the progress is refreshed, and the finally
                // block schedules the next poll.
                if (hasExistingDownloads())
                    return;

                // Only a verified file ends polling and dismisses the fragment. When verification
                // fails, verifyExpansionFiles has already stopped the Watchdog and shown a dialog.
                if (verifyExpansionFiles()) {
                    stop();
                    dismiss();
                }
            } catch (Throwable t) {
                stop();
                GO.e(t);
                showErrorMessageAndFinishActivity(getString(R.string.msg__error__restart_app));
            } finally {
                // Rescheduling depends on enabled, so every path above that called stop ends the
                // loop. Otherwise the next check runs 500 ms later.
                if (enabled)
                    handler.postDelayed(this, 500L);
            }
        }

        /**
         * Checks for and acts with downloads.
         *
         * @return {@code true} if in progress, {@code false} otherwise.
         */
        private boolean hasExistingDownloads() {
            // This check runs only when no generator task exists, and any status other than
            // STATUS_SUCCESSFUL counts as still downloading.
            if (downloadGenerator == null) {
                Download main = DownloadProvider.getMainDownload(getContext());
                if (main != null && main.status != DownloadManager.STATUS_SUCCESSFUL) {
                    textInfo.setText(R.string.msg__downloading_map_files);

                    // A zero size means the total is unknown, and this branch also avoids dividing
                    // by zero. For example, 3145728 of 12582912 bytes gives 25, while one third of
                    // the total gives 33.33 and is truncated to 33 by the int cast.
                    if (main.size == 0L) {
                        progressBarPercent.setIndeterminate(true);
                    } else {
                        progressBarPercent.setIndeterminate(false);
                        progressBarPercent.setProgress((int) (main.sizeDownloaded * 100.0f / main.size));
                    }

                    return true;
                }
            }

            return false;
        }

        /**
         * Verifies the expansion files.
         *
         * @return {@code true} if the files are verified, {@code false} otherwise.
         */
        private boolean verifyExpansionFiles() {
            // Passing verification ends the check; everything after this prepares a fresh
            // download.
            if (Files.verifyPartialContentOfMainFile(getContext())) {
                return true;
            }

            // Any existing record is removed so the new download starts clean, and polling stops
            // so the dialogs below are not shown again on the next tick.
            Download main = DownloadProvider.getMainDownload(getContext());
            if (main != null)
                DownloadProvider.delete(getContext(), main);

            stop();

            // The expected size comes from a string resource that must parse as a long. A parse
            // failure here is outside the try below and reaches run's catch, which shows the
            // restart error.
            long expectedMainSize = Long.parseLong(getString(
                    R.string.ppaef_5836eb89__google__play_store__expansion_file__main__size));
            File mainFile = Files.getMainFile(getContext());

            try {
                // Any exception here, including a null parent directory, shows the restart error
                // instead of the confirmation. With the tolerance, 96 MiB free against an expected
                // 100 MiB passes, because 96 + 5 = 101 is not below 100.
                long freeSpace = mainFile.getParentFile().getUsableSpace();

                GO.i(mainFile.toString() + " -> free space: " + KiB.format(freeSpace));

                // 5 MiB of tolerance
                if (freeSpace + 5242880L < expectedMainSize) {
                    // Both free and expected space are reported, and no download is offered.
                    showErrorMessageAndFinishActivity(getString(
                            R.string.pmsg__not_enough_available_space_for_downloading_map_files,
                            KiB.format(freeSpace),
                            KiB.format(expectedMainSize)));
                    return false;
                }
            } catch (Throwable t) {
                GO.e(t);
                showErrorMessageAndFinishActivity(getString(R.string.msg__error__restart_app));
                return false;
            }

            // The answer comes back to fad7Messenger under
            // TASK__CONFIRM_USER_TO_DOWNLOAD_MAP_FILES. The message names the OK label and the
            // formatted expected size.
            Fad7 fad7 = new Fad7(TASK__CONFIRM_USER_TO_DOWNLOAD_MAP_FILES, MapDownloaderFragment.this);
            fad7.setMessage(getString(R.string.pmsg__confirm_user_to_download_map_files,
                    getString(android.R.string.ok), KiB.format(expectedMainSize)))
                    .setPositiveButton(android.R.string.ok)
                    .setNegativeButton(android.R.string.cancel)
                    .setCancellable(false)
                    .show(getChildFragmentManager(), SUB_FRAGMENT_TAG);

            // False means the file is not verified yet, so run does not dismiss the fragment.
            return false;
        }

        /**
         * Starts if disabled.
         */
        public void start() {
            // Nothing happens if the Watchdog is already running, or while a dialog under
            // SUB_FRAGMENT_TAG is showing. This keeps onStart and the generator's completion from
            // restarting polling behind an open dialog.
            if (enabled)
                return;

            if (getChildFragmentManager().findFragmentByTag(SUB_FRAGMENT_TAG) != null)
                return;

            enabled = true;
            // Posting, not running directly, schedules the first check on the handler's thread
            // right away.
            handler.post(this);
        }

        /**
         * Stops if enabled.
         */
        public void stop() {
            if (!enabled)
                return;

            enabled = false;
            // Removing pending callbacks keeps an already queued run from firing after onStop.
            handler.removeCallbacks(this);
        }
    }
}
