/*
 * Drives ActivityWithFragments and the intent builders end to end. Each test builds an intent from
 * a host activity and takes back the intent that the shadow recorded as started. Where it matters,
 * the test launches that intent in a fresh activity to check what the receiving side made of it.
 * The checks cover the fragment and its arguments, the theme, the toolbar title and up button, a
 * layout swapped in after setup, the map activity's file extra, and the flags of a restart task.
 */
package bratania.android.fad7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.map.android.view.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.R;
import app.activities.MapActivity;
import bratania.android.res.intents.ActivityBuilder;

/**
 * J12: {@link ActivityWithFragments} and its {@link ActivityWithFragments.IntentBuilder}, {@link ActivityBuilder}.
 */
@RunWith(RobolectricTestRunner.class)
public final class ActivityWithFragmentsTest {

    /** Starts {@code builder}'s intent and returns the intent the system was asked to start. */
    private static Intent started(ActivityBuilder builder, Fad7Test.Host from) {
        // Under Robolectric, start() only records the intent; getNextStartedActivity takes it off
        // the shadow's queue, so a second call would return the next intent or null.
        builder.start();
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void intentBuilderExtrasAreSeenByTheStartedActivity() {
        final Fad7Test.Host from = Robolectric.setupActivity(Fad7Test.Host.class);
        final Bundle args = new Bundle();
        args.putString("area", "Monrovia");
        // The fragment class and arguments, the toolbar as action bar, and the up arrow are all
        // set on the builder, then read back in the started activity.
        final ActivityWithFragments.IntentBuilder builder =
                new ActivityWithFragments.IntentBuilder(from, Fad7Test.Host.class)
                        .setFragment(Fad7Test.Provider.class, args)
                        .setUseToolbarAsActionBar()
                        .setHomeAsUp();
        // Extras put on getIntent() after configuring still travel with the started intent, since
        // the test reads them back in the new activity.
        builder.getIntent().putExtra(ActivityBuilder.EXTRA_TITLE, R.string.text__my_location)
               .putExtra(ActivityBuilder.EXTRA_THEME, R.style.Theme_AppCompat_NoActionBar);

        // setup() runs the whole create-start-resume sequence, so the fragment, theme and toolbar
        // are in place before the checks.
        final Fad7Test.Host host =
                Robolectric.buildActivity(Fad7Test.Host.class, started(builder, from)).setup().get();
        assertEquals(R.style.Theme_AppCompat_NoActionBar, host.getThemeResId());
        assertEquals("Monrovia", host.getSupportFragmentManager().findFragmentById(R.id.fad7_f5f48ccd__fragment)
                                     .getArguments().getString("area"));
        assertEquals("My location", ((Toolbar) host.findViewById(R.id.fad7_f5f48ccd__toolbar)).getTitle().toString());
        // Only the DISPLAY_HOME_AS_UP bit is tested, not the whole options value.
        assertTrue((host.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // Selecting android.R.id.home is handled, returning true, and it finishes the activity.
        assertTrue(host.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(host.isFinishing());
    }

    @Test
    public void aLayoutSetLaterReplacesTheContentButKeepsTheToolbar() {
        // The activity starts with the splash layout, and the test then replaces it with the
        // web-view layout.
        final Intent intent = new ActivityWithFragments.IntentBuilder(
                Robolectric.setupActivity(Fad7Test.Host.class), Fad7Test.Host.class)
                .setLayoutId(R.layout.activity__splash).setUseToolbarAsActionBar().build();
        final Fad7Test.Host host = Robolectric.buildActivity(Fad7Test.Host.class, intent).setup().get();
        host.setContentView(R.layout.fad7_f5f48ccd__fragment__web_view);

        final RelativeLayout root = host.findViewById(R.id.fad7_f5f48ccd__root);
        // The root has exactly two children: the toolbar container first, then the new content.
        assertEquals(2, root.getChildCount());
        assertEquals(R.id.fad7_f5f48ccd__toolbar_container, root.getChildAt(0).getId());
        assertTrue(root.getChildAt(1).findViewById(R.id.fad7_f5f48ccd__web) != null);
        // The new content carries a BELOW rule on the toolbar container, so the toolbar stays
        // above it.
        assertEquals(R.id.fad7_f5f48ccd__toolbar_container,
                     ((RelativeLayout.LayoutParams) root.getChildAt(1).getLayoutParams()).getRules()[RelativeLayout.BELOW]);
        assertFalse(host.isFinishing());
    }

    @Test
    public void mapActivityIntentBuilderStartsTheMapWithItsFile() {
        final Fad7Test.Host from = Robolectric.setupActivity(Fad7Test.Host.class);
        // The expansion-file path is relative to the working directory and made absolute, because
        // the extra is compared as a File.
        final File map = new File("stubs/play-store/main.6.free.maps.liberia.obb").getAbsoluteFile();
        final Intent intent = started(new MapActivity.IntentBuilder(from).setMapFile(map), from);
        assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(map, intent.getSerializableExtra(MapActivity.EXTRA_MAP_FILE));

        final MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        // The test expects the map view to hold exactly one layer and no dialog to have been
        // shown.
        assertEquals(1, ((MapView) activity.findViewById(R.id.map)).getLayerManager().getLayers().size());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void restartTaskStartsTheIntentAsANewTask() {
        final Fad7Test.Host from = Robolectric.setupActivity(Fad7Test.Host.class);
        // A settings intent with a package URI, used here only to carry an action and data.
        final Intent intent = started(new ActivityBuilder(from, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:free.maps.liberia"))).makeRestartTask(), from);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The flags must equal exactly these three, with no others set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                     intent.getFlags());
    }

}
