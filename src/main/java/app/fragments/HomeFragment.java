/*
 * Shows the home screen's command buttons and routes each tap: some open external activities or
 * dialogs directly, while offline map, my location and share go through a broadcast action.
 * shouldUseGi3 returns a filter for exactly those three actions, and onReceiveGi3Broadcast does
 * the matching work, so the click path and the receive path must use the same strings. When the
 * host activity is a BaseAdsActivity, it can take over a click first, and then no broadcast is
 * sent from the click. onViewCreated wires eight buttons to one shared listener and applies an
 * optional asset font to their labels.
 */
package app.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.App;
import app.R;
import app.activities.BaseAdsActivity;
import app.activities.MapActivity;
import app.kit.AppSettings;
import app.kit.Assets;

import bratania.android.fad7.Fad7;
import bratania.android.fad7.Fad7Handler;
import bratania.android.fad7.MessengerProvider;
import bratania.android.fad7.utils.Views;
import bratania.android.gi3.Gi3;
import bratania.android.go.Go;
import bratania.android.phd_play_apk_expansion_files.Files;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;

/**
 * A {@link Fad7} that shows main UI.
 */
public final class HomeFragment extends BaseFragment implements MessengerProvider<Fad7> {

    private static final String UUID = "037f23d2-7228-4c56-822a-9fb4717e143c";
    /**
     * Each action joins the shared prefix with its own suffix, so the three strings stay distinct
     * from each other and are reused unchanged by the sender, the filter and the receiver.
     */
    private static final String GI3_ACTION__SHOW_OFFLINE_MAP = UUID + ".GI3.SHOW_OFFLINE_MAP";
    private static final String GI3_ACTION__SHOW_MY_LOCATION = UUID + ".GI3.SHOW_MY_LOCATION";
    private static final String GI3_ACTION__SHARE_APP = UUID + ".GI3.SHARE_APP";

    private static final Go GO = App.newGo("HomeFragment");


    /**
     * getMessenger hands out this one Messenger for every sender; its handler only passes each
     * message on to the base Fad7Handler.
     */
    private final Messenger fad7Messenger = new Messenger(new Fad7Handler() {
        @Override
        public void handleMessage(Fad7 fad7, int taskId, Message msg) {
            super.handleMessage(fad7, taskId, msg);
        }//handleMessage()
    });//fad7Messenger

