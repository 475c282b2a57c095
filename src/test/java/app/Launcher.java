/*
 * Starts the app in Robolectric from whatever activity the package manager resolves for the
 * launcher intent, then alternates between letting the app settle and printing a flat text dump of
 * the foreground activity and its dialogs. An expansion file named by the obb property is copied
 * into the app's OBB folder before the launch, and the tap property lists view id names to click,
 * one after another. The activities list is the shared state: launch appends to it, settle
 * launches the app-internal intents the activities start, answers permission requests and drops
 * finishing activities, and top() and printScreen read its last entry.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.mapsforge.map.android.view.MapView;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: launches the app on the host (Robolectric) as a phone would, from the launcher activity
 * that the manifest names, and prints the screen. Not run by {@code mvn test}; run it with
 * {@code mvn -q test -Dtest=Launcher [-Dobb=<expansion file>] [-Dtap=<view id>,...]}.
 */
@RunWith(RobolectricTestRunner.class)
public final class Launcher {

    /** Activities started so far, the foreground one last. */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        // An unset or empty property skips the copy, and the app starts with whatever the OBB
        // folder already holds.
        final String obb = System.getProperty("obb");
        if (obb != null && !obb.isEmpty()) {
            final File source = new File(obb);
            // Creates the OBB folder first, because Files.copy does not create missing parent
            // directories; REPLACE_EXISTING lets repeated runs overwrite an earlier copy.
            app.getObbDir().mkdirs();
            Files.copy(source.toPath(), new File(app.getObbDir(), source.getName()).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            System.out.println("(installed " + source.getName() + " into " + app.getObbDir() + ")");
        }

        final Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Takes the first match; a package with no launcher activity makes get(0) throw
        // IndexOutOfBoundsException.
        final ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        // The component is set explicitly, because launch loads the activity class by that
        // component's name.
        launch(main.setComponent(new ComponentName(app, launcher.activityInfo.name)));
        settle();
        printScreen("settled");

        final String taps = System.getProperty("tap");
        if (taps != null && !taps.isEmpty())
            for (final String id : taps.split(",")) {
                final View view = findView(id.trim());
                // An id that is missing or not on screen is reported and skipped, so the run goes
                // on with the next tap.
                if (view == null) {
                    System.out.println("(no view " + id + " on the screen)");
                    continue;
                }
                view.performClick();
                settle();
                printScreen("tapped " + id);
            }
    }//start()

    @SuppressWarnings("unchecked")
    private void launch(final Intent intent) throws ClassNotFoundException {
        // Needs an explicit component; settle passes only intents whose component is in this
        // package.
        final Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through its start-up lifecycle to resumed before it becomes
        // the top of the list.
        activities.add(Robolectric.buildActivity(cls, intent).setup());
        printScreen("launched " + cls.getSimpleName());
    }//launch()

    /** Runs the main looper and the background work until the app is idle, as a user waits. */
    private void settle() throws Exception {
        // 100 rounds of 250 ms of looper time is 25 seconds on the looper's clock; the 20 ms real
        // sleep each round gives background threads wall time, about 2 seconds in total.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
            // Only one started intent is taken per round, so several started together are handled
            // over the following rounds.
            final Intent next = shadowOf(app).getNextStartedActivity();
            // Permission requests are answered in place instead of being launched as activities.
            if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                grantPermissions(next);
            } else if (next != null && next.getComponent() != null
                    && app.getPackageName().equals(next.getComponent().getPackageName())) {
                launch(next);
            } else if (next != null) {
                // Intents without a component, or for another package, are only logged.
                System.out.println("(started outside the app: " + next + ")");
            }
            // Dropping finishing activities keeps top() on the one still showing.
            activities.removeIf(c -> c.get().isFinishing());
        }
    }//settle()

    /** Answers a runtime permission request as a user tapping Allow. */
    private void grantPermissions(final Intent request) {
        final String[] permissions = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(app).grantPermissions(permissions);
        System.out.println("(allowed " + String.join(", ", permissions) + ")");
        // new int[n] is all zeros, which equals PERMISSION_GRANTED, so every permission is
        // reported allowed to the top activity as the result of the request.
        shadowOf(top()).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[permissions.length]));
    }//grantPermissions()

    private Activity top() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }//top()

    private List<Dialog> dialogs() {
        final List<Dialog> result = new ArrayList<>();
        for (final Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing())
                result.add(0, d);
        return result;
    }//dialogs()

    private View findView(final String idName) {
        // getIdentifier returns 0 for an unknown name; falling back to the framework package lets
        // names such as button1 match dialog buttons.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0)
            id = app.getResources().getIdentifier(idName, "id", "android");
        // Dialogs are searched before the activity, top one first, and a match counts only if it
        // is actually shown, since a dialog covers the activity beneath it.
        for (final Dialog d : dialogs()) {
            final View v = d.getWindow().getDecorView().findViewById(id);
            if (v != null && v.isShown())
                return v;
        }
        return top() == null ? null : top().findViewById(id);
    }//findView()

    private void printScreen(final String step) {
        final Activity activity = top();
        System.out.println("==== " + step + " ====");
        if (activity == null || activity.isFinishing()) {
            System.out.println("(the app has finished)");
            return;
        }
        System.out.println("Activity: " + activity.getClass().getName() + "  title: " + activity.getTitle());
        printViews(activity.getWindow().getDecorView(), "  ");
        for (final Dialog d : dialogs()) {
            System.out.println("Dialog:");
            printViews(d.getWindow().getDecorView(), "  ");
        }
    }//printScreen()

    private void printViews(final View view, final String indent) {
        // A GONE or INVISIBLE view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Ids are printed only for app resources (package byte 0x7f) or for buttons, which also
        // covers framework dialog buttons; any other view gets an empty label.
        final String id = view.getId() > 0 && ((view.getId() >>> 24) == 0x7f || view instanceof Button)
                ? "[" + app.getResources().getResourceEntryName(view.getId()) + "] " : "";
        if (view instanceof MapView)
            System.out.println(indent + "map " + id + ((MapView) view).getModel().mapViewPosition.getMapPosition()
                    + ", layers: " + ((MapView) view).getLayerManager().getLayers().size());
        else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + (view instanceof Button ? "button " : "") + id
                    + ((TextView) view).getText() + (view.isEnabled() ? "" : " (disabled)"));
        else if (!id.isEmpty() && view.isClickable())
            System.out.println(indent + "clickable " + id);
        else if (!id.isEmpty() && !(view instanceof ViewGroup) || view.getClass().getName().startsWith("com.google")
                || view.getClass().getName().startsWith("com.startapp"))
            System.out.println(indent + view.getClass().getSimpleName() + " " + id);
        // Children keep the same indent, so the dump is flat rather than nested.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printViews(((ViewGroup) view).getChildAt(i), indent);
    }//printViews()

}
