/*
 * Shows the device's current position in a dialog, adding country, locality and the first address
 * line when a Geocoder can resolve them, and lets the user share it as plain text. On start it
 * requests fine location permission if needed. It then asks for a single update from GPS, or from
 * the network provider when GPS is not enabled; if neither is enabled, the loading view stays. The
 * update either starts a LocationFetcher task that reverse-geocodes on a background thread or
 * shows just the coordinates, and both paths end in showSimpleLocationInfo. Button answers reach
 * fad7Messenger keyed by task id, and onStop removes the listener and cancels the fetcher so the
 * next onStart begins again.
 */
package app.fragments;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.App;
import app.R;

import bratania.android.fad7.Fad7;
import bratania.android.fad7.Fad7Handler;
import bratania.android.fad7.MessengerProvider;
import bratania.android.go.Go;
import bratania.android.res.intents.ActivityBuilder;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Permissions;

import java.util.List;

/**
 * Shows my location.
 *
 */
@Permissions(names = {Manifest.permission.ACCESS_FINE_LOCATION})
public final class MyLocationFragment extends BaseFragment implements MessengerProvider<Fad7> {

    // Task ids let fad7Messenger tell this fragment's own buttons from the permission dialog's
    // buttons.
    private static final int TASK__SELF = 0;
    private static final int TASK__ENABLE_REQUIRED_PERMISSIONS_OR_EXIT_APP = 1;

