/*
 * Loads and shows ads for an activity and its subclasses. An interstitial comes from AdMob when it
 * is supported and has an ad unit id, and otherwise, or when an AdMob load fails, from StartApp if
 * that is the configured second provider. A native ad is also loaded and kept in activity fields,
 * which NativeAdFragment reads to build a leave popup with buttons. onCreate starts both loads.
 * showInterstitialAd shows an ad only while the activity is visible, and stores an optional Gi3
 * action in the intent; each provider's close callback then reaches onInterstitialAdClosed, which
 * sends that action. Pressing stay in the popup makes the activity request a new native ad.
 */
package app.activities;

import android.content.ContextWrapper;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import app.App;
import app.R;
import app.ads.AdMob;
import app.ads.StartApp;
import app.fragments.AdsFragment;
import app.kit.AppSettings;
import app.widgets.StartAppNativeBanner;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import bratania.android.fad7.Fad7;
import bratania.android.fad7.utils.Views;
import bratania.android.gi3.Gi3;
import bratania.android.go.Go;
import bratania.android.underdogs.Internal;
import bratania.android.underdogs.Nullable;
import bratania.android.underdogs.Param;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** Base Activity.
 * <p>
 * Call {@link #showInterstitialAd(String)} and
 * {@link #showInterstitialAd()} to show an interstitial ad if
 * it's loaded.
 * </p> */
public abstract class BaseAdsActivity extends BaseActivity {

    /**
     * Prefix for the intent extra key below, so the key stays apart from other keys in the
     * activity's intent.
     */
    private static final String UUID = "39b9b537-6e99-473a-8875-5c0d913ad002";

    /**
     * Written by showInterstitialAd when an ad is really shown, then read and removed by
     * onInterstitialAdClosed, so each stored action is sent at most once.
     */
    @Param(dataTypes = {String.class}, type = Param.Type.IN_OUT)
    private static final String EXTRA_GI3_ACTION_WHEN_AD_CLOSED = UUID + ".GI3_ACTION_WHEN_AD_CLOSED";

    /**
     * Shared by every instance of every subclass, so the native ad type alternates across
     * activities. Example: the first load takes it to 1 (odd) and requests a content ad; the next
     * takes it to 2 (even) and requests an app install ad.
     */
    private static final AtomicInteger AD_LOADER_COUNTER = new AtomicInteger();

    private static final Go GO = App.newGo("BaseAdsActivity");
    /** true if this activity is being shown to user, false otherwise. */
    private boolean visible = false;
    /**
     * Set when an interstitial opens or when StartApp's showAd returns true. Cleared in both close
     * callbacks before onInterstitialAdClosed runs.
     */
    private boolean interstitialAdBeingShown = false;
    /* Ads. */
    private InterstitialAd adMobInterstitialAd;
    /**
     * Created at most once per activity, by setupSecondInterstitialAds, and only when StartApp is
     * the configured second provider.
     */
    private StartAppAd startAppAd;
    /* Native ads for BaseAdsActivity.NativeAdFragment. */
    /**
     * This will be {@code null} if no AdMob native ads ({@link com.google.android.gms.ads.formats.NativeAppInstallAdView}
     * could not be set up.
     */
    private NativeAppInstallAdView nativeAppInstallAdViewForNativeAdFragment;
    /**
     * The loaded AdMob ad behind the view above. It is kept so it can be destroyed when it is
     * replaced or the activity is destroyed.
     */
    private NativeAppInstallAd nativeAppInstallAdForNativeAdFragment;
    /**
     * This will be {@code null} if no AdMob native ads ({@link com.google.android.gms.ads.formats.NativeContentAdView}
     * could not be set up.
     */
    private NativeContentAdView nativeContentAdViewForNativeAdFragment;
    private NativeContentAd nativeContentAdForNativeAdFragment;
    /**
     * Native ad loader from the second provider, created once per activity; later calls to
     * setupSecondNativeAdForNativeAdFragment skip loading while it exists.
     */
    private StartAppNativeAd startAppNativeAd;
    /**
     * First ad returned by the StartApp native loader, or null. When it is set, NativeAdFragment
     * shows it ahead of any AdMob view.
     */
    private NativeAdDetails startAppNativeAdDetails;

    /** Native ads for the activity layout. */
    private NativeAppInstallAdView nativeAppInstallAdView;
    private NativeAppInstallAd nativeAppInstallAd;
    private NativeContentAdView nativeContentAdView;
    private NativeContentAd nativeContentAd;

    /**
     * - Setup ads.<br/>
     * - Add {@link AdsFragment} if the layout has {@link R.id#fragment__ads__container}.<br/>
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Check if interstitial ads are available. */
        final String adMobInterstitialAdUnitId = AdMob.getInterstitialAdUnitId(this);
        // AdMob is used only when it is supported and an interstitial ad unit id is configured;
        // otherwise the StartApp path is tried straight away.
        if (AdMob.isSupported(getContext()) && adMobInterstitialAdUnitId != null) {
            /*
             * AdMob is going to be the major.
             */
            adMobInterstitialAd = new InterstitialAd(this);
            adMobInterstitialAd.setAdUnitId(adMobInterstitialAdUnitId);
            // The listener drives the fallback. Any failed AdMob load, including a reload after a
            // close, calls setupSecondInterstitialAds, which creates the StartApp ad only once.
            adMobInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    GO.d("AdMob interstitial ad >> onAdFailedToLoad() >> " + errorCode);
                    /* Use 2nd provider. */
                    setupSecondInterstitialAds();
                }

                @Override
                public void onAdLoaded() {
                    GO.d("AdMob interstitial ad >> onAdLoaded()");
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    // While this is true, isInterstitialAdBeingShown reports the ad as covering
                    // the activity.
                    interstitialAdBeingShown = true;
                }

                /*
                 * Reload ASAP when ad is closed.
                 * Call this before onInterstitialAdClosed().
                 */
                @SuppressWarnings("ConstantConditions")
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Cleared before the reload and the callback, so isInterstitialAdBeingShown
                    // already reads false inside onInterstitialAdClosed. The reload is skipped for
                    // a finishing activity, because no later show could use it.
                    interstitialAdBeingShown = false;
                    /* Reload ASAP after ad is closed. For later use. */
                    if (!isFinishing())
                        adMobInterstitialAd.loadAd(AdMob.newAdRequest());
                    /* Now call Activity#onInterstitialAdClosed(). */
                    onInterstitialAdClosed();
                }
            });
            // First request. Whether it succeeds or fails is reported only through the listener
            // above.
            adMobInterstitialAd.loadAd(AdMob.newAdRequest());
        } else {
            /* Use 2nd provider. */
            setupSecondInterstitialAds();
        }

        /*
         * Load native ads for BaseAdsActivity.NativeAdFragment after initializing interstitial ads.
         * ASAP.
         */
        checkToSetupNativeAdFragment();

        // Added only on a fresh start. After recreation the fragment manager restores the existing
        // AdsFragment, so adding it again would create a second copy in the container.
        if (savedInstanceState == null && findViewById(R.id.fragment__ads__container) != null) {
            GO.d("#onCreate() >> Building AdsFragment for R.layout#fragment__ads__container...");
            getSupportFragmentManager().beginTransaction().add(R.id.fragment__ads__container, new AdsFragment())
                    .commit();
        }
    }// onCreate()

    @Override
    protected void onStart() {
        super.onStart();
        // visible becomes true in onStart and again in onResume, and false in onPause and onStop.
        // So it is true from onStart until the next onPause, and showInterstitialAd refuses to
        // show an ad while it is false.
        visible = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;

        // The StartApp ad follows the activity's resume and pause. The null check covers the case
        // where AdMob was used and no StartApp ad was created.
        if (startAppAd != null) startAppAd.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        visible = false;

        if (startAppAd != null) startAppAd.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        visible = false;
    }

    @Override
    protected void onDestroy() {
        // After this, isInterstitialAdLoaded and showInterstitialAd no longer consider AdMob, and
        // isInterstitialAdBeingShown depends on whether a StartApp ad exists.
        adMobInterstitialAd = null;

        // The layout native ads are destroyed only if they were ever set.
        if (nativeAppInstallAd != null) nativeAppInstallAd.destroy();
        if (nativeContentAd != null) nativeContentAd.destroy();

        destroyNativeAdsForNativeAdFragment();

        super.onDestroy();
    }

    /**
     * Destroys both AdMob native ads meant for the popup and nulls them and their views. After
     * that, showNativeAdFragmentForLeaving can only rely on StartApp details. It is called from
     * onDestroy and before each new AdMob native request, so at most one fresh pair is kept.
     * StartApp details are left untouched.
     */
    private void destroyNativeAdsForNativeAdFragment() {
        if (nativeAppInstallAdForNativeAdFragment != null)
            nativeAppInstallAdForNativeAdFragment.destroy();
        if (nativeContentAdForNativeAdFragment != null)
            nativeContentAdForNativeAdFragment.destroy();

        nativeAppInstallAdForNativeAdFragment = null;
        nativeAppInstallAdViewForNativeAdFragment = null;
        nativeContentAdForNativeAdFragment = null;
        nativeContentAdViewForNativeAdFragment = null;
    }

    /**
     * - Check if sub-{@link Fragment}s want to handle this press event..<br/>
     * - Check if should exit directly, or show <i>Leave Menu</i>.<br/>
     */
    @Override
    public void onBackPressed() {
        // Child fragments get the first chance to handle the press. If one consumes it, neither
        // the popup nor the default handling runs.
        if (checkIfSubFragmentsHandledBackPressEvent(getSupportFragmentManager())) return;

        /* By default, we'll check these:
         * - Leave menu enabled?
         * - Task root?
         */
        if (isTaskRoot() && AppSettings.Ads.isPopupEnabledForBackButtonExit(this)
                && showNativeAdFragmentForLeaving(/* forExit = */false))
            return;

        // The leave popup is tried only when this activity is the task root and the setting is on.
        // It passes forExit false, so its buttons read minimize and stay. Reaching this line means
        // the popup was not shown, so the default back handling runs.
        super.onBackPressed();
    }//onBackPressed()

    /**
     * Show an {@code NativeAdFragment} with message, and buttons:
     * {@link R.id#cmd__negative <i>Exit</i>} /
     * {@link R.id#cmd__positive <i>Stay</i>}.
     *
     * @param forExit if {@code true}, show text {@link R.string#msg__confirm_exiting_app}.
     * Otherwise, just the button text.
     *
     * @return {@code true} if {@link NativeAdFragment} was shown, {@code false} if not.
     */
    public final boolean showNativeAdFragmentForLeaving(boolean forExit) {
        // Any one of the three ad sources is enough to show the popup. Which of them is displayed
        // is decided later, in NativeAdFragment#onViewCreated.
        if (nativeAppInstallAdViewForNativeAdFragment != null
                || nativeContentAdViewForNativeAdFragment != null
                || startAppNativeAdDetails != null) {
            final NativeAdFragment fragment = new NativeAdFragment();
            // The arguments bundle is filled in place, so the new fragment must already carry one.
            final Bundle args = fragment.getArguments();
            if (forExit) {
                // Exit confirmation: the negative button, labelled yes, exits; the positive
                // button, labelled no, dismisses and reloads. No neutral text is set, so that
                // button stays hidden.
                args.putInt(NativeAdFragment.EXTRA_MESSAGE, R.string.msg__confirm_exiting_app);
                args.putInt(NativeAdFragment.EXTRA_NEGATIVE_TEXT, android.R.string.yes);
                args.putInt(NativeAdFragment.EXTRA_NEGATIVE_ACTION, NativeAdFragment.ACTION_EXIT);
                args.putInt(NativeAdFragment.EXTRA_POSITIVE_TEXT, android.R.string.no);
                args.putInt(NativeAdFragment.EXTRA_POSITIVE_ACTION, NativeAdFragment.ACTION_NOTHING);
            } else {
                // No message is set, so the message view is hidden. The negative button minimizes
                // through ACTION_CLOSE, and the positive button stays in the app.
                args.putInt(NativeAdFragment.EXTRA_NEGATIVE_TEXT, R.string.msg__minimize_app);
                args.putInt(NativeAdFragment.EXTRA_NEGATIVE_ACTION, NativeAdFragment.ACTION_CLOSE);
                args.putInt(NativeAdFragment.EXTRA_POSITIVE_TEXT, R.string.msg__stay_in_app);
                args.putInt(NativeAdFragment.EXTRA_POSITIVE_ACTION, NativeAdFragment.ACTION_NOTHING);
            }
            fragment.show(getSupportFragmentManager());
            return true;
        }

        /* Not shown yet. */
        return false;
    }//showNativeAdFragmentForLeaving()

    protected boolean isInterstitialAdLoaded() {
        // True if either provider has a ready ad. && binds tighter than ||, so each provider is
        // null-checked before it is asked.
        return adMobInterstitialAd != null && adMobInterstitialAd.isLoaded()
                || startAppAd != null && startAppAd.isReady();
    }

    /** Validates if interstitial ad is being shown by this {@code Activity}. */
    protected boolean isInterstitialAdBeingShown() {
        // The flag alone is not enough; a provider object must also exist.
        return (adMobInterstitialAd != null || startAppAd != null) && interstitialAdBeingShown;
    }

    /**
     * Shows an interstitial ad if one is loaded and this {@link Activity} is visible.
     * Override {@code onInterstitialAdClosed()} to act when the ad is closed.
     *
     * @param gi3ActionWhenAdClosed if not empty, an action to be sent via Gi3 when the ad is closed.
     * @return {@code true} if an ad was shown.
     */
    public boolean showInterstitialAd(@Nullable String gi3ActionWhenAdClosed) {
        GO.d("#showInterstitialAd()");

        /* Please note we never show interstitial ad if Activity is not being shown. */
        if (!visible) return false;

        // AdMob is preferred. The extra is stored before show so that onAdClosed can find it. The
        // flag is also set here, before onAdOpened fires.
        if (adMobInterstitialAd != null && adMobInterstitialAd.isLoaded()) {
            getIntent().putExtra(EXTRA_GI3_ACTION_WHEN_AD_CLOSED, gi3ActionWhenAdClosed);
            adMobInterstitialAd.show();
            interstitialAdBeingShown = true;
            return true;
        } else {
            // StartApp is used only when its integer resource id matches the configured second
            // provider and its ad reports ready. Any other provider id falls through to false.
            final int secondProviderId = AppSettings.Ads.getSecondProviderId(getContext());
            if (secondProviderId == getResources().getInteger(R.integer.ads__providers__start_app)) {
                if (startAppAd != null && startAppAd.isReady()) {
                    // The boolean returned by showAd becomes both the flag and the return value.
                    // The Gi3 action is stored only when showAd returns true, so a failed show
                    // leaves no action behind. adHidden mirrors AdMob's onAdClosed.
                    if ((interstitialAdBeingShown = startAppAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {
                            GO.d("StartApp#adHidden()");
                            interstitialAdBeingShown = false;
                            onInterstitialAdClosed();
                        }

                        @Override
                        public void adDisplayed(Ad ad) {}
                        @Override
                        public void adClicked(Ad ad) {}
                        @Override
                        public void adNotDisplayed(Ad ad) {}
                    })))
                        getIntent().putExtra(EXTRA_GI3_ACTION_WHEN_AD_CLOSED,
                                gi3ActionWhenAdClosed);
                    return interstitialAdBeingShown;
                }
            }
        }// if(AdMob)... else if(StartApp)...

        // Reached when neither provider had a ready ad.
        return false;
    }//showInterstitialAd()

    /**
     * Same as {@link #showInterstitialAd(String)} with no Gi3 action.
     */
    public boolean showInterstitialAd() {
        // A null action means onInterstitialAdClosed finds an empty extra and sends nothing.
        return showInterstitialAd(null);
    }

    /**
     * It will be called when the interstitial ad is closed.<br/>
     * Sends the Gi3 action given to {@link #showInterstitialAd(String)}, if any.
     */
    protected void onInterstitialAdClosed() {
        // The extra is read and then removed, so a later close with no new action does not send
        // the old one again. A null or empty value sends nothing. Overrides should call super to
        // keep this.
        final String gi3ActionWhenAdClosed = getIntent().getStringExtra(EXTRA_GI3_ACTION_WHEN_AD_CLOSED);
        getIntent().removeExtra(EXTRA_GI3_ACTION_WHEN_AD_CLOSED);
        if (!TextUtils.isEmpty(gi3ActionWhenAdClosed)) {
            Gi3.sendBroadcast(this, gi3ActionWhenAdClosed);
        }
    }

    /**
     * Loads a native ad for {@link NativeAdFragment}, from AdMob or else the second provider.<br/>
     * Call this if need to reload new native ad.
     */
    private void checkToSetupNativeAdFragment() {
        // Requires the popup-native setting and at least one supported provider.
        if (AppSettings.Ads.isPopupNativeEnabled(getContext())
                && (AdMob.isSupported(getContext()) || StartApp.isSupported(getContext()))) {
            /*
             * AdMob native ad is major.
             */
            if (AdMob.isSupported(getContext())) {
                // This branch is taken whenever AdMob is supported, even if StartApp is supported
                // too. If the native ad unit id is null, this branch loads nothing and does not
                // try StartApp.
                final AdRequest adMobAdRequest = AdMob.newAdRequest();

                final String adId = AdMob.getNativeAdAdvancedAdUnitId(getContext());
                // The previous AdMob ads are destroyed before the new request. Until it loads, the
                // popup can only show a StartApp ad.
                if (adId != null) {
                    /*
                     * AdMob native ad advanced.
                     */
                    destroyNativeAdsForNativeAdFragment();

                    AdLoader.Builder builder = new AdLoader.Builder(getContext(), adId);
                    /* The activity's theme with AlertDialogTheme applied over it, on a copy. */
                    final ContextWrapper contextWrapper = new ContextThemeWrapper(getContext(), R.style.AlertDialogTheme);
                    // The inflater is cloned on a themed copy of the context, so the ad layouts
                    // take the dialog styling while the activity's own inflater keeps its theme.
                    final LayoutInflater layoutInflater = getLayoutInflater().cloneInContext(contextWrapper);

                    /* Alternate between app install ads and content ads. */
                    if (AD_LOADER_COUNTER.incrementAndGet() % 2 == 0) {
                        // Only one ad type is requested per load, as chosen by the shared
                        // counter's parity.
                        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                            @Override
                            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                                // The view is inflated without a parent because NativeAdFragment
                                // attaches it later. Clearing the content view afterwards leaves
                                // only one AdMob view for the popup.
                                nativeAppInstallAdForNativeAdFragment = ad;
                                nativeAppInstallAdViewForNativeAdFragment = (NativeAppInstallAdView) layoutInflater
                                        .inflate(R.layout.ad_mob__native_ad_advanced__app_install, null);
                                AdMob.populateNativeAdAdvancedAppInstallAdView(ad, nativeAppInstallAdViewForNativeAdFragment);
                                /* Clear other ad views, let only 1 ad is alive. */
                                nativeContentAdViewForNativeAdFragment = null;
                                if (nativeContentAdForNativeAdFragment != null)
                                    nativeContentAdForNativeAdFragment.destroy();
                            }
                        });
                    } else {
                        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                            @Override
                            public void onContentAdLoaded(NativeContentAd ad) {
                                // Same as the app install case, with the roles of the two ad types
                                // swapped.
                                nativeContentAdForNativeAdFragment = ad;
                                nativeContentAdViewForNativeAdFragment = (NativeContentAdView) layoutInflater
                                        .inflate(R.layout.ad_mob__native_ad_advanced__content, null);
                                AdMob.populateNativeAdAdvancedContentAdView(ad, nativeContentAdViewForNativeAdFragment);
                                /* Clear other ad views, let only 1 ad is alive. */
                                nativeAppInstallAdViewForNativeAdFragment = null;
                                if (nativeAppInstallAdForNativeAdFragment != null)
                                    nativeAppInstallAdForNativeAdFragment.destroy();
                            }
                        });
                    }

                    // Native options come from AdMob.buildNativeAdAdvancedOptions. The success
                    // path is handled by the type-specific listener registered above.
                    builder.withNativeAdOptions(AdMob.buildNativeAdAdvancedOptions());
                    // A failed native load falls back to StartApp native, if that is the second
                    // provider.
                    final AdLoader adLoader = builder.withAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    GO.d("ForNativeAdFragment: AdMob native ad advanced >> onAdFailedToLoad() >> " + errorCode);
                                    setupSecondNativeAdForNativeAdFragment();
                                }

                                @Override
                                public void onAdLoaded() {
                                    GO.d("ForNativeAdFragment: AdMob native ad advanced >> onAdLoaded()");
                                }
                            }).build();
                    // Loading is asynchronous. The fields stay null until one of the listeners
                    // above fires.
                    adLoader.loadAd(adMobAdRequest);
                }// if(adId)
            } else if (StartApp.isSupported(getContext())) {
                setupSecondNativeAdForNativeAdFragment();
            }
        }// if(isSupported)
    }//checkToSetupNativeAdFragment()

    private void setupSecondNativeAdForNativeAdFragment() {
        GO.d("#setupSecondNativeAdForNativeAdFragment()");
        final int secondProviderId = AppSettings.Ads.getSecondProviderId(getContext());
        if (secondProviderId == getResources().getInteger(R.integer.ads__providers__start_app)) {
            // Created only once, so the reloads that NativeAdFragment triggers do not refresh the
            // StartApp details after they have been set.
            if (startAppNativeAd == null) {
                startAppNativeAd = new StartAppNativeAd(getContext());
                startAppNativeAd.loadAd(StartApp.newNativeAdPreferences(), new AdEventListener() {
                    @Override
                    public void onReceiveAd(Ad ad) {
                        GO.d("StartApp -> native -> onReceiveAd()");
                        final ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();
                        // Keeps only the first native ad. It becomes null when the list is null or
                        // empty, so the popup then falls back to the AdMob views.
                        startAppNativeAdDetails = ads == null || ads.isEmpty() ? null : ads.get(0);
                    }

                    @Override
                    public void onFailedToReceiveAd(Ad ad) {
                        GO.d("StartApp -> native -> onFailedToReceiveAd()");
                    }
                });
            }
        }// if(secondProviderId)
    }//setupSecondNativeAdForNativeAdFragment()

    private void setupSecondInterstitialAds() {
        final int secondProviderId = AppSettings.Ads.getSecondProviderId(getContext());
        // Four conditions must all hold: StartApp is the configured second provider, it is
        // supported, no ad has been created yet, and an app id exists. Because of the null check,
        // repeated AdMob failures do not create more ads.
        if (secondProviderId == getResources().getInteger(R.integer.ads__providers__start_app)) {
            if (StartApp.isSupported(getContext())) {
                if (startAppAd == null && StartApp.getAppId(this) != null) {
                    GO.d("#setupSecondInterstitialAds()");
                    startAppAd = new StartAppAd(this);
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            GO.d("StartApp#onReceiveAd()");
                        }
                        @Override
                        public void onFailedToReceiveAd(Ad ad) {
                            GO.d("StartApp#onFailedToReceiveAd()");
                        }
                    });
                }
            }
        }
    }//setupSecondInterstitialAds()

    @Internal
    public static final class NativeAdFragment extends Fad7 {

        /**
         * The fully qualified class name prefixes the argument keys below, keeping them unique in
         * the bundle.
         */
        private static final String CLASSNAME = BaseAdsActivity.NativeAdFragment.class.getName();

        /**
         * Action codes read by the click listener. EXIT and CLOSE both lead to finishActivity;
         * NOTHING, or any other value, dismisses the dialog and requests a new native ad.
         */
        public static final int ACTION_NOTHING = 0;
        public static final int ACTION_EXIT = 1;
        public static final int ACTION_CLOSE = 2;

        /**
         * {@code CharSequence}, or {@code int}.
         */
        @Param(dataTypes = {int.class, CharSequence.class}, type = Param.Type.INPUT)
        public static final String EXTRA_MESSAGE = CLASSNAME + ".MESSAGE";

        /**
         * {@code CharSequence}, or {@code int}.
         */
        @Param(dataTypes = {int.class, CharSequence.class}, type = Param.Type.INPUT)
        public static final String EXTRA_NEGATIVE_TEXT = CLASSNAME + ".NEGATIVE_TEXT";

        /**
         * One of {@link #ACTION_NOTHING}, {@link #ACTION_EXIT},
         * {@link #ACTION_CLOSE}.
         */
        @Param(dataTypes = {int.class}, type = Param.Type.INPUT)
        public static final String EXTRA_NEGATIVE_ACTION = CLASSNAME + ".NEGATIVE_ACTION";

        /**
         * {@code CharSequence}, or {@code int}.
         */
        @Param(dataTypes = {int.class, CharSequence.class}, type = Param.Type.INPUT)
        public static final String EXTRA_NEUTRAL_TEXT = CLASSNAME + ".NEUTRAL_TEXT";

        /**
         * One of {@link #ACTION_NOTHING}, {@link #ACTION_EXIT},
         * {@link #ACTION_CLOSE}.
         */
        @Param(dataTypes = {int.class}, type = Param.Type.INPUT)
        public static final String EXTRA_NEUTRAL_ACTION = CLASSNAME + ".NEUTRAL_ACTION";

        /**
         * {@code CharSequence}, or {@code int}.
         */
        @Param(dataTypes = {int.class, CharSequence.class}, type = Param.Type.INPUT)
        public static final String EXTRA_POSITIVE_TEXT = CLASSNAME + ".POSITIVE_TEXT";

        /**
         * One of {@link #ACTION_NOTHING}, {@link #ACTION_EXIT},
         * {@link #ACTION_CLOSE}.
         */
        @Param(dataTypes = {int.class}, type = Param.Type.INPUT)
        public static final String EXTRA_POSITIVE_ACTION = CLASSNAME + ".POSITIVE_ACTION";

        /**
         * Found in onCreateView. They stay null when that method inflates nothing.
         */
        private ViewGroup bodyView;
        private TextView textMessage;
        private TextView textNegative;
        private TextView textNeutral;
        private TextView textPositive;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Not cancellable, so the user must close the dialog with one of its buttons. No title
            // bar is shown.
            setCancellable(false);
            setIcon(R.mipmap.ic_launcher);
            setStyle(STYLE_NO_TITLE, 0);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
            ViewGroup contentView = null;
            // Content is inflated only when the fragment is not shown as a dialog, or when
            // isUsedForAlertDialog(inflater) is true. Otherwise null is returned.
            if (!getShowsDialog() || isUsedForAlertDialog(inflater)) {
                contentView = (ViewGroup) inflater.inflate(R.layout.activity__main__fragment__native_ad,
                        parent, false);
                bodyView = Views.findById(contentView, R.id.body);
                textMessage = Views.findById(contentView, R.id.text__message);
                textNegative = Views.findById(contentView, R.id.text__negative);
                textNeutral = Views.findById(contentView, R.id.text__neutral);
                textPositive = Views.findById(contentView, R.id.text__positive);
            }
            return contentView;
        }//onCreateView()

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // The host must be a BaseAdsActivity, because the ad views are read from its private
            // fields.
            final BaseAdsActivity activity = (BaseAdsActivity) getActivity();
            View adView;
            /* StartApp first. */
            if (activity.startAppNativeAdDetails != null)
                adView = new StartAppNativeBanner(getContext()).update(activity.startAppNativeAdDetails);
            else if (activity.nativeAppInstallAdViewForNativeAdFragment != null)
                adView = activity.nativeAppInstallAdViewForNativeAdFragment;
            else adView = activity.nativeContentAdViewForNativeAdFragment;

            /* None when restored in a new activity (e.g. after rotation) that has loaded no ad yet. */
            if (adView != null) {
                // An AdMob view can still be attached to the body of an earlier popup, and a View
                // may have only one parent. So its old parent is emptied before the view is added
                // here.
                ViewParent adViewParent = adView.getParent();
                if (adViewParent instanceof ViewGroup)
                    ((ViewGroup) adViewParent).removeAllViews();
                bodyView.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // Accepts a string resource id or a CharSequence. For example,
            // R.string.msg__confirm_exiting_app is an Integer and is turned into text by
            // getString; with no key, the message view is hidden.
            if (getArguments().containsKey(EXTRA_MESSAGE)) {
                Object message = getArguments().get(EXTRA_MESSAGE);
                if (message instanceof Integer)
                    message = getString((int) message);
                textMessage.setText((CharSequence) message);
                textMessage.setVisibility(View.VISIBLE);
            } else textMessage.setVisibility(View.GONE);

            View cmdNegative = view.findViewById(R.id.cmd__negative);
            View cmdNeutral = view.findViewById(R.id.cmd__neutral);
            View cmdPositive = view.findViewById(R.id.cmd__positive);

            // Each button is shown only when its text key is present.
            // showNativeAdFragmentForLeaving never sets the neutral text, so that button stays
            // hidden there.
            if (getArguments().containsKey(EXTRA_NEGATIVE_TEXT)) {
                Object text = getArguments().get(EXTRA_NEGATIVE_TEXT);
                if (text instanceof Integer)
                    text = getString((int) text);
                textNegative.setText((CharSequence) text);
                cmdNegative.setVisibility(View.VISIBLE);
            } else cmdNegative.setVisibility(View.GONE);

            if (getArguments().containsKey(EXTRA_NEUTRAL_TEXT)) {
                Object text = getArguments().get(EXTRA_NEUTRAL_TEXT);
                if (text instanceof Integer)
                    text = getString((int) text);
                textNeutral.setText((CharSequence) text);
                cmdNeutral.setVisibility(View.VISIBLE);
            } else cmdNeutral.setVisibility(View.GONE);

            if (getArguments().containsKey(EXTRA_POSITIVE_TEXT)) {
                Object text = getArguments().get(EXTRA_POSITIVE_TEXT);
                if (text instanceof Integer)
                    text = getString((int) text);
                textPositive.setText((CharSequence) text);
                cmdPositive.setVisibility(View.VISIBLE);
            } else cmdPositive.setVisibility(View.GONE);

            // One listener serves all three buttons, including hidden ones. It tells them apart by
            // view id.
            for (View v : new View[] {cmdNegative, cmdNeutral, cmdPositive})
                v.setOnClickListener(commandViewsOnClickListener);
        }//onViewCreated()

        @Override
        public void onDestroy() {
            // Detaches the ad view, so a later popup can attach the same view without a second
            // parent.
            if (bodyView != null)
                bodyView.removeAllViews();
            super.onDestroy();
        }

        /** The {@link View.OnClickListener} for buttons. */
        private final View.OnClickListener commandViewsOnClickListener = view -> {
            // The action comes from the clicked button's argument key. A missing key, or an
            // unknown view id, gives ACTION_NOTHING.
            int action;
            switch (view.getId()) {
                case R.id.cmd__negative:
                    action = getArguments().getInt(EXTRA_NEGATIVE_ACTION, ACTION_NOTHING);
                    break;
                case R.id.cmd__neutral:
                    action = getArguments().getInt(EXTRA_NEUTRAL_ACTION, ACTION_NOTHING);
                    break;
                case R.id.cmd__positive:
                    action = getArguments().getInt(EXTRA_POSITIVE_ACTION, ACTION_NOTHING);
                    break;
                default:
                    action = ACTION_NOTHING;
                    break;
            }

            // The ad view is detached before the dialog goes away, whichever action follows.
            bodyView.removeAllViews();

            switch (action) {
                case ACTION_EXIT:
                    // Exit and close both end in finishActivity.
                    finishActivity();
                    break;
                case ACTION_CLOSE:
                    finishActivity();
                    break;
                default:
                    // Staying reloads the ad. checkToSetupNativeAdFragment destroys the AdMob ad
                    // just shown and requests the other type, because the shared counter moves on.
                    // Any StartApp details already set still take priority next time.
                    dismiss();
                    /* Load a new native ad for the next time, on the UI thread. */
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((BaseAdsActivity) getActivity()).checkToSetupNativeAdFragment();
                        }
                    });
            }
        };
    }//NativeAdFragment
}
