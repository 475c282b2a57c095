/*
 * Checks four utilities under Robolectric, each test calling straight into the helper and reading
 * back what the platform shadows recorded. Gi3 broadcasts are traced both into a Fad7 fragment
 * that asks for them and across a second installed package. Go's log lines are read back from
 * ShadowLog, Ru is checked on theme attributes, integer resources and granted permissions, and
 * KiB.format is checked at its unit edges. The Gi3 tests borrow Fad7Test's host activity and its
 * idle step, which runs the main looper so queued broadcasts are delivered before any assertion.
 */
package bratania.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.R;
import bratania.android.fad7.Fad7;
import bratania.android.fad7.Fad7Test;
import bratania.android.gi3.Gi3;
import bratania.android.go.Go;
import bratania.android.res.Ru;
import bratania.kib.KiB;

/**
 * J14: Gi3 internal broadcasts, Go logging, Ru helpers, {@link KiB#format(long)}.
 */
@RunWith(RobolectricTestRunner.class)
public final class UtilitiesTest {

    /**
     * One action string is used for both sending and filtering, so the length of a receiver's list
     * counts the sends it heard.
     */
    private static final String ACTION = "test.SHOW_OFFLINE_MAP";

    /** A Fad7 that asks for Gi3 broadcasts, as the app's home screen does. */
    public static class Listener extends Fad7 {
        /**
         * Actions in arrival order; the test reads both its toString and its size.
         */
        final List<String> heard = new ArrayList<>();

        /**
         * Returning a filter here is how the fragment asks Fad7 to register it for Gi3 broadcasts;
         * the test then expects delivery only while the fragment is added.
         */
        @Override
        protected IntentFilter shouldUseGi3() {
            return Gi3.newIntentFilter(null, ACTION);
        }

        @Override
        protected void onReceiveGi3Broadcast(BroadcastReceiver receiver, Intent intent, String action, Uri data) {
            heard.add(action);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void gi3BroadcastReachesTheFad7ThatAsksForItWhileItLives() {
        // The host supplies the fragment container that the listener is added to.
        final Fad7Test.Host host = Robolectric.setupActivity(Fad7Test.Host.class);
        final Listener listener = new Listener();
        // commitNow attaches the fragment at once, so its receiver is in place before the first
        // send.
        host.getSupportFragmentManager().beginTransaction().add(R.id.fad7_f5f48ccd__fragment, listener).commitNow();

        Gi3.sendBroadcast(host, ACTION);
        // Delivery is posted to the main looper, so the looper is run before the list is read.
        Fad7Test.idle();
        assertEquals("[" + ACTION + "]", listener.heard.toString());

        // After removal, the second send must not reach the fragment, so the size stays at 1.
        host.getSupportFragmentManager().beginTransaction().remove(listener).commitNow();
        Gi3.sendBroadcast(host, ACTION);
        Fad7Test.idle();
        assertEquals(1, listener.heard.size());
    }

    @Test
    public void gi3KeepsItsBroadcastsInsideTheApp() throws Exception {
        // A second package is installed so that a context of it can register a receiver of its
        // own.
        final PackageInfo other = new PackageInfo();
        other.packageName = "other.app";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(app.getPackageManager()).installPackage(other);
        final Context otherApp = app.createPackageContext(other.packageName, 0);
        final List<String> permitted = new ArrayList<>(), outside = new ArrayList<>();
        // One receiver is registered through Gi3 in the app and one plain receiver in the other
        // package, both on the same action.
        Gi3.registerReceiver(app, recorder(permitted), Gi3.newIntentFilter(null, ACTION));
        otherApp.registerReceiver(recorder(outside), new IntentFilter(ACTION));

        Gi3.sendBroadcast(app, ACTION);
        Fad7Test.idle();
        assertEquals(1, permitted.size());
        assertEquals(0, outside.size());
        // The recorded intent carries the app's package, which limits it to receivers in the app;
        // that is why the outside list stays empty.
        assertEquals(app.getPackageName(), shadowOf(app).getBroadcastIntents().get(0).getPackage());

        // In the reverse direction, a plain broadcast from the other package reaches its own
        // receiver but not the Gi3 one, so the permitted list stays at 1.
        otherApp.sendBroadcast(new Intent(ACTION));
        Fad7Test.idle();
        assertEquals(1, permitted.size());
        assertEquals(1, outside.size());
    }

    private static BroadcastReceiver recorder(final List<String> heard) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        };
    }