    private final View.OnClickListener commandViewsOnClickListener = view -> {
        switch (view.getId()) {
            case R.id.cmd__3d_driving_route:
                try {
                    // Only the package is set, with no data URI; if no activity can take the
                    // intent, the catch shows a one-button dialog asking the user to install the
                    // maps app.
                    startActivity(new Intent(Intent.ACTION_VIEW).setPackage("com.google.android.apps.maps"));
                } catch (ActivityNotFoundException e) {
                    GO.e(e);
                    new Fad7().setMessage(R.string.msg__install_google_maps)
                            .setPositiveButton(android.R.string.ok)
                            .show(getChildFragmentManager());
                }//try...catch
                break;

            case R.id.cmd__exit:
                final Activity activity = getActivity();
                // Exit finishes the activity unless the host is a BaseAdsActivity, the exit popup
                // setting is on, and showNativeAdFragmentForLeaving(true) returns true, in which
                // case the click ends without finishing.
                if (activity instanceof BaseAdsActivity
                        && AppSettings.Ads.isPopupEnabledForExitMenuItem(getContext())) {
                    if (((BaseAdsActivity) activity).showNativeAdFragmentForLeaving(true))
                        return;
                }
                finishActivity();
                break;

            case R.id.cmd__more_apps:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about__developer_website))));
                } catch (ActivityNotFoundException e) {
                    GO.e(e);
                }//try...catch
                break;

            case R.id.cmd__my_location:
                final Activity activity0 = getActivity();
                // The broadcast below is sent only when showInterstitialAd returns false or the
                // host is another activity type; a true result ends the click here.
                if (activity0 instanceof BaseAdsActivity
                        && ((BaseAdsActivity) activity0).showInterstitialAd(GI3_ACTION__SHOW_MY_LOCATION)) {
                    return;
                }
                Gi3.sendBroadcast(getContext(), GI3_ACTION__SHOW_MY_LOCATION);
                break;

            case R.id.cmd__offline_map:
                final Activity activity1 = getActivity();
                if (activity1 instanceof BaseAdsActivity
                        && ((BaseAdsActivity) activity1).showInterstitialAd(GI3_ACTION__SHOW_OFFLINE_MAP)) {
                    return;
                }
                Gi3.sendBroadcast(getContext(), GI3_ACTION__SHOW_OFFLINE_MAP);
                break;

            case R.id.cmd__privacy_policy:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about__privacy_policy_uri))));
                } catch (ActivityNotFoundException e) {
                    GO.e(e);
                }//try...catch
                break;

            case R.id.cmd__rate_us:
                try {
                    // The dialog goes to getFragmentManager() under a fixed tag, and any Throwable
                    // from showing it is logged instead of being thrown.
                    new RatingFragment().show(getFragmentManager(), "16535bfb-0ab9-4372-a1e9-08286da3ca7e");
                } catch (Throwable t) {
                    GO.e(t);
                }//try...catch
                break;

            case R.id.cmd__share:
                final Activity activity2 = getActivity();
                if (activity2 instanceof BaseAdsActivity
                        && ((BaseAdsActivity) activity2).showInterstitialAd(GI3_ACTION__SHARE_APP)) {
                    return;
                }
                Gi3.sendBroadcast(getContext(), GI3_ACTION__SHARE_APP);
                break;
        }//switch
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // A dialog that is not used for an alert gets no view, so onViewCreated and its button
        // wiring do not run.
        return getShowsDialog() && !isUsedForAlertDialog(inflater)
                // If this is dialog and not used for alert, no UI is needed.
                ? null : inflater.inflate(R.layout.fragment__home, parent, false);
    }//onCreateView()

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        for (final int viewId : new int[]{
                R.id.cmd__offline_map,
                R.id.cmd__3d_driving_route,
                R.id.cmd__my_location,
                R.id.cmd__share,
                R.id.cmd__more_apps,
                R.id.cmd__rate_us,
                R.id.cmd__privacy_policy,
                R.id.cmd__exit,
        }) {
            // findViewById is not null-checked here, so the layout must contain all eight command
            // IDs or this line throws.
            view.findViewById(viewId).setOnClickListener(commandViewsOnClickListener);
        }//for

        final Typeface typefaceForTextViews;
        {
            final String fontPath = getResources().getString(R.string.fragment__home__text__asset_font);
            // An empty font string gives a null typeface, which skips the font loop and keeps the
            // layout's own fonts.
            typefaceForTextViews = !TextUtils.isEmpty(fontPath) ? Assets.getTypeface(getContext(), fontPath) : null;
        }

        if (typefaceForTextViews != null) {
            for (final int id : new int[]{
                    R.id.text__offline_map,
                    R.id.text__3d_driving_route,
                    R.id.text__my_location,
                    R.id.text__share,
                    R.id.text__more_apps,
                    R.id.text__rate_us,
                    R.id.text__privacy_policy,
                    R.id.text__exit,
            }) {
                final TextView tv = Views.findById(view, id);
                // Unlike the buttons, a missing label is skipped, so layouts may leave out any of
                // these text views.
                if (tv != null) tv.setTypeface(typefaceForTextViews);
            }//for
        }//if
    }//onViewCreated()

    @Override
    public Messenger getMessenger(Fad7 sender) {
        return fad7Messenger;
    }//getMessenger()

    @Override
    protected IntentFilter shouldUseGi3() {
        // The filter lists only the three actions that the listener sends; onReceiveGi3Broadcast
        // checks for no other action.
        return Gi3.newIntentFilter(null,
                GI3_ACTION__SHOW_OFFLINE_MAP,
                GI3_ACTION__SHOW_MY_LOCATION,
                GI3_ACTION__SHARE_APP);
    }//shouldUseGi3()

    @Override
    protected void onReceiveGi3Broadcast(@NonNull BroadcastReceiver receiver,
                                         @NonNull Intent intent,
                                         @Nullable String action,
                                         @Nullable Uri dataUri) {
        super.onReceiveGi3Broadcast(receiver, intent, action, dataUri);
        // Calling equals on the constant also copes with a null action, which matches none of the
        // branches and does nothing.
        if (GI3_ACTION__SHOW_OFFLINE_MAP.equals(action)) {
            // The offline map opens in MapActivity with the main file from Files.getMainFile as
            // its map.
            new MapActivity.IntentBuilder(getContext())
                    .setMapFile(Files.getMainFile(getContext()))
                    .start();
        } else if (GI3_ACTION__SHOW_MY_LOCATION.equals(action)) {
            new MyLocationFragment().show(getChildFragmentManager());
        } else if (GI3_ACTION__SHARE_APP.equals(action)) {
            try {
                // The message is the formatted app title, a colon and a space, then the fixed
                // store URL, sent as plain text.
                final String msg = String.format("%s: %s",
                        getString(R.string.ptext__s_for_android, getString(R.string.app_name)),
                        "https://play.google.com/store/apps/details?id=free.maps.liberia");
                startActivity(new Intent(Intent.ACTION_SEND)
                        .setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, msg));
            } catch (ActivityNotFoundException e) {
                GO.e(e);
            }//try...catch
        }//if...else
    }//onReceiveGi3Broadcast()
}
