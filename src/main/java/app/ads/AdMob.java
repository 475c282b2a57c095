/*
 * Resolves AdMob app and ad unit ids from string resources and fills native ad layouts from loaded
 * ads, building on the shared base class. Each id getter tries a configured resource, then a
 * default one, and keeps the first value that matches the expected id format. The app id, native
 * and rewarded getters instead return fixed ids when isTestDevice reports a test device. The two
 * populate methods bind the child views they find by id, set text, images and visibility, and then
 * hand the ad to its view. On test devices, shouldUseTestDetails may swap ad text for the
 * constants declared below.
 */
package app.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.R;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;

import java.text.Normalizer;
import java.util.List;

/**
 * Application implementation of {@link bratania.android.ads.AdMob}.
 * 
 */
public final class AdMob extends bratania.android.ads.AdMob {
    /*
     * Test details for native ads.
     */
    private static final String NATIVE_AD_TEST_ACTION = "Install";
    /**
     * The populate methods write these texts in place of the ad's own text whenever
     * shouldUseTestDetails returns true for that field.
     */
    private static final String NATIVE_AD_TEST_ADVERTISER = "Apple";
    private static final String NATIVE_AD_TEST_BODY = "The quick brown fox jumps over the lazy dog.";
    private static final String NATIVE_AD_TEST_HEADLINE = "Test ad";
    /**
     * Least number of characters that NFKD normalization must add to a text before
     * shouldUseTestDetails replaces it.
     */
    private static final byte NATIVE_AD_TEST_MAGIC_NUMBER = 3;
    private static final String NATIVE_AD_TEST_PRICE = "$0.99";
    private static final String NATIVE_AD_TEST_STORE = "Apps";

    static {
        // Test device ids.
        for (String deviceId : new String[] {
                "95181BC437D82A59D08F250057979F5B",
                "98ECAE90987E6A015ED7CB0C03565486",
                "678A6FE2A377161EAB1FA9842560D2F6",
        }) {
            // Adds each id once, when the class loads, to the TEST_DEVICE_IDS collection inherited
            // from the base class.
            TEST_DEVICE_IDS.add(deviceId);
        }
    }// static

    /**
     * Checks if AdMob is supported. Just a wrapper of:
     * 
     * <pre>
     * Ads.isSupported(context) ? bratania.android.ads.AdMob.isSupported() : false
     * </pre>
     * 
     * @param context
     *            the context.
     * 
     * @return {@code true} if AdMob service is supported. Otherwise
     *         {@code false}.
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static final boolean isSupported(@NonNull final Context context) {
        // Both checks must pass: first the app-wide ads switch, then the base class isSupported().
        return Ads.isSupported(context) ? isSupported() : false;
    }// isSupported()

    /**
     * Gets AdMob App Id.
     *
     * @param context the context.
     *
     * @return App id or {@code null} if not found.
     */
    @Nullable
    public static String getAppId(@NonNull final Context context) {
        // Test devices skip the resources entirely, so they never use the configured id.
        if (!isTestDevice(context)) {
            // Not a test device... Use the configured app id.
            final int[] resources = {
                    R.string.google__ad_mob__app_id,
                    R.string.google__ad_mob__default__app_id};

            // Order matters: the configured id wins, and the default is used only when the
            // configured one fails the format. App ids use a tilde, so "ca-app-pub-123~456" passes
            // while "ca-app-pub-123/456" falls through to the default.
            for (int res : resources) {
                final String value = context.getString(res);
                if (value != null && value.matches("^ca-app-pub-[0-9]+~[0-9]+$"))
                    return value;
            }

            // Neither resource matched the format, so callers must handle null.
            return null;
        } else {
            // For test devices, always use Test Ads Id.
            return "ca-app-pub-3940256099942544~3347511713";
        }
    }// getAppId()

    /**
     * Gets AdMob Banner Ad Unit Id.
     *
     * @param context the context.
     *
     * @return the Banner Ad Unit Id or {@code null} if not found.
     */
    @Nullable
    public static String getBannerAdUnitId(@NonNull final Context context) {
        // Unlike the app id lookup, this one has no test-device branch, so test devices also get
        // the resource values.
        final int[] resources = {
                R.string.google__ad_mob__banner_ad_unit_id,
                R.string.google__ad_mob__default__banner_ad_unit_id};

        String value;
        for (int res : resources) {
            value = context.getString(res);
            // Ad unit ids use a slash between the two digit groups, as in "ca-app-pub-123/456".
            // Anything else, including an empty string, moves on to the next resource.
            if (value != null && value.matches("^ca-app-pub-[0-9]+/[0-9]+$"))
                return value;
        }

        return null;
    }// getBannerAdUnitId()

