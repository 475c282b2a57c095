package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.activities.MainActivity;

import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import bratania.android.phd_play_apk_expansion_files.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The phone the tests use: starts the app's activities from their intents, lets the main looper (and the
 * app's background tasks) run as a user waits, taps what a user taps and reads the screen. The splash's
 * time limit reads {@code System.currentTimeMillis()}: instrumenting the activities puts it on the
 * looper's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.activities")
public abstract class Phone {

    protected final Application app = RuntimeEnvironment.getApplication();

    /** AsyncTasks started by the app, run by {@link #idle()}. */
    private final List<Runnable> background = new ArrayList<>();

    @Before
    public final void setUpPhone() {
        // The OBB folder outlives a test.
        Files.getMainFile(app).delete();
        // AsyncTasks are only collected here; idle() runs them, each on a thread of its own.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
    }

    @After
    public final void resetAdSwitches() {
        // The ad switches are static and outlive a test, so each test ends with ads filling again.
        MobileAds.noFill = false;
        StartAppSDK.noFill = false;
    }

    /** No ad loads from either provider. */
    protected static void noFill() {
        MobileAds.noFill = true;
        StartAppSDK.noFill = true;
    }

    /** Installs the Play Store's main expansion file (the real map) as a user copying it would. */
    protected void installMap() throws Exception {
        final File file = Files.getMainFile(app);
        file.getParentFile().mkdirs();
        // The source path is relative, so the tests must run from the project root.
        java.nio.file.Files.copy(new File("stubs/play-store", file.getName()).toPath(), file.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
    }

    /** Starts the activity that {@code intent} names and lets it settle. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        // The intent must name a component; its class is loaded by name.
        final Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        final T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Grants the storage permissions, as a user who allowed them before. */
    protected void allowStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The main screen with the storage permissions granted. */
    protected MainActivity main() throws Exception {
        allowStorage();
        return start(new Intent(app, MainActivity.class));
    }

    /** The main screen with the storage permissions granted and the map installed: no dialog left. */
    protected MainActivity home() throws Exception {
        // The map goes in first, so the first start already finds it verified.
        installMap();
        return main();
    }

    /** Installs an app whose activity handles {@code filter} (plus the default category). */
    protected void installApp(String packageName, IntentFilter filter) {
        final ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        // Implicit starts carry the default category, so the filter needs it to match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /** The next activity started (permission requests aside), or {@code null}. */
    protected Intent nextStarted() {
        Intent intent;
        // Permission requests are skipped; answerPermissions() answers them instead.
        do intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    /** The next activity started, which must be one. */
    protected Intent started() {
        final Intent intent = nextStarted();
        assertNotNull("an activity started", intent);
        return intent;
    }

    /**
     * Runs the main looper for a second, and each background task on a thread of its own while the main
     * looper runs (a task may wait for it; a minute of the looper's clock at most), then the looper again
     * for what the task posted.
     */
    protected void idle() {
        final ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The first second lets the activity post its tasks before they run.
        looper.idleFor(Duration.ofSeconds(1));
        while (!background.isEmpty()) {
            // Tasks run one at a time in start order; a task queued meanwhile joins the list and
            // runs in the same loop.
            final Thread worker = new Thread(background.remove(0));
            worker.start();
            // 600 rounds of 100 ms of looper time make the minute; the 10 ms join keeps real waits
            // short.
            for (int i = 0; worker.isAlive(); i++) {
                assertTrue("a background task ends within a minute", i < 600);
                looper.idleFor(Duration.ofMillis(100));
                try {
                    worker.join(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            // Runs what the task posted back to the main thread.
            looper.idleFor(Duration.ofSeconds(1));
        }
    }

    /** Answers the last runtime permission request of {@code activity}, as a user tapping Allow or Deny. */
    protected void answerPermissions(Activity activity, boolean allow) {
        final ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("permissions asked for", request);
        // Zeros are PERMISSION_GRANTED; Deny fills them with PERMISSION_DENIED.
        final int[] results = new int[request.requestedPermissions.length];
        // Granted on the app before the callback, so permission checks agree with the results.
        if (allow) shadowOf(app).grantPermissions(request.requestedPermissions);
        else Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    /** Taps System settings in the "missing permissions" dialog: the app's details page opens as a new task. */
    protected void openSystemSettings(Activity activity) {
        assertTrue(dialogText().contains(app.getString(R.string.msg__missing_required_permissions)));
        tap(activity, R.string.text__system_settings);
        final Intent details = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals(Uri.parse("package:free.maps.liberia"), details.getData());
        // The settings page must open in a task of its own.
        assertTrue((details.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** The dialog on top, or {@code null}. */
    protected static Dialog dialog() {
        final List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The latest shown dialog still showing is the one on top.
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    /** The visible texts of the dialogs shown, the top one first, one a line. */
    protected static String dialogText() {
        final StringBuilder result = new StringBuilder();
        for (final Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing()) result.insert(0, text(dialog.getWindow().getDecorView()));
        return result.toString();
    }

    /** The visible texts under {@code view}, one a line. */
    protected static String text(View view) {
        // isShown() needs the view and all its ancestors visible, so a hidden branch gives
        // nothing.
        if (!view.isShown()) return "";
        final StringBuilder result = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).length() > 0)
            result.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                result.append(text(((ViewGroup) view).getChildAt(i)));
        return result.toString();
    }

    /** Taps the view labelled {@code label} (in the dialog on top, else in {@code activity}) and waits. */
    protected void tap(Activity activity, int label) {
        final String text = app.getString(label);
        final Dialog dialog = dialog();
        // The dialog covers the activity, so its matching label wins.
        View view = dialog == null ? null : find(dialog.getWindow().getDecorView(), text);
        if (view == null) view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("'" + text + "' on the screen", view);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    private static View find(View view, String label) {
        if (!view.isShown()) return null;
        // Compares characters only, so a styled label still matches.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        return null;
    }

}
