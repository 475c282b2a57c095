/*
 * Tests the My location dialog reached from home. myLocation grants fine location, opens the
 * dialog, checks that its positive button starts disabled, then feeds a GPS fix through the shadow
 * LocationManager and idles so the dialog can fill in. The MonroviaGeocoder shadow is turned on
 * for a single test with @Config and answers one fixed address; without it, and with the geocoder
 * reported absent, only the coordinates appear. The refused-permission test ends in the shared
 * system settings check.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import app.activities.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGeocoder;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** J6 My location: permission, location from GPS, address from the Geocoder, Share as text. */
public class MyLocationTest extends Phone {

    /** A Geocoder that knows one address, in Monrovia. */
    @Implements(Geocoder.class)
    public static final class MonroviaGeocoder {
        /**
         * Reporting the geocoder as present makes the app ask it for an address.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            final Address address = new Address(Locale.US);
            address.setCountryName("Liberia");
            address.setLocality("Monrovia");
            address.setAddressLine(0, "Broad Street");
            return Collections.singletonList(address);
        }
    }

    /** Home → My location with the location permission granted, then a GPS fix in Monrovia. */
    private MainActivity myLocation() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final MainActivity main = home();
        tap(main, R.string.text__my_location);
        // button1 is the dialog's positive button; it stays disabled until a fix arrives.
        assertFalse(dialog().findViewById(android.R.id.button1).isEnabled());
        final Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(6.3005);
        fix.setLongitude(-10.7969);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        // idle() also runs the app's background tasks, so an address lookup started by the fix
        // finishes before the fields are read.
        idle();
        return main;
    }

    private static String field(int id) {
        // Reads from the dialog on top; a missing dialog or a view that is not a TextView makes
        // this throw.
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    @Test
    @Config(shadows = MonroviaGeocoder.class)
    public void showsTheLocationWithItsAddressAndSharesIt() throws Exception {
        final MainActivity main = myLocation();
        assertEquals("Monrovia", field(R.id.text__locality));
        assertTrue(dialog().findViewById(android.R.id.button1).isEnabled());
        tap(main, R.string.share);
        final Intent send = started();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text lists country, locality, address line and then the fix's coordinates,
        // each on a "- Label: value" line.
        assertEquals("My location:\n\n- Country: Liberia\n- Locality: Monrovia\n- Address: Broad Street\n"
                + "- Latitude: 6.3005\n- Longitude: -10.7969\n", send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        // Sharing also closes the dialog.
        assertEquals("", dialogText());
    }

    @Test
    public void withoutAGeocoderShowsTheCoordinates() throws Exception {
        ShadowGeocoder.setIsPresent(false);
        myLocation();
        // With no geocoder the address fields stay empty, but the coordinates show and the button
        // is enabled.
        assertEquals("", field(R.id.text__country));
        assertEquals("6.3005", field(R.id.text__latitude));
        assertEquals("-10.7969", field(R.id.text__longitude));
        assertTrue(dialog().findViewById(android.R.id.button1).isEnabled());
    }

    @Test
    public void aRefusedPermissionSaysWhatIsMissing() throws Exception {
        final MainActivity main = home();
        tap(main, R.string.text__my_location);
        // Location was not granted here, so the tap asks for it, and the test denies it.
        answerPermissions(main, false);
        openSystemSettings(main);
    }
}
