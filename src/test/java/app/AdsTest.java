/*
 * Checks which ad views the main screen and its popups show, by opening the home screen through
 * the inherited helpers and inspecting the view tree. Tests that set MobileAds.noFill expect
 * StartApp views where AdMob ones would be. One test calls the inherited noFill() and expects a
 * share tap to start the ACTION_SEND intent directly. The native-ad test fills an inflated layout
 * through AdMob's populate method and checks that its image view stays empty.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.activities.MainActivity;
import app.ads.AdMob;
import app.widgets.StartAppNativeBanner;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.startapp.android.publish.ads.banner.Banner;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

/** J11 ads: the banner and the popups' native ad (AdMob, else StartApp); an action with no interstitial. */
public class AdsTest extends Phone {

    /**
     * Returns the class of the only view in the banner container, and fails unless the container
     * holds exactly one child, so a test can tell which network's banner was added.
     */
    private static Class<?> banner(MainActivity main) {
        final ViewGroup container = main.findViewById(R.id.fragment__ads__container).findViewById(R.id.ad_view_container);
        assertEquals(1, container.getChildCount());
        return container.getChildAt(0).getClass();
    }

    @Test
    public void theBannerIsAnAdMobOne() throws Exception {
        assertEquals(AdView.class, banner(home()));
    }

    @Test
    public void withNoAdMobFillTheBannerIsAStartAppOne() throws Exception {
        MobileAds.noFill = true;
        assertEquals(Banner.class, banner(home()));
    }

    @Test
    public void withNoInterstitialTheActionRunsAtOnce() throws Exception {
        noFill();
        final MainActivity main = home();
        tap(main, R.string.share);
        assertEquals(Intent.ACTION_SEND, started().getAction());
    }

    @Test
    public void anAppInstallAdWithNoImageIsShownWithout() throws Exception {
        final NativeAppInstallAdView view = (NativeAppInstallAdView) home().getLayoutInflater()
                .inflate(R.layout.ad_mob__native_ad_advanced__app_install, null);
        // Overrides only getImages, returning an empty list, so that populating the view meets the
        // no-image case.
        AdMob.populateNativeAdAdvancedAppInstallAdView(new NativeAppInstallAd() {
            @Override
            public List<Image> getImages() {
                return Collections.emptyList();
            }
        }, view);
        assertNull(((ImageView) view.findViewById(R.id.image)).getDrawable());
    }

    @Test
    public void withNoAdMobFillThePopupShowsAStartAppNativeAd() throws Exception {
        MobileAds.noFill = true;
        final MainActivity main = home();
        tap(main, R.string.fragment__home__text__exit);
        assertTrue(dialogText().contains(app.getString(R.string.msg__confirm_exiting_app)));
        // The native ad is expected as the first child of the dialog body.
        final ViewGroup body = dialog().findViewById(R.id.body);
        assertEquals(StartAppNativeBanner.class, body.getChildAt(0).getClass());
    }
}
