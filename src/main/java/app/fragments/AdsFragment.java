package app.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.App;
import app.R;
import app.ads.AdMob;
import app.ads.Ads;
import app.ads.StartApp;
import app.kit.AppSettings;
import app.widgets.StartAppNativeBanner;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import bratania.android.fad7.utils.Views;
import bratania.android.go.Go;
import bratania.android.underdogs.Param;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>
 * Define a base {@link Fragment} that supports Ads, for example: "AdMob".
 * Subclasses can check if the banner ad view is now showing or not by call
 * {@link Fragment#getView()} and {@code findViewById()}, however it is
 * <em>not</em> recommended.
 * </p>
 * <p>
 * Please use {@link #setupAdMobBannerAd()} method to load banner ads from
 * AdMob. You can decide if the banner ad should be shown or not by passing
 * boolean value to arguments: {@link #EXTRA_SHOULD_SHOW_ADS}, use
 * {@link Bundle#putBoolean(String, boolean)} to pass value. This fragment uses
 * a layout which must have {@link ViewGroup} with ID
 * {@link R.id.ad_view_container} to show banner ad. If you inherit this
 * fragment without such a {@link ViewGroup}, this fragment will <b>not</b> add
 * banner ad view into the root view.
 * </p>
 */
public class AdsFragment extends BaseFragment {

    /**
     * <p>
     * Pass boolean value to arguments with this key if the ad should be
     * displayed. Subclasses still should check this value.
     * </p>
     */
    @Param(type = Param.Type.INPUT, dataTypes = {boolean.class})
    public static final String EXTRA_SHOULD_SHOW_ADS = ".SHOULD_SHOW_ADS";

    private static final String CLASSNAME = AdsFragment.class.getName();
    /**
     * Shared by every instance of this fragment. Each native load increments it: 1 asks for an
     * "app install" ad, 2 for a "content" ad, 3 for "app install" again. A fragment may get the
     * same kind twice in a row if another instance loaded in between.
     */
    private static final AtomicInteger AD_LOADER_COUNTER = new AtomicInteger();

    private final Go go = App.newGo("AdsFragment");

    // Views
    private ViewGroup adViewContainer;

    // AdMob
    private AdView adView;
    /**
     * Only one kind of native ad is kept on screen. Loading one kind clears the other kind's view
     * and destroys the other ad.
     */
    private NativeAppInstallAd nativeAppInstallAd;
    private NativeAppInstallAdView nativeAppInstallAdView;
    private NativeContentAd nativeContentAd;
    private NativeContentAdView nativeContentAdView;

    // StartApp
    private Banner startAppBanner;
    /**
     * Once either StartApp banner field is set, setupStartAppBannerAd returns early. StartApp
     * setup therefore runs at most once per fragment instance.
     */
    private StartAppNativeBanner startAppNativeBanner;
    private StartAppNativeAd startAppNativeAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment__ads, container, false);
    }//onCreateView(LayoutInflater, ViewGroup, Bundle)

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is null when the layout has no such container. Every method that touches it checks
        // for null and then does nothing.
        adViewContainer = Views.findById(view, R.id.ad_view_container);
        // Runs after the container lookup, because setupAdMobBannerAd does nothing without a
        // container.
        if (AdMob.isSupported(getContext())) {
            setupAdMobBannerAd();
        }
    }//onViewCreated()

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }//onResume()

    @Override
    public void onPause() {
        // Pauses the ad before the fragment itself pauses, the reverse of the order in onResume.
        if (adView != null) adView.pause();
        super.onPause();
    }//onPause()

    @Override
    public void onDestroy() {
        if (adView != null) adView.destroy();
        if (nativeAppInstallAd != null) nativeAppInstallAd.destroy();
        if (nativeContentAd != null) nativeContentAd.destroy();
        super.onDestroy();
    }//onDestroy()

    /**
     * When both this and isUsingNativeBannerAd are true, setupAdMobBannerAd checks this one first,
     * so the normal banner wins.
     */
    protected boolean isUsingNormalBannerAd() {
        return Ads.isUsingNormalBanner(getContext());
    }//isUsingNormalBannerAd()

    protected boolean isUsingNativeBannerAd() {
        return Ads.isUsingNativeBanner(getContext());
    }//isUsingNativeBannerAd()

    /**
     * Sets up the banner ad of the second provider, if that provider is StartApp.
     */
    private void setupSecondProviderBannerAd() {
        // The provider ID is compared with an integer resource, not a constant in code.
        final int secondProviderId = AppSettings.Ads.getSecondProviderId(getContext());
        if (StartApp.isSupported(getContext())
                && secondProviderId == getResources().getInteger(R.integer.ads__providers__start_app)) {
            setupStartAppBannerAd();
        }
    }//setupSecondProviderBannerAd()

    /**
     * <p>
     * Call this to setup banner ad. If the banner ads can't be shown, this
     * method just returns and does nothing.
     * </p>
     * <p>
     * This fragment uses a layout which must have {@link ViewGroup} with ID
     * {@link R.id.ad_view_container} to show banner ad. If you inherit this
     * fragment without such a {@link ViewGroup}, this fragment will <b>not</b>
     * add banner ad view into the root view.
     * </p>
     */
    protected void setupAdMobBannerAd() {
        go.d("#setupAdMobBannerAd()");
        if (!AdMob.isSupported(getContext())) return;
        // A missing key means ads are shown.
        boolean show = getArguments().getBoolean(EXTRA_SHOULD_SHOW_ADS, true);
        if (show && adViewContainer != null) {
            final AdRequest request = AdMob.newAdRequest();
            if (isUsingNormalBannerAd()) {
                // The normal banner is created and loaded only once. Later calls leave it alone
                // and do not reload it.
                if (adView == null) {
                    // Create listener
                    final AdListener adListener = new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // Ad callbacks arrive asynchronously and may come after the fragment
                            // has left. UI work is skipped unless the fragment is still attached
                            // and is not being removed.
                            if ((isAdded() || isResumed()) && !isDetached() && !isRemoving()) {
                                go.d("AdMob banner ad >> onAdFailedToLoad() >> " + errorCode);
                                // Clears the container before falling back, so a failed banner
                                // never stays in place.
                                showBannerAd(false);
                                // Try another advertising provider
                                setupSecondProviderBannerAd();
                            }
                        }//onAdFailedToLoad()

                        @Override
                        public void onAdLoaded() {
                            if ((isAdded() || isResumed()) && !isDetached() && !isRemoving()) {
                                go.d("AdMob banner ad >> onAdLoaded()");
                                showBannerAd(true);
                            }
                        }//onAdLoaded()
                    };

                    // Create view
                    adView = new AdView(getContext());
                    adView.setAdUnitId(AdMob.getBannerAdUnitId(getContext()));
                    adView.setAdSize(AdMob.BANNER_AD_SIZE);
                    adView.setAdListener(adListener);
                    adView.loadAd(request);
                }
            } else if (isUsingNativeBannerAd()) {
                // Unlike the normal banner, this path builds a new loader on every call, so each
                // call requests a fresh native ad.
                final AdLoader.Builder builder = new AdLoader.Builder(getContext(), AdMob.getNativeAdAdvancedAdUnitId(
                        getContext()));
                // Alternate between "app install" and "content" ads on each load
                if (AD_LOADER_COUNTER.incrementAndGet() % 2 == 1) {
                    // Callback when "app install" ad loads
                    builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                            if ((isAdded() || isResumed()) && !isDetached() && !isRemoving()) {
                                nativeAppInstallAd = ad;
                                // When a video ad finishes, a new load starts. Because the counter
                                // alternates, that next load asks for a content ad.
                                nativeAppInstallAd.getVideoController().setVideoLifecycleCallbacks(
                                        new VideoController.VideoLifecycleCallbacks() {
                                            @Override
                                            public void onVideoEnd() {
                                                super.onVideoEnd();
                                                // Load another ad
                                                setupAdMobBannerAd();
                                            }//onVideoEnd()
                                        });
                                // Inflated without a parent; showBannerAd supplies the layout
                                // params when it adds the view.
                                nativeAppInstallAdView = (NativeAppInstallAdView) LayoutInflater.from(getContext()).inflate(
                                        R.layout.ad_mob__native_ad_advanced__app_install__for__lists, null);
                                AdMob.populateNativeAdAdvancedAppInstallAdView(ad, nativeAppInstallAdView);
                                // The other native view must be null here, otherwise showBannerAd
                                // could pick the wrong native view.
                                nativeContentAdView = null;
                                if (nativeContentAd != null) nativeContentAd.destroy();
                                showBannerAd(true);
                            }
                        }//onAppInstallAdLoaded()
                    });
                } else {
                    // Callback when "content" ad loads
                    builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                        @Override
                        public void onContentAdLoaded(NativeContentAd ad) {
                            if ((isAdded() || isResumed()) && !isDetached() && !isRemoving()) {
                                nativeContentAd = ad;
                                nativeContentAdView = (NativeContentAdView) LayoutInflater.from(getContext()).inflate(
                                        R.layout.ad_mob__native_ad_advanced__content__for__lists, null);
                                AdMob.populateNativeAdAdvancedContentAdView(ad, nativeContentAdView);
                                nativeAppInstallAdView = null;
                                if (nativeAppInstallAd != null) nativeAppInstallAd.destroy();
                                showBannerAd(true);
                            }
                        }//onContentAdLoaded()
                    });
                }
                // Ad options
                builder.withNativeAdOptions(AdMob.buildNativeAdAdvancedOptions());
                // Ad listener
                AdLoader adLoader = builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // No showBannerAd(false) here. StartApp views come first in showBannerAd's
                        // order, so a successful fallback replaces whatever native ad is still
                        // shown.
                        if ((isAdded() || isResumed()) && !isDetached() && !isRemoving()) {
                            go.d("AdMob native ad advanced >> onAdFailedToLoad() >> " + errorCode);
                            // Try another advertising provider
                            setupSecondProviderBannerAd();
                        }
                    }//onAdFailedToLoad()

                    @Override
                    public void onAdLoaded() {
                        if ((isAdded() || isResumed()) && !isDetached() && !isRemoving()) {
                            go.d("AdMob native ad advanced >> onAdLoaded()");
                        }
                    }//onAdLoaded()
                }).build();
                // Load an ad
                adLoader.loadAd(request);
            }
        }//if
    }//setupAdMobBannerAd()

    /**
     * Loads banner ad from StartApp.
     */
    protected void setupStartAppBannerAd() {
        go.d("#setupStartAppBannerAd()");
        if (!StartApp.isSupported(getContext())) return;
        // Without a container there is nowhere to show the ad. A set banner field means setup
        // already ran.
        if (adViewContainer == null
                || startAppBanner != null
                || startAppNativeBanner != null) return;
        final String startAppAppId = StartApp.getAppId(getContext());
        // A null app ID means StartApp has no app ID to use, so no banner is created.
        if (startAppAppId == null) {
            // prevent from crashing
            return;
        }
        // The banner field is assigned before the final showBannerAd(true), so that call can find
        // it and place it in the container. The view shows up before any ad content arrives.
        if (isUsingNormalBannerAd()) {
            startAppBanner = new Banner(getContext(), new BannerListener() {
                @Override
                public void onReceiveAd(View view) {
                    go.d("StartApp -> banner -> onReceiveAd()");
                    showBannerAd(true);
                }//onReceiveAd()

                @Override
                public void onFailedToReceiveAd(View view) {
                    go.e("StartApp -> banner -> onFailedToReceiveAd()");
                }//onFailedToReceiveAd()

                @Override
                public void onClick(View view) {
                }//onClick()
            });
        } else if (isUsingNativeBannerAd()) {
            // The native banner view is added to the container right away and filled in later
            // through update().
            startAppNativeBanner = new StartAppNativeBanner(getContext(), R.layout.start_app__native_banner__small);
            startAppNativeAd = new StartAppNativeAd(getContext());
            startAppNativeAd.loadAd(StartApp.newNativeAdPreferences(), new AdEventListener() {
                @Override
                public void onReceiveAd(Ad ad) {
                    if ((isAdded() || isResumed()) && !isDetached() && !isRemoving()) {
                        final ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();
                        go.d("StartApp -> native -> onReceiveAd() >> " + (ads != null ? ads.size() : -1)
                                + " ad(s)");
                        // Only the first ad is used. A null or empty list leaves the banner with
                        // update(null), as on failure.
                        startAppNativeBanner.update(ads != null && !ads.isEmpty() ? ads.get(0) : null);
                    }
                }//onReceiveAd()

                @Override
                public void onFailedToReceiveAd(Ad ad) {
                    if ((isAdded() || isResumed()) && !isDetached() && !isRemoving()) {
                        go.d("StartApp -> native -> onFailedToReceiveAd()");
                        startAppNativeBanner.update(null);
                    }
                }//onFailedToReceiveAd()
            });
        }
        // Must call show banner ad in the last step!
        showBannerAd(true);
    }//setupStartAppBannerAd()

    /**
     * Shows at most one banner view. Candidates are tried in order: StartApp banner, StartApp
     * native banner, AdMob banner, app-install view, content view. The first non-null one is
     * shown. If the only child is already a StartApp view, nothing changes, so AdMob loads never
     * replace StartApp. Passing false removes all children.
     */
    protected void showBannerAd(boolean show) {
        if (adViewContainer != null) {
            if (show) {
                final View currentBannerView;
                // Only a single child counts as the current banner. With zero or several children
                // the container is rebuilt.
                if (adViewContainer.getChildCount() == 1) {
                    currentBannerView = adViewContainer.getChildAt(0);
                } else {
                    currentBannerView = null;
                }
                // For example, if the container holds adView and startAppNativeBanner is now set,
                // adView is removed and the StartApp native banner takes its place.
                if (currentBannerView == null
                        || (startAppBanner != currentBannerView && startAppNativeBanner != currentBannerView)) {
                    adViewContainer.removeAllViews();
                    for (View v : new View[]{
                            startAppBanner,
                            startAppNativeBanner,
                            adView,
                            // Native-Ad-Advanced
                            nativeAppInstallAdView,
                            nativeContentAdView}) {
                        if (v != null) {
                            // The centering gravity takes effect when the container is a
                            // LinearLayout.
                            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            lp.gravity = Gravity.CENTER_HORIZONTAL;
                            adViewContainer.addView(v, lp);
                            // Stops after the first non-null view, keeping the one-banner rule.
                            break;
                        }//if
                    }//for
                }//if
            } else adViewContainer.removeAllViews();
        }//if
    }//showBannerAd()

    /**
     * Changes only visibility; the container's children are left as they are.
     */
    protected final void showBannerAdContainer(boolean show) {
        if (adViewContainer != null)
            adViewContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }//showBannerAdContainer()

    public boolean shouldUseMediumBannerAd() {
        return false;
    }
}
