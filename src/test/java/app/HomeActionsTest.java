/*
 * Drives the home screen's action buttons and checks what each one starts or shows. Each test
 * starts from home(), taps a label found by its string resource, then reads the next started
 * intent through started() or nextStarted(), or reads the visible dialog texts through
 * dialogText(). Some tests register fake apps with installApp and turn on Robolectric's activity
 * checking, so an intent no installed app handles fails as it would on a device. The last two
 * tests start MainActivity several times to check when the rating question appears.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import app.activities.MainActivity;

import bratania.android.phd_play_apk_expansion_files.Files;

import org.junit.Test;

/** J5 3D driving route, J7 Share app, J8 More apps and Privacy policy, J9 Rate us. */
public class HomeActionsTest extends Phone {

    /**
     * Compares the data as a parsed Uri, so the intent must carry exactly this string and not just
     * an equivalent address.
     */
    private void assertView(String uri, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(uri), intent.getData());
    }

    @Test
    public void drivingRouteOpensGoogleMapsOrSaysToInstallIt() throws Exception {
        // With activity checking on and no Maps app installed, the route intent cannot resolve, so
        // the tap must show the install message and start nothing.
        shadowOf(app).checkActivities(true);
        final MainActivity main = home();
        tap(main, R.string.fragment__home__text__3d_driving_route);
        assertNull(nextStarted());
        assertTrue(dialogText().contains(app.getString(R.string.msg__install_google_maps)));
        // Dismisses the message first, because tap searches the dialog on top before the activity
        // and would otherwise miss the home screen's label.
        tap(main, android.R.string.ok);

        // installApp also adds the default category, so the same tap now resolves to this
        // activity.
        installApp("com.google.android.apps.maps", new IntentFilter(Intent.ACTION_VIEW));
        tap(main, R.string.fragment__home__text__3d_driving_route);
        final Intent maps = started();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("com.google.android.apps.maps", maps.getPackage());
        // An empty dialogText means no dialog is left showing.
        assertEquals("", dialogText());
    }

    @Test
    public void shareSendsThePlayStorePage() throws Exception {
        final MainActivity main = home();
        tap(main, R.string.share);
        final Intent send = started();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Liberia Offline Map for Android: https://play.google.com/store/apps/details?id=free.maps.liberia",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void moreAppsAndPrivacyPolicyOpenTheirPages() throws Exception {
        final MainActivity main = home();
        tap(main, R.string.fragment__home__text__more_apps);
        // started() consumes one intent per call, so each check reads the intent from its own tap,
        // in order.
        assertView(app.getString(R.string.about__developer_website), started());
        tap(main, R.string.fragment__home__text__privacy_policy);
        assertView(app.getString(R.string.about__privacy_policy_uri), started());
    }

    @Test
    public void rateUsOpensThePlayStoreOrElseItsWebPage() throws Exception {
        final MainActivity main = home();
        tap(main, R.string.fragment__home__text__rate_us);
        // Rate us only asks first; nothing starts until Rate now is tapped.
        assertTrue(dialogText().contains(app.getString(R.string.msg__rate_us)));
        tap(main, R.string.text__rate_now);
        // Activity checking is still off here, so the market: intent counts as started even though
        // no store app is installed.
        assertView("market://details?id=free.maps.liberia", started());
        assertEquals("", dialogText());

        // From here an unresolvable intent fails, so the market: link cannot start; the fake
        // browser only declares the https scheme, and the tap must fall back to the web page.
        shadowOf(app).checkActivities(true);
        final IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("https");
        installApp("org.example.browser", web);
        tap(main, R.string.fragment__home__text__rate_us);
        tap(main, R.string.text__rate_now);
        assertView("https://play.google.com/store/apps/details?id=free.maps.liberia", started());
    }

    @Test
    public void theRatingDialogComesOnTheThirdStartOnceTheMapIsVerified() throws Exception {
        final String rating = app.getString(R.string.msg__rate_us);
        home();
        home();
        // Two starts with the map installed show no rating question; the third one does.
        assertFalse(dialogText().contains(rating));
        home();
        assertTrue(dialogText().contains(rating));
    }

    @Test
    public void theRatingDialogWaitsForAVerifiedMap() throws Exception {
        home();
        home();
        // Removing the main file before the third start leaves the map unverified, so the question
        // must stay away even on the third start.
        Files.getMainFile(app).delete();
        main();
        assertFalse(dialogText().contains(app.getString(R.string.msg__rate_us)));
    }
}
