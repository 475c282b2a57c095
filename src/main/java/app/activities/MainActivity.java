/*
 * Hosts the home screen and keeps the map downloader behind storage permissions. On API 23 and
 * later, onCreate checks each required permission and, at the first one missing, requests the
 * whole set. The downloader dialog is shown directly only when nothing was requested and the
 * activity is not being restored. The permission result either shows the downloader or opens a
 * non-cancellable Fad7 dialog whose messages reach fad7Messenger through getMessenger. Separately,
 * every start increments a stored count that can trigger a rating dialog.
 */
package app.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;

import app.App;
import app.R;
import app.fragments.HomeFragment;
import app.fragments.MapDownloaderFragment;
import app.fragments.RatingFragment;
import app.kit.AppSettings;

import bratania.android.fad7.Fad7;
import bratania.android.fad7.Fad7Handler;
import bratania.android.fad7.MessengerProvider;
import bratania.android.go.Go;
import bratania.android.phd_play_apk_expansion_files.Files;
import bratania.android.res.intents.ActivityBuilder;

public final class MainActivity extends BaseAdsActivity {

    private static final Go GO = App.newGo("MainActivity");

    /**
     * Task id of the missing-permissions dialog; the permission request code reuses the same
     * value, 99, so both switches key on one number.
     */
    private static final int TASK__ENABLE_REQUIRED_PERMISSIONS_OR_EXIT_APP = 99;
    private static final int REQ__REQUIRED_PERMISSIONS = TASK__ENABLE_REQUIRED_PERMISSIONS_OR_EXIT_APP;

    /**
     * Required permissions for this set of APK.
     */
    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        assignIntentBuilder().setLayoutId(R.layout.activity__main)
                .setFragment(HomeFragment.class, R.id.fragment__home);
        super.onCreate(savedInstanceState);

        // Stays true below API 23, where permissions are granted at install time, so the
        // downloader can show at once.
        boolean allPermissionsGranted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            loop:
            for (final String p : REQUIRED_PERMISSIONS) {
                // At the first missing permission the whole set is requested and the loop stops,
                // so requestPermissions runs at most once per onCreate. Example: with read granted
                // and write denied, one request asks for both.
                if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    requestPermissions(REQUIRED_PERMISSIONS, REQ__REQUIRED_PERMISSIONS);
                    break loop;
                }
            }
        }

        // Skipped on restore, where savedInstanceState is non-null, so a recreated activity does
        // not add another copy. Also skipped while a request is pending, because
        // onRequestPermissionsResult shows the downloader once the grant arrives.
        if (savedInstanceState == null && allPermissionsGranted) {
            new MapDownloaderFragment().show(getSupportFragmentManager());
        }

        /*
         * Add the rating part.
         *
         * NOTE: don't show rating dialog if we cannot validate input.
         */
        try {
            // The count is incremented on every start. Because && short-circuits, the main-file
            // check runs only when the returned count equals 3. Any exception from either call is
            // caught and passed to GO.e, so the rating step cannot abort onCreate.
            if (AppSettings.incrementAppStartCount(this) == 3
                    && Files.verifyPartialContentOfMainFile(this)) {
                new RatingFragment().show(getSupportFragmentManager(),
                        "16535bfb-0ab9-4372-a1e9-08286da3ca7e");
            }
        } catch (Throwable t) {
            GO.e(t);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQ__REQUIRED_PERMISSIONS: {
                boolean processCompleted = true;
                // A null or empty result array, which Android delivers when a request is
                // interrupted, counts as not granted, so the dialog is shown instead of the
                // downloader.
                if (grantResults != null && grantResults.length > 0) {
                    for (final int r : grantResults) {
                        if (r != PackageManager.PERMISSION_GRANTED) {
                            processCompleted = false;
                            break;
                        }
                    }
                } else processCompleted = false;

                // The dialog cannot be cancelled, so the user must choose settings or close. Its
                // messages go to fad7Messenger because this activity is passed as the
                // MessengerProvider.
                if (processCompleted) new MapDownloaderFragment().show(getSupportFragmentManager());
                else new Fad7(TASK__ENABLE_REQUIRED_PERMISSIONS_OR_EXIT_APP, new MessengerProvider[]{this})
                        .setCancellable(false)
                        .setMessage(R.string.msg__missing_required_permissions)
                        .setPositiveButton(R.string.text__system_settings)
                        .setNegativeButton(R.string.close)
                        .show(getSupportFragmentManager());

                break;
            }
        }
    }

    @Override
    public Messenger getMessenger(Fad7 fad7) {
        // Only dialogs of the permissions task are routed to fad7Messenger; any other task id
        // falls back to the base class.
        switch (fad7.getTaskId()) {
            case TASK__ENABLE_REQUIRED_PERMISSIONS_OR_EXIT_APP:
                return fad7Messenger;
        }
        return super.getMessenger(fad7);
    }

    /**
     * Created by a field initializer, so it exists before onCreate and before any dialog asks
     * getMessenger for it.
     */
    private final Messenger fad7Messenger = new Messenger(new Fad7Handler() {
        @Override
        public void handleMessage(Fad7 fad7, int taskId, Message msg) {
            super.handleMessage(fad7, taskId, msg);
            switch (taskId) {
                case TASK__ENABLE_REQUIRED_PERMISSIONS_OR_EXIT_APP:
                    // The "system settings" button
                    if (msg.what == Fad7.MSG_POSITIVE_BUTTON_CLICKED) {
                        // The app details settings screen for the package in the URI is started as
                        // a restart task. A failure to start is caught and passed to GO.e, and the
                        // activity still finishes.
                        try {
                            //noinspection ConstantConditions
                            new ActivityBuilder(MainActivity.this.getContext(),
                                    new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.parse("package:free.maps.liberia"))).makeRestartTask().start();
                        } catch (Throwable t) {
                            GO.e(t);
                        }
                    }
                    // Runs for every message of this task, positive or not, so closing the dialog
                    // also ends this activity.
                    finish();
                    break;
            }
        }
    });
}