    /**
     * Gets AdMob Native Ad Advanced Id.
     *
     * @param context the context.
     *
     * @return the Native Ad Advanced Id or {@code null} if not found.
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    @Nullable
    public static String getNativeAdAdvancedAdUnitId(@NonNull final Context context) {
        // Same split as getAppId: test devices get a fixed native ad unit id, and other devices
        // get the first valid resource value.
        if (!isTestDevice(context)) {
            // Not a test device... Use the configured ad unit id.
            final int[] resources = {
                    R.string.google__ad_mob__native_ad_advanced_ad_unit_id,
                    R.string.google__ad_mob__default__native_ad_advanced_ad_unit_id};

            for (int res : resources) {
                final String value = context.getString(res);
                if (value != null && value.matches("^ca-app-pub-[0-9]+/[0-9]+$"))
                    return value;
            }

            return null;
        } else {
            // Always use Test Ads Id.
            return "ca-app-pub-3940256099942544/2247696110";
        }
    }// getNativeAdAdvancedAdUnitId()

    /**
     * Gets AdMob Interstitial Ad Unit Id.
     *
     * @param context the context.
     *
     * @return the Interstitial Ad Unit Id or {@code null} if not found.
     */
    @Nullable
    public static String getInterstitialAdUnitId(@NonNull final Context context) {
        // Like the banner lookup, there is no test-device branch here, and it uses the same
        // slash-separated format check.
        final int[] resources = {
                R.string.google__ad_mob__interstitial_ad_unit_id,
                R.string.google__ad_mob__default__interstitial_ad_unit_id};

        String value;
        for (int res : resources) {
            value = context.getString(res);
            if (value != null && value.matches("^ca-app-pub-[0-9]+/[0-9]+$"))
                return value;
        }

        return null;
    }// getInterstitialAdUnitId()

    /**
     * Gets AdMob Rewarded Video Ad Unit Id.
     *
     * @param context the context.
     *
     * @return the Rewarded Video Ad Unit Id or {@code null} if not found.
     */
    @Nullable
    public static String getRewardedVideoAdUnitId(@NonNull final Context context) {
        // Same split as getAppId: test devices get a fixed rewarded ad unit id, and other devices
        // get the first valid resource value.
        if (!isTestDevice(context)) {
            // Not a test device... Use the configured ad unit id.
            final int[] resources = {
                    R.string.google__ad_mob__rewarded_video_ad_unit_id,
                    R.string.google__ad_mob__default__rewarded_video_ad_unit_id};

            for (int res : resources) {
                final String value = context.getString(res);
                if (value != null && value.matches("^ca-app-pub-[0-9]+/[0-9]+$"))
                    return value;
            }

            return null;
        } else {
            // For test devices, always use Test Ads Id.
            return "ca-app-pub-3940256099942544/5224354917";
        }
    }// getRewardedVideoAdUnitId()

    /**
     * Builds options for loading native ads, set so that video creatives start muted.
     */
    @NonNull
    public static NativeAdOptions buildNativeAdAdvancedOptions() {
        final VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        return new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
    }// buildNativeAdAdvancedOptions()