    public static final String UUID = "3aa32712-17b8-4e87-9920-62758e34cebc";
    private static final Go GO = App.newGo("MyLocationFragment");
    // This request code is matched in onRequestPermissionsResult.
    private static final int REQ__REQUIRED_PERMISSIONS = 0;
    // The permissions are checked one by one in requestPermissionsIfNeeded, but always requested
    // together.
    private static final String[] REQUIRED_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};
    private static final String SUB_FRAGMENT_TAG = "ef460942-bf8b-494c-b69c-c7004ae33cd4";
    // The manager is non-null while an update is requested. startLocationListener uses it as the
    // already-started flag, and stopLocationListener resets it.
    private LocationManager locationManager;
    // The fetcher is set at the first fix and cleared only on stop, so at most one geocoding task
    // runs per start.
    private LocationFetcher locationFetcher;
    /* UI views. */
    private View groupLoading;
    private View groupInfo;
    private TextView textCountry;
    private TextView textAddress;
    private TextView textLocality;
    private TextView textLatitude;
    private TextView textLongitude;
    /**
     * Handle incomming messages.
     */
    private final Messenger fad7Messenger = new Messenger(new Fad7Handler() {
        @Override
        public void handleMessage(Fad7 fad7, int taskId, Message msg) {
            super.handleMessage(fad7, taskId, msg);

            // TASK__SELF messages come from this fragment's own share and close buttons.
            switch (taskId) {
                case TASK__SELF:
                    switch (msg.what) {
                        case MSG_POSITIVE_BUTTON_CLICKED:
                            // The share text is built from whatever the views show, with an empty
                            // string for null text and one dash line per field under a heading.
                            // For example, a latitude of 6.3 gives the line "- <latitude label>:
                            // 6.3".
                            CharSequence country = textCountry.getText();
                            CharSequence locality = textLocality.getText();
                            CharSequence address = textAddress.getText();
                            CharSequence latitude = textLatitude.getText();
                            CharSequence longitude = textLongitude.getText();
                            StringBuilder buffer = new StringBuilder()
                                    .append(String.format("%s:\n\n", getString(R.string.text__my_location)))
                                    .append(String.format("- %s: %s\n", getString(R.string.country), country == null ? "" : country))
                                    .append(String.format("- %s: %s\n", getString(R.string.locality), locality == null ? "" : locality))
                                    .append(String.format("- %s: %s\n", getString(R.string.address), address == null ? "" : address))
                                    .append(String.format("- %s: %s\n", getString(R.string.latitude), latitude == null ? "" : latitude))
                                    .append(String.format("- %s: %s\n", getString(R.string.longitude), longitude == null ? "" : longitude));
                            // startActivity throws when no app handles ACTION_SEND; the failure is
                            // caught so the dialog still dismisses.
                            try {
                                startActivity(new Intent(Intent.ACTION_SEND)
                                        .setType("text/plain")
                                        .putExtra(Intent.EXTRA_TEXT, (CharSequence) buffer));
                            } catch (Throwable t) {
                                GO.e(t);
                            }
                            break;

                        default:
                    }
                    // Both share and close dismiss the dialog.
                    MyLocationFragment.this.dismiss();
                    break;

                case TASK__ENABLE_REQUIRED_PERMISSIONS_OR_EXIT_APP:
                    switch (msg.what) {
                        case MSG_POSITIVE_BUTTON_CLICKED:
                            try {
                                // Opens the system application-details settings page for the
                                // package named in the URI, so the user can grant the permission
                                // there.
                                new ActivityBuilder(getContext(), new Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:free.maps.liberia"))).makeRestartTask().start();
                            } catch (Throwable t) {
                                GO.e(t);
                            }

                        default:
                    }

                    // Whatever the answer, the fragment is dismissed, because it cannot show a
                    // location without the permission.
                    MyLocationFragment.this.dismiss();
                    break;
            }
        }
    });
    /**
     * {@link LocationListener}.
     */
    private final LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            // Reverse geocoding runs only when a Geocoder backend exists; otherwise only
            // coordinates are shown, with the name fields cleared.
            if (Geocoder.isPresent()) {
                // The null check keeps any further fix from starting a second task while one is
                // pending or already done.
                if (locationFetcher == null)
                    locationFetcher = (LocationFetcher) new LocationFetcher(location)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else {
                showSimpleLocationInfo(location, true);
            }

            // Share is enabled once a fix arrives, having been held disabled by
            // startLocationListener while no info was visible. getButton can be null when the
            // fragment is not shown as a dialog.
            Button buttonOk = getButton(DialogInterface.BUTTON_POSITIVE);
            if (buttonOk != null)
                buttonOk.setEnabled(true);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment registers itself as the provider for TASK__SELF, so its own button clicks
        // reach fad7Messenger under that id.
        setTaskId(TASK__SELF).addMessengerProviderAsSelf();
        setTitle(R.string.text__my_location);
        setPositiveButton(R.string.share, false, null);
        setNegativeButton(R.string.close);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        // A view is inflated only when the fragment is not a dialog, or when the inflater is the
        // one used for the alert dialog; otherwise null is returned.
        if (!getShowsDialog() || isUsedForAlertDialog(inflater)) {
            rootView = inflater.inflate(R.layout.fragment__my_location, container, false);

            groupLoading = rootView.findViewById(R.id.group__loading);
            groupInfo = rootView.findViewById(R.id.group__info);

            textCountry = rootView.findViewById(R.id.text__country);
            textAddress = rootView.findViewById(R.id.text__address);
            textLocality = rootView.findViewById(R.id.text__locality);
            textLatitude = rootView.findViewById(R.id.text__latitude);
            textLongitude = rootView.findViewById(R.id.text__longitude);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // When a permission request is under way, listening starts later from
        // onRequestPermissionsResult instead.
        if (!requestPermissionsIfNeeded())
            startLocationListener();
    }

    @Override
    public void onStop() {
        // Stopping before super.onStop ensures no location callback or geocoding result lands on
        // the views after the fragment stops.
        stopLocationListener();

        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQ__REQUIRED_PERMISSIONS:
                // The result starts false, so a null or empty result, as from an interrupted
                // request, counts as denied. A single denied entry also fails the check.
                boolean allPermissionsGranted = false;
                if (grantResults != null && grantResults.length > 0) {
                    allPermissionsGranted = true;
                    for (int r : grantResults)
                        if (r != PackageManager.PERMISSION_GRANTED) {
                            allPermissionsGranted = false;
                            break;

                        }
                }

                if (allPermissionsGranted) {
                    startLocationListener();

                } else {
                    // The explanation dialog answers under
                    // TASK__ENABLE_REQUIRED_PERMISSIONS_OR_EXIT_APP and is shown with
                    // getFragmentManager, not the child manager.
                    new Fad7(TASK__ENABLE_REQUIRED_PERMISSIONS_OR_EXIT_APP, this)
                            .setCancellable(false)
                            .setMessage(R.string.msg__missing_required_permissions)
                            .setPositiveButton(R.string.text__system_settings)
                            .setNegativeButton(R.string.close)
                            .show(getFragmentManager());
                }
                break;

            default:
        }
    }

    @Override
    public Messenger getMessenger(Fad7 fad7) {
        return fad7Messenger;
    }

    /**
     * Request required permissions, if needed.
     *
     * @return {@code true} if requesting permissions, {@code false} otherwise.
     */
    private boolean requestPermissionsIfNeeded() {
        // Runtime permission checks exist only from Android M; below that, permissions are granted
        // at install, so no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String p : REQUIRED_PERMISSIONS) {
                if (getContext().checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    // At the first missing permission the whole array is requested, and true tells
                    // onStart not to start listening yet.
                    requestPermissions(REQUIRED_PERMISSIONS, REQ__REQUIRED_PERMISSIONS);
                    return true;
                }
            }
            return false;

        } else {
            return false;
        }
    }

    // The method is synchronized, and the null check turns a second call into a no-op, for example
    // when both onStart and a permission result start listening.
    private synchronized void startLocationListener() {
        if (locationManager != null)
            return;

        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);

        // Only enabled providers are listed, and GPS is preferred when both are enabled. When
        // neither is enabled, the manager is reset and the loading group stays visible.
        List<String> enabledProviders = locationManager.getProviders(true);
        boolean enableGpsProvider = false;
        boolean enableNetworkProvider = false;

        if (enabledProviders != null) for (String p : enabledProviders)
            if (LocationManager.GPS_PROVIDER.equals(p))
                enableGpsProvider = true;

            else if (LocationManager.NETWORK_PROVIDER.equals(p))
                enableNetworkProvider = true;

        if (!enableGpsProvider && !enableNetworkProvider) {
            locationManager = null;
            return;
        }

        // Share stays disabled until info is visible. After a restart with info already shown, it
        // is re-enabled here.
        Button buttonOk = getButton(DialogInterface.BUTTON_POSITIVE);
        if (buttonOk != null)
            buttonOk.setEnabled(groupInfo.getVisibility() == View.VISIBLE);

        // With a null Looper, requestSingleUpdate delivers the callback on the calling thread's
        // looper, here the thread running onStart.
        locationManager.requestSingleUpdate(enableGpsProvider ? LocationManager.GPS_PROVIDER
                        : LocationManager.NETWORK_PROVIDER, locationListener,
                null);
    }

    private synchronized void stopLocationListener() {
        // The manager is cleared in finally so startLocationListener can run again even if
        // removeUpdates throws.
        if (locationManager != null) {
            try {
                locationManager.removeUpdates(locationListener);
            } finally {
                locationManager = null;
            }
        }

        // A cancelled AsyncTask skips onPostExecute, so no stale address reaches the views after
        // stop.
        if (locationFetcher != null) {
            try {
                locationFetcher.cancel(true);
            } finally {
                locationFetcher = null;
            }
        }
    }

    // clearOtherInfo blanks country, locality and address, so names from an earlier lookup never
    // sit next to coordinates they may not match.
    private void showSimpleLocationInfo(@NonNull Location location, boolean clearOtherInfo) {
        if (clearOtherInfo) {
            for (TextView textView : new TextView[]{textCountry, textLocality, textAddress})
                textView.setText(null);
        }
        textLatitude.setText(Double.toString(location.getLatitude()));
        textLongitude.setText(Double.toString(location.getLongitude()));

        // The loading group is swapped for the info group, and startLocationListener reads this
        // visibility to decide whether share is enabled.
        groupLoading.setVisibility(View.GONE);
        groupInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches address location.
     */
    private final class LocationFetcher extends AsyncTask<Void, Void, Address> {
        /**
         * The fix is captured at construction, so the coordinates shown are always this fix's,
         * even when the address lookup fails.
         */
        private final Location location;

        public LocationFetcher(@NonNull Location location) {
            this.location = location;
        }

        @Override
        protected Address doInBackground(Void... params) {
            // The check is repeated on the background thread; a null result makes onPostExecute
            // show coordinates only.
            if (!Geocoder.isPresent())
                return null;

            Geocoder geocoder = new Geocoder(getContext());
            try {
                // At most one result is requested. A null or empty list and any thrown error, such
                // as an IOException when the lookup service is unreachable, all map to null.
                List<Address> addresses = geocoder
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                return addresses != null && !addresses.isEmpty() ? addresses.get(0)
                        : null;
            } catch (Throwable t) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Address result) {
            super.onPostExecute(result);

            if (result != null) {
                textCountry.setText(result.getCountryName());
                textLocality.setText(result.getLocality());

                if (result.getMaxAddressLineIndex() >= 0)
                    textAddress.setText(result.getAddressLine(0));
                else
                    textAddress.setText(null);

                // Passing false keeps the name fields just set instead of clearing them.
                showSimpleLocationInfo(location, false);
            } else {
                showSimpleLocationInfo(location, true);
            }
        }
    }
}