    @Test
    public void goLogsATreeUnderItsSubTag() {
        // "TAG" is the log tag, and "Map" is the prefix that each line gets.
        final Go go = new Go("TAG", "Map");
        go.i("start");
        // Lines logged inside up() are indented: after "Map" and its space come three more spaces
        // before "inner".
        go.up(() -> go.d("inner"));
        go.w("after");
        // An error with a throwable logs the message, then the exception's toString, then its
        // stack frames, each as a line of its own at ERROR level.
        go.e("failed", new IOException("disk full"));

        final List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TAG");
        final String[] expected = {"Map start", "Map    inner", "Map after", "Map failed", "Map java.io.IOException: disk full"};
        final int[] types = {Log.INFO, Log.DEBUG, Log.WARN, Log.ERROR, Log.ERROR};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], logs.get(i).msg);
            assertEquals(types[i], logs.get(i).type);
        }
        // The sixth line is the first stack frame: a tab and "at " after the prefix.
        assertTrue(logs.get(5).msg.startsWith("Map \tat "));
    }

    @Test
    public void ruResolvesThemeValuesAndPermissions() {
        // The theme's colour is resolved in FragmentsTest (the web view's progress bar).
        assertEquals(7, Ru.getAttrColor(app, R.attr.fad7_f5f48ccd__border_color, 7));
        // A colour the theme holds as a value, not as a resource (the framework's panel background).
        assertEquals(Color.BLACK, Ru.getAttrColor(app, android.R.attr.panelColorBackground, 7));

        // sameInt compares the values of two integer resources; the test expects default and
        // normal to match, and native not to.
        assertTrue(Ru.sameInt(app, R.integer.ads__banner__default, R.integer.ads__banner__normal));
        assertFalse(Ru.sameInt(app, R.integer.ads__banner__default, R.integer.ads__banner__native));

        shadowOf(app).grantPermissions(Manifest.permission.WAKE_LOCK);
        // hasPermissions needs every listed permission: WAKE_LOCK alone passes, but adding an
        // ungranted location permission fails.
        assertTrue(Ru.hasPermissions(app, Manifest.permission.WAKE_LOCK));
        assertFalse(Ru.hasPermissions(app, Manifest.permission.WAKE_LOCK, Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void kibFormatsAtTheUnitBoundaries() {
        // Below 1024 bytes, the count is printed whole with "B".
        assertEquals("0 B", KiB.format(0));
        assertEquals("1023 B", KiB.format(1023));
        assertEquals("1.0 KiB", KiB.format(1024));
        // 276257 / 1024 = 269.78..., which is shown to one decimal as 269.8.
        assertEquals("269.8 KiB", KiB.format(276257));
        // 1048575 bytes is 1023.999 KiB, which rounds to 1024.0; the test expects 1.0 MiB instead,
        // so the unit steps up when rounding reaches 1024.
        assertEquals("1.0 MiB", KiB.format(1024 * 1024 - 1));
        // 3 << 29 = 1610612736 = 1.5 × 2^30.
        assertEquals("1.5 GiB", KiB.format(3L << 29));
        // A negative size keeps its sign and is scaled like a positive one.
        assertEquals("-2.0 KiB", KiB.format(-2048));
        // Long.MAX_VALUE is just under 2^63 = 8 × 2^60, so it ends in EiB and is shown as 8.0.
        assertEquals("8.0 EiB", KiB.format(Long.MAX_VALUE));
    }

}