    /**
     * Binds a native app-install ad to a layout. The headline and call-to-action views must exist
     * in the layout because their text is set without a null check. The body, icon, price, rating,
     * store, media and image views are optional and are skipped when absent. When the ad has
     * video, the media view shows it; otherwise the first image goes to the image view. Whichever
     * of the two goes unused is hidden.
     */
    public static void populateNativeAdAdvancedAppInstallAdView(NativeAppInstallAd nativeAd,
                                                                NativeAppInstallAdView adView) {
        final VideoController vc = nativeAd.getVideoController();

        // Captured before the replacement so the new callbacks can forward each event to any
        // listener set earlier, instead of dropping it.
        final VideoController.VideoLifecycleCallbacks oldVideoLifecycleCallbacks = vc
                .getVideoLifecycleCallbacks();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoStart() {
                // The previous listener runs first, then the superclass handler; every override
                // below follows the same order.
                if (oldVideoLifecycleCallbacks != null)
                    oldVideoLifecycleCallbacks.onVideoStart();
                super.onVideoStart();
            }// onVideoStart()

            @Override
            public void onVideoPlay() {
                if (oldVideoLifecycleCallbacks != null)
                    oldVideoLifecycleCallbacks.onVideoPlay();
                super.onVideoPlay();
            }// onVideoPlay()

            @Override
            public void onVideoPause() {
                if (oldVideoLifecycleCallbacks != null)
                    oldVideoLifecycleCallbacks.onVideoPause();
                super.onVideoPause();
            }// onVideoPause()

            @Override
            public void onVideoMute(boolean isMuted) {
                if (oldVideoLifecycleCallbacks != null)
                    oldVideoLifecycleCallbacks.onVideoMute(isMuted);
                super.onVideoMute(isMuted);
            }// onVideoMute()

            @Override
            public void onVideoEnd() {
                if (oldVideoLifecycleCallbacks != null)
                    oldVideoLifecycleCallbacks.onVideoEnd();
                super.onVideoEnd();
            }// onVideoEnd()
        });

        final TextView headlineView = adView.findViewById(R.id.text__headline);
        adView.setHeadlineView(headlineView);
        final Button callToActionView = adView.findViewById(R.id.button__call_to_action);
        adView.setCallToActionView(callToActionView);

        final TextView bodyView = adView.findViewById(R.id.text__body);
        if (bodyView != null)
            adView.setBodyView(bodyView);

        final ImageView iconView = adView.findViewById(R.id.image__app_icon);
        if (iconView != null)
            adView.setIconView(iconView);

        final TextView priceView = adView.findViewById(R.id.text__price);
        if (priceView != null)
            adView.setPriceView(priceView);

        final RatingBar ratingView = adView.findViewById(R.id.rating_bar__stars);
        if (ratingView != null)
            adView.setStarRatingView(ratingView);

        final TextView storeView = adView.findViewById(R.id.text__store);
        if (storeView != null)
            adView.setStoreView(storeView);

        // Test-device substitution is decided per field, so a single ad can mix real and test
        // texts.
        CharSequence value = nativeAd.getHeadline();
        if (shouldUseTestDetails(adView.getContext(), value)) value = NATIVE_AD_TEST_HEADLINE;
        headlineView.setText(value);

        value = nativeAd.getCallToAction();
        if (shouldUseTestDetails(adView.getContext(), value)) value = NATIVE_AD_TEST_ACTION;
        callToActionView.setText(value);

        if (bodyView != null) {
            value = nativeAd.getBody();
            if (shouldUseTestDetails(adView.getContext(), value)) value = NATIVE_AD_TEST_BODY;
            bodyView.setText(value);
        }

        if (iconView != null)
            iconView.setImageDrawable(nativeAd.getIcon().getDrawable());

        final MediaView mediaView = adView.findViewById(R.id.media);
        final ImageView mainImageView = adView.findViewById(R.id.image);

        // Whether the ad has video comes from the controller fetched at the start of this method.
        if (vc.hasVideoContent()) {
            if (mediaView != null)
                adView.setMediaView(mediaView);
            if (mainImageView != null)
                mainImageView.setVisibility(View.GONE);
        } else {
            if (mainImageView != null) {
                adView.setImageView(mainImageView);
                final List<NativeAd.Image> images = nativeAd.getImages();
                // With no images, the drawable is set to null rather than leaving whatever the
                // view held before.
                mainImageView.setImageDrawable(images.isEmpty() ? null : images.get(0).getDrawable());
            }
            if (mediaView != null)
                mediaView.setVisibility(View.GONE);
        }

        if (priceView != null) {
            value = nativeAd.getPrice();
            // A null or whitespace-only price hides the view, and the test substitution is checked
            // only for a price that is shown.
            if (value != null && TextUtils.getTrimmedLength(value) != 0) {
                priceView.setVisibility(View.VISIBLE);
                if (shouldUseTestDetails(adView.getContext(), value))
                    value = NATIVE_AD_TEST_PRICE;
                priceView.setText(value);
            } else {
                priceView.setVisibility(View.GONE);
            }
        }

        if (storeView != null) {
            value = nativeAd.getStore();
            // Follows the same rule as the price: a blank store hides the view, and a non-blank
            // one is shown and may be substituted.
            if (value != null && TextUtils.getTrimmedLength(value) != 0) {
                storeView.setVisibility(View.VISIBLE);
                if (shouldUseTestDetails(adView.getContext(), value)) value = NATIVE_AD_TEST_STORE;
                storeView.setText(value);
            } else {
                storeView.setVisibility(View.GONE);
            }
        }

        if (ratingView != null) {
            // getStarRating returns a boxed Double; null means the ad has no rating, so the bar is
            // hidden rather than shown at zero.
            if (nativeAd.getStarRating() == null) {
                ratingView.setVisibility(View.GONE);
            } else {
                ratingView.setRating(nativeAd.getStarRating().floatValue());
                ratingView.setVisibility(View.VISIBLE);
            }
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }// populateNativeAdAdvancedAppInstallAdView()

    /**
     * Binds a native content ad to a layout. The headline and call-to-action views must exist; the
     * image, body, logo and advertiser views are optional. The first image, if there is one, fills
     * the image view, and the logo view can fall back to it.
     */
    public static void
    populateNativeAdAdvancedContentAdView(NativeContentAd nativeAd, NativeContentAdView adView) {

        final TextView headlineView = adView.findViewById(R.id.text__headline);
        adView.setHeadlineView(headlineView);
        final TextView callToActionView = adView.findViewById(R.id.text__call_to_action);
        adView.setCallToActionView(callToActionView);

        final ImageView imageView = adView.findViewById(R.id.image);
        if (imageView != null)
            adView.setImageView(imageView);

        final TextView bodyView = adView.findViewById(R.id.text__body);
        if (bodyView != null)
            adView.setBodyView(bodyView);

        final ImageView logoView = adView.findViewById(R.id.image__logo);
        if (logoView != null)
            adView.setLogoView(logoView);

        final TextView advertiserView = adView.findViewById(R.id.text__advertiser);
        if (advertiserView != null)
            adView.setAdvertiserView(advertiserView);

        CharSequence value = nativeAd.getHeadline();
        if (shouldUseTestDetails(adView.getContext(), value)) value = NATIVE_AD_TEST_HEADLINE;
        headlineView.setText(value);

        value = nativeAd.getCallToAction();
        if (shouldUseTestDetails(adView.getContext(), value)) value = NATIVE_AD_TEST_ACTION;
        callToActionView.setText(value);

        if (bodyView != null) {
            value = nativeAd.getBody();
            if (shouldUseTestDetails(adView.getContext(), value)) value = NATIVE_AD_TEST_BODY;
            bodyView.setText(value);
        }

        if (advertiserView != null) {
            value = nativeAd.getAdvertiser();
            if (shouldUseTestDetails(adView.getContext(), value)) value = NATIVE_AD_TEST_ADVERTISER;
            advertiserView.setText(value);
        }

        // Read once here and shared by the image view and the logo fallback below.
        final List<NativeAd.Image> images = nativeAd.getImages();
        final Drawable imagesDrawable = images.isEmpty() ? null : images.get(0).getDrawable();

        if (imageView != null) {
            if (imagesDrawable != null) {
                imageView.setImageDrawable(imagesDrawable);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }

        if (logoView != null) {
            final NativeAd.Image logo = nativeAd.getLogo();
            if (logo != null) {
                logoView.setImageDrawable(logo.getDrawable());
                logoView.setVisibility(View.VISIBLE);
            } else if (imageView == null && imagesDrawable != null) {
                logoView.setImageDrawable(imagesDrawable);
                logoView.setVisibility(View.VISIBLE);
            } else {
                logoView.setVisibility(View.GONE);
            }
        }

        // Called last, after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
    }// populateNativeAdAdvancedContentAdView()

    /**
     * Returns true only on a test device, for non-blank text whose NFKD form is at least
     * NATIVE_AD_TEST_MAGIC_NUMBER characters longer than the original. For example, "café" gains
     * one combining mark (4 to 5 characters) and is kept, while "Ça été" gains three (6 to 9) and
     * is replaced.
     */
    private static boolean shouldUseTestDetails(@NonNull Context context,
                                                @NonNull CharSequence value) {
        // The checks short-circuit in order, so normalization runs only after the cheaper checks
        // have passed.
        return isTestDevice(context)
                && value != null
                && value.length() != 0
                && TextUtils.getTrimmedLength(value) != 0
                && Normalizer.normalize(value, Normalizer.Form.NFKD).length() - value.length() >= NATIVE_AD_TEST_MAGIC_NUMBER;
    }// shouldUseTestDetails()

    /**
     * SMART_BANNER makes the banner span the width of the screen.
     */
    @NonNull
    public static final AdSize BANNER_AD_SIZE = AdSize.SMART_BANNER;

    /**
     * The class has only static members; the private constructor prevents instantiation.
     */
    private AdMob() {}
}
